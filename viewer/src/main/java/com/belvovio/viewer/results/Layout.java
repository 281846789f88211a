package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * A layout of a CAD drawing.
 */
public interface Layout extends Serializable {
    /**
     * Gets the layout name.
     */
    String getName();

    /**
     * Gets the layout width.
     */
    double getWidth();

    /**
     * Gets the layout height.
     */
    double getHeight();
}
