/*
 * Defines the unchecked error type that the face recognition client throws. Its constructors take
 * a plain message, a String.format pattern with arguments, a cause, or a combination of these, and
 * sendRequest wraps every failure it catches in it.
 */
package ru.welvatec.facerecognition.exception;

import ru.welvatec.exception.PbRuntimeException;

public class FaceRecognitionException extends PbRuntimeException {
    public FaceRecognitionException(String message) {
        super(message);
    }

    public FaceRecognitionException(String format, Object... args) {
        super(String.format(format, args));
    }

    public FaceRecognitionException(Throwable cause) {
        super(cause);
    }

    public FaceRecognitionException(String message, Throwable cause) {
        super(message, cause);
    }

    public FaceRecognitionException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }
}
