/*
 * Example of 004_facerecognition: java examples.clients.FaceRecognitionExample URL IMAGE [IMAGE...]
 * Pings the face recognition service at URL, vectorizes the first image alone and all images
 * together, with and without face locations, and prints what came back. As a caller that expects
 * one face per photo, it raises MultipleVectorException and MultipleFaceException when a photo holds
 * several, and then ranks the found faces with FaceSizeHelper to take the largest.
 */
package examples.clients;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.welvatec.facerecognition.exception.MultipleFaceException;
import ru.welvatec.facerecognition.exception.MultipleVectorException;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestFaceLocation;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestMediaFile;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFace;
import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFile;
import ru.welvatec.facerecognition.web.FaceRecognitionWebClient;
import ru.welvatec.facerecognition.web.FaceSizeHelper;

public class FaceRecognitionExample {

    /** The one face vector of the photo, null when it has none; several faces are an error. */
    public static List<Double> singleVector(FaceRecognitionWebClient client, FaceRecognitionRestMediaFile photo)
            throws MultipleVectorException {
        List<List<Double>> vectors = client.vectorize(photo);
        if (vectors.size() > 1) {
            MultipleVectorException e = new MultipleVectorException("%d face vectors found on %s", vectors.size(), photo.getFileName());
            e.setFoundVectors(vectors.stream().map(String::valueOf).toList());
            throw e;
        }
        return vectors.isEmpty() ? null : vectors.get(0);
    }

    /** The one face of the photo with its location, null when it has none; several faces are an error. */
    public static FaceRecognitionRestVectorizedFace singleFace(FaceRecognitionWebClient client, FaceRecognitionRestMediaFile photo)
            throws MultipleFaceException {
        List<FaceRecognitionRestVectorizedFace> faces = client.vectorizeWithLocations(photo);
        if (faces.size() > 1) {
            MultipleFaceException e = new MultipleFaceException("%d faces found on %s", faces.size(), photo.getFileName());
            e.setFoundFaces(faces);
            throw e;
        }
        return faces.isEmpty() ? null : faces.get(0);
    }

    /** The largest of the faces by the area of its location. */
    public static FaceRecognitionRestVectorizedFace largest(List<FaceRecognitionRestVectorizedFace> faces) {
        FaceSizeHelper helper = new FaceSizeHelper();
        faces.forEach(helper::addFace);
        return helper.getMapFaceByArea().firstEntry().getValue();
    }

    private static String box(FaceRecognitionRestVectorizedFace face) {
        FaceRecognitionRestFaceLocation l = face.getLocation();
        return String.format("left=%.0f top=%.0f right=%.0f bottom=%.0f", l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: FaceRecognitionExample URL IMAGE [IMAGE...]");
            System.exit(2);
        }
        FaceRecognitionWebClient client = new FaceRecognitionWebClient(args[0], 10000);
        List<FaceRecognitionRestMediaFile> photos = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            Path path = Path.of(args[i]);
            photos.add(new FaceRecognitionRestMediaFile().fileName(path.getFileName().toString()).data(Files.readAllBytes(path)));
        }
        FaceRecognitionRestMediaFile first = photos.get(0);

        System.out.println("ping: " + client.ping());

        try {
            System.out.println("vectorize " + first.getFileName() + ": " + singleVector(client, first));
        } catch (MultipleVectorException e) {
            System.out.println("vectorize " + first.getFileName() + ": MultipleVectorException: " + e.getMessage());
            e.getFoundVectors().forEach(vector -> System.out.println("  " + vector));
        }

        System.out.println("vectorizeMultiple:");
        for (FaceRecognitionRestVectorizedFile file : client.vectorizeMultiple(photos)) {
            System.out.println("  " + file.getFileName() + ": faceFound=" + file.isFaceFound() + ", vectors=" + file.getVectors().size());
        }

        try {
            FaceRecognitionRestVectorizedFace face = singleFace(client, first);
            System.out.println("vectorizeWithLocations " + first.getFileName() + ": " + (face == null ? "no face" : box(face)));
        } catch (MultipleFaceException e) {
            System.out.println("vectorizeWithLocations " + first.getFileName() + ": MultipleFaceException: " + e.getMessage());
            e.getFoundFaces().forEach(face -> System.out.println("  " + box(face)));
            System.out.println("  largest: " + box(largest(e.getFoundFaces())));
        }

        List<FaceRecognitionRestVectorizedFace> all = client.vectorizeWithLocationsMultiple(photos);
        System.out.println("vectorizeWithLocationsMultiple: " + all.size() + " faces");
        if (!all.isEmpty()) {
            FaceSizeHelper helper = new FaceSizeHelper();
            all.forEach(helper::addFace);
            for (Map.Entry<Integer, FaceRecognitionRestVectorizedFace> entry : helper.getMapFaceByArea().entrySet()) {
                System.out.println("  area " + entry.getKey() + ": " + box(entry.getValue()));
            }
        }
    }
}
