/*
 * Holds the request for several photos: the images and a state value that the caller chooses.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Запрос векторизации нескольких фото
 */
public class FaceRecognitionRestVectorizeMultipleRequest {
    @JsonProperty("photos")
    private List<FaceRecognitionRestMediaFile> photos = null;

    @JsonProperty("state")
    private String state = null;

    public void setPhotos(List<FaceRecognitionRestMediaFile> photos) {
        this.photos = photos;
    }

    public void setState(String state) {
        this.state = state;
    }
}
