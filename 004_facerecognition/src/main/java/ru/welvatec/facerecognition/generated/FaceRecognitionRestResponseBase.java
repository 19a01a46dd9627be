/*
 * Holds the part that every answer of the service may carry; the client reads it from an error
 * answer to report the service's detail text.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Общая часть ответов сервиса
 */
public class FaceRecognitionRestResponseBase {
    @JsonProperty("detail")
    private String detail = null;

    @Schema(description = "Текст ошибки")
    public String getDetail() {
        return detail;
    }
}
