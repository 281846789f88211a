package com.belvovio.viewer.internal.crypto.internal;

/**
 * Source of a width and height, both as int values.
 */
public interface MeasureSource {
    int getWidth();

    int getHeight();
}
