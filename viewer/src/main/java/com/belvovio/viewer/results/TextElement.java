package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * A piece of page text with its bounding box, in pixels from the page's top left corner.
 *
 * @param <T> the type of the value.
 */
public interface TextElement<T extends Serializable> extends Serializable {
    /**
     * Gets the value.
     *
     * @return the value.
     */
    T getValue();

    /**
     * Gets the x coordinate.
     *
     * @return the x coordinate.
     */
    double getX();

    /**
     * Gets the y coordinate.
     *
     * @return the y coordinate.
     */
    double getY();

    /**
     * Gets the width.
     *
     * @return the width.
     */
    double getWidth();

    /**
     * Gets the height.
     *
     * @return the height.
     */
    double getHeight();
}
