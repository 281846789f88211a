/*
 * Traces a sixteen-point closed outline along the four frame edges. Each edge has two inset points
 * at twelfths of its length and one middle point. adj1 and adj2 place a tip at (x2, y1). The
 * relative size of the two offsets, ty, and their signs decide which edge's middle point moves out
 * to that tip, while the other middle points stay on their edges.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class WaveShape2 extends PresetGeometry {
    public WaveShape2(ShapeProperties frame) {
        super(frame);
    }
    @Override
    public ShapePath buildPath() {
        // Both adjust values are used as read, with no clamp, and may be negative; adj1 defaults
        // to -20833.
        double adj1 = getAdjustValues().get("adj1");
        double adj2 = getAdjustValues().get("adj2");
        // a2 is the horizontal offset of the tip from the centre, taken from adj1 and the width;
        // a1 is the vertical offset, taken from adj2 and the height.
        double a2 = scaleBy(getFrame().getSize().getWidth(), adj1, 100000);
        double a1 = scaleBy(getFrame().getSize().getHeight(), adj2, 100000);

        double wd2 = getFrame().getSize().getWidth() / 2.0;
        double hd2 = getFrame().getSize().getHeight() / 2.0;
        double y1 = addSubtract(hd2, a1, 0);


        double x2 = addSubtract(wd2, a2, 0);
        double tw = addSubtract(x2, 0, wd2);
        double th = addSubtract(y1, 0, hd2);
        // ta scales a2 by height over width so it can be compared with a1 in ty.
        double ta = scaleBy(a2, getFrame().getSize().getHeight(), getFrame().getSize().getWidth());
        // positive when the tip lies more above/below than left/right of the centre
        double ty = addSubtract(MathUtils.absDouble(a1), 0, MathUtils.absDouble(ta));

        // The insets fall at 7/12 and 10/12 when the offset is positive and at 2/12 and 5/12
        // otherwise, which puts the gap on the tip's side; for a width of 1200 and a positive a2,
        // xs1 is 700 and xs2 is 1000.
        double xg1 = selectByPositive(a2, 7.0, 2.0);
        double xg2 = selectByPositive(a2, 10.0, 5.0);
        double xs1 = scaleBy(getFrame().getSize().getWidth(), xg1, 12.0);
        double xs2 = scaleBy(getFrame().getSize().getWidth(), xg2, 12.0);
        double yg1 = selectByPositive(a1, 7.0, 2.0);
        double yg2 = selectByPositive(a1, 10.0, 5.0);
        double ys1 = scaleBy(getFrame().getSize().getHeight(), yg1, 12.0);
        double ys2 = scaleBy(getFrame().getSize().getHeight(), yg2, 12.0);
        // selectByPositive chooses between its second and third arguments by its first. When ty is
        // positive, the sign of a1 picks either the top or the bottom middle point as the tip, and
        // the left and right points stay on their edges at ys1. Otherwise the sign of a2 picks the
        // left or right point, and the top and bottom points stay at xs1. With the defaults on a
        // 1000 by 1000 frame, a2 is about -208, a1 is 625 and ty is about 417, so the bottom point
        // moves to about (292, 1125).
        double xl = selectByPositive(ty, 0, selectByPositive(a2, 0, x2));
        double xt = selectByPositive(ty, selectByPositive(a1, xs1, x2), xs1);
        double xrd = selectByPositive(a2, x2, getFrame().getSize().getWidth());
        double xr = selectByPositive(ty, getFrame().getSize().getWidth(), xrd);
        double xb = selectByPositive(ty, selectByPositive(a1, x2, xs1), xs1);
        double yl = selectByPositive(ty, ys1, selectByPositive(a2, ys1, y1));
        double yt = selectByPositive(ty, selectByPositive(a1, 0, y1), 0);
        double yr = selectByPositive(ty, ys1, selectByPositive(a2, y1, ys1));
        double yb = selectByPositive(ty, selectByPositive(a1, y1, getFrame().getSize().getHeight()), getFrame().getSize().getHeight());

        ShapePath path = new ShapePath(getFrame());
        path.init(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // Each edge is traced as corner, inset, middle point, inset, corner.
        path.moveTo(0, 0);
        path.lineTo(xs1, 0);
        path.lineTo(xt, yt);
        path.lineTo(xs2, 0);
        path.lineTo(getFrame().getSize().getWidth(), 0);
        path.lineTo(getFrame().getSize().getWidth(), ys1);
        path.lineTo(xr, yr);
        path.lineTo(getFrame().getSize().getWidth(), ys2);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.lineTo(xs2, getFrame().getSize().getHeight());
        path.lineTo(xb, yb);
        path.lineTo(xs1, getFrame().getSize().getHeight());
        path.lineTo(0, getFrame().getSize().getHeight());
        path.lineTo(0, ys2);
        path.lineTo(xl, yl);
        path.lineTo(0, ys1);
        path.close();

        path.setBounds(new RectangleBounds(0, 0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }
    @Override
    protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink)
    {
        // These defaults put the tip below the frame and left of centre, as in the worked example
        // above.
        adjustSink.addAdjust("adj1", -20833.0);
        adjustSink.addAdjust("adj2", 62500.0);
    }
}
