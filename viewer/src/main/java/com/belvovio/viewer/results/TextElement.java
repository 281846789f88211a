package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * A piece of page text with its bounding box, in pixels from the page's top left corner.
 */
public interface TextElement<T extends Serializable> extends Serializable {
    /**
     * Gets the value.
     */
    T getValue();

    /**
     * Gets the x coordinate.
     */
    double getX();

    /**
     * Gets the y coordinate.
     */
    double getY();

    /**
     * Gets the width.
     */
    double getWidth();

    /**
     * Gets the height.
     */
    double getHeight();
}
