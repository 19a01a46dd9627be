/*
 * STAND-IN for the face recognition web service that 004_facerecognition's FaceRecognitionWebClient
 * calls. A plain JDK HTTP server on 127.0.0.1 (default port 8097, or the first argument) answering
 * GET /ping and POST /vectorize, /vectorizeMultiple, /vectorizeWithLocations and
 * /vectorizeWithLocationsMultiple with the JSON the client's models bind.
 *
 * It finds no real faces. Each photo is decoded with ImageIO; the colour of its top-left pixel is
 * the background, and every pixel whose red, green or blue differs from it by more than 48 is
 * "foreground". Each 4-connected region of foreground pixels holding at least MIN_FACE_PIXELS
 * pixels counts as one face, so a photo with two separate blobs on a plain background has two
 * faces. A face's location is the bounding box of its region (right and bottom exclusive), and its
 * vector is 12 numbers computed from the region's pixels: an 8-bin luminance histogram (shares of
 * the region's pixels), the mean red, green and blue (0..1), and how much of the box the region
 * fills. Faces are listed from top to bottom, then left to right.
 *
 * A body that is not JSON, a photo without data, or data that ImageIO cannot decode gets status 400
 * with {"detail": "..."}, the error body the client reads; an unknown path gets 404 with the same.
 */
