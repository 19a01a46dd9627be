/*
 * Holds one found face: its vector and the box it occupies on the photo.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Найденное лицо
 */
public class FaceRecognitionRestVectorizedFace {
    @JsonProperty("vector")
    private List<Double> vector = null;

    @JsonProperty("location")
    private FaceRecognitionRestFaceLocation location = null;

    public FaceRecognitionRestVectorizedFace vector(List<Double> vector) {
        this.vector = vector;
        return this;
    }


    @Schema(description = "Вектор лица")
    public List<Double> getVector() {
        return vector;
    }

    public void setVector(List<Double> vector) {
        this.vector = vector;
    }

    public FaceRecognitionRestVectorizedFace location(FaceRecognitionRestFaceLocation location) {
        this.location = location;
        return this;
    }


    @Schema(description = "")
    public FaceRecognitionRestFaceLocation getLocation() {
        return location;
    }

    public void setLocation(FaceRecognitionRestFaceLocation location) {
        this.location = location;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestVectorizedFace vectorizedFace = (FaceRecognitionRestVectorizedFace) o;
        return Objects.equals(vector, vectorizedFace.vector) &&
                Objects.equals(location, vectorizedFace.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vector, location);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizedFace {\n");

        sb.append("    vector: ").append(toIndentedString(vector)).append("\n");
        sb.append("    location: ").append(toIndentedString(location)).append("\n");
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
