package com.belvovio.viewer.options;

/**
 * Options for rendering Visio diagrams.
 */
public class VisioRenderingOptions {
    private boolean renderFiguresOnly;
    private int figureWidth = 100;

    /**
     * Creates the options with their defaults.
     */
    public VisioRenderingOptions() {
    }

    /**
     * Gets whether only the figures (shapes of the stencils) are rendered instead of the pages.
     */
    public boolean isRenderFiguresOnly() {
        return this.renderFiguresOnly;
    }

    /**
     * Sets whether only the figures (shapes of the stencils) are rendered instead of the pages.
     */
    public void setRenderFiguresOnly(boolean renderFiguresOnly) {
        this.renderFiguresOnly = renderFiguresOnly;
    }

    /**
     * Gets the width in pixels of a rendered figure.
     */
    public int getFigureWidth() {
        return this.figureWidth;
    }

    /**
     * Sets the width in pixels of a rendered figure.
     */
    public void setFigureWidth(int figureWidth) {
        this.figureWidth = figureWidth;
    }
}
