/*
 * Holds the box of one face in pixels of the photo: the left and right edges and the top and
 * bottom edges.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Координаты лица на фото
 */
public class FaceRecognitionRestFaceLocation {
    @JsonProperty("left")
    private Double left = null;

    @JsonProperty("top")
    private Double top = null;

    @JsonProperty("right")
    private Double right = null;

    @JsonProperty("bottom")
    private Double bottom = null;

    @Schema(example = "10", description = "Левая граница")
    public Double getLeft() {
        return left;
    }

    @Schema(example = "20", description = "Верхняя граница")
    public Double getTop() {
        return top;
    }

    @Schema(example = "50", description = "Правая граница")
    public Double getRight() {
        return right;
    }

    @Schema(example = "80", description = "Нижняя граница")
    public Double getBottom() {
        return bottom;
    }
}
