package com.belvovio.viewer.internal.c.a.cd.g.shapes3;

import java.awt.Shape;

/**
 * Stores 3 shape elements - primary, secondary and tertiary.
 */
public class ShapeTriple {
    /**
     * The primary shape element.
     */
    public Shape primary;

    /**
     * The secondary shape element.
     */
    public Shape secondary;

    /**
     * The tertiary shape element.
     */
    public Shape tertiary;
}
