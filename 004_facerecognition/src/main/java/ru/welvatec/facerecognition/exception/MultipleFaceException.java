/*
 * Defines a checked exception for images that contain more than one face, and it can carry the
 * list of faces that were found. No constructor fills that list, so it can only be set through
 * setFoundFaces after construction.
 */
package ru.welvatec.facerecognition.exception;

import java.util.List;

import ru.welvatec.facerecognition.generated.FaceRecognitionRestVectorizedFace;

public class MultipleFaceException extends Exception {
    /**
     * This stays null until setFoundFaces is called, and it keeps the list exactly as passed
     * rather than a copy, so later changes to that list show through getFoundFaces.
     */
    private List<FaceRecognitionRestVectorizedFace> foundFaces;

    public MultipleFaceException(String message) {
        super(message);
    }

    public MultipleFaceException(String format, Object... args) {
        super(String.format(format, args));
    }

    public MultipleFaceException(Throwable cause) {
        super(cause);
    }

    public MultipleFaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public MultipleFaceException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }

    public List<FaceRecognitionRestVectorizedFace> getFoundFaces() {
        return foundFaces;
    }

    public void setFoundFaces(List<FaceRecognitionRestVectorizedFace> foundFaces) {
        this.foundFaces = foundFaces;
    }
}
