/*
 * Ranks detected faces by bounding-box area, largest first, using a TreeMap in reverse key order.
 * Callers read the map through getMapFaceByArea, for example using firstEntry to get the biggest
 * face.
 */
package ru.welvatec.facerecognition.web;

import java.util.Comparator;
import java.util.NavigableMap;
import java.util.TreeMap;

import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFace;

public class FaceSizeHelper {

    /**
     * Keys are areas, so two faces with equal area collide and the later addFace call replaces the
     * earlier face.
     */
    private NavigableMap<Integer, FaceRecognitionRestVectorizedFace> mapFaceByArea = new TreeMap<>(Comparator.reverseOrder());

    public void addFace(FaceRecognitionRestVectorizedFace face) {
        // Coordinates are truncated to int before subtracting, and abs makes edge order
        // irrelevant. For example, left 10, right 50, top 20 and bottom 80 give 40 × 60 = 2400.
        Integer width = Math.abs(face.getLocation().getLeft().intValue() - face.getLocation().getRight().intValue());
        Integer height = Math.abs(face.getLocation().getTop().intValue() - face.getLocation().getBottom().intValue());
        mapFaceByArea.put(width * height, face);
    }

    public NavigableMap<Integer, FaceRecognitionRestVectorizedFace> getMapFaceByArea() {
        return mapFaceByArea;
    }
}
