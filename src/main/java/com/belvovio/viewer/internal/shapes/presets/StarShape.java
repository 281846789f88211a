/*
 * Builds a four-way arrow: heads pointing left, up, right and down, each on a shaft that meets a
 * central box, traced as one closed 32-point outline. adj2 sets head half-width, adj1 shaft width,
 * adj3 head length and adj4 box size, all as fractions of 100000. Heads and shafts scale by the
 * shorter side so all four arms match, while the box scales each axis by its own side. The text
 * box is the central box.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class StarShape extends PresetGeometry {
    public StarShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The clamps run in dependency order, each bound using a value clamped just above it: adj2
        // first, then adj1, at most twice adj2 so the shaft is never wider than the head, then
        // adj3, at most 50000 minus adj2, and last adj4, which needs both.
        double headWidthRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj2"), 50000.0d);
        double maxShaftRatio = this.scaleBy(headWidthRatio, 2.0d, 1.0d);
        double shaftWidthRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj1"), maxShaftRatio);
        double maxHeadLengthRatio = this.addSubtract(50000.0d, 0.0d, headWidthRatio);
        double headLengthRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj3"), maxHeadLengthRatio);
        double doubleHeadLengthRatio = this.scaleBy(headLengthRatio, 2.0d, 1.0d);
        double maxBoxRatio = this.addSubtract(100000.0d, 0.0d, doubleHeadLengthRatio);
        // The box is never smaller than the shaft, since its lower bound is shaftWidthRatio, and
        // at most 100000 minus two head lengths, so its edges stay at least one head length in
        // from every side of the frame.
        double boxRatio = this.clampValue(shaftWidthRatio, this.getAdjustValues().getValue("adj4"), maxBoxRatio);
        // With the defaults on a 1000 by 1000 frame: head half-width 185.15, shaft half-width
        // 92.575, head length 185.15, and box half-size 240.615 once adj4 48123 passes its
        // 18515..62970 range.
        double headHalfWidth = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), headWidthRatio, 100000.0d);
        double shaftHalfWidth = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), shaftWidthRatio, 200000.0d);
        double headLength = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), headLengthRatio, 100000.0d);
        double boxHalfWidth = this.scaleBy(this.getFrame().getSize().getWidth(), boxRatio, 200000.0d);
        double boxHalfHeight = this.scaleBy(this.getFrame().getSize().getHeight(), boxRatio, 200000.0d);
        // Coordinates are offsets from the edges or the center: with the same defaults the box
        // spans 259.385 to 740.615, the head sides 314.85 to 685.15 and the shaft sides 407.425 to
        // 592.575 on each axis, and the right and bottom heads start at 814.85.
        double rightHeadX = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0d, headLength);
        double boxLeft = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, 0.0d, boxHalfWidth);
        double boxRight = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, boxHalfWidth, 0.0d);
        double headLeft = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, 0.0d, headHalfWidth);
        double headRight = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, headHalfWidth, 0.0d);
        double shaftLeft = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, 0.0d, shaftHalfWidth);
        double shaftRight = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, shaftHalfWidth, 0.0d);
        double bottomHeadY = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0d, headLength);
        double boxTop = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, 0.0d, boxHalfHeight);
        double boxBottom = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, boxHalfHeight, 0.0d);
        double headTop = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, 0.0d, headHalfWidth);
        double headBottom = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, headHalfWidth, 0.0d);
        double shaftTop = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, 0.0d, shaftHalfWidth);
        double shaftBottom = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, shaftHalfWidth, 0.0d);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // The outline starts at the left tip and goes clockwise: up the left head, along its shaft
        // to the box, up the top shaft and around the top head, then on around the right and
        // bottom arms back to the left head.
        path.moveTo(0.0d, this.getFrame().getSize().getHeight() / 2.0D);
        path.lineTo(headLength, headTop);
        path.lineTo(headLength, shaftTop);
        path.lineTo(boxLeft, shaftTop);
        path.lineTo(boxLeft, boxTop);
        path.lineTo(shaftLeft, boxTop);
        path.lineTo(shaftLeft, headLength);
        path.lineTo(headLeft, headLength);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0D, 0.0d);
        path.lineTo(headRight, headLength);
        path.lineTo(shaftRight, headLength);
        path.lineTo(shaftRight, boxTop);
        path.lineTo(boxRight, boxTop);
        path.lineTo(boxRight, shaftTop);
        path.lineTo(rightHeadX, shaftTop);
        path.lineTo(rightHeadX, headTop);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / 2.0D);
        path.lineTo(rightHeadX, headBottom);
        path.lineTo(rightHeadX, shaftBottom);
        path.lineTo(boxRight, shaftBottom);
        path.lineTo(boxRight, boxBottom);
        path.lineTo(shaftRight, boxBottom);
        path.lineTo(shaftRight, bottomHeadY);
        path.lineTo(headRight, bottomHeadY);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0D, this.getFrame().getSize().getHeight());
        path.lineTo(headLeft, bottomHeadY);
        path.lineTo(shaftLeft, bottomHeadY);
        path.lineTo(shaftLeft, boxBottom);
        path.lineTo(boxLeft, boxBottom);
        path.lineTo(boxLeft, shaftBottom);
        path.lineTo(headLength, shaftBottom);
        path.lineTo(headLength, headBottom);
        path.closePath();
        path.setTextBounds(new RectangleBounds(boxLeft, boxTop, boxRight, boxBottom));

        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 18515.0d);
        adjustValues.addAdjust("adj2", 18515.0d);
        adjustValues.addAdjust("adj3", 18515.0d);
        adjustValues.addAdjust("adj4", 48123.0d);
    }
}
