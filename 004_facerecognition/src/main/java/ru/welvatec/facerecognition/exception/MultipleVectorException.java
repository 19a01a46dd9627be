/*
 * Defines a checked exception that can carry a list of found vectors as strings. No constructor
 * sets the list, so callers must attach it separately with setFoundVectors.
 */
package ru.welvatec.facerecognition.exception;

import java.util.List;

public class MultipleVectorException extends Exception {
    /**
     * This is null unless setFoundVectors has been called, and it holds the same list reference
     * that was passed in.
     */
    private List<String> foundVectors;

    public MultipleVectorException(String message) {
        super(message);
    }

    public MultipleVectorException(String format, Object... args) {
        super(String.format(format, args));
    }

    public MultipleVectorException(Throwable cause) {
        super(cause);
    }

    public MultipleVectorException(String message, Throwable cause) {
        super(message, cause);
    }

    public MultipleVectorException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }

    public List<String> getFoundVectors() {
        return foundVectors;
    }

    public void setFoundVectors(List<String> foundVectors) {
        this.foundVectors = foundVectors;
    }
}
