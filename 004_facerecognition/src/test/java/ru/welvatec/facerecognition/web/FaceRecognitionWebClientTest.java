/*
 * Exercises FaceRecognitionWebClient end to end against a FaceRecognitionServer started once on a
 * free local port and shared by the whole class. Each test builds PNG photos in memory whose faces
 * are coloured rectangles, sends them through one client method, and checks the file names,
 * counts, vector sizes and face boxes in the replies. Face order and vector equality are compared
 * across calls, so the tests rely on the server answering the same drawn face with the same
 * vector. The failure test checks that a refused connection, an unknown path and a service error
 * all reach the caller as FaceRecognitionException.
 */
package ru.welvatec.facerecognition.web;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Instant;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.welvatec.facerecognition.exception.FaceRecognitionException;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestFaceLocation;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestMediaFile;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFace;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFile;
import stubs.facerecognition.FaceRecognitionServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FaceRecognitionWebClientTest {
    private static HttpServer server;
    private static String url;

    /**
     * Face boxes as x, y, width, height. LARGE has the bigger area (70*90=6300 against
     * 40*60=2400), and the ranking test depends on that.
     */
    private static final Rectangle SMALL = new Rectangle(10, 20, 40, 60);
    private static final Rectangle LARGE = new Rectangle(80, 10, 70, 90);

    @BeforeAll
    static void startStandIn() throws IOException {
        // Port 0 lets the OS pick a free port, and the URL is built from the port actually bound.
        // Its trailing slash matters because the wrong-path test appends "nothing" to it.
        server = FaceRecognitionServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopStandIn() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** A white PNG with one filled rectangle per face, each in its own colour. */
    private static FaceRecognitionRestMediaFile photo(String name, Rectangle... faces) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 120);
        // Colours are taken by index, so the first listed face always gets the first colour.
        // vectorizeOnePhoto's expected values depend on this, and a third face would reuse the
        // first colour.
        Color[] colours = {new Color(200, 120, 90), new Color(60, 40, 30)};
        for (int i = 0; i < faces.length; i++) {
            g.setColor(colours[i % colours.length]);
            g.fill(faces[i]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        // With no rectangles the image stays plain white; it serves as the photo with no face.
        return new FaceRecognitionRestMediaFile().fileName(name).data(out.toByteArray());
    }

    private static void assertLocation(Rectangle expected, FaceRecognitionRestFaceLocation location) {
        // Edges map to Rectangle min and max. SMALL (10, 20, 40, 60) must come back as left 10,
        // top 20, right 50, bottom 80.
        assertEquals(expected.getMinX(), location.getLeft());
        assertEquals(expected.getMinY(), location.getTop());
        assertEquals(expected.getMaxX(), location.getRight());
        assertEquals(expected.getMaxY(), location.getBottom());
    }

    @Test
    void ping() {
        // 5000 is the timeout in milliseconds. The returned string must parse as an ISO-8601
        // instant, otherwise Instant.parse throws and the test fails.
        String timestamp = new FaceRecognitionWebClient(url, 5000).ping();
        assertNotNull(Instant.parse(timestamp));
    }

    @Test
    void vectorizeOnePhoto() throws IOException {
        List<List<Double>> vectors = new FaceRecognitionWebClient(url).vectorize(photo("one.png", SMALL));
        assertEquals(1, vectors.size());
        assertEquals(12, vectors.get(0).size());
        // Of the 12 elements, indexes 8 to 11 must equal the first palette colour's RGB divided by
        // 255, followed by 1.0. This ties the vector to the drawn rectangle.
        assertEquals(List.of(200 / 255.0, 120 / 255.0, 90 / 255.0, 1.0), vectors.get(0).subList(8, 12));
    }

    @Test
    void vectorizeSeveralPhotos() throws IOException {
        List<FaceRecognitionRestVectorizedFile> files = new FaceRecognitionWebClient(url)
                .vectorizeMultiple(List.of(photo("one.png", SMALL), photo("two.png", SMALL, LARGE), photo("none.png")));
        // Results come back in request order. none.png still gets an entry, with faceFound false
        // and an empty vector list.
        assertEquals(List.of("one.png", "two.png", "none.png"), files.stream().map(FaceRecognitionRestVectorizedFile::getFileName).toList());
        assertEquals(List.of(true, true, false), files.stream().map(FaceRecognitionRestVectorizedFile::isFaceFound).toList());
        assertEquals(List.of(1, 2, 0), files.stream().map(file -> file.getVectors().size()).toList());
        // In two.png's reply the second vector equals one.png's only face, since the SMALL face
        // appears second there. The two faces on two.png differ.
        assertEquals(files.get(0).getVectors().get(0), files.get(1).getVectors().get(1));
        assertNotEquals(files.get(1).getVectors().get(0), files.get(1).getVectors().get(1));
    }

    @Test
    void vectorizeWithLocations() throws IOException {
        FaceRecognitionWebClient client = new FaceRecognitionWebClient(url);
        List<FaceRecognitionRestVectorizedFace> faces = client.vectorizeWithLocations(photo("two.png", SMALL, LARGE));
        assertEquals(2, faces.size());
        // For a single photo, faces come back LARGE first, not in drawing order.
        assertLocation(LARGE, faces.get(0).getLocation());
        assertLocation(SMALL, faces.get(1).getLocation());
        assertEquals(12, faces.get(0).getVector().size());

        List<FaceRecognitionRestVectorizedFace> all = client.vectorizeWithLocationsMultiple(
                List.of(photo("one.png", SMALL), photo("two.png", SMALL, LARGE)));
        // Faces from several photos come back as one flat list: one.png's SMALL, then two.png's
        // LARGE and SMALL, so 1+2=3 entries.
        assertEquals(3, all.size());
        assertLocation(SMALL, all.get(0).getLocation());
        assertLocation(LARGE, all.get(1).getLocation());
        // Index 2 is the SMALL face of two.png, as is faces.get(1) from the single-photo call, so
        // the two vectors must match.
        assertEquals(faces.get(1).getVector(), all.get(2).getVector());
    }

    @Test
    void faceSizeHelperRanksReturnedFacesByArea() throws IOException {
        FaceSizeHelper helper = new FaceSizeHelper();
        new FaceRecognitionWebClient(url).vectorizeWithLocations(photo("two.png", SMALL, LARGE)).forEach(helper::addFace);
        // The expected key order is largest area first, 6300 then 2400, so firstEntry is the LARGE
        // face.
        assertEquals(List.of(70 * 90, 40 * 60), List.copyOf(helper.getMapFaceByArea().keySet()));
        assertLocation(LARGE, helper.getMapFaceByArea().firstEntry().getValue().getLocation());
    }

    @Test
    void blankUrlCallsNothing() throws IOException {
        // A blank URL makes the client skip the network: ping gives null and vectorize an empty
        // list instead of throwing.
        FaceRecognitionWebClient client = new FaceRecognitionWebClient(" ");
        assertNull(client.ping());
        assertTrue(client.vectorize(photo("one.png", SMALL)).isEmpty());
    }

    @Test
    void failuresAreFaceRecognitionExceptions() throws IOException {
        int closedPort;
        // A socket on port 0 is bound and released, so nothing listens on the port and the
        // connection is refused. The 2000 ms timeout bounds the wait.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertThrows(FaceRecognitionException.class, () -> new FaceRecognitionWebClient("http://127.0.0.1:" + closedPort, 2000).ping());

        // url + "nothing" gives a base path of /nothing, so ping requests /nothing/ping. The
        // server's error text is kept in the exception's cause.
        FaceRecognitionException wrongPath = assertThrows(FaceRecognitionException.class,
                () -> new FaceRecognitionWebClient(url + "nothing").ping());
        assertTrue(wrongPath.getCause().getMessage().contains("No such operation: GET /nothing/ping"));

        FaceRecognitionRestMediaFile broken = new FaceRecognitionRestMediaFile().fileName("broken.png").data("not an image".getBytes());
        FaceRecognitionException serviceError = assertThrows(FaceRecognitionException.class,
                () -> new FaceRecognitionWebClient(url).vectorize(broken));
        // Service errors are wrapped twice: the cause is itself a FaceRecognitionException whose
        // message ends with the server's response text.
        assertInstanceOf(FaceRecognitionException.class, serviceError.getCause());
        assertTrue(serviceError.getCause().getMessage().endsWith("Текст ответа: Photo broken.png is not an image"));
    }
}
