/*
 * Checks FaceRecognitionExample's single-face helpers against the local face-recognition server,
 * started once for the class on a free port. Each test draws small PNGs with one or two dark
 * rectangles on white. The server counts each connected region that differs from the top-left
 * pixel colour as a face, so the rectangles set the face count. The helpers must return the one
 * face, or throw with every face found.
 */
package examples.clients;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.welvatec.facerecognition.exception.MultipleFaceException;
import ru.welvatec.facerecognition.exception.MultipleVectorException;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestMediaFile;
import ru.welvatec.facerecognition.web.FaceRecognitionWebClient;
import stubs.facerecognition.FaceRecognitionServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FaceRecognitionExampleTest {
    private static HttpServer server;
    private static FaceRecognitionWebClient client;

    @BeforeAll
    static void startStandIn() throws IOException {
        server = FaceRecognitionServer.start(0);
        client = new FaceRecognitionWebClient("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    /** A white PNG with a 20x20 square at (10, 10) and, for two faces, a 40x30 one at (50, 40). */
    private static FaceRecognitionRestMediaFile photo(boolean twoFaces) throws IOException {
        // The top-left pixel is white, so white is the background. Dark gray differs by more than
        // 48 in each channel, and the rectangles span x 10..29 and 50..89, so they never touch and
        // form separate regions.
        BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 80);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(10, 10, 20, 20);
        if (twoFaces) {
            g.fillRect(50, 40, 40, 30);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new FaceRecognitionRestMediaFile().fileName(twoFaces ? "two.png" : "one.png").data(out.toByteArray());
    }

    @Test
    void multipleVectorError() throws Exception {
        // Twelve entries: eight luminance bins, three mean colours and the fill ratio.
        assertEquals(12, FaceRecognitionExample.singleVector(client, photo(false)).size());

        MultipleVectorException e = assertThrows(MultipleVectorException.class,
                () -> FaceRecognitionExample.singleVector(client, photo(true)));
        // The message is the format "%d face vectors found on %s" filled with 2 and the file name.
        assertEquals("2 face vectors found on two.png", e.getMessage());
        assertEquals(2, e.getFoundVectors().size());
    }

    @Test
    void multipleFaceErrorCarriesFacesForFaceSizeHelper() throws Exception {
        // The single rectangle starts at x=10, so its bounding box has left 10.
        assertEquals(10.0, FaceRecognitionExample.singleFace(client, photo(false)).getLocation().getLeft());

        MultipleFaceException e = assertThrows(MultipleFaceException.class,
                () -> FaceRecognitionExample.singleFace(client, photo(true)));
        assertEquals("2 faces found on two.png", e.getMessage());
        assertEquals(2, e.getFoundFaces().size());
        // The areas are 20x20=400 and 40x30=1200. Faces are listed top to bottom, so the larger
        // one is second, and picking it (left 50) shows that largest ranks by area rather than by
        // list order.
        assertEquals(50.0, FaceRecognitionExample.largest(e.getFoundFaces()).getLocation().getLeft());
    }
}
