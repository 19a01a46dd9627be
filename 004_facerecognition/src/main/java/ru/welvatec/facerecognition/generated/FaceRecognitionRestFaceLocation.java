/*
 * Holds the box of one face in pixels of the photo: the left and right edges and the top and
 * bottom edges.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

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

    public FaceRecognitionRestFaceLocation left(Double left) {
        this.left = left;
        return this;
    }


    @Schema(example = "10", description = "Левая граница")
    public Double getLeft() {
        return left;
    }

    public void setLeft(Double left) {
        this.left = left;
    }

    public FaceRecognitionRestFaceLocation top(Double top) {
        this.top = top;
        return this;
    }


    @Schema(example = "20", description = "Верхняя граница")
    public Double getTop() {
        return top;
    }

    public void setTop(Double top) {
        this.top = top;
    }

    public FaceRecognitionRestFaceLocation right(Double right) {
        this.right = right;
        return this;
    }


    @Schema(example = "50", description = "Правая граница")
    public Double getRight() {
        return right;
    }

    public void setRight(Double right) {
        this.right = right;
    }

    public FaceRecognitionRestFaceLocation bottom(Double bottom) {
        this.bottom = bottom;
        return this;
    }


    @Schema(example = "80", description = "Нижняя граница")
    public Double getBottom() {
        return bottom;
    }

    public void setBottom(Double bottom) {
        this.bottom = bottom;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestFaceLocation faceLocation = (FaceRecognitionRestFaceLocation) o;
        return Objects.equals(left, faceLocation.left) &&
                Objects.equals(top, faceLocation.top) &&
                Objects.equals(right, faceLocation.right) &&
                Objects.equals(bottom, faceLocation.bottom);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestFaceLocation {\n");

        sb.append("    left: ").append(toIndentedString(left)).append("\n");
        sb.append("    top: ").append(toIndentedString(top)).append("\n");
        sb.append("    right: ").append(toIndentedString(right)).append("\n");
        sb.append("    bottom: ").append(toIndentedString(bottom)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
