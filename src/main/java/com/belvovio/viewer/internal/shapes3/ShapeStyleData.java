/*
 * Holds descriptive data for a shape: alternative text, a style name, a visibility flag, image and
 * thumbnail bytes and a fill container, tied to the paragraph format owner given at construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ShapeStyleData extends LayoutBase {
    private String altText;
    private String styleName;
    /**
     * False until setVisible(true) is called.
     */
    private boolean visible;
    private byte[] imageBytes;
    private DrawingContainer fillFormat;
    private byte[] thumbnailBytes;
    private IParagraphFormat owner;

    public ShapeStyleData(IParagraphFormat owner) {
        this.owner = owner;
    }

    public final DrawingContainer getFillFormat() {
        return fillFormat;
    }

    public final void setFillFormat(DrawingContainer value) {
        fillFormat = value;
    }

    public final void setThumbnailBytes(byte[] value) {
        thumbnailBytes = value;
    }

    public final String getAltText() {
        return altText;
    }

    public final void setAltText(String value) {
        altText = value;
    }

    public final byte[] getImageBytes() {
        return imageBytes;
    }

    /**
     * Keeps the given array itself, so later changes the caller makes to it show through
     * getImageBytes.
     */
    public final void setImageBytes(byte[] value) {
        imageBytes = value;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }
}
