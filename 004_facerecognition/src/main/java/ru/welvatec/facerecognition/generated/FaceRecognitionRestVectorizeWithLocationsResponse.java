/*
 * Holds the faces found on the posted photos, each with its vector and its location.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Ответ векторизации с координатами лиц
 */
public class FaceRecognitionRestVectorizeWithLocationsResponse {
    @JsonProperty("faces")
    private List<FaceRecognitionRestVectorizedFace> faces = null;

    @Schema(description = "")
    public List<FaceRecognitionRestVectorizedFace> getFaces() {
        return faces;
    }
}
