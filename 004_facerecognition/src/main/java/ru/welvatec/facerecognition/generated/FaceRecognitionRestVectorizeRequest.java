/*
 * Holds the request for one photo: the image and a state value that the caller chooses.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Запрос векторизации одного фото
 */
public class FaceRecognitionRestVectorizeRequest {
    @JsonProperty("photo")
    private FaceRecognitionRestMediaFile photo = null;

    @JsonProperty("state")
    private String state = null;

    public FaceRecognitionRestVectorizeRequest photo(FaceRecognitionRestMediaFile photo) {
        this.photo = photo;
        return this;
    }


    @Schema(description = "")
    public FaceRecognitionRestMediaFile getPhoto() {
        return photo;
    }

    public void setPhoto(FaceRecognitionRestMediaFile photo) {
        this.photo = photo;
    }

    public FaceRecognitionRestVectorizeRequest state(String state) {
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
        FaceRecognitionRestVectorizeRequest vectorizeRequest = (FaceRecognitionRestVectorizeRequest) o;
        return Objects.equals(photo, vectorizeRequest.photo) &&
                Objects.equals(state, vectorizeRequest.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(photo, state);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizeRequest {\n");

        sb.append("    photo: ").append(toIndentedString(photo)).append("\n");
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
