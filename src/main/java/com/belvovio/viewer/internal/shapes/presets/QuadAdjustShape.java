/*
 * Builds a rectangle with an arrow projecting from its right side, using four adjust values. adj1
 * sets the shaft thickness, adj2 the head height, adj3 the head length and adj4 the rectangle's
 * share of the width. Each limit depends on an earlier result, so they are resolved in the order
 * adj2, adj1, adj3, adj4.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class QuadAdjustShape extends PresetGeometry {
    public QuadAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        final double adj4MaxEst0 = this.scaleBy(50000,
            this.getFrame().getSize().getHeight(),
            MathUtils.minDouble(this.getFrame().getSize().getHeight(),
                this.getFrame().getSize().getWidth()));
        // adj2 is bounded by 50000 scaled by height over the shorter side, and adj1 by twice the
        // bounded adj2, so a2 cannot exceed a3 and the shaft is no taller than the head.
        double adj20 = this.clampValue(0, this.getAdjustValues().getValue("adj2"), adj4MaxEst0);
        double adj4MaxEst2 = this.scaleBy(adj20, 2, 1);
        double adj10 = this.clampValue(0, this.getAdjustValues().getValue("adj1"), adj4MaxEst2);
        double adj4MaxEst4 = this.scaleBy(100000,
            this.getFrame().getSize().getWidth(),
            MathUtils.minDouble(this.getFrame().getSize().getHeight(),
                this.getFrame().getSize().getWidth()));
        double adj30 = this.clampValue(0, this.getAdjustValues().getValue("adj3"), adj4MaxEst4);
        double adj612 = this.scaleBy(adj30, MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), this.getFrame().getSize().getWidth());
        // adj4's limit is 100000 minus adj3 re-expressed as a share of the width, so the rectangle
        // and the arrow head fit in the frame together.
        double adj40 = this.addSubtract(100000, 0, adj612);
        adj40 = this.clampValue(0, this.getAdjustValues().getValue("adj4"), adj40);
        // For a 200 by 100 frame with the defaults, reading scaleBy as a*b/c and addSubtract as
        // a+b-c: a3 = 25 and a2 = 12.5, so y1 = 25, y2 = 37.5, y2a = 62.5 and y1a = 75. Also ah2 =
        // 25, q2x = 175 and maxAdj = 129.954.
        double a3 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj20, 100000);
        double a2 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj10, 200000);
        double y1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2, 0, a3);
        double y2 = this.addSubtract(this.getFrame().getSize().getHeight() / 2, 0, a2);
        double y2a = this.addSubtract(this.getFrame().getSize().getHeight() / 2, a2, 0);
        double y1a = this.addSubtract(this.getFrame().getSize().getHeight() / 2, a3, 0);
        double ah2 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj30, 100000);
        double q2x = this.addSubtract(this.getFrame().getSize().getWidth(), 0, ah2);
        double maxAdj = this.scaleBy(this.getFrame().getSize().getWidth(), adj40, 100000);
        this.scaleBy(maxAdj, 1, 2);
        final ShapePath outPath = new ShapePath(this.getFrame());
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            0,
            false,
            true);
        // The outline goes clockwise from the top-left corner, out along the shaft's top to the
        // tip at (width, height/2), and back along the mirrored lower side.
        outPath.moveTo(0, 0);
        outPath.lineTo(maxAdj, 0);
        outPath.lineTo(maxAdj, y2);
        outPath.lineTo(q2x, y2);
        outPath.lineTo(q2x, y1);
        outPath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / 2);
        outPath.lineTo(q2x, y1a);
        outPath.lineTo(q2x, y2a);
        outPath.lineTo(maxAdj, y2a);
        outPath.lineTo(maxAdj, this.getFrame().getSize().getHeight());
        outPath.lineTo(0, this.getFrame().getSize().getHeight());
        outPath.close();
        // The bounds cover only the rectangle, from the left edge to maxAdj, and leave out the
        // arrow.
        outPath.setBounds(new RectangleBounds(0, 0, maxAdj, this.getFrame().getSize().getHeight()));
        return outPath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink avList) {
        avList.addAdjust("adj1", 25000);
        avList.addAdjust("adj2", 25000);
        avList.addAdjust("adj3", 25000);
        avList.addAdjust("adj4", 64977);
    }
}
