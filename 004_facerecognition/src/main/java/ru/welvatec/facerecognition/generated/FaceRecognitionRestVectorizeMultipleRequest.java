/*
 * Holds the request for several photos: the images and a state value that the caller chooses.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Запрос векторизации нескольких фото
 */
public class FaceRecognitionRestVectorizeMultipleRequest {
    @JsonProperty("photos")
    private List<FaceRecognitionRestMediaFile> photos = null;

    @JsonProperty("state")
    private String state = null;

    public FaceRecognitionRestVectorizeMultipleRequest photos(List<FaceRecognitionRestMediaFile> photos) {
        this.photos = photos;
        return this;
    }


    @Schema(description = "")
    public List<FaceRecognitionRestMediaFile> getPhotos() {
        return photos;
    }

    public void setPhotos(List<FaceRecognitionRestMediaFile> photos) {
        this.photos = photos;
    }

    public FaceRecognitionRestVectorizeMultipleRequest state(String state) {
        this.state = state;
        return this;
    }


    @Schema(description = "Состояние запроса")
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestVectorizeMultipleRequest vectorizeMultipleRequest = (FaceRecognitionRestVectorizeMultipleRequest) o;
        return Objects.equals(photos, vectorizeMultipleRequest.photos) &&
                Objects.equals(state, vectorizeMultipleRequest.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(photos, state);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizeMultipleRequest {\n");

        sb.append("    photos: ").append(toIndentedString(photos)).append("\n");
        sb.append("    state: ").append(toIndentedString(state)).append("\n");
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
