/*
 * Holds the part that every answer of the service may carry; the client reads it from an error
 * answer to report the service's detail text.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Общая часть ответов сервиса
 */
public class FaceRecognitionRestResponseBase {
    @JsonProperty("detail")
    private String detail = null;

    public FaceRecognitionRestResponseBase detail(String detail) {
        this.detail = detail;
        return this;
    }


    @Schema(description = "Текст ошибки")
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestResponseBase responseBase = (FaceRecognitionRestResponseBase) o;
        return Objects.equals(detail, responseBase.detail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detail);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestResponseBase {\n");

        sb.append("    detail: ").append(toIndentedString(detail)).append("\n");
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
