/*
 * Mutable holder for a measured text block's width, height and font size; all three are plain
 * floats that start at 0 and are set independently, with no validation.
 */
package com.belvovio.viewer.domain.documents.processing;

/**
 * Text size structure.
 */
public class TextMetrics {
    private float width;
    private float height;
    private float fontSize;

    public final float getWidth() {
        return width;
    }
    public final void setWidth(float value){
        width = value;
    }

    public final float getHeight() {
        return height;
    }
    public final void setHeight(float value){
        height = value;
    }

    public final float getFontSize() {
        return fontSize;
    }
    public final void setFontSize(float value){
        fontSize = value;
    }
}
