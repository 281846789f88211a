/*
 * Holds a list of glyph indices together with an offset and a width; only the offset can change
 * after construction, through its public setter.
 */
package com.belvovio.viewer.internal.layout4;

import java.util.List;

class LineLayout {
    public LineLayout(List<Integer> charIndices, float left, float width) {
        setGlyphIndices(charIndices);
        setOffset(left);
        setWidth(width);
    }

    private List<Integer> glyphIndices;

    public List<Integer> getGlyphIndices() {
        return glyphIndices;
    }

    /**
     * The list is kept as passed in, so changes the caller makes through its own reference show
     * through getGlyphIndices().
     */
    private void setGlyphIndices(List<Integer> value) {
        glyphIndices = value;
    }

    private float offset;

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    private float width;

    public float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }
}
