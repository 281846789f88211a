/*
 * Builds a cross-shaped outline: a full-width horizontal bar between top3 and bottom3, and a
 * vertical shaft left3..right2 ending in pointed heads at (width/2, 0) and (width/2, height). The
 * four adjust values are clamped in a fixed order because each later bound depends on an earlier
 * clamped value: adj1 on adj2, and adj4 on adj3. The attached rectangle is the horizontal bar.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CrossPreset extends PresetGeometry {
    public CrossPreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
        defs.addAdjust("adj1", 25000.0);
        defs.addAdjust("adj2", 25000.0);
        defs.addAdjust("adj3", 25000.0);
        defs.addAdjust("adj4", 48123.0);
    }

    @Override
    public ShapePath buildPath() {
        // The upper bound for adj2 depends on width against min(height, width). For a square box
        // those two arguments are equal, so maximumValue1 and maximumValue2 get the same inputs.
        double maximumValue1 = scaleBy(50000.0, getContext().getSize().getWidth(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust2 = clampValue(0.0, getAdjustValues().getValue("adj2"), maximumValue1);
        double minusadj2 = scaleBy(adjust2, 2.0, 1.0);
        // adj1 must be clamped after adj2, because its bound minusadj2 is derived from the already
        // clamped adjust2.
        double adjust1 = clampValue(0.0, getAdjustValues().getValue("adj1"), minusadj2);
        double maximumValue2 = scaleBy(50000.0, getContext().getSize().getHeight(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust3 = clampValue(0.0, getAdjustValues().getValue("adj3"), maximumValue2);
        // adj4's bound is 100000 minus a term derived from clamped adj3, so raising adj3 lowers
        // how far adj4 may go.
        double maximumValue3 = addSubtract(100000.0, 0.0, scaleBy(adjust3, MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), getContext().getSize().getHeight() / 2.0));

        double adjust4 = clampValue(0.0, getAdjustValues().getValue("adj4"), maximumValue3);
        // formula7 comes from adj2 and sets the head edges left1/right3. formula10 comes from adj1
        // and sets the shaft edges left3/right2.
        double formula7 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust2, 100000.0);

        double formula10 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust1, 200000.0);

        double left1 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, formula7);
        double left3 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, formula10);

        double right2 = addSubtract(getContext().getSize().getWidth() / 2.0, formula10, 0.0);
        double right3 = addSubtract(getContext().getSize().getWidth() / 2.0, formula7, 0.0);

        // top2 and bottom2 are where each head meets the shaft. They come from adj3 against
        // min(height, width), mirrored from the top and bottom edges.
        double top2 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust3, 100000.0);
        double bottom2 = addSubtract(getContext().getSize().getHeight(), 0.0, top2);
        // formula15 from adj4 gives the bar's half-thickness about the vertical centre, producing
        // top3 and bottom3.
        double formula15 = scaleBy(getContext().getSize().getHeight(), adjust4, 200000.0);
        double top3 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, formula15);
        double bottom3 = addSubtract(getContext().getSize().getHeight() / 2.0, formula15, 0.0);

        ShapePath path = new ShapePath(getContext());
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline has eighteen points: it goes clockwise from the bar's left end, over the top
        // head, along the right end of the bar, and round the bottom head back to the start.
        path.moveTo(0.0, top3);
        path.lineTo(left3, top3);
        path.lineTo(left3, top2);
        path.lineTo(left1, top2);
        path.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(right3, top2);
        path.lineTo(right2, top2);
        path.lineTo(right2, top3);
        path.lineTo(getContext().getSize().getWidth(), top3);
        path.lineTo(getContext().getSize().getWidth(), bottom3);
        path.lineTo(right2, bottom3);
        path.lineTo(right2, bottom2);
        path.lineTo(right3, bottom2);
        path.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        path.lineTo(left1, bottom2);
        path.lineTo(left3, bottom2);
        path.lineTo(left3, bottom3);
        path.lineTo(0.0, bottom3);
        path.close();
        // The rectangle is the horizontal bar: full width, from top3 to bottom3.
        path.addRectangle(new RectangleBounds(0, top3, getContext().getSize().getWidth(), bottom3));
        return path;
    }
}
