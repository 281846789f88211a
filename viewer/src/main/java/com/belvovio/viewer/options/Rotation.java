package com.belvovio.viewer.options;

/**
 * A rotation of a page, clockwise.
 */
public enum Rotation {
    /**
     * 90 degrees.
     */
    ON_90_DEGREE,
    /**
     * 180 degrees.
     */
    ON_180_DEGREE,
    /**
     * 270 degrees.
     */
    ON_270_DEGREE;
}
