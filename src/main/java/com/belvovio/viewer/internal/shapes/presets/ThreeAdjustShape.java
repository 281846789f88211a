/*
 * Computes x positions from adj2 and the width, and y positions from adj1, adj3 and the height,
 * with curved edges following a parabola across the width. It then emits three subpaths: a closed
 * outline, a closed band between xL and xN, and the outline traced the other way followed by four
 * vertical segments. All three subpaths read the same derived coordinates, so changing one formula
 * moves every subpath that uses it.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ThreeAdjustShape extends PresetGeometry {
    public ThreeAdjustShape(ShapeProperties frame) {
        super(frame);
    }

    @Override
    public ShapePath buildPath() {
        double maxWR = 100000;
        double maxAdjWR = 100000;

        double adj1 = this.clampValue(0, this.getAdjustValues().get("adj1"), maxWR);
        double adj2 = this.clampValue(25000, this.getAdjustValues().get("adj2"), 75000);
        // Lower bound of adj3 depends on adj1; its upper bound is adj1 itself.
        double minAdj3 = MathUtils.maxDouble(0, this.addSubtract(adj1, 0, this.scaleBy(this.addSubtract(maxAdjWR, 0, adj1), 1, 2)));
        double adj3 = this.clampValue(minAdj3, this.getAdjustValues().get("adj3"), adj1);

        // a1 is half of adj2's share of the width, so xB and xJ sit symmetrically about the
        // centre. At the default adj2 of 50000 they fall at a quarter and three quarters of the
        // width, xL and xN one eighth further in at 3/8 and 5/8, and xK at 7/8.
        double a1 = this.scaleBy(this.getFrame().getSize().getWidth(), adj2, maxWR * 2);
        double xB = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, a1);
        double xL = this.addSubtract(xB, this.getFrame().getSize().getWidth() / 8.0, 0);
        double xN = this.addSubtract(this.getFrame().getSize().getWidth(), 0, xL);
        double xJ = this.addSubtract(this.getFrame().getSize().getWidth(), 0, xB);
        double xK = this.addSubtract(this.getFrame().getSize().getWidth(), 0, this.getFrame().getSize().getWidth() / 8.0);

        // dy3 is adj3's share of the height and is the peak of the bottom curve.
        double dy3 = this.scaleBy(this.getFrame().getSize().getHeight(), adj3, maxAdjWR);
        // a2 = 4·dy3/w makes a2·(x − x²/w) a parabola that is zero at both edges and reaches dy3
        // at the centre; g3 and g13 evaluate it at xL and xB. g4 = a2·xL/2 is where the tangent at
        // the left edge meets x = xL/2, so the quadratic from (0, h) to (xL, yBA) follows the
        // parabola; xQ mirrors that control on the right.
        double a2 = this.scaleBy(4, dy3, this.getFrame().getSize().getWidth());
        double g3 = this.scaleBy(a2, this.addSubtract(xL, 0, this.scaleBy(xL, xL, this.getFrame().getSize().getWidth())), 1);
        double yBA = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g3);
        double a3 = this.scaleBy(xL, 1, 2);
        double g4 = this.scaleBy(a2, a3, 1);
        double yBH = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g4);
        double xQ = this.addSubtract(this.getFrame().getSize().getWidth(), 0, a3);
        // yK1 is adj1's share of the height, and a4 = yK1 − dy3 lifts the points drawn between xB
        // and xJ, such as yAP, by that amount.
        double yK1 = this.scaleBy(this.getFrame().getSize().getHeight(), adj1, maxAdjWR);
        double a4 = this.addSubtract(yK1, 0, dy3);
        double g13 = this.scaleBy(a2, this.addSubtract(xB, 0, this.scaleBy(xB, xB, this.getFrame().getSize().getWidth())), 1);
        double g10 = this.addSubtract(g13, a4, 0);
        double yAP = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g10);
        double g2 = this.addSubtract(this.addSubtract(this.addSubtract(dy3, a4, g10), dy3, 0), a4, 0);
        double yCI = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g2);
        double yAJ = this.addSubtract(this.getFrame().getSize().getHeight(), 0, yK1);
        // yBJ averages 14/16 of dy3 with yAJ, and yBK2 is the height of the side notch points at
        // xK and w/8.
        double yBJ = this.addDivide(this.scaleBy(dy3, 14, 16), yAJ, 2);
        double yBK2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0, yBJ);
        // g12, g1, gDQ and gES repeat the bottom-edge heights with yAJ added, giving the top-edge
        // copies yBQ2, yCQ2, yDQ2 and yES2 shifted up by yAJ.
        double g12 = this.addSubtract(g13, yAJ, 0);
        double yBQ2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g12);
        double g1 = this.addSubtract(g10, yAJ, 0);
        double yCQ2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0, g1);
        double xO3 = this.scaleBy(xB, 1, 2);
        double gDQ = this.addSubtract(this.scaleBy(a2, xO3, 1), yAJ, 0);
        double yDQ2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0, gDQ);
        double xP3 = this.addSubtract(this.getFrame().getSize().getWidth(), 0, xO3);
        double gES = this.addSubtract(g2, yAJ, 0);
        double yES2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0, gES);
        // yLower is the parabola height at xL lifted by a4, and yArc is 2·yK1 − gLower measured
        // from the bottom; both shape the closing curve of the second subpath.
        double gLower = this.addSubtract(g3, a4, 0);
        double yLower = this.addSubtract(this.getFrame().getSize().getHeight(), 0, gLower);
        double gArc = this.addSubtract(yK1, yK1, gLower);
        double yArc = this.addSubtract(this.getFrame().getSize().getHeight(), 0, gArc);

        ShapePath path = new ShapePath(this.getFrame());
        // The first subpath runs along the bottom edge from (0, h) through the curves, up the
        // right side via the notch at (xK, yBK2), back across the top edge, and down the left side
        // through (w/8, yBK2) before closing.
        path.startSubpath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(0, this.getFrame().getSize().getHeight());
        path.quadTo(new Point2D2(a3, yBH), new Point2D2(xL, yBA));
        path.lineTo(xB, yAP);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yCI), new Point2D2(xJ, yAP));
        path.lineTo(xN, yBA);
        path.quadTo(new Point2D2(xQ, yBH), new Point2D2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
        path.lineTo(xK, yBK2);
        path.lineTo(this.getFrame().getSize().getWidth(), yK1);
        path.quadTo(new Point2D2(xP3, yDQ2), new Point2D2(xJ, yBQ2));
        path.lineTo(xJ, yCQ2);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yES2), new Point2D2(xB, yCQ2));
        path.lineTo(xB, yBQ2);
        path.quadTo(new Point2D2(xO3, yDQ2), new Point2D2(0, yK1));
        path.lineTo(this.getFrame().getSize().getWidth() / 8.0, yBK2);
        path.closePath();
        // The second subpath encloses the band between xL and xN: it rises from yLower to yBA on
        // each vertical, follows the same centre curve as the outline, and returns through the
        // control at (w/2, yArc).
        path.startSubpath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        path.moveTo(xL, yLower);
        path.lineTo(xL, yBA);
        path.lineTo(xB, yAP);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yCI), new Point2D2(xJ, yAP));
        path.lineTo(xN, yBA);
        path.lineTo(xN, yLower);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yArc), new Point2D2(xL, yLower));
        path.closePath();
        // The third subpath uses the same start arguments as FrameShape6's only subpath and
        // retraces the first outline in the opposite direction before closing.
        path.startSubpath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0, this.getFrame().getSize().getHeight());
        path.lineTo(this.getFrame().getSize().getWidth() / 8.0, yBK2);
        path.lineTo(0, yK1);
        path.quadTo(new Point2D2(xO3, yDQ2), new Point2D2(xB, yBQ2));
        path.lineTo(xB, yCQ2);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yES2), new Point2D2(xJ, yCQ2));
        path.lineTo(xJ, yBQ2);
        path.quadTo(new Point2D2(xP3, yDQ2), new Point2D2(this.getFrame().getSize().getWidth(), yK1));
        path.lineTo(xK, yBK2);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.quadTo(new Point2D2(xQ, yBH), new Point2D2(xN, yBA));
        path.lineTo(xJ, yAP);
        path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, yCI), new Point2D2(xB, yAP));
        path.lineTo(xL, yBA);
        path.quadTo(new Point2D2(a3, yBH), new Point2D2(0, this.getFrame().getSize().getHeight()));
        path.closePath();
        // After the close, four separate moveTo/lineTo pairs add unclosed vertical segments: at xB
        // and xJ between yAP and yBQ2, and at xL and xN between yLower and yBA.
        path.moveTo(xB, yAP);
        path.lineTo(xB, yBQ2);
        path.moveTo(xJ, yBQ2);
        path.lineTo(xJ, yAP);
        path.moveTo(xL, yLower);
        path.lineTo(xL, yBA);
        path.moveTo(xN, yBA);
        path.lineTo(xN, yLower);
        // Text spans xB to xJ horizontally and yCQ2 down to yAJ vertically.
        path.setTextBounds(new RectangleBounds(xB, yCQ2, xJ, yAJ));

        return path;
    }

    @Override
    protected void defineAdjustments(Adjustments.AdjustSink sink) {
        // The defaults 25000, 50000 and 12500 lie inside the clamps above, so they pass through
        // unchanged.
        sink.addAdjust("adj1", 25000);
        sink.addAdjust("adj2", 50000);
        sink.addAdjust("adj3", 12500);
    }
}
