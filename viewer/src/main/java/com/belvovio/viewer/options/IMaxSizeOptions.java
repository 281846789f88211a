package com.belvovio.viewer.options;

/**
 * Options that limit the size of rendered images.
 */
public interface IMaxSizeOptions {
    /**
     * Gets the maximal width of an image in pixels; 0 for no limit.
     */
    int getMaxWidth();

    /**
     * Sets the maximal width of an image in pixels; 0 for no limit.
     */
    void setMaxWidth(int maxWidth);

    /**
     * Gets the maximal height of an image in pixels; 0 for no limit.
     */
    int getMaxHeight();

    /**
     * Sets the maximal height of an image in pixels; 0 for no limit.
     */
    void setMaxHeight(int maxHeight);
}
