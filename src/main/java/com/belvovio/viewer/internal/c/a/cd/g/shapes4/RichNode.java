/*
 * Stores a broad record on a StyleElement: two byte arrays, a name and label, float extents and
 * matrix, an int index array with a count, four byte codes and an array of ResizableBuffer styles.
 * Each setter keeps its argument as given, so arrays stay shared with the caller. getEffect
 * returns null, so the node yields no drawable itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.geometry2.ResizableBuffer;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class RichNode extends StyleElement {
    private byte[] data;
    private String name;
    private String label;
    private float[] extents;
    private int[] indices;
    private int count;
    private byte kind;
    private byte flags;
    private byte style;
    private byte state;
    private float[] matrix;
    private byte[] payload;
    private ResizableBuffer[] styles;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final float[] getExtents() {
        return extents;
    }

    public final void setExtents(float[] extents) {
        this.extents = extents;
    }

    public final int[] getIndices() {
        return indices;
    }

    public final void setIndices(int[] indices) {
        this.indices = indices;
    }

    /**
     * The count is kept apart from indices, and nothing here ties it to indices.length.
     */
    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Kind, flags and style come back as signed bytes, so a stored 0xFF reads as -1.
     */
    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final byte getStyle() {
        return style;
    }

    public final void setStyle(byte style) {
        this.style = style;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the styles array itself, so changes to its elements are seen by every holder.
     */
    public final ResizableBuffer[] getStyles() {
        return styles;
    }

    public final void setStyles(ResizableBuffer[] styles) {
        this.styles = styles;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
