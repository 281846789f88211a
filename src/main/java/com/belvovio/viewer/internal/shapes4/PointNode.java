/*
 * Composite node whose size-typed position is read back as rotation (its width) and scale (its
 * height), with rounded pixel values taken from UnitConverter. Visiting wraps the children between
 * visitMarkerEnter and visitMarkerExit.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.drawing10.FloatSize;

/// <summary>
/// Container item that represents a drawing.
/// </summary>
@CalendarMarker
public  class PointNode extends CompositeNode {

    private FloatSize position = FloatSize.Empty.copy();
    private int zOrder = 0;
    private boolean visible = false;

    public PointNode(float rotation, float scale) {
        // The two floats become the width and height of the position, and the z-order starts at 0.
        this(new FloatSize(rotation, scale), 0);
    }

    public PointNode(FloatSize pos, int zOrder) {
        pos.copyTo(position);
        this.zOrder = zOrder;
    }

    public FloatSize getPosition() {
        return position;
    }
    public void setPosition(FloatSize value) {
        value.copyTo(position);
    }

    public float getRotation() {
        return getPosition().getWidth();
    }
    public float getScale() {
        return getPosition().getHeight();
    }

    public int getRoundedX() {
        return UnitConverter.pointsToRoundedPixels(this.getRotation());
    }
    public int getRoundedY() {
        return UnitConverter.pointsToRoundedPixels(this.getScale());
    }

    /// <summary>
    /// Accepts the specified visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitMarkerEnter(this);

        try {
            super.accept(visitor);
        }
        catch (VisitorException ex) {
            visitor.visitMarkerExit(this);
            throw ex;
        }

        visitor.visitMarkerExit(this);
    }

}
