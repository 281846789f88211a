/*
 * Draws a rectangular frame with a recessed center: an inner rectangle inset on all sides, four
 * trapezoids between it and the outer edge, and a last path outlining everything. The inset comes
 * from one adjust value and the shorter side, so the border is equally thick on all four sides.
 * Each face is a separate beginPath with its own integer code, and only the last passes true as
 * the final flag. The text box is the inner rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FrameShape8 extends PresetGeometry {
    public FrameShape8(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The cap of 50000 keeps the inset at most half the shorter side, so innerRight is never
        // left of inset and innerBottom never above it; at 50000 on a square frame the inner
        // rectangle shrinks to a point.
        double insetRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj"), 0.5d * 100000.0d);
        // On a 400 by 200 frame the default 12500 gives inset 25, innerRight 375 and innerBottom
        // 175.
        double inset = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), insetRatio, 100000.0d);
        double innerRight = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0d, inset);
        double innerBottom = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0d, inset);
        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(inset, inset);
        path.lineTo(innerRight, inset);
        path.lineTo(innerRight, innerBottom);
        path.lineTo(inset, innerBottom);
        path.closePath();
        // The four border faces follow in the order top, bottom, left, right, each a trapezoid
        // from two outer corners to the matching inner corners.
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 4, false, false);
        path.moveTo(0.0d, 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), 0.0d);
        path.lineTo(innerRight, inset);
        path.lineTo(inset, inset);
        path.closePath();
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        path.moveTo(0.0d, this.getFrame().getSize().getHeight());
        path.lineTo(inset, innerBottom);
        path.lineTo(innerRight, innerBottom);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.closePath();
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 3, false, false);
        path.moveTo(0.0d, 0.0d);
        path.lineTo(inset, inset);
        path.lineTo(inset, innerBottom);
        path.lineTo(0.0d, this.getFrame().getSize().getHeight());
        path.closePath();
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 1, false, false);
        path.moveTo(this.getFrame().getSize().getWidth(), 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(innerRight, innerBottom);
        path.lineTo(innerRight, inset);
        path.closePath();
        // The outline path repeats the outer and inner rectangles as closed subpaths, then adds
        // four open diagonals joining each outer corner to its inner corner.
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0d, 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0.0d, this.getFrame().getSize().getHeight());
        path.closePath();
        path.moveTo(inset, inset);
        path.lineTo(innerRight, inset);
        path.lineTo(innerRight, innerBottom);
        path.lineTo(inset, innerBottom);
        path.closePath();
        path.moveTo(0.0d, 0.0d);
        path.lineTo(inset, inset);
        path.moveTo(0.0d, this.getFrame().getSize().getHeight());
        path.lineTo(inset, innerBottom);
        path.moveTo(this.getFrame().getSize().getWidth(), 0.0d);
        path.lineTo(innerRight, inset);
        path.moveTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(innerRight, innerBottom);
        path.setTextBounds(new RectangleBounds(inset, inset, innerRight, innerBottom));

        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj", 12500.0d);
    }
}
