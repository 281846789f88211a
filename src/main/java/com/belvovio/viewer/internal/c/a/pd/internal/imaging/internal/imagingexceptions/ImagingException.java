/*
 * Imaging failures are reported as a DecompressionException subtype. Both constructors hand the
 * message, and any inner exception, straight to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

public class ImagingException extends DecompressionException {

    public ImagingException(String message) {
        super(message);
    }

    public ImagingException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
