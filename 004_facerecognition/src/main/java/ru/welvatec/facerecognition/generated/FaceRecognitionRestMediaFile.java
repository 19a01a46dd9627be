/*
 * Holds one uploaded image as Jackson writes it under the JSON keys fileName and data: the file
 * name and the file's bytes, which Jackson sends as a Base64 string.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Переданный файл изображения
 */
public class FaceRecognitionRestMediaFile {
    @JsonProperty("fileName")
    private String fileName = null;

    @JsonProperty("data")
    private byte[] data = null;

    public FaceRecognitionRestMediaFile fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Schema(example = "photo.png", description = "Имя файла")
    public String getFileName() {
        return fileName;
    }

    public FaceRecognitionRestMediaFile data(byte[] data) {
        this.data = data;
        return this;
    }
}
