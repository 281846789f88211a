package com.belvovio.viewer.internal.gif.frame;

/**
 * GIF frame attributes.
 */
public interface GifFrameAttributes {
    /**
     * Gets left position of frame, in logical screen rectangle.
     *
     * @return Frame left position in pixels.
     */
    short getLeft();

    /**
     * Sets left position of frame, in logical screen rectangle.
     *
     * @param value Frame left position in pixels.
     */
    void setLeft(short value);

    /**
     * Gets top position of frame, in logical screen rectangle.
     *
     * @return Frame top position in pixels.
     */
    short getTop();

    /**
     * Sets top position of frame, in logical screen rectangle.
     *
     * @param value Frame top position in pixels.
     */
    void setTop(short value);

    /**
     * Gets time to show frame.
     *
     * @return Frame display time
     */
    short getTime();

    /**
     * Sets time to show frame.
     *
     * @param value Frame display time
     */
    void setTime(short value);
}
