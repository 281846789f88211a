package com.belvovio.viewer.internal.imaging.errors;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

/**
 * Imaging error that carries only a message; no cause is passed on.
 */
public class ImageException2 extends ExceptionBase {
    /**
     * Constructs a 'ImageException2' object.
     *
     * @param message Error message.
     */
    public ImageException2(String message) {
        super(message);
    }
}
