package com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpValueException;

/**
 * Represents a JPEG exception with an error code.
 */
public class JpegCodeException extends XmpValueException {
    /**
     * Stays 0 when the message-only constructor is used.
     */
    private int code;

    /**
     * Initializes a new instance of the JpegCodeException class
     *
     * @param message Exception message
     */
    public JpegCodeException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the JpegCodeException class
     *
     * @param message Exception message
     * @param code    JPEG exception code
     */
    public JpegCodeException(String message, int code) {
        super(message);
        this.code = code;
    }
}
