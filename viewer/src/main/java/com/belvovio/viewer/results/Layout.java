package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * A layout of a CAD drawing.
 */
public interface Layout extends Serializable {
    /**
     * Gets the layout name.
     *
     * @return the name.
     */
    String getName();

    /**
     * Gets the layout width.
     *
     * @return the width.
     */
    double getWidth();

    /**
     * Gets the layout height.
     *
     * @return the height.
     */
    double getHeight();
}
