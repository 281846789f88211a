/*
 * Holds a set of style values for one element: two bytes, a count, three float arrays and two
 * floats, with shininess starting at 0 and opacity at 1. getEffect does not hand this object to
 * the drawable. It builds a NurbsCurvePoints around a fresh copy, so setter calls made here
 * afterwards leave that copy's scalar values unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.graphics.tessellation.NurbsCurvePoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class GradientPrimitive extends StyleElement {

    private byte kind;
    private byte mode;
    private int count;
    private float[] ambient;
    private float[] diffuse;
    private float[] specular;
    private float shininess;
    private float opacity;

    public GradientPrimitive() {
        setShininess(0);
        setOpacity(1);
    }

    /**
     * Copies field by field through the getters and setters, so the three arrays are shared by
     * reference and edits to their contents show through both objects.
     */
    GradientPrimitive(final GradientPrimitive source) {
        super(source);

        setKind(source.getKind());
        setMode(source.getMode());
        setCount(source.getCount());
        setAmbient(source.getAmbient());
        setDiffuse(source.getDiffuse());
        setSpecular(source.getSpecular());
        setShininess(source.getShininess());
        setOpacity(source.getOpacity());
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte value) {
        kind = value;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte value) {
        mode = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final float[] getAmbient() {
        return ambient;
    }

    public final void setAmbient(float[] value) {
        ambient = value;
    }

    public final float[] getDiffuse() {
        return diffuse;
    }

    public final void setDiffuse(float[] value) {
        diffuse = value;
    }

    public final float[] getSpecular() {
        return specular;
    }

    public final void setSpecular(float[] value) {
        specular = value;
    }

    public final float getShininess() {
        return shininess;
    }

    public final void setShininess(float value) {
        shininess = value;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    /**
     * Always returns 1, whatever the fields hold.
     */
    public final byte getStyleCode() {
        return 1;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return new NurbsCurvePoints(new GradientPrimitive(this));
    }
}
