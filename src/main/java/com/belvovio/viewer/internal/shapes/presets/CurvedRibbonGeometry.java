/*
 * Builds a ribbon outline from three adjustments and the frame size as three subpaths plus a text
 * rectangle. The adjustments are resolved in a fixed order: adj3 is bounded first, adj1's bound is
 * derived from it, and adj2's bound comes from the frame's width and shorter side, so changing the
 * frame's proportions changes how far adj2 may go. The first subpath (mode argument 0) and the
 * third (mode 5) trace the same outline command for command, so an edit to one must be mirrored in
 * the other. The second (mode 2) is a separate closed piece, and the third also adds two open
 * strokes.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Geometry definition for a ribbon-like preset shape.
 *
 * <p>Defines three adjustment values. {@code adj3} also limits {@code adj1};
 * {@code adj2} is limited relative to the shorter side of the frame.
 */
public class CurvedRibbonGeometry extends PresetGeometry {

    /**
     * Initializes a new instance of the {@link CurvedRibbonGeometry} class.
     *
     * @param frame The shape frame properties used as the coordinate space.
     */
    public CurvedRibbonGeometry(ShapeProperties frame) {
        super(frame);
    }

    /**
     * Build geometry.
     */
    @Override
    public ShapePath buildGeometry() {
        // adj3 must be resolved before adj1 because d, the upper bound for adj1, is computed from
        // the clamped d3.
        double d3 = clampValue(0d, getValues().get("adj3"), 33333d);
        double d = addSubtract(100000d, 0d, d3);
        double d0 = clampValue(0d, getValues().get("adj1"), d);
        // d1 depends on the width through w/2 and w/32 and on the shorter side, so the limit for
        // adj2 changes with the frame's aspect.
        double d1 = scaleBy(100000d, addSubtract(getFrame().getSize().getWidth() / 2d, 0d, getFrame().getSize().getWidth() / 32d), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double d2 = clampValue(0d, getValues().get("adj2"), d1);
        double d4 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), d2, 100000d);
        double d5 = addSubtract(getFrame().getSize().getWidth(), 0d, d4);
        double d6 = scaleBy(getFrame().getSize().getHeight(), d0, 200000d);
        double d7 = scaleBy(getFrame().getSize().getHeight(), d3, -200000d);
        double d8 = addSubtract((getFrame().getSize().getHeight() / 2d), d7, d6);
        double d9 = addSubtract((getFrame().getSize().getHeight() / 2d), d6, d7);
        double d10 = addSubtract(d8, d6, 0d);
        double d11 = addSubtract(getFrame().getSize().getHeight(), 0d, d10);
        // d12 through d15 all derive from d8 and d10, which come from d6 and d7, so adj1 and adj3
        // together set the y positions used by the outline's lower commands.
        double d12 = scaleBy(d10, 2d, 1d);
        double d13 = addSubtract(getFrame().getSize().getHeight(), 0d, d12);
        double d14 = addSubtract(d12, 0d, d8);
        double d15 = addSubtract(getFrame().getSize().getHeight(), 0d, d14);
        // d16 depends on adj3 and the shorter side. It is the first radius of every arc below,
        // with w/32 as the second, so all arcs in all three subpaths share one size.
        double d16 = scaleBy(d3, MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 400000d);
        double d17 = addSubtract((getFrame().getSize().getWidth() / 2d), 0d, getFrame().getSize().getWidth() / 32d);
        double d18 = addSubtract((getFrame().getSize().getWidth() / 2d), getFrame().getSize().getWidth() / 32d, 0d);
        double d19 = addSubtract(d8, d16, 0d);
        double d20 = addSubtract(d15, 0d, d16);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(0d, d10);
        path.lineTo(d4, 0d);
        path.lineTo(d4, d8);
        path.lineTo(getFrame().getSize().getWidth() / 2d, d8);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 1.62E7d, 1.08E7d);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 1.62E7d, -1.08E7d);
        path.lineTo(d5, d15);
        path.lineTo(d5, d13);
        path.lineTo(getFrame().getSize().getWidth(), d11);
        path.lineTo(d5, getFrame().getSize().getHeight());
        path.lineTo(d5, d9);
        path.lineTo(getFrame().getSize().getWidth() / 2d, d9);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 5400000d, 5400000d);
        path.lineTo(d17, d14);
        path.lineTo(d4, d14);
        path.lineTo(d4, d12);
        path.close();
        // The second subpath starts at (d18, d19) and uses the same arc radii as the outline.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 2, false, false);
        path.moveTo(d18, d19);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 0d, 5400000d);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 1.62E7d, -1.08E7d);
        path.lineTo(d18, d15);
        path.close();
        // This repeats the first subpath's commands unchanged, with mode 5 and the last flag set
        // to true.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0d, d10);
        path.lineTo(d4, 0d);
        path.lineTo(d4, d8);
        path.lineTo(getFrame().getSize().getWidth() / 2d, d8);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 1.62E7d, 1.08E7d);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 1.62E7d, -1.08E7d);
        path.lineTo(d5, d15);
        path.lineTo(d5, d13);
        path.lineTo(getFrame().getSize().getWidth(), d11);
        path.lineTo(d5, getFrame().getSize().getHeight());
        path.lineTo(d5, d9);
        path.lineTo(getFrame().getSize().getWidth() / 2d, d9);
        path.arcTo(d16, getFrame().getSize().getWidth() / 32d, 5400000d, 5400000d);
        path.lineTo(d17, d14);
        path.lineTo(d4, d14);
        path.lineTo(d4, d12);
        path.close();
        // After the close, these two move-and-line pairs add unclosed strokes at x = d18 and x =
        // d17 to the third subpath. They reuse d19, d15, d20 and d14 from above.
        path.moveTo(d18, d19);
        path.lineTo(d18, d15);
        path.moveTo(d17, d20);
        path.lineTo(d17, d14);
        // The text rectangle runs from (d4, d8) to (d5, d9), the same x positions as the outline's
        // inner vertical edges.
        path.addRect(new RectangleBounds(d4, d8, d5, d9));
        return path;
    }

    /**
     * Define adjustments.
     */
    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
        // These are defaults only: adj1 and adj2 are still bounded at build time by the clamps in
        // buildGeometry.
        sink.addAdjust("adj1", 50000d);
        sink.addAdjust("adj2", 50000d);
        sink.addAdjust("adj3", 16667d);
    }
}
