/*
 * Holds the vectors of the faces found on one photo, one list of numbers per face.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Ответ векторизации одного фото
 */
public class FaceRecognitionRestVectorizeResponse {
    @JsonProperty("vectors")
    private List<List<Double>> vectors = null;

    @Schema(description = "")
    public List<List<Double>> getVectors() {
        return vectors;
    }
}
