package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.imaging.ColorPalette2;

/**
 * Defines base rendering source.
 */
public abstract class RenderSource {
    /**
     * Both palette and handler stay null until set, and both setters accept null.
     */
    private ColorPalette2 palette;
    private RenderHandler handler;

    /**
     * Initializes new instance of {@code RenderSource} class.
     */
    protected RenderSource() {
    }

    /**
     * Gets palette of that source.
     *
     * @return palette.
     */
    public ColorPalette2 getPalette() {
        return this.palette;
    }

    /**
     * Sets palette of that source.
     *
     * @param value palette.
     */
    public void setPalette(ColorPalette2 value) {
        this.palette = value;
    }

    /**
     * Gets handler of that source.
     *
     * @return handler.
     */
    public RenderHandler getHandler() {
        return this.handler;
    }

    /**
     * Sets handler of that source.
     *
     * @param value handler.
     */
    public void setHandler(RenderHandler value) {
        this.handler = value;
    }
}
