package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings;

/**
 * Represents image parameters.
 */
public class ImageSettings {
    /**
     * The width
     */
    private int width;

    /**
     * The height
     */
    private int height;

    /**
     * The title
     */
    private String title;

    /**
     * The depth
     */
    private int depth;

    /**
     * The visibility status.
     */
    private boolean visible;

    /**
     * Gets the width.
     *
     * @return The width.
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Sets the width.
     *
     * @param value The width.
     */
    public final void setWidth(final int value) {
        // No range check is made, so zero or negative widths are stored as given; an unset
        // instance reports 0.
        this.width = value;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Sets the height.
     *
     * @param value The height.
     */
    public final void setHeight(final int value) {
        // Stored without validation, like the width; the height stays 0 until set.
        this.height = value;
    }

    /**
     * Gets the title.
     *
     * @return The title.
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param value The title.
     */
    public final void setTitle(final String value) {
        // Null is accepted and handed back unchanged by getTitle, which is also what an unset
        // instance returns.
        this.title = value;
    }

    /**
     * Gets the depth.
     *
     * @return The depth.
     */
    public final int getDepth() {
        return depth;
    }

    /**
     * Sets the depth.
     *
     * @param value The depth.
     */
    public final void setDepth(final int value) {
        // Any int is kept as is; depth starts at 0.
        depth = value;
    }

    /**
     * Gets the visibility status.
     *
     * @return The visibility status.
     */
    public final boolean isVisible() {
        // False until setVisible(true) is called.
        return visible;
    }

    /**
     * Sets the visibility status.
     *
     * @param value The visibility status.
     */
    public final void setVisible(final boolean value) {
        visible = value;
    }

}
