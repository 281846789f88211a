/*
 * Holds a page's paint as two linked parts: a Pen and a ModelBase geometry that the pen was built
 * from. Callers choose a constructor taking either a ModelBase or an ArgbColor. Most accessors
 * forward to a Pen property under a different name, so the pen is the single store for those
 * values. deepClone and dispose each act on the pen and the geometry together. equals and hashCode
 * also take the two clip states into account.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Pen;

public final class DocumentModel implements Disposable, DeepCloneable {

    /**
     * The pen behind nearly every getter and setter; this model disposes it in dispose.
     */
    private Pen pageSettings;
    /**
     * Paint model the pen was built from; setSource replaces it.
     */
    private ModelBase geometry;
    private GraphicsState leftClip;
    private GraphicsState rightClip;

    /**
     * Used only by deepClone, which assigns the fields itself.
     */
    private DocumentModel() {
    }

    /**
     * The pen is built from the geometry's current paint state, so the geometry must be non-null.
     */
    public DocumentModel(ModelBase geometry) {
        this.geometry = geometry;
        this.pageSettings = new Pen(geometry.getState());
    }

    /**
     * The color goes through duplicate() once for the geometry and once for the pen, rather than
     * handing the caller's instance to either.
     */
    public DocumentModel(ArgbColor source) {
        geometry = new CrossPaintContext(source.duplicate());
        pageSettings = new Pen(source.duplicate());
    }

    public final Pen getPageSettings() {
        return pageSettings;
    }

    public final int getPageIndex() {
        return pageSettings.getAlignment();
    }

    public final ModelBase getGeometry() {
        return geometry;
    }

    public final ArgbColor getPageSize() {
        return pageSettings.getColor();
    }

    /**
     * Updates the pen color and rebuilds the geometry from the same value, so both stay built from
     * one color, as in the ArgbColor constructor.
     */
    public final void setSource(ArgbColor value) {
        pageSettings.setColor(value.duplicate());
        geometry = new CrossPaintContext(value.duplicate());
    }

    public final float[] getCropValues() {
        return pageSettings.getDashArray();
    }

    public final GraphicsState getLeftClip() {
        return leftClip;
    }

    public final GraphicsState getRightClip() {
        return rightClip;
    }

    public final int getRotation() {
        return pageSettings.getDashCap();
    }

    public final float getScale() {
        return pageSettings.getDashOffset();
    }

    public final void setOpacity(float value) {
        pageSettings.setDashOffset(value);
    }

    public final float[] getPadding() {
        return pageSettings.getDashPattern();
    }

    public final void setPadding(float[] value) {
        pageSettings.setCustomDashPattern(value);
    }

    public final int getZoomMode() {
        return pageSettings.getDashStyle();
    }

    public final int getPageNumber() {
        return pageSettings.getEndCap();
    }

    public final void setPageNumber(int value) {
        pageSettings.setEndCap(value);
    }

    public final int getWidth() {
        return pageSettings.getLineJoin();
    }

    public final void setWidth(int value) {
        pageSettings.setLineJoin(value);
    }

    public final float getHeight() {
        return pageSettings.getMiterLimit();
    }

    public final void setHeight(float value) {
        pageSettings.setMiterLimit(value);
    }

    public final int getDpi() {
        return pageSettings.getStartCap();
    }

    public final void setDpi(int value) {
        pageSettings.setStartCap(value);
    }

    public final TransformMatrix getViewport() {
        return pageSettings.getTransform();
    }

    public final float getAspectRatio() {
        return pageSettings.getWidth();
    }

    public final void setAspectRatio(float value) {
        pageSettings.setWidth(value);
    }


    @Override
    public final Object deepClone() {
        // Each part is cloned through its own deepClone, and the casts expect those calls to
        // return the same types.
        DocumentModel copy = new DocumentModel();
        copy.pageSettings = (Pen) pageSettings.deepClone();
        copy.geometry = (ModelBase) geometry.deepClone();
        return copy;
    }


    @Override
    public final void dispose() {
        // Disposes the pen first, then the geometry.
        pageSettings.dispose();
        geometry.dispose();
    }

    private boolean isSameAs(DocumentModel other) {
        // Two models are equal only when the pen, geometry and both clip states all match.
        return ObjectUtils.equalsValue(pageSettings, other.pageSettings) &&
                ObjectUtils.equalsValue(geometry, other.geometry) &&
                ObjectUtils.equalsValue(getLeftClip(), other.getLeftClip()) &&
                ObjectUtils.equalsValue(getRightClip(), other.getRightClip());
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is rejected before the identity and type checks.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // The type check comes before the cast, so an object of another type returns false instead
        // of throwing.
        return TypeUtil.isInstance(obj, DocumentModel.class) && isSameAs((DocumentModel) obj);
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with a multiplier of 397 and XOR, and a null field adds
        // 0. For example, if the pen hashes to 1 and the rest are null, the result is
        // 1*397*397*397 = 62570773. Larger values wrap silently in int arithmetic.
        int hashCode = pageSettings != null ? pageSettings.hashCode() : 0;
        hashCode = hashCode * 397 ^ (geometry != null ? geometry.hashCode() : 0);
        hashCode = hashCode * 397 ^ (getLeftClip() != null ? getLeftClip().hashCode() : 0);
        hashCode = hashCode * 397 ^ (getRightClip() != null ? getRightClip().hashCode() : 0);
        return hashCode;
    }
}
