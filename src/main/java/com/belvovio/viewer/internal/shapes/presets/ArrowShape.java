/*
 * Builds an arrow outline with two small bars in front of its tail, driven by two adjust values
 * that are clamped against the frame. buildPath clamps the values, derives shaft and head
 * coordinates from the frame size and its shorter side, then emits three closed subpaths and a
 * text rectangle over the shaft.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArrowShape extends PresetGeometry {
    public ArrowShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The upper limit for adj2 depends on both the width and the shorter side of the frame, so
        // the allowed range changes when the frame is resized.
        double maxAdj2 = scaleBy(84375.0, getFrame().getSize().getWidth(), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));

        double adj1 = clampValue(0.0, getAdjustValues().get("adj1"), 100000.0);
        double adj2 = clampValue(0.0, getAdjustValues().get("adj2"), maxAdj2);

        double dx1 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 5.0, 32.0);
        double dx2 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj2, 100000.0);
        double x2 = addSubtract(getFrame().getSize().getWidth(), 0, dx2);

        // y2 and y4 start from half the height, with dy2 in opposite argument slots, and give the
        // upper and lower edges shared by the shaft and both bars.
        double dy2 = scaleBy(getFrame().getSize().getHeight(), adj1, 200000.0);
        double y2 = addSubtract(getFrame().getSize().getHeight() / 2.0, 0.0, dy2);
        double y4 = addSubtract(getFrame().getSize().getHeight() / 2.0, dy2, 0.0);

        double x3 = scaleBy(dy2, dx2, getFrame().getSize().getHeight() / 2.0);
        double x4 = addSubtract(getFrame().getSize().getWidth(), 0, x3);

        ShapePath p = new ShapePath(getFrame());
        p.begin(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

        // The first two subpaths are bars placed by the shorter side alone, one from the left edge
        // to a 32nd of it and one from a 16th to an 8th.
        p.moveTo(0.0, y2);
        p.lineTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 32.0, y2);
        p.lineTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 32.0, y4);
        p.lineTo(0, y4);
        p.close();

        p.moveTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 16.0, y2);
        p.lineTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 8.0, y2);
        p.lineTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 8.0, y4);
        p.lineTo(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()) / 16.0, y4);
        p.close();

        // The main outline starts at dx1, steps out to the full height at x2 to form the head, and
        // meets at the tip in the middle of the right edge.
        p.moveTo(dx1, y2);
        p.lineTo(x2, y2);
        p.lineTo(x2, 0.0);
        p.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2.0);
        p.lineTo(x2, getFrame().getSize().getHeight());
        p.lineTo(x2, y4);
        p.lineTo(dx1, y4);
        p.close();
        p.addBounds(new RectangleBounds(dx1, y2, x4,
                y4));
        return p;
    }

    @Override
    protected void defineAdjustments(AdjustValues.AdjustSink sink) {
        // Registers adj1 and adj2 with 50000 each; buildPath reads them back under these exact
        // names.
        sink.addAdjust("adj1", 50000.0);
        sink.addAdjust("adj2", 50000.0);
    }
}
