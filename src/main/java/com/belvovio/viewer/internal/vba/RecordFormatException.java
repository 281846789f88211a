package com.belvovio.viewer.internal.vba;

/**
 * Raised by record readers when a marker, reserved field or length is invalid; the constructors
 * pass the message and cause to PropertiesWriteException.
 */
public class RecordFormatException extends PropertiesWriteException {
    public RecordFormatException() {
    }

    public RecordFormatException(String message) {
        super(message);
    }

    public RecordFormatException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
