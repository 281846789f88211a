package com.belvovio.viewer.internal.c.a.i.internal.state;

import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.geometry.GeometryValue;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.ItemCollection3;

/**
 * Per-record state. Transform and clip are copied on every get and set, but points and data are
 * kept by reference.
 */
public class ParseState extends ItemCollection3 {
    private int level;
    private GeometryValue transform = new GeometryValue();
    private GeometryValue clip = new GeometryValue();
    private GeometryValue[] points;
    private byte[] data;

    /**
     * Nesting level
     *
     */
    public final int getLevel() {
        return this.level;
    }

    /**
     * Nesting level
     *
     */
    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * Transformation matrix
     *
     */
    public final GeometryValue getTransform() {
        // Return a copy since we are creating defensive copy and changes on this property don't have any effect unless we assign it
        // so we always assign to make getter usage friendlier
        return transform.copy();
    }

    /**
     * Transformation matrix
     *
     */
    public final void setTransform(GeometryValue value) {
        // Create a copy in order to force isolation of the original object from the property.
        // Otherwise if changes are being made to the original object, these changes will affect our property.
        transform = value.copy();
    }

    /**
     * Clip region
     *
     */
    public final GeometryValue getClip() {
        // Return a copy since we are creating defensive copy and changes on this property don't have any effect unless we assign it
        // so we always assign to make getter usage friendlier
        return clip.copy();
    }

    /**
     * Clip region
     *
     */
    public final void setClip(GeometryValue value) {
        // Create a copy in order to force isolation of the original object from the property.
        // Otherwise if changes are being made to the original object, these changes will affect our property.
        clip = value.copy();
    }

    /**
     * Auxiliary points coordinates
     *
     */
    public final GeometryValue[] getPoints() {
        // The array is returned as stored, so changes made by the caller show through, unlike the
        // transform and clip copies.
        return points;
    }

    /**
     * Auxiliary points coordinates
     *
     */
    public final void setPoints(GeometryValue[] value) {
        // The caller's array is kept, not copied, so later changes to it also change this state.
        points = value;
    }

    /**
     * Additional information
     *
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Additional information
     *
     */
    public final void setData(byte[] value) {
        // Stored by reference like the points array. Null is accepted and returned as is.
        data = value;
    }
}
