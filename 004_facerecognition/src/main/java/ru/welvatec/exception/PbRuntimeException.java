/*
 * The unchecked base of the platform's own error types, such as FaceRecognitionException. It adds
 * nothing to RuntimeException beyond the constructors its subclasses call.
 */
package ru.welvatec.exception;

public class PbRuntimeException extends RuntimeException {
    public PbRuntimeException(String message) {
        super(message);
    }

    public PbRuntimeException(Throwable cause) {
        super(cause);
    }

    public PbRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
