/*
 * Holds one uploaded image as Jackson writes it under the JSON keys fileName and data: the file
 * name and the file's bytes, which Jackson sends as a Base64 string.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Arrays;
import java.util.Objects;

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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FaceRecognitionRestMediaFile data(byte[] data) {
        this.data = data;
        return this;
    }


    @Schema(description = "Содержимое файла")
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestMediaFile mediaFile = (FaceRecognitionRestMediaFile) o;
        return Objects.equals(fileName, mediaFile.fileName) &&
                Arrays.equals(data, mediaFile.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, Arrays.hashCode(data));
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestMediaFile {\n");

        sb.append("    fileName: ").append(toIndentedString(fileName)).append("\n");
        sb.append("    data: ").append(data == null ? "null" : data.length + " bytes").append("\n");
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
