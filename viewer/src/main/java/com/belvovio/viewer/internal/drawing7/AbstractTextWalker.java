package com.belvovio.viewer.internal.drawing7;

/**
 * Declares the image format that an implementation works with.
 */
public interface AbstractTextWalker {

    /**
     * Gets the image format supported by this instance.
     */
    long getSupportedFormat();
}
