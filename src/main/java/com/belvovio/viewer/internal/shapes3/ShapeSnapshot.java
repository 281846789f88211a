/*
 * Captures a shape's render state: geometry, two transform matrices, z-order, a fill-style point,
 * a line-format point, blend and anchor modes, and extra flags. loadFrom copies another snapshot's
 * state and then overwrites it from a PictureProperties source. sameAs compares every field, and
 * applyTo passes only the geometry on to the document.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

final class ShapeSnapshot extends AbstractEffectData<PictureProperties, ShapeSnapshot> implements ShapeMetricsReader {
    private PageRenderState geometry;
    private TransformMatrix bounds;
    private TransformMatrix clipRect;
    private int zOrder;
    private PointD fillStyle;
    private PointF2 lineFormat;
    private int blendMode;
    private byte anchorMode;
    private int extraFlags;

    ShapeSnapshot(FillFormatEffectiveData effective) {

        this.fillStyle = new PointD();
        this.lineFormat = new PointF2();
        this.geometry = new PageRenderState();
        this.bounds = new TransformMatrix();
        this.clipRect = new TransformMatrix();
        // The line format starts as PointF2.One, and reset restores that same value.
        PointF2.One.copyTo(this.lineFormat);
        this.blendMode = 0;
        this.anchorMode = 0;
    }

    /**
     * Returns the geometry, both matrices, line format, blend mode, anchor mode and flags to their
     * starting values.
     */
    final void reset() {
        this.geometry.reset();
        this.bounds.resetMatrix();
        this.clipRect.resetMatrix();
        PointF2.One.copyTo(this.lineFormat);
        this.blendMode = 0;
        this.anchorMode = 0;
        this.extraFlags = 0;
    }

    @Override
    public final int getExtraFlags() {
        return this.extraFlags;
    }

    @Override
    public final int getZOrder() {
        return this.zOrder;
    }

    @Override
    public final ShapeImageSource getGeometry() {
        return this.geometry;
    }

    /**
     * Builds a Bounds from the start point of the bounds matrix and its rect multiplied by
     * PointF2.One, then applies Bounds.scale with a factor of 100.
     */
    public final Bounds getPercentOffset() {
        BoundingBox box = this.bounds.getMatrix().copy();
        return Bounds.scale(new Bounds(box.startPoint.copy(), PointF2.scale(PointF2.One, box.getRect()).copy()), 100.0F);
    }

    final TransformMatrix getBounds() {
        return this.bounds;
    }

    final TransformMatrix getClipRect() {
        return this.clipRect;
    }

    final PointD getFillStyle() {
        return this.fillStyle;
    }

    final PointF2 getLineFormat() {
        return this.lineFormat;
    }

    final int getBlendMode() {
        return this.blendMode;
    }

    final byte getAnchorMode() {
        return this.anchorMode;
    }

    final PageRenderState getGeometryData() {
        return this.geometry;
    }

    /**
     * Maps a rectangle at the origin through the bounds transform; for width 200 and height 100
     * the input is (0, 0, 200, 100).
     */
    final RectangleF2 createBounds(int width, int height) {
        return this.bounds.transform(new RectangleF2(0.0F, 0.0F, width, height));
    }

    final void copyFrom(Marker state) {
        // The cast throws ClassCastException unless state is a ShapeSnapshot.
        ShapeSnapshot snapshot = (ShapeSnapshot) state;
        this.geometry.copyStateFrom(snapshot.geometry);
        this.bounds.setMatrix(snapshot.bounds.getMatrix().copy());
        this.zOrder = snapshot.getZOrder();
        this.clipRect.setMatrix(snapshot.clipRect.getMatrix().copy());
        snapshot.getFillStyle().copyTo(this.fillStyle);
        snapshot.getLineFormat().copyTo(this.lineFormat);
        this.blendMode = snapshot.getBlendMode();
        this.anchorMode = snapshot.getAnchorMode();
        this.extraFlags = snapshot.getExtraFlags();
    }

    @Override
    void loadFrom(Marker state, PictureProperties source) {
        // Copying first means a null source leaves this snapshot matching state, while a non-null
        // source sets every field again.
        this.copyFrom(state);
        this.loadFromSource(source);
    }

    final void loadFromSource(PictureProperties source) {
        if (source == null) {
            return;
        }
        // zOrder is read from the source's getOffsetY and extraFlags from its getOffsetX; the
        // other values come from its fill source.
        this.geometry.loadFrom((PictureData) source.getFillFormat());
        this.bounds.setMatrix(source.getFillSource().getTransform().getMatrix().copy());
        this.zOrder = source.getOffsetY();
        this.clipRect.setMatrix(source.getFillSource().getClipBox().copy());
        source.getFillSource().getFillStyle().copyTo(this.fillStyle);
        source.getFillSource().getLineFormat().copyTo(this.lineFormat);
        this.blendMode = source.getFillSource().getBlendMode();
        this.anchorMode = source.getFillSource().getAnchorMode();
        this.extraFlags = source.getOffsetX();
    }

    @Override
    void applyTo(PenDocumentRef document, ChartFormatValue format) {
        this.geometry.applyTo(document, format);
    }

    @Override
    boolean sameAs(ShapeSnapshot other) {
        // Checks stop at the first differing field, and a null argument never matches.
        if (other == null) {
            return false;
        } else if (!this.geometry.matches(other.geometry)) {
            return false;
        } else if (!this.bounds.matrixEquals(other.bounds)) {
            return false;
        } else if (!this.clipRect.matrixEquals(other.clipRect)) {
            return false;
        } else if (this.zOrder != other.zOrder) {
            return false;
        } else if (PointD.isNotEqual(this.fillStyle, other.fillStyle)) {
            return false;
        } else if (PointF2.notEquals(this.lineFormat, other.lineFormat)) {
            return false;
        } else if (this.blendMode != other.blendMode) {
            return false;
        } else if (this.anchorMode != other.anchorMode) {
            return false;
        } else {
            return this.extraFlags == other.extraFlags;
        }
    }
}
