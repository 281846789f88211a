/*
 * Holds the parameters of a paint fill as independent fields: mode and flags, a color, a scale, an
 * offset, an opacity, a position and start point, a Rect2 gradient, a timestamp, a stop count, a
 * ratio, a radius and a size. Every setter stores its argument as given, with no range check and
 * no effect on other fields. Nothing here computes one value from another, so any consistency
 * between them depends on the code that fills the record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

public class Shading extends PaintFill {
    /**
     * mode and flags are 16-bit, so callers holding int values must narrow them, and anything
     * outside -32768 to 32767 wraps.
     */
    private short mode;

    public final short getMode() {
        return mode;
    }

    public final void setMode(short value) {
        mode = value;
    }

    private int color;

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }

    private float scaleX;

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    private float opacity;

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    private int position;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    private int startX;

    public final int getStartX() {
        return startX;
    }

    public final void setStartX(int value) {
        startX = value;
    }

    private int startY;

    public final int getStartY() {
        return startY;
    }

    public final void setStartY(int value) {
        startY = value;
    }

    private Rect2 gradient;

    public final Rect2 getGradient() {
        return gradient;
    }

    public final void setGradient(Rect2 value) {
        gradient = value;
    }

    /**
     * This is the only 64-bit field, and it is stored exactly as given.
     */
    private long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    private int stops;

    public final int getStops() {
        return stops;
    }

    public final void setStops(int value) {
        stops = value;
    }

    private float ratio;

    public final float getRatio() {
        return ratio;
    }

    public final void setRatio(float value) {
        ratio = value;
    }

    private float radius;

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float value) {
        radius = value;
    }

    /**
     * A number stored by the caller; unlike the computeSize methods on sibling records, nothing
     * here derives it.
     */
    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }
}
