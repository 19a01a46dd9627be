/*
 * Holds one result per posted photo.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Ответ векторизации нескольких фото
 */
public class FaceRecognitionRestVectorizeMultipleResponse {
    @JsonProperty("faces")
    private List<FaceRecognitionRestVectorizedFile> faces = null;

    public FaceRecognitionRestVectorizeMultipleResponse faces(List<FaceRecognitionRestVectorizedFile> faces) {
        this.faces = faces;
        return this;
    }


    @Schema(description = "")
    public List<FaceRecognitionRestVectorizedFile> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceRecognitionRestVectorizedFile> faces) {
        this.faces = faces;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestVectorizeMultipleResponse vectorizeMultipleResponse = (FaceRecognitionRestVectorizeMultipleResponse) o;
        return Objects.equals(faces, vectorizeMultipleResponse.faces);
    }

    @Override
    public int hashCode() {
        return Objects.hash(faces);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizeMultipleResponse {\n");

        sb.append("    faces: ").append(toIndentedString(faces)).append("\n");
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
