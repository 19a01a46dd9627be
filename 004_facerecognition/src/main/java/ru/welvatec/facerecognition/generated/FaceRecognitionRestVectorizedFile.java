/*
 * Holds one image's recognition result as Jackson binds it from the JSON keys fileName, faceFound
 * and vectors: the file name, whether a face was found, and a list of number lists. Each field has
 * a getter, a setter and a fluent method that sets the field and returns this, so a result can be
 * built in one chained expression. equals, hashCode and toString all cover the same three fields,
 * so two results with equal contents compare equal and hash alike.
 */
package ru.welvatec.facerecognition.generated;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Параметры отдельного файла изображения
 */
public class FaceRecognitionRestVectorizedFile {
    @JsonProperty("fileName")
    private String fileName = null;

    @JsonProperty("faceFound")
    private Boolean faceFound = null;

    /**
     * This is null, not empty, until vectors, setVectors or addVectorsItem runs, so code that
     * reads getVectors must handle null.
     */
    @JsonProperty("vectors")
    private List<List<Double>> vectors = null;

    public FaceRecognitionRestVectorizedFile fileName(String fileName) {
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

    public FaceRecognitionRestVectorizedFile faceFound(Boolean faceFound) {
        this.faceFound = faceFound;
        return this;
    }


    /**
     * This returns a boxed Boolean, so it gives null when the JSON had no faceFound key, and
     * unboxing that into a boolean would throw NullPointerException.
     */
    @Schema(description = "Удалось ли найти лицо")
    public Boolean isFaceFound() {
        return faceFound;
    }

    public void setFaceFound(Boolean faceFound) {
        this.faceFound = faceFound;
    }

    public FaceRecognitionRestVectorizedFile vectors(List<List<Double>> vectors) {
        this.vectors = vectors;
        return this;
    }

    public FaceRecognitionRestVectorizedFile addVectorsItem(List<Double> vectorsItem) {
        // The list is created on the first add so that a fresh object can be filled item by item.
        // An existing list, including one handed to vectors or setVectors, is appended to in
        // place.
        this.vectors = this.vectors ==
                null ? new ArrayList<>() : this.vectors;
        this.vectors.add(vectorsItem);
        return this;
    }


    @Schema(description = "")
    public List<List<Double>> getVectors() {
        return vectors;
    }

    public void setVectors(List<List<Double>> vectors) {
        this.vectors = vectors;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The check compares exact runtime classes, so an instance of a subclass never equals an
        // instance of this class, even when all three fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FaceRecognitionRestVectorizedFile vectorizedFile = (FaceRecognitionRestVectorizedFile) o;
        return Objects.equals(fileName, vectorizedFile.fileName) &&
                Objects.equals(faceFound, vectorizedFile.faceFound) &&
                Objects.equals(vectors, vectorizedFile.vectors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, faceFound, vectors);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FaceRecognitionRestVectorizedFile {\n");

        sb.append("    fileName: ").append(toIndentedString(fileName)).append("\n");
        sb.append("    faceFound: ").append(toIndentedString(faceFound)).append("\n");
        sb.append("    vectors: ").append(toIndentedString(vectors)).append("\n");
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
        // Every line after the first gets four extra spaces so that a nested multi-line value
        // lines up under its field label. For example, "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }
}
