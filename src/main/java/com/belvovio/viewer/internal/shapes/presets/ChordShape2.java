/*
 * Traces a double-headed vertical arrow: triangular heads at the top and bottom joined by a
 * centered shaft, all as one closed ten-point path. adj1 sets the shaft width as a fraction of the
 * frame width, and adj2 sets head length as a fraction of the shorter side. The text box is the
 * shaft, pulled in at both ends by an amount that grows as the shaft narrows.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ChordShape2 extends PresetGeometry {
    public ChordShape2(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The cap keeps head length at most half the height: headLength is min * adj2 / 100000 and
        // adj2 is at most 50000 * height / min, so the two heads never overlap.
        final double max = this.scaleBy(50000.0d, this.getFrame().getSize().getHeight(), MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));

        double shaftRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj1"), 100000.0d);
        double headRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj2"), max);
        double headLength = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), headRatio, 100000.0d);
        double bottomHeadY = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0d, headLength);
        // The shaft takes adj1 of the frame width, split evenly around the center; on a 100 by 200
        // frame with the defaults headLength is 50, bottomHeadY 150, and the shaft runs from x 25
        // to 75.
        double shaftHalfWidth = this.scaleBy(this.getFrame().getSize().getWidth(), shaftRatio, 200000.0d);
        double shaftLeft = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, 0.0d, shaftHalfWidth);
        double shaftRight = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, shaftHalfWidth, 0.0d);
        // textInset is headLength scaled by shaftLeft / (width / 2): a full-width shaft gives
        // shaftLeft 0 and no inset, while the example above gives 25*50/50 = 25, so the text spans
        // y 25 to 175.
        double textInset = this.scaleBy(shaftLeft, headLength, this.getFrame().getSize().getWidth() / 2.0D);
        double textTop = this.addSubtract(headLength, 0.0d, textInset);
        double textBottom = this.addSubtract(bottomHeadY, textInset, 0.0d);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0d, headLength);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0D, 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), headLength);
        path.lineTo(shaftRight, headLength);
        path.lineTo(shaftRight, bottomHeadY);
        path.lineTo(this.getFrame().getSize().getWidth(), bottomHeadY);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0D, this.getFrame().getSize().getHeight());
        path.lineTo(0.0d, bottomHeadY);
        path.lineTo(shaftLeft, bottomHeadY);
        path.lineTo(shaftLeft, headLength);
        path.closePath();
        path.setTextBounds(new RectangleBounds(shaftLeft, textTop, shaftRight, textBottom));

        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 50000.0d);
        adjustValues.addAdjust("adj2", 50000.0d);
    }
}
