/*
 * Holds the vectors of the faces found on one photo, one list of numbers per face.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Ответ векторизации одного фото
 */
public class FaceRecognitionRestVectorizeResponse {
    @JsonProperty("vectors")
    private List<List<Double>> vectors = null;

    public FaceRecognitionRestVectorizeResponse vectors(List<List<Double>> vectors) {
        this.vectors = vectors;
        return this;
    }


    @Schema(description = "")
    public List<List<Double>> getVectors() {
        return vectors;
    }

    public void setVectors(List<List<Double>> vectors) {
        this.vectors = vectors;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestVectorizeResponse vectorizeResponse = (FaceRecognitionRestVectorizeResponse) o;
        return Objects.equals(vectors, vectorizeResponse.vectors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vectors);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizeResponse {\n");

        sb.append("    vectors: ").append(toIndentedString(vectors)).append("\n");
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
