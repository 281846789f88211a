package com.belvovio.viewer.options;

/**
 * Options that limit the size of rendered images.
 */
public interface IMaxSizeOptions {
    /**
     * Gets the maximal width of an image in pixels; 0 for no limit.
     *
     * @return the maximal width.
     */
    int getMaxWidth();

    /**
     * Sets the maximal width of an image in pixels; 0 for no limit.
     *
     * @param maxWidth the maximal width.
     */
    void setMaxWidth(int maxWidth);

    /**
     * Gets the maximal height of an image in pixels; 0 for no limit.
     *
     * @return the maximal height.
     */
    int getMaxHeight();

    /**
     * Sets the maximal height of an image in pixels; 0 for no limit.
     *
     * @param maxHeight the maximal height.
     */
    void setMaxHeight(int maxHeight);
}
