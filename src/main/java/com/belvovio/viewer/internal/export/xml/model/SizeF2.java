package com.belvovio.viewer.internal.export.xml.model;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Holds width and height values
 */
public class SizeF2 {
    /**
     * Width value
     */
    private double width;

    /**
     * Height value
     */
    private double height;

    /**
     * Copies a size
     *
     * @param size Source
     */
    SizeF2(SizeF2 size) {
        // Rejects null with ArgumentNullException2 naming "size". StyleSettings checks for null
        // before calling.
        if (size == null) {
            throw new ArgumentNullException2("size");
        }

        // The setters are private, so a size never changes after it is copied.
        this.setHeight(size.getHeight());
        this.setWidth(size.getWidth());
    }

    /**
     * Gets width value
     */
    final double getWidth() {
        return width;
    }

    /**
     * Sets width value
     */
    private void setWidth(double value) {
        width = value;
    }

    /**
     * Gets height value
     */
    final double getHeight() {
        return height;
    }

    /**
     * Sets height value
     */
    private void setHeight(double value) {
        height = value;
    }
}
