/*
 * Builds a closed ring segment. An outer elliptical arc with semi-axes of half the frame is
 * followed by a line inward, an inner arc back, and a close. adj1 and adj2 give the start and end
 * angles, and adj3 gives the ring thickness as a share of the frame's shorter side. The text
 * bounds are the box around the four arc end points, widened to a frame edge whenever the sweep
 * passes the angle where the ellipse touches that edge.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ThreeAdjustCylinderShape extends PresetGeometry {
    public ThreeAdjustCylinderShape(ShapeProperties frame) {
        super(frame);
    }

    @Override
    public ShapePath buildPath() {
        double maxAngle = 2.1599999E07;
        double adjH = 50000;
        // Both angles are clamped to just under 21600000, and adj3 to 0..50000.
        double adj1 = this.clampValue(0, this.getAdjustValues().get("adj1"), maxAngle);
        double adj2 = this.clampValue(0, this.getAdjustValues().get("adj2"), maxAngle);
        double adj3 = this.clampValue(0, this.getAdjustValues().get("adj3"), adjH);

        // g13 is the sweep from adj1 to adj2, wrapped by 21600000 when not positive. With the
        // defaults adj1 10800000 and adj2 0, g14 is -10800000, so g13 becomes 10800000.
        double g14 = this.addSubtract(adj2, 0, adj1);
        double g13 = this.selectByPositive(g14, g14, this.addSubtract(g14, 21600000, 0));
        // g11 is the inner arc's sweep, the negative of g13, so the inner arc runs back from adj2
        // toward adj1.
        double g11 = this.addSubtract(0, 0, g13);

        // The outer points (x1, y1) at adj1 and (x2, y2) at adj2 are found by scaling sine and
        // cosine of each angle by the half-sizes, projecting them, and offsetting from the frame
        // centre.
        double g10 = this.scaleBySin(this.getFrame().getSize().getWidth() / 2.0, adj1);
        double g9 = this.scaleByCos(this.getFrame().getSize().getHeight() / 2.0, adj1);
        double g8 = this.scaleBySin(this.getFrame().getSize().getWidth() / 2.0, adj2);
        double g7 = this.scaleByCos(this.getFrame().getSize().getHeight() / 2.0, adj2);

        double g6 = this.projectX(this.getFrame().getSize().getWidth() / 2.0, g9, g10);
        double g5 = this.projectY(this.getFrame().getSize().getHeight() / 2.0, g9, g10);
        double g4 = this.projectX(this.getFrame().getSize().getWidth() / 2.0, g7, g8);
        double g3 = this.projectY(this.getFrame().getSize().getHeight() / 2.0, g7, g8);

        double x1 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, g6, 0);
        double y1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, g5, 0);
        double x2 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, g4, 0);
        double y2 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, g3, 0);

        // sumAdjH is the thickness from adj3 and the shorter side, and g2, g1 are the inner
        // semi-axes left after removing it; (gH, gI) is the inner point at adj2 and (gJ, gK) the
        // one at adj1.
        double gL = MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        double sumAdjH = this.scaleBy(gL, adj3, 100000);
        double g2 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, sumAdjH);
        double g1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0, sumAdjH);
        double g0 = this.scaleBySin(g2, adj2);
        double gA = this.scaleByCos(g1, adj2);
        double gB = this.scaleBySin(g2, adj1);
        double gC = this.scaleByCos(g1, adj1);

        double gD = this.projectX(g2, gA, g0);
        double gE = this.projectY(g1, gA, g0);
        double gF = this.projectX(g2, gC, gB);
        double gG = this.projectY(g1, gC, gB);

        double gH = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, gD, 0);
        double gI = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, gE, 0);
        double gJ = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, gF, 0);
        double gK = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, gG, 0);

        // The four bound checks use offsets 0, 5400000, 10800000 and 16200000, successive quarters
        // of 21600000, for right, bottom, left and top. Each check measures whether the sweep from
        // adj1 reaches that angle, wrapping by 21600000 where needed. If it does, the bound is the
        // frame edge; otherwise it is the extreme of the four end points.
        double gP = this.addSubtract(21600000, 0, adj1);
        double gQ = this.addSubtract(g13, 0, gP);
        double maxX = MathUtils.maxDouble(MathUtils.maxDouble(x1, gH), MathUtils.maxDouble(x2, gJ));
        double right = this.selectByPositive(gQ, this.getFrame().getSize().getWidth(), maxX);

        double gN = this.addSubtract(5400000, 0, adj1);
        double gO = this.selectByPositive(gN, gN, this.addSubtract(27000000, 0, adj1));
        double gR = this.addSubtract(g13, 0, gO);
        double maxY = MathUtils.maxDouble(MathUtils.maxDouble(y1, gI), MathUtils.maxDouble(y2, gK));
        double bottom = this.selectByPositive(gR, this.getFrame().getSize().getHeight(), maxY);

        double gS = this.addSubtract(10800000, 0, adj1);
        double gT = this.selectByPositive(gS, gS, this.addSubtract(32400000, 0, adj1));
        double gU = this.addSubtract(g13, 0, gT);
        double minX = MathUtils.minDouble(MathUtils.minDouble(x1, gH), MathUtils.minDouble(x2, gJ));
        double left = this.selectByPositive(gU, 0, minX);

        double gV = this.addSubtract(16200000, 0, adj1);
        double gW = this.selectByPositive(gV, gV, this.addSubtract(37800000, 0, adj1));
        double gX = this.addSubtract(g13, 0, gW);
        double minY = MathUtils.minDouble(MathUtils.minDouble(y1, gI), MathUtils.minDouble(y2, gK));
        double top = this.selectByPositive(gX, 0, minY);

        double gY = this.addDivide(x1, gJ, 2);
        double gZ = this.addDivide(y1, gK, 2);
        double gS01 = this.addDivide(x2, gH, 2);
        double gT02 = this.addDivide(y2, gI, 2);
        double gU03 = this.addDivide(this.addSubtract(adj1, 0, 5400000), this.addSubtract(adj2, 5400000, 0), 2);

        ShapePath path = new ShapePath(this.getFrame());
        path.startSubpath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(x1, y1);
        // The outer arc starts at (x1, y1) on angle adj1 and sweeps g13 to the adj2 side. The line
        // joins it to the inner point at adj2, and the inner arc sweeps g11 back before closePath
        // returns to the start.
        path.arcTo(this.getFrame().getSize().getHeight() / 2.0, this.getFrame().getSize().getWidth() / 2.0, adj1, g13);
        path.lineTo(gH, gI);
        path.arcTo(g1, g2, adj2, g11);
        path.closePath();

        path.setTextBounds(new RectangleBounds(left, top, right, bottom));

        return path;
    }

    @Override
    protected void defineAdjustments(Adjustments.AdjustSink sink) {
        // The defaults give the half-turn sweep traced above, with thickness 25000.
        sink.addAdjust("adj1", 10800000);
        sink.addAdjust("adj2", 0);
        sink.addAdjust("adj3", 25000);
    }
}