package stubs.facerecognition;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class FaceRecognitionServer {
    static final int MIN_FACE_PIXELS = 16;
    private static final int BACKGROUND_TOLERANCE = 48;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** A found region: its bounding box and its vector. */
    record Face(int left, int top, int right, int bottom, List<Double> vector) {
    }

    /** A request the server cannot read; answered with 400 and the message as detail. */
    static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        start(port);
        System.out.println("Face recognition stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); the caller stops it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FaceRecognitionServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            int status = 200;
            JsonNode answer;
            try {
                if (path.equals("/ping") && method.equals("GET")) {
                    answer = MAPPER.createObjectNode().put("timestamp", Instant.now().toString());
                } else if (method.equals("POST") && path.startsWith("/vectorize")) {
                    answer = vectorize(path, readJson(exchange));
                } else {
                    status = 404;
                    answer = MAPPER.createObjectNode().put("detail", "No such operation: " + method + " " + path);
                }
            } catch (BadRequest e) {
                status = 400;
                answer = MAPPER.createObjectNode().put("detail", e.getMessage());
            }
            byte[] body = MAPPER.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonNode readJson(HttpExchange exchange) throws BadRequest {
        try {
            return MAPPER.readTree(exchange.getRequestBody().readAllBytes());
        } catch (IOException e) {
            throw new BadRequest("Request body is not JSON: " + e.getMessage());
        }
    }

    private static JsonNode vectorize(String path, JsonNode request) throws BadRequest {
        ObjectNode answer = MAPPER.createObjectNode();
        switch (path) {
            case "/vectorize" -> {
                ArrayNode vectors = answer.putArray("vectors");
                for (Face face : findFaces(request.path("photo"))) {
                    vectors.add(MAPPER.valueToTree(face.vector()));
                }
            }
            case "/vectorizeMultiple" -> {
                ArrayNode files = answer.putArray("faces");
                for (JsonNode photo : photos(request)) {
                    List<Face> faces = findFaces(photo);
                    ObjectNode file = files.addObject()
                            .put("fileName", photo.path("fileName").asText(null))
                            .put("faceFound", !faces.isEmpty());
                    ArrayNode vectors = file.putArray("vectors");
                    faces.forEach(face -> vectors.add(MAPPER.valueToTree(face.vector())));
                }
            }
            case "/vectorizeWithLocations" -> addFaces(answer.putArray("faces"), findFaces(request.path("photo")));
            case "/vectorizeWithLocationsMultiple" -> {
                ArrayNode faces = answer.putArray("faces");
                for (JsonNode photo : photos(request)) {
                    addFaces(faces, findFaces(photo));
                }
            }
            default -> throw new BadRequest("No such operation: " + path);
        }
        return answer;
    }

    private static JsonNode photos(JsonNode request) throws BadRequest {
        JsonNode photos = request.path("photos");
        if (!photos.isArray()) {
            throw new BadRequest("Request has no photos");
        }
        return photos;
    }

    private static void addFaces(ArrayNode target, List<Face> faces) {
        for (Face face : faces) {
            ObjectNode node = target.addObject();
            node.set("vector", MAPPER.valueToTree(face.vector()));
            node.putObject("location")
                    .put("left", (double) face.left())
                    .put("top", (double) face.top())
                    .put("right", (double) face.right())
                    .put("bottom", (double) face.bottom());
        }
    }

    /** Decodes the photo's Base64 data and returns its faces; undecodable data is a bad request. */
    static List<Face> findFaces(JsonNode photo) throws BadRequest {
        String name = photo.path("fileName").asText("photo");
        BufferedImage image;
        try {
            JsonNode data = photo.path("data");
            if (!data.isTextual()) {
                throw new BadRequest("Photo " + name + " has no data");
            }
            image = ImageIO.read(new ByteArrayInputStream(data.binaryValue()));
        } catch (IOException e) {
            throw new BadRequest("Photo " + name + " cannot be read: " + e.getMessage());
        }
        if (image == null) {
            throw new BadRequest("Photo " + name + " is not an image");
        }
        return findFaces(image);
    }

    static List<Face> findFaces(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int background = image.getRGB(0, 0);
        boolean[] seen = new boolean[width * height];
        List<Face> faces = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (seen[y * width + x] || !differs(image.getRGB(x, y), background)) {
                    continue;
                }
                // Flood-fill one region, gathering its box and the statistics of its pixels.
                int left = x, top = y, right = x, bottom = y, count = 0;
                double[] histogram = new double[8];
                double red = 0, green = 0, blue = 0;
                ArrayDeque<int[]> queue = new ArrayDeque<>();
                queue.add(new int[]{x, y});
                seen[y * width + x] = true;
                while (!queue.isEmpty()) {
                    int[] p = queue.poll();
                    int rgb = image.getRGB(p[0], p[1]);
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                    count++;
                    red += r;
                    green += g;
                    blue += b;
                    histogram[Math.min(7, (int) (0.299 * r + 0.587 * g + 0.114 * b) / 32)]++;
                    left = Math.min(left, p[0]);
                    right = Math.max(right, p[0]);
                    top = Math.min(top, p[1]);
                    bottom = Math.max(bottom, p[1]);
                    int[][] next = {{p[0] + 1, p[1]}, {p[0] - 1, p[1]}, {p[0], p[1] + 1}, {p[0], p[1] - 1}};
                    for (int[] n : next) {
                        if (n[0] >= 0 && n[1] >= 0 && n[0] < width && n[1] < height && !seen[n[1] * width + n[0]]
                                && differs(image.getRGB(n[0], n[1]), background)) {
                            seen[n[1] * width + n[0]] = true;
                            queue.add(n);
                        }
                    }
                }
                if (count < MIN_FACE_PIXELS) {
                    continue;
                }
                List<Double> vector = new ArrayList<>();
                for (double bin : histogram) {
                    vector.add(bin / count);
                }
                vector.add(red / count / 255);
                vector.add(green / count / 255);
                vector.add(blue / count / 255);
                vector.add((double) count / ((right - left + 1) * (bottom - top + 1)));
                faces.add(new Face(left, top, right + 1, bottom + 1, vector));
            }
        }
        return faces;
    }

    private static boolean differs(int rgb, int background) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((rgb >> shift) & 0xff) - ((background >> shift) & 0xff)) > BACKGROUND_TOLERANCE) {
                return true;
            }
        }
        return false;
    }
}
