/*
 * Stacks two child nodes built from the upper and lower parts of a frame, placing the second below
 * the first and centering both horizontally on the larger of their scales.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.runtime.arrays2.MathUtils;

final class PairedLayout extends ShapeNode {
    public final BorderBox bounds14 = new BorderBox();

    public PairedLayout(FrameElement bbVel, DataProvider elements, BorderBox bb) {
        super(bbVel, elements);
        bb.copyTo(bounds14);

        // The lower child gets a copy of bb with left raised by one and its line width multiplied
        // by the spacing factor kd. The upper child keeps an unchanged copy.
        float kd = SmartArtNodeLayout.computeSpacingFactor(bb.left, bb.left + 1, getData().getScaledSize(bb.lineWidth));
        BorderBox rcc = bb.duplicate();
        rcc.left++;
        rcc.lineWidth = kd * bb.lineWidth;

        createChild(bbVel.getUpperPart(), bb.duplicate());
        createChild(bbVel.getLowerPart(), rcc.duplicate());
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 ChildSize) {
        ShapeNode t1 = childrenView.get_Item(0);
        ShapeNode t2 = childrenView.get_Item(1);
        ShapeAdjust s1 = t1.getBounds().copy();
        FloatRectangle s1B = s1.position.copy();
        ShapeAdjust s2 = t2.getBounds().copy();
        // Gap between the two children; a line width of 96 gives 9.
        float dist = (9.0f * bounds14.lineWidth) / 96.0F;

        float maxWidth = MathUtils.maxFloat(s1.scale, t2.getBounds().scale);

        // Centering example: scales of 10 and 6 give a maxWidth of 10 and an x offset of 2 for the
        // narrower child.
        t1.setLocationXY((maxWidth - s1.scale) / 2.0f, 0.0f);
        t2.setLocationXY((maxWidth - s2.scale) / 2.0f, s1B.getRight() + dist);

        ShapeAdjust result = new ShapeAdjust();
        result.position = new FloatRectangle(s1B.left, MathUtils.maxFloat((s1B.getRight() + dist) + s2.position.getRight(), s1B.getRight()) - s1B.left);
        result.scale = maxWidth;
        return result;
    }
}
