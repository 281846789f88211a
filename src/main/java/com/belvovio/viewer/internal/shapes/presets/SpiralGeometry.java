/*
 * Builds unclosed subpaths of kind 16 from two adjusts. adj1 is an angle that splits an outer
 * ellipse and a concentric inner one into two opposed arcs each, and adj2 sizes the inner ellipse.
 * Two horizontal chords of the inner ellipse sit symmetrically about the midline. Pieces are
 * emitted as outer arc, inner arc, both chords, inner arc, outer arc, and createCopy and duplicate
 * carry both adjusts to a new instance.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SpiralGeometry extends LayoutSplitter {
    @Override
    public int getKind() {
        return 16;
    }

    @Override
    public PresetShape createCopy() {
        SpiralGeometry geom = new SpiralGeometry();
        geom.getAdjustValues().setValue("adj1", this.getAdjustValues().getValue("adj1"));
        geom.getAdjustValues().setValue("adj2", this.getAdjustValues().getValue("adj2"));
        return geom;
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 10800000.0);
        sink.addAdjust("adj2", 50000.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // Angles use a scale where 21600000 is a full turn, so adj1 is held just below 360°.
        double adj1 = this.clampValue(0.0, this.getAdjustValues().getValue("adj1"), 2.1599999E07);
        double diff90 = addSubtract(5400000.0, 0.0, adj1);
        double diff180 = addSubtract(10800000.0, 0.0, adj1);
        double diff270 = addSubtract(16200000.0, 0.0, adj1);
        // The nested selects split adj1 into quadrants: 0 gives 0, (0°, 90°) gives 360° − adj1,
        // [90°, 180°) gives 180°, [180°, 270°) gives adj1 itself, and [270°, 360°) gives 0.
        double startAngle = this.selectByPositive(adj1,
                this.selectByPositive(diff90, addSubtract(21600000.0, 0.0, adj1),
                        this.selectByPositive(diff180, 10800000.0, this.selectByPositive(diff270, adj1, 0.0))),
                0.0);
        double endAngle = this.selectByPositive(startAngle, addSubtract(21600000.0, 0.0, startAngle), 0.0);
        // The sweep follows the same quadrants: 180° at 0, twice (90° − adj1) below 90°, 180° up
        // to 180°, −2·(270° − adj1) up to 270°, and −180° beyond.
        double sweep = this.selectByPositive(adj1,
                this.selectByPositive(diff90, scaleBy(diff90, 2.0, 1.0),
                        this.selectByPositive(diff180, 10800000.0,
                                this.selectByPositive(diff270, addSubtract(0.0, 0.0, scaleBy(diff270, 2.0, 1.0)),
                                        addSubtract(0.0, 0.0, 10800000.0)))),
                10800000.0);
        double negSweep = addSubtract(0.0, 0.0, sweep);
        // Whether adj1 is below 180° decides which start and sweep each arc pair takes. With adj1
        // = 45° the first arcs run from 45° to 135° and the second from 315° back to 225°. With
        // the default 180° both start at 180° and sweep +180° and −180°, so together they complete
        // each ellipse.
        double firstStart = this.selectByPositive(diff180, endAngle, startAngle);
        double secondStart = this.selectByPositive(diff180, startAngle, endAngle);
        double firstSweep = this.selectByPositive(diff180, sweep, negSweep);
        double secondSweep = this.selectByPositive(diff180, negSweep, sweep);
        double outerCos = this.scaleByCos(this.getFrame().getSize().getWidth() / 2.0, firstStart);
        double outerSin = this.scaleBySin(this.getFrame().getSize().getHeight() / 2.0, firstStart);
        double outerX = this.projectX(this.getFrame().getSize().getWidth() / 2.0, outerSin, outerCos);
        double outerY = this.projectY(this.getFrame().getSize().getHeight() / 2.0, outerSin, outerCos);
        double outerStartX = addSubtract(this.getFrame().getSize().getWidth() / 2.0, outerX, 0.0);
        double outerStartY = addSubtract(this.getFrame().getSize().getHeight() / 2.0, outerY, 0.0);
        double outerCos2 = this.scaleByCos(this.getFrame().getSize().getWidth() / 2.0, secondStart);
        double outerSin2 = this.scaleBySin(this.getFrame().getSize().getHeight() / 2.0, secondStart);
        double outerX2 = this.projectX(this.getFrame().getSize().getWidth() / 2.0, outerSin2, outerCos2);
        double outerY2 = this.projectY(this.getFrame().getSize().getHeight() / 2.0, outerSin2, outerCos2);
        double outerStartX2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, outerX2, 0.0);
        double outerStartY2 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, outerY2, 0.0);
        // adj2 is held to 40000–99000 and becomes a 0.4–0.99 ratio applied to the outer half-width
        // and half-height.
        double ratio = scaleBy(this.clampValue(40000.0, this.getAdjustValues().getValue("adj2"), 99000.0), 1.0, 100000.0);
        double innerRadiusX = scaleBy(this.getFrame().getSize().getWidth() / 2.0, ratio, 1.0);
        double innerRadiusY = scaleBy(this.getFrame().getSize().getHeight() / 2.0, ratio, 1.0);
        double innerCos = this.scaleByCos(innerRadiusX, firstStart);
        double innerSin = this.scaleBySin(innerRadiusY, firstStart);
        double innerX = this.projectX(innerRadiusX, innerSin, innerCos);
        double innerY = this.projectY(innerRadiusY, innerSin, innerCos);
        double innerStartX = addSubtract(this.getFrame().getSize().getWidth() / 2.0, innerX, 0.0);
        double innerStartY = addSubtract(this.getFrame().getSize().getHeight() / 2.0, innerY, 0.0);
        double innerCos2 = this.scaleByCos(innerRadiusX, secondStart);
        double innerSin2 = this.scaleBySin(innerRadiusY, secondStart);
        double innerX2 = this.projectX(innerRadiusX, innerSin2, innerCos2);
        double innerY2 = this.projectY(innerRadiusY, innerSin2, innerCos2);
        double innerStartX2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, innerX2, 0.0);
        double innerStartY2 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, innerY2, 0.0);
        // The chords lie half the gap between the outer and inner tops either side of the midline.
        // On a 200×100 frame with ratio 0.5, iry is 25, gapHalf is 12.5, and the chords sit at y =
        // 37.5 and 62.5.
        double gapHalf = scaleBy(addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, innerRadiusY), 1.0, 2.0);
        double lineTopY = addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, gapHalf);
        double lineBottomY = addSubtract(this.getFrame().getSize().getHeight() / 2.0, gapHalf, 0.0);
        // The half-width comes from the ellipse equation irx·√(1 − gapHalf²/iry²); in the example
        // √0.75·50 ≈ 43.3, so the chords run from about 56.7 to 143.3. Keeping gapHalf below iry
        // needs a ratio above 1/3, so the 0.4 floor keeps the root's argument positive.
        double lineHalfWidth = MathUtils.sqrt(scaleBy(
                addSubtract(1.0, 0.0, scaleBy(scaleBy(gapHalf, gapHalf, 1.0), 1.0, scaleBy(innerRadiusY, innerRadiusY, 1.0))),
                scaleBy(innerRadiusX, innerRadiusX, 1.0), 1.0));
        double lineLeftX = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, lineHalfWidth);
        double lineRightX = addSubtract(this.getFrame().getSize().getWidth() / 2.0, lineHalfWidth, 0.0);
        double adjCos = this.scaleByCos(innerRadiusX, this.getAdjustValues().getValue("adj1"));
        double adjSin = this.scaleBySin(innerRadiusY, this.getAdjustValues().getValue("adj1"));
        double adjX = this.projectX(innerRadiusX, adjSin, adjCos);
        double adjY = this.projectY(innerRadiusY, adjSin, adjCos);
        addSubtract(this.getFrame().getSize().getWidth() / 2.0, adjX, 0.0);
        addSubtract(this.getFrame().getSize().getHeight() / 2.0, adjY, 0.0);
        ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.newPath();
        // Each arc starts at the point computed for its own start angle and radii, so the moveTo
        // and the arcTo that follows it must use the same pair.
        path.moveTo(outerStartX, outerStartY);
        path.arcTo(this.getFrame().getSize().getHeight() / 2.0, this.getFrame().getSize().getWidth() / 2.0, firstStart, firstSweep);
        path.newPath();
        path.moveTo(innerStartX, innerStartY);
        path.arcTo(innerRadiusY, innerRadiusX, firstStart, firstSweep);
        path.newPath();
        path.moveTo(lineLeftX, lineTopY);
        path.lineTo(lineRightX, lineTopY);
        path.newPath();
        path.moveTo(lineLeftX, lineBottomY);
        path.lineTo(lineRightX, lineBottomY);
        path.newPath();
        path.moveTo(innerStartX2, innerStartY2);
        path.arcTo(innerRadiusY, innerRadiusX, secondStart, secondSweep);
        path.newPath();
        path.moveTo(outerStartX2, outerStartY2);
        path.arcTo(this.getFrame().getSize().getHeight() / 2.0, this.getFrame().getSize().getWidth() / 2.0, secondStart, secondSweep);
        return path;
    }

    @Override
    public Object duplicate() {
        return createCopy();
    }
}
