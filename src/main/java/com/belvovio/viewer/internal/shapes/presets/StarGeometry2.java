/*
 * Builds a preset with no adjust values whose outline is a fixed 19-point polygon inside a centred
 * square. The square's side is three quarters of the smaller frame side. Nearly every vertex is
 * offset from the square's left or top edge by a fraction of that side over 21600. buildGeometry
 * emits four paths: the frame rectangle plus the polygon, the polygon alone, the polygon in
 * reverse, and the frame rectangle again.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class StarGeometry2 extends PresetGeometry {
    public StarGeometry2(ShapeProperties frame) {
        super(frame);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink sink) {
    }

    @Override
    public ShapePath buildGeometry() {
        double a = MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        // b is half the centred square's side; for a 200 by 100 frame, a is 100 and b is 37.5.
        double b = this.scaleBy(a, 3, 8);

        // guide positions
        double t = addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0, b);  // control H radius for Y coordinates
        addSubtract(this.getFrame().getSize().getHeight() / 2.0, b, 0);
        double l = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, b);  // control W radius for X coordinates
        double w = addSubtract(this.getFrame().getSize().getWidth() / 2.0, b, 0);

        // Recomputed from the same minimum, so a keeps its earlier value.
        a = MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());

        // add guide points
        double g0 = this.scaleBy(a, 3, 4);
        double g1 = this.scaleBy(g0, 1455, 21600);
        double g2 = this.scaleBy(g0, 1905, 21600);
        double g3 = this.scaleBy(g0, 2325, 21600);
        double g4 = this.scaleBy(g0, 16155, 21600);
        double g5 = this.scaleBy(g0, 17010, 21600);
        double g6 = this.scaleBy(g0, 19335, 21600);
        double g7 = this.scaleBy(g0, 19725, 21600);
        double g8 = this.scaleBy(g0, 20595, 21600);
        double g9 = this.scaleBy(g0, 5280, 21600);
        double g10 = this.scaleBy(g0, 5730, 21600);
        double g11 = this.scaleBy(g0, 6630, 21600);
        double g12 = this.scaleBy(g0, 7492, 21600);
        double g13 = this.scaleBy(g0, 9067, 21600);
        double g14 = this.scaleBy(g0, 9555, 21600);
        double g15 = this.scaleBy(g0, 13342, 21600);
        double g16 = this.scaleBy(g0, 14580, 21600);
        double g17 = this.scaleBy(g0, 15592, 21600);

        // g18 to g25 are x positions measured from the square's left edge, and g26 to g34 are y
        // positions measured from its top; in the example g18 is about 62.5 + 5.05 = 67.55.
        double g18 = addSubtract(l, g1, 0);
        double g19 = addSubtract(l, g2, 0);
        double g20 = addSubtract(l, g3, 0);
        double g21 = addSubtract(l, g4, 0);
        double g22 = addSubtract(l, g5, 0);
        double g23 = addSubtract(l, g6, 0);
        double g24 = addSubtract(l, g7, 0);
        double g25 = addSubtract(l, g8, 0);
        double g26 = addSubtract(t, g9, 0);
        double g27 = addSubtract(t, g10, 0);
        double g28 = addSubtract(t, g11, 0);
        double g29 = addSubtract(t, g12, 0);
        double g30 = addSubtract(t, g13, 0);
        double g31 = addSubtract(t, g14, 0);
        double g32 = addSubtract(t, g15, 0);
        double g33 = addSubtract(t, g16, 0);
        double g34 = addSubtract(t, g17, 0);
        addSubtract(t, g18, 0);

        ShapePath result = new ShapePath(this.getFrame());

        // 0
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        

        // Path 0 draws the frame rectangle and the polygon as two closed subpaths of one path.
        result.moveTo(0, 0);
        result.lineTo(this.getFrame().getSize().getWidth(), 0);
        result.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        result.lineTo(0, this.getFrame().getSize().getHeight());
        result.closePath();


        // The polygon starts at (l, g26) and runs along x = l to (l, g31), then out to the right
        // side at x = w, and back to (g18, g26) before closing.
        result.moveTo(l, g26);
        result.lineTo(l, g31);
        result.lineTo(g18, g31);
        result.lineTo(g19, g30);
        result.lineTo(g20, g30);
        result.lineTo(g20, g34);
        result.lineTo(g22, g34);
        result.lineTo(g22, g32);
        result.lineTo(g23, g32);
        result.lineTo(g25, g33);
        result.lineTo(w, g33);
        result.lineTo(w, g28);
        result.lineTo(g25, g28);
        result.lineTo(g24, g29);
        result.lineTo(g22, g29);
        result.lineTo(g22, g28);
        result.lineTo(g21, g27);
        result.lineTo(g19, g27);
        result.lineTo(g18, g26);
        result.closePath();

        // 1
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 1, false, false);
        result.moveTo(l, g26);
        result.lineTo(l, g31);
        result.lineTo(g18, g31);
        result.lineTo(g19, g30);
        result.lineTo(g20, g30);
        result.lineTo(g20, g34);
        result.lineTo(g22, g34);
        result.lineTo(g22, g32);
        result.lineTo(g23, g32);
        result.lineTo(g25, g33);
        result.lineTo(w, g33);
        result.lineTo(w, g28);
        result.lineTo(g25, g28);
        result.lineTo(g24, g29);
        result.lineTo(g22, g29);
        result.lineTo(g22, g28);
        result.lineTo(g21, g27);
        result.lineTo(g19, g27);
        result.lineTo(g18, g26);
        result.closePath();

        // 2
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        result.moveTo(l, g26);
        result.lineTo(g18, g26);
        result.lineTo(g19, g27);
        result.lineTo(g21, g27);
        result.lineTo(g22, g28);
        result.lineTo(g22, g29);
        result.lineTo(g24, g29);
        result.lineTo(g25, g28);
        result.lineTo(w, g28);
        result.lineTo(w, g33);
        result.lineTo(g25, g33);
        result.lineTo(g23, g32);
        result.lineTo(g22, g32);
        result.lineTo(g22, g34);
        result.lineTo(g20, g34);
        result.lineTo(g20, g30);
        result.lineTo(g19, g30);
        result.lineTo(g18, g31);
        result.lineTo(l, g31);
        result.closePath();

        // 3
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        // Path 3 repeats the frame rectangle from path 0 on its own.
        result.moveTo(0, 0);
        result.lineTo(this.getFrame().getSize().getWidth(), 0);
        result.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        result.lineTo(0, this.getFrame().getSize().getHeight());
        result.closePath();

        result.addRect(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return result;
    }
}
