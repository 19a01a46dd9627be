/*
 * Holds the request for one photo: the image and a state value that the caller chooses.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Запрос векторизации одного фото
 */
public class FaceRecognitionRestVectorizeRequest {
    @JsonProperty("photo")
    private FaceRecognitionRestMediaFile photo = null;

    @JsonProperty("state")
    private String state = null;

    public void setPhoto(FaceRecognitionRestMediaFile photo) {
        this.photo = photo;
    }

    public void setState(String state) {
        this.state = state;
    }
}
