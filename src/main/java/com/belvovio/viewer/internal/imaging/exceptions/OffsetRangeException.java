package com.belvovio.viewer.internal.imaging.exceptions;

/**
 * Carries the offset and length of the range that failed, so a handler can report where the
 * problem lies. Both stay 0 when a constructor without them is used.
 */
public class OffsetRangeException extends ImagingException {
    private int offset;
    private int length;

    /**
     * Initializes a new instance of the {@link OffsetRangeException} class.
     *
     * @param message The error message that explains the reason for the exception.
     */
    public OffsetRangeException(String message) {
        super(message);
    }


    /**
     * Initializes a new instance of the {@link OffsetRangeException} class.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause   The inner exception.
     */
    public OffsetRangeException(String message,
            com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the {@link OffsetRangeException} class.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause   The inner exception.
     * @param offset  the error`s offset
     * @param length  the error`s length
     */
    public OffsetRangeException(String message,
            com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception cause,
            int offset, int length) {
        super(message, cause);
        // The setters are private, so offset and length cannot change once the constructor
        // returns.
        setOffset(offset);
        setLength(length);
    }

    /**
     * Initializes a new instance of the {@link OffsetRangeException} class.
     *
     * @param message The error message that explains the reason for the exception.
     * @param offset  the error`s offset
     * @param length  the error`s length
     */
    public OffsetRangeException(String message, int offset, int length) {
        super(message);
        setOffset(offset);
        setLength(length);
    }

    /**
     * Gets the offset.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @param value The value.
     */
    private void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @param value The value.
     */
    private void setLength(int value) {
        length = value;
    }
}
