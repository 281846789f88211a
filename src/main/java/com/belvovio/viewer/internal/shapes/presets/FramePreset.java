/*
 * Draws a rectangle filling the frame, plus a six-vertex polygon and three open line segments
 * inside a square centred in the frame. The first subpath holds the rectangle and the polygon
 * together. The second repeats the polygon alone with 1 as its third argument. The third, with 5,
 * strokes the polygon outline and the three segments. The fourth, also with 5, restrokes the
 * rectangle. Every inner coordinate is a fixed fraction of the shorter frame side, so the inner
 * figure keeps its proportions on any aspect ratio.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FramePreset extends PresetGeometry {
    public FramePreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
    }

    @Override
    public ShapePath buildGeometry() {

        // adj1 is measured from the shorter side. Taking it from and adding it to the frame centre
        // gives t, b, l and r, the edges of the centred square.
        double adj1 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), 3.0, 8.0);
        double t = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, adj1);
        double b = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, adj1, 0.0);
        double l = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, adj1);
        double r = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, adj1, 0.0);
        // adj2 is first scaled by 3 over 4 of the shorter side, against 3 over 8 for adj1. t1 to
        // t6 are fixed fractions of that value.
        double adj2 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), 3.0, 4.0);
        double t1 = this.scaleBy(adj2, 1.0, 8.0);
        double t2 = this.scaleBy(adj2, 5.0, 16.0);
        double t3 = this.scaleBy(adj2, 5.0, 8.0);
        double t4 = this.scaleBy(adj2, 11.0, 16.0);
        double t5 = this.scaleBy(adj2, 3.0, 4.0);
        double t6 = this.scaleBy(adj2, 7.0, 8.0);
        // From here on, adj2, l1, l2 and l3 are y values measured down from t, and t1, t7 and t8
        // are x values measured right from l, despite their names. adj2 and t1 lose their earlier
        // values, so code added below must not read them as fractions.
        adj2 = this.addSubtract(t, t1, 0.0);
        double l1 = this.addSubtract(t, t2, 0.0);
        double l2 = this.addSubtract(t, t4, 0.0);
        double l3 = this.addSubtract(t, t6, 0.0);
        t1 = this.addSubtract(l, t2, 0.0);
        double t7 = this.addSubtract(l, t3, 0.0);
        double t8 = this.addSubtract(l, t5, 0.0);
        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0.0, 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        shapePath.lineTo(0.0, this.getFrame().getSize().getHeight());
        shapePath.close();
        // The polygon has a vertical edge at x = l between l1 and l2. It widens along slanted
        // edges until it spans the whole square from t to b at x = t7.
        shapePath.moveTo(l, l1);
        shapePath.lineTo(l, l2);
        shapePath.lineTo(t1, l2);
        shapePath.lineTo(t7, b);
        shapePath.lineTo(t7, t);
        shapePath.lineTo(t1, l1);
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 1, false, false);
        shapePath.moveTo(l, l1);
        shapePath.lineTo(l, l2);
        shapePath.lineTo(t1, l2);
        shapePath.lineTo(t7, b);
        shapePath.lineTo(t7, t);
        shapePath.lineTo(t1, l1);
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(l, l1);
        shapePath.lineTo(t1, l1);
        shapePath.lineTo(t7, t);
        shapePath.lineTo(t7, b);
        shapePath.lineTo(t1, l2);
        shapePath.lineTo(l, l2);
        shapePath.close();
        // Each of the three segments starts at x = t8 and ends on the square's right edge r. The
        // top one rises from l1 to adj2, the middle one is level at mid-height, and the bottom one
        // drops from l2 to l3, so the three fan outward.
        shapePath.moveTo(t8, l1);
        shapePath.lineTo(r, adj2);
        shapePath.moveTo(t8, this.getFrame().getSize().getHeight() / 2.0);
        shapePath.lineTo(r, this.getFrame().getSize().getHeight() / 2.0);
        shapePath.moveTo(t8, l2);
        shapePath.lineTo(r, l3);
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0.0, 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        shapePath.lineTo(0.0, this.getFrame().getSize().getHeight());
        shapePath.close();
        // The text box is the full frame, not the centred square.
        shapePath.setTextBounds(new RectangleBounds(0.0, 0.0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
        return shapePath;
    }
}
