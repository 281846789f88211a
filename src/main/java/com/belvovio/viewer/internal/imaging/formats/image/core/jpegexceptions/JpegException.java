/*
 * JPEG error type over XmpValueException; the second constructor also passes a RuntimeException to
 * the parent.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpValueException;

public class JpegException extends XmpValueException {
    public JpegException(String message) {
        super(message);
    }

    public JpegException(String message, RuntimeException e) {
        super(message, e);
    }
}
