/*
 * Holds the faces found on the posted photos, each with its vector and its location.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Ответ векторизации с координатами лиц
 */
public class FaceRecognitionRestVectorizeWithLocationsResponse {
    @JsonProperty("faces")
    private List<FaceRecognitionRestVectorizedFace> faces = null;

    public FaceRecognitionRestVectorizeWithLocationsResponse faces(List<FaceRecognitionRestVectorizedFace> faces) {
        this.faces = faces;
        return this;
    }


    @Schema(description = "")
    public List<FaceRecognitionRestVectorizedFace> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceRecognitionRestVectorizedFace> faces) {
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
        FaceRecognitionRestVectorizeWithLocationsResponse vectorizeWithLocationsResponse = (FaceRecognitionRestVectorizeWithLocationsResponse) o;
        return Objects.equals(faces, vectorizeWithLocationsResponse.faces);
    }

    @Override
    public int hashCode() {
        return Objects.hash(faces);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizeWithLocationsResponse {\n");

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
