/*
 * Builds a rectangle whose top-right corner is rounded by one adjust value. The outline runs along
 * the top edge, arcs around that corner, then goes straight to the bottom-right and bottom-left
 * corners and closes. The text rectangle covers the full height but stops short of the right edge
 * by an inset taken from the corner radius.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SingleAdjustShape extends PresetGeometry {
    public SingleAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // Pinning adj to 0..50000 keeps the radius at most half the shorter side. With w=200,
        // h=120 and the default 16667: cornerRadius ≈ 20, the arc starts at x ≈ 180, inset ≈
        // 20·29289/100000 ≈ 5.86, and textRight ≈ 194.14.
        double adjPinned = this.clampValue(0.0D, this.getAdjustValues().getValue("adj"), 50000.0D);
        double cornerRadius = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(),
                this.getContext().getSize().getWidth()), adjPinned, 100000.0D);
        double arcStartX = this.addSubtract(this.getContext().getSize().getWidth(), 0.0D, cornerRadius);
        double inset = this.scaleBy(cornerRadius, 29289.0D, 100000.0D);
        double textRight = this.addSubtract(this.getContext().getSize().getWidth(), 0.0D, inset);
        ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(arcStartX, 0.0D);
        // The arc turns the corner from (arcStartX, 0), so the right edge then runs straight to
        // the bottom.
        path.arcTo(cornerRadius, cornerRadius, 1.62E7D, 5400000.0D);
        path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.lineTo(0.0D, this.getContext().getSize().getHeight());
        path.close();
        path.addRect(new RectangleBounds(0.0D, 0.0D, textRight, this.getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 16667.0D);
    }
}
