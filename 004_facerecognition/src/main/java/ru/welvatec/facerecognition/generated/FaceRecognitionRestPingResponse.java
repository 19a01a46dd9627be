/*
 * Holds the service's answer to ping: the time at which it answered, as text.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Ответ на проверку подключения
 */
public class FaceRecognitionRestPingResponse {
    @JsonProperty("timestamp")
    private String timestamp = null;

    @Schema(example = "2024-01-01T12:00:00Z", description = "Время ответа сервиса")
    public String getTimestamp() {
        return timestamp;
    }
}
