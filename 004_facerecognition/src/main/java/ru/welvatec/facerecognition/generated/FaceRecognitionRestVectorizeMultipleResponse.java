/*
 * Holds one result per posted photo.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Ответ векторизации нескольких фото
 */
public class FaceRecognitionRestVectorizeMultipleResponse {
    @JsonProperty("faces")
    private List<FaceRecognitionRestVectorizedFile> faces = null;

    @Schema(description = "")
    public List<FaceRecognitionRestVectorizedFile> getFaces() {
        return faces;
    }
}
