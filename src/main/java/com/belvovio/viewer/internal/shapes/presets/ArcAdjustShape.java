/*
 * Builds a ShapePath for an adjustable preset from the frame size and three adjust values, adj1,
 * adj2 and adj3, whose defaults are registered in initAdjustValues. buildGeometry bounds each
 * adjust value and then derives coordinates and angles in a fixed order, because later bounds
 * depend on earlier results: the limit for adj3 comes from borderw and adj1. It then emits three
 * subpaths. The first is a head with its point at (q1x, 0) on the top edge, the second is a body
 * of two arcs joined by a line to (adj1, 0), and the third retraces both as one outline. The
 * bounds cover the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcAdjustShape extends PresetGeometry {
    public ArcAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        // The limit for adj2 grows with the frame's aspect, being formed from 50000, the width and
        // the shorter side. Reading scaleBy as a*b/c, a 200 by 100 frame allows 50000*200/100 =
        // 100000, while a square frame allows 50000.
        double adj2Max = this.scaleBy(50000,
            this.getFrame().getSize().getWidth(),
            MathUtils.minDouble(this.getFrame().getSize().getHeight(),
                this.getFrame().getSize().getWidth()));
        double adj2Val = this.clampValue(0, this.getAdjustValues().getValue("adj2"), adj2Max);
        // Despite its name, adj1Max holds the bounded adj1 setting (0 to 100000), which is then
        // scaled against the shorter side into adj1.
        double adj1Max = this.clampValue(0, this.getAdjustValues().getValue("adj1"), 100000);
        double adj1 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(),
            this.getFrame().getSize().getWidth()),
            adj1Max,
            100000);
        double adj2 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(),
            this.getFrame().getSize().getWidth()),
            adj2Val,
            100000);
        // Example for a 100 by 100 frame with the defaults, reading scaleBy as a*b/c, addSubtract
        // as a+b-c and addDivide as (a+b)/c: adj1 = 25, adj2 = 50, cx = 18.75, borderw = 31.25,
        // mult1 = 62.5.
        double cx = this.addDivide(adj1, adj2, 4);
        double borderw = this.addSubtract((this.getFrame().getSize().getWidth() / 2), 0, cx);
        double mult1 = this.scaleBy(borderw, 2, 1);
        double mult2 = this.scaleBy(mult1, mult1, 1);
        double mult3 = this.scaleBy(adj1, adj1, 1);
        double subtract1 = this.addSubtract(mult2, 0, mult3);
        // subtract1 is mult1 squared minus adj1 squared; in the example 3906.25 - 625 = 3281.25,
        // so sqrt1 is about 57.28 and mult4 about 91.65.
        double sqrt1 = MathUtils.sqrt(subtract1);
        double mult4 = this.scaleBy(sqrt1, this.getFrame().getSize().getHeight(), mult1);
        // adj3's limit depends on mult4 and hence on adj1 and borderw, so adj1 must be resolved
        // before adj3 is bounded; in the example the limit is about 91650.
        double adj3 = this.scaleBy(100000,
            mult4,
            MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
        double adj3Val = this.clampValue(0, this.getAdjustValues().getValue("adj3"), adj3);
        double adj3g = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(),
            this.getFrame().getSize().getWidth()),
            adj3Val,
            100000d);
        double sx = this.addSubtract(borderw, adj1, 0);
        double yFix = this.scaleBy(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getHeight(), 1);
        double mult6 = this.scaleBy(adj3g, adj3g, 1);
        double subtract3 = this.addSubtract(yFix, 0, mult6);
        double sqrt3 = MathUtils.sqrt(subtract3);
        double mult7 = this.scaleBy(sqrt3, borderw, this.getFrame().getSize().getHeight());
        double rb = this.addSubtract(borderw, mult7, 0);
        double jx = this.addSubtract(sx, mult7, 0);
        double sub = this.addSubtract(adj2, 0, adj1);
        double div = this.scaleBy(sub, 1, 2);
        double by = this.addSubtract(rb, 0, div);
        double jy = this.addSubtract(jx, div, 0);
        double div2 = this.scaleBy(adj2, 1, 2);
        double q1x = this.addSubtract(this.getFrame().getSize().getWidth(), 0, div2);
        double q2y = this.addSubtract(0, adj3g, 0);
        // The sweeps and end angles below are built from atan2q2y and stAng1, and each is passed
        // to arcTo in both the head and the final outline, so changing one angle changes both
        // places.
        double atan2q2y = this.angleDegrees(adj3g, mult7);
        this.addSubtract(0, 0, atan2q2y);
        double qy = this.addSubtract(0, mult4, 0);
        double rpx = this.addDivide(borderw, sx, 2);
        double stAng1 = this.angleDegrees(mult4, this.scaleBy(adj1, 1, 2));
        double swAng = this.addSubtract(stAng1, 0, atan2q2y);
        this.addSubtract(0, 0, swAng);
        double endAng = this.addSubtract(5400000, 0, atan2q2y);
        double endAng1 = this.addSubtract(atan2q2y, stAng1, 0);
        double endAng2 = this.addSubtract(5400000, 0, stAng1);
        final ShapePath outPath = new ShapePath(this.getFrame());
        // The three startPath calls differ only in the third argument (0, 2, 5) and the fifth,
        // which only the last subpath sets to true.
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            0,
            false,
            false);
        outPath.moveTo(q1x, 0);
        outPath.lineTo(jy, q2y);
        outPath.lineTo(jx, q2y);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, endAng, endAng1);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, endAng2, swAng);
        outPath.lineTo(by, q2y);
        outPath.close();
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            2,
            false,
            false);
        outPath.moveTo(borderw, this.getFrame().getSize().getHeight());
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, 5400000, 5400000);
        outPath.lineTo(adj1, 0);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, 10800000, -5400000);
        outPath.close();
        // The last subpath redraws the head and body as one continuous outline from the same
        // points and arcs, so any change to the first two subpaths must be mirrored here.
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            5,
            false,
            true);
        outPath.moveTo(rpx, qy);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, endAng2, swAng);
        outPath.lineTo(by, q2y);
        outPath.lineTo(q1x, 0);
        outPath.lineTo(jy, q2y);
        outPath.lineTo(jx, q2y);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, endAng, atan2q2y);
        outPath.lineTo(borderw, this.getFrame().getSize().getHeight());
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, 5400000, 5400000);
        outPath.lineTo(adj1, 0);
        outPath.arcTo(this.getFrame().getSize().getHeight(), borderw, 10800000, -5400000);
        outPath.setBounds(new RectangleBounds(0, 0,
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight()));
        return outPath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink avList) {
        avList.addAdjust("adj1", 25000);
        avList.addAdjust("adj2", 50000);
        avList.addAdjust("adj3", 25000);
    }
}
