/*
 * Builds an L-shaped outline from the frame size and two adjust values: a column of width
 * columnWidth down the left edge joined to a band of height rowHeight along the bottom. buildPath
 * clamps adj1 and adj2, derives the inner corner (columnWidth, rowTop), traces one closed path and
 * puts the text box in whichever arm runs along the longer side. applyDefaults seeds both values
 * at 50000, so on a square frame each arm starts half as thick as the side.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcFrameShape extends PresetGeometry {
    public ArcFrameShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The caps let each arm grow to the full length of its own side: on a 200 by 100 frame min
        // is 100, so maxAdj1 is 100000*100/100 = 100000 and maxAdj2 is 100000*200/100 = 200000,
        // which lets the column reach the full width of 200.
        final double maxAdj1 = this.scaleBy(100000.0D, this.getFrame().getSize().getHeight(), MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
        final double maxAdj2 = this.scaleBy(100000.0D, this.getFrame().getSize().getWidth(), MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
        final double adj1Ratio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj1"), maxAdj1);
        final double adj2Ratio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj2"), maxAdj2);
        // Both thicknesses scale by the shorter side, not by their own axis, so equal adjust
        // values give arms of equal thickness; with the defaults on 200 by 100 both are 50 and
        // rowTop is 50.
        final double columnWidth = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj2Ratio, 100000.0D);
        final double rowHeight = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj1Ratio, 100000.0D);
        final double rowTop = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0D, rowHeight);
        this.scaleBy(columnWidth, 1.0D, 2.0D);
        this.addDivide(rowTop, this.getFrame().getSize().getHeight(), 2.0D);
        // widthMinusHeight picks the arm that holds the text: on 200 by 100 it is 100, positive,
        // so the text box is (0, 50, 200, 100), the bottom band; when height is equal to or
        // greater than width the box is (0, 0, columnWidth, height), the left column.
        final double widthMinusHeight = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0D, this.getFrame().getSize().getHeight());
        final double textTop = this.selectByPositive(widthMinusHeight, rowTop, 0.0D);
        final double textRight = this.selectByPositive(widthMinusHeight, this.getFrame().getSize().getWidth(), columnWidth);

        ShapePath path = new ShapePath(this.getFrame());
        // Six points trace the outline clockwise from the top-left corner, turning inward at
        // (columnWidth, rowTop).
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(columnWidth, 0.0D);
        path.lineTo(columnWidth, rowTop);
        path.lineTo(this.getFrame().getSize().getWidth(), rowTop);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0.0D, this.getFrame().getSize().getHeight());
        path.closePath();
        path.setTextBounds(new RectangleBounds(0.0D, textTop, textRight, this.getFrame().getSize().getHeight()));
        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 50000.0d);
        adjustValues.addAdjust("adj2", 50000.0d);
    }
}
