package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.Matrix2;

/**
 * Element2 grouping a Matrix2, six integers, two floats and four links to other records (palette,
 * curve, slot, config). Each has a plain getter and setter with no validation and no derived
 * values. Because references are returned as stored, edits through getCurve or getSlot change this
 * Style's parts, and any Item holding this Style sees them.
 */
public class Style extends Element2 {
    private Matrix2 bounds;
    private int count;
    private int depth;
    private int level;
    /**
     * scale and angle are stored exactly as given; no range or unit is enforced, so NaN or
     * negative values pass through.
     */
    private float scale;
    private int ordinal;
    private int extent;
    private float angle;
    /**
     * Vertices2 keeps its length separately from its values array, so the palette's two can
     * disagree.
     */
    private Vertices2 palette;
    private int mode;
    private Curve2 curve;
    /**
     * The Slot carries its own ContainerRecord target, giving a second path from a Style to
     * container data.
     */
    private Slot slot;
    private WrapperRecord config;

    public final Matrix2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Matrix2 value) {
        this.bounds = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final int getOrdinal() {
        return this.ordinal;
    }

    public final void setOrdinal(int value) {
        this.ordinal = value;
    }

    public final int getExtent() {
        return this.extent;
    }

    public final void setExtent(int value) {
        this.extent = value;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        this.angle = value;
    }

    public final Vertices2 getPalette() {
        return this.palette;
    }

    public final void setPalette(Vertices2 value) {
        this.palette = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final Curve2 getCurve() {
        return this.curve;
    }

    public final void setCurve(Curve2 value) {
        this.curve = value;
    }

    public final Slot getSlot() {
        return this.slot;
    }

    public final void setSlot(Slot value) {
        this.slot = value;
    }

    public final WrapperRecord getConfig() {
        return this.config;
    }

    public final void setConfig(WrapperRecord value) {
        this.config = value;
    }
}
