/*
 * Holds the service's answer to ping: the time at which it answered, as text.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Ответ на проверку подключения
 */
public class FaceRecognitionRestPingResponse {
    @JsonProperty("timestamp")
    private String timestamp = null;

    public FaceRecognitionRestPingResponse timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }


    @Schema(example = "2024-01-01T12:00:00Z", description = "Время ответа сервиса")
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestPingResponse pingResponse = (FaceRecognitionRestPingResponse) o;
        return Objects.equals(timestamp, pingResponse.timestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestPingResponse {\n");

        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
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
