/*
 * Holds one found face: its vector and the box it occupies on the photo.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Найденное лицо
 */
public class FaceRecognitionRestVectorizedFace {
    @JsonProperty("vector")
    private List<Double> vector = null;

    @JsonProperty("location")
    private FaceRecognitionRestFaceLocation location = null;

    @Schema(description = "Вектор лица")
    public List<Double> getVector() {
        return vector;
    }

    @Schema(description = "")
    public FaceRecognitionRestFaceLocation getLocation() {
        return location;
    }
}
