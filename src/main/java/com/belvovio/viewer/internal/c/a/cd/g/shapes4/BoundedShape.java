/*
 * Abstract StyleElement base for shapes with a visibility flag, float arrays for bounds, clip
 * bounds, margins and padding, and a byte alignment. RectShape, PathShape, ClippedShape and
 * MaskedShape build on it. Each passes itself to this copy constructor before wrapping the copy in
 * a drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public abstract class BoundedShape extends StyleElement {
    private boolean visible;
    private float[] bounds;
    private float[] clipBounds;
    private float[] margins;
    private float[] padding;
    private byte alignment;

    protected BoundedShape() {
    }

    /**
     * Copies field by field after StyleElement's own copy. The order has no effect, since each
     * setter touches one field. Every array ends up shared with the source.
     */
    protected BoundedShape(BoundedShape o) {
        super(o);
        setPadding(o.getPadding());
        setMargins(o.getMargins());
        setAlignment(o.getAlignment());
        setVisible(o.isVisible());
        setClipBounds(o.getClipBounds());
        setBounds(o.getBounds());
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final float[] getBounds() {
        return bounds;
    }

    public final void setBounds(float[] bounds) {
        this.bounds = bounds;
    }

    public final float[] getClipBounds() {
        return clipBounds;
    }

    public final void setClipBounds(float[] clipBounds) {
        this.clipBounds = clipBounds;
    }

    public final float[] getMargins() {
        return margins;
    }

    public final void setMargins(float[] margins) {
        this.margins = margins;
    }

    public final float[] getPadding() {
        return padding;
    }

    public final void setPadding(float[] padding) {
        this.padding = padding;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final void setAlignment(byte alignment) {
        this.alignment = alignment;
    }
}
