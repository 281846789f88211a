/*
 * Draws the sectors of a pie or doughnut chart and adds a label for each non-null point. render
 * stores the render target and pushes a column. drawSectors then has initGeometry read sizes from
 * that target, splits each series' 360 degrees with computeSectorAngles and moves exploded sectors
 * with computeLabelPosition. Each sector goes to a SectorDrawer and a SectorLabel child, and the
 * children are arranged only after every sector is added. Points and sizes arrive packed in longs,
 * with x as float bits in the low 32 bits.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArcEndpoints;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

class PieSeriesPainter extends ShapeRenderer {

    /**
     * Packed centre point taken from the render target; it and the fields below are refilled by
     * initGeometry on each render.
     */
    private long origin;
    private float plotWidth;
    private float plotHeight;
    private float outerRadius;
    private BoundsRect pieBounds;
    private BoundsRect ringBounds;
    private Series firstSeries;

    /**
     * The same part passed to the constructor, cast so that its row list, node type and angle
     * settings can be read.
     */
    private ParagraphStyleBase model;
    private RenderTarget renderContext;

    public PieSeriesPainter(MathNode2 part) {
        super(part);
        origin = 0;
        model = (ParagraphStyleBase) part;
    }

    @Override
    protected void render(RenderTarget renderCtx, TableContext currentContext) throws Exception {
        // Must be stored first, because initGeometry and the explosion clamp read it during
        // drawSectors.
        this.renderContext = renderCtx;

        currentContext.pushColumn(currentContext.getColumnAt(4));
        drawSectors(currentContext);
        // Runs after drawSectors so that it sees every label added as a child.
        PointLabelPlacer.arrange(children);
        currentContext.popColumn();
    }

    @Override
    protected final void drawLabels(LabelContainer container, TableContext context) throws Exception {
        // Labels come from the first series only, one per entry, each paired with that point's
        // format.
        String[] labels = toStringArray(getFirstSeries());
        for (int i = 0; i < labels.length; i++) {
            addLabel(container, context, i, getFirstSeries().getFormatAt(i), labels[i]);
        }
    }

    protected static BoundsRect createSquareBounds(long columnMove, float side) {
        return createBounds(columnMove, side, side);
    }

    protected static BoundsRect createBounds(long columnMove, float width, float height) {
        return buildBoundsRect(columnMove, width, height);
    }

    // The packed point keeps its x as float bits in the low 32 bits.
    private static BoundsRect buildBoundsRect(long columnMove, float x, float y) {
        // The rectangle is centred on the packed point, with half-width y and half-height x.
        // Example: point (100, 50), x = 20, y = 30 gives (70, 30, 60, 40).
        return new BoundsRect(Float.intBitsToFloat((int) columnMove) - y, GeometryMath.getPointY(columnMove) - x, y * 2.0f, x * 2.0f);
    }

    protected final float applyPercentScale(float value) {
        // Shrinks a size so that an exploded sector still fits. Explosion 25 divides by 1.25, so
        // 100 becomes 80; explosion 0 leaves the value unchanged.
        if (this.getFirstSeries().getFormat().getExplosion() >= 0) {
            value /= 1 + this.getFirstSeries().getFormat().getExplosion() / 100f;
        }
        return value;
    }

    protected static Matrix3 computeLabelOffset(double startAngle, double sweep, float radius,
            int explosion, BoundsRect labelBounds, long explosionMove, BoundsRect bounds) {

        // Uses the one radius for both axes, so the shift is the same length in x and y.
        return computeLabelPosition(startAngle, sweep, radius, radius, explosion, explosionMove, labelBounds, bounds);
    }

    // Moves an exploded sector outwards, but keeps it inside the available size.
    private static Matrix3 computeLabelPosition(double startAngle, double sweep,
            float width, float height, int explosion, long explosionMove, BoundsRect labelBounds, BoundsRect bounds) {

        // A non-positive explosion gives an identity matrix, so the sector stays where it is.
        if (explosion <= 0) {
            return new Matrix3();
        }

        // The sector's middle direction, with 90 added back to undo the -90 in getStartAngle.
        // Example: start -90 and sweep 90 give 45 degrees, and with explosion 20 and size 100 the
        // shift is about (14.1, -14.1).
        double stepAngle = DoubleComparer.toRadians(startAngle + 90.0 + sweep / 2.0);
        float offsetX = height * (explosion / 100.0f);
        float offsetY = width * (explosion / 100.0f);
        float translateX = offsetX * (float) Math.sin(stepAngle);
        float translateY = -offsetY * (float) Math.cos(stepAngle);

        // The arc's own extent, moved by the origin of bounds, is what is tested against the
        // available size.
        BoundsRect geometryBounds = computeArcBounds(labelBounds, startAngle + 90.0, sweep);
        BoundsRect translatedBounds = new BoundsRect(
                geometryBounds.getX() + bounds.getX(),
                geometryBounds.getY() + bounds.getY(),
                geometryBounds.getWidth(),
                geometryBounds.getHeight());

        // The available height comes from the packed size; the shift is cut so that the arc stays
        // between 0 and that height.
        if (translatedBounds.getY() + translateY < 0 || translatedBounds.getBottom() + translateY > FloatBits.getSizeHeight(explosionMove)) {
            if (translatedBounds.getY() + translateY < 0) {
                translateY = -translatedBounds.getY();
            } else {
                translateY = FloatBits.getSizeHeight(explosionMove) - translatedBounds.getBottom();
            }

            // Recomputes x from the clamped y so that the shift keeps pointing along the middle
            // direction.
            translateX = -translateY * (float) Math.tan(stepAngle);
        }
        // The same clamp against the width stored in the low 32 bits; it runs second, so a
        // horizontal clamp overrides the vertical result.
        if (translatedBounds.getX() + translateX < 0 || translatedBounds.getRight() + translateX > Float.intBitsToFloat((int) explosionMove)) {
            if (translatedBounds.getX() + translateX < 0) {
                translateX = -translatedBounds.getX();
            } else {
                translateX = Float.intBitsToFloat((int) explosionMove) - translatedBounds.getRight();
            }

            translateY = -translateX / (float) Math.tan(stepAngle);
        }

        Matrix3 result = new Matrix3();
        result.translate(translateX, translateY, 0);
        return result;
    }

    // Splits the 360 degrees so that each sector's area matches its share of the total value.
    protected static double[] computeSectorAngles(double startAngle, ComparableValue[] values, double totalValue, BoundsRect bounds) {
        double[] sectorAngles = new double[values.length];
        if (values.length == 0) {
            return sectorAngles;
        }

        // One area per degree; for a non-circular bounds these areas differ, which is why the
        // split works on area instead of on plain angles.
        double[] triangleAreas = SectorDrawer.triangleAreas(startAngle, bounds);

        double area = 0.0f;
        // Assumes the table holds 360 entries.
        for (int index = 0; index < 360; index++) {
            area += triangleAreas[index];
        }
        int pointCount = 0;
        float currentTotal = 0.0f;
        double accumulatedArea = 0.0f;
        double residual = 0.0f;

        for (int index = 0; index < sectorAngles.length; index++) {
            // Null, NaN and zero values get a zero sweep and do not move the running total.
            if (ComparableValue.isNullOrNan(values[index]) || DoubleComparer.isZero(values[index].getValue())) {
                sectorAngles[index] = 0.0f;
            } else {
                currentTotal += Math.abs((float) values[index].getValue());
                // Targets are cumulative, so rounding does not pile up from one sector to the
                // next.
                double groupArea = area * (currentTotal / totalValue);

                int stepCount = 0;
                while (stepCount + pointCount < 360 && accumulatedArea < groupArea) {
                    accumulatedArea += triangleAreas[stepCount + pointCount];
                    stepCount++;
                }

                pointCount += stepCount;
                // The fraction of the last degree that overshot the target; it is taken off this
                // sector and given to the next one as residual. Example with equal degree areas,
                // values 1 and 6 (total 7): the first target is 51.43, reached after 52 steps, so
                // excess is 0.57 and the angle is 51.43; the second gets 0.57 + 308 = 308.57.
                double excess = (accumulatedArea - groupArea) / triangleAreas[pointCount - 1];
                double angle = residual + (stepCount - excess);
                // The last entry also takes its own excess, so the angles add up to the steps
                // taken.
                sectorAngles[index] = index == values.length - 1 ? angle + excess : angle;
                residual = excess;
            }
        }

        return sectorAngles;
    }

    private static double[] computeSeriesAngles(double startAngle, Series series, BoundsRect bounds) {
        return computeSectorAngles(startAngle, series.getCategoryData().getValueSet().getItems(), series.getCategoryData().getValueSet().getTotal(), bounds);
    }

    private void drawSectors(TableContext context) throws Exception {
        // Nothing is drawn, and no geometry is set, when there are no series.
        if (DoubleComparer.isZeroCount(getSeriesCount())) {
            return;
        }

        initGeometry();

        float stepScale = 0;
        // Outside doughnut mode only the first series is drawn, with no scaling.
        int start = 1, end = 1;
        double angle = getStartAngle();

        if (this.isDoughnut()) {
            // In doughnut mode the space between the hole edge and the plot edge is shared equally
            // among the series, one ring each.
            stepScale = (this.plotWidth - this.ringBounds.getHeight() / 2.0f) / this.getSeriesCount();
            start = 1;
            end = this.getSeriesCount();
        }

        for (int index = start - 1; index < end; index++) {
            Series s = (Series) model.getRowList().get(index);
            SectorDrawer sectorDrawer = new SectorDrawer(s, context);
            double[] sectorAngles = computeSeriesAngles(this.getStartAngle(), s, pieBounds);
            ComparableValue[] values = s.getCategoryData().getValueSet().getItems();
            // Series i grows the hole by i steps and shrinks the outer edge by (count - 1 - i)
            // steps, so the last series keeps the full outer edge. Example: with 3 series and a
            // step of 10, the outer amounts are -20, -10 and 0 and the inner amounts are 0, 10 and
            // 20.
            float itemScale = (stepScale * index);
            float itemScale1 = (stepScale * (index + 1 - this.getSeriesCount()));
            float itemScale2 = (stepScale * (index + 1 - this.getSeriesCount()));
            BoundsRect geometryByScale = BoundsRect.inflate(pieBounds, itemScale1, itemScale2);
            BoundsRect geometryByScale2 = BoundsRect.inflate(this.ringBounds, itemScale, itemScale);

            for (int pointIndex = 0; pointIndex < sectorAngles.length; pointIndex++) {
                // Skipped points get no sector, no label and no change to angle.
                if (ComparableValue.isNullOrNan(values[pointIndex])) {
                    continue;
                }

                // Formats are looked up by the point's own start index, not by its position in the
                // array.
                int index2 = values[pointIndex].getStartIndex();
                DataPointFormat format = s.getFormatAt(index2);

                Matrix3 matrixSector = computeLabelPosition(angle, sectorAngles[pointIndex],
                        this.plotWidth, this.plotHeight, format.getExplosion(), context.getLength(), geometryByScale, this.renderContext.getClipState());

                BoundsRect geomTranslate = matrixSector.transformRect(geometryByScale);
                BoundsRect geomTranslate2 = matrixSector.transformRect(geometryByScale2);

                drawSector(sectorDrawer, angle, sectorAngles[pointIndex], geomTranslate, geomTranslate2, index2);
                SectorLabel labelDrawer = SectorLabel.createOnPath(
                        getWriter(),
                        index2,
                        s,
                        geomTranslate,
                        geomTranslate2,
                        this.outerRadius,
                        angle,
                        sectorAngles[pointIndex]);
                addChild(labelDrawer);
                // angle is not reset between series, so each ring continues from where the
                // previous ring's sweeps ended.
                angle += sectorAngles[pointIndex];
            }
        }
    }

    private void drawSector(SectorDrawer e, double startAngle, double sweep,
            BoundsRect geom, BoundsRect geom2, int index) throws Exception {

        // Zero-value points still get a label in drawSectors, but no shape is drawn for them here.
        if (DoubleComparer.isZero(sweep)) {
            return;
        }

        // The group-node path draws a sweep from the outer radius and only the outer rectangle,
        // and it does not use the hole rectangle.
        if (model.isGroupNode()) {
            e.drawSweep(this.outerRadius, startAngle, sweep, geom, index);
        } else {
            e.drawSector(startAngle, sweep, geom, geom2, index);
        }
    }

    private void initGeometry() throws Exception {
        this.origin = this.renderContext.getPosition();
        // The sizes are scaled down by the first series' explosion before any bounds are built
        // from them.
        this.plotWidth = applyPercentScale(this.renderContext.getBaseline());
        this.plotHeight = applyPercentScale(this.renderContext.getAscent());
        this.outerRadius = applyPercentScale(this.renderContext.getDescent());
        this.pieBounds = buildBoundsRect(this.origin, this.plotWidth, this.plotHeight);
        this.ringBounds = createRingBounds(this.origin, this.plotWidth, this.plotHeight);
    }

    private BoundsRect createRingBounds(long origin, float width, float height) {
        // Outside doughnut mode the hole rectangle is built from the origin and zero.
        BoundsRect geom = new BoundsRect(origin, 0L);
        if (this.isDoughnut()) {
            DoughnutModel doughnut = (DoughnutModel) model;
            // Hole size is a percentage; for example, 50 with a width of 100 gives a hole
            // half-size of 50.
            geom = buildBoundsRect(
                    origin,
                    width * doughnut.getHoleSize() / 100.0f,
                    height * doughnut.getHoleSize() / 100.0f);
        }

        return geom;
    }

    private static BoundsRect computeArcBounds(BoundsRect geometryBounds, double startAngle, double sweep) {
        // The arc is taken to start at the rectangle's centre, so the centre is always inside the
        // result.
        float x0 = geometryBounds.getX() + geometryBounds.getWidth() / 2.0f;
        float y0 = geometryBounds.getY() + geometryBounds.getHeight() / 2.0f;
        double endAngle = startAngle + sweep;

        float xMin = x0;
        float yMin = y0;
        float xMax = x0;
        float yMax = y0;

        // Angles here are turned so that 0 is the top and 90 is the right, matching the +90 that
        // callers add.
        ArcEndpoints arc = new ArcEndpoints(geometryBounds, startAngle - 90.0, sweep);

        long p0 = arc.getStartPoint();
        long p1 = arc.getEndPoint();

        xMin = DoubleComparer.min(new float[]{x0, Float.intBitsToFloat((int) p0), Float.intBitsToFloat((int) p1)});
        yMin = DoubleComparer.min(new float[]{y0, GeometryMath.getPointY(p0), GeometryMath.getPointY(p1)});

        xMax = DoubleComparer.max(new float[]{x0, Float.intBitsToFloat((int) p0), Float.intBitsToFloat((int) p1)});
        yMax = DoubleComparer.max(new float[]{y0, GeometryMath.getPointY(p0), GeometryMath.getPointY(p1)});

        // An arc that passes an axis reaches the bounds' edge there.
        if ((DoubleComparer.lessOrEqual(startAngle, 0) && endAngle > 0) || (DoubleComparer.lessOrEqual(startAngle, 360) && endAngle > 360)) {
            yMin = geometryBounds.getY();
        }
        if (DoubleComparer.lessOrEqual(startAngle, 90) && endAngle > 90) {
            xMax = geometryBounds.getRight();
        }
        if (DoubleComparer.lessOrEqual(startAngle, 180) && endAngle > 180) {
            yMax = geometryBounds.getBottom();
        }
        if (DoubleComparer.lessOrEqual(startAngle, 270) && endAngle > 270) {
            xMin = geometryBounds.getX();
        }

        return new BoundsRect(xMin, yMin, xMax - xMin, yMax - yMin);
    }

    /**
     * Cached on first success; while the row list is empty it returns null and tries again on the
     * next call.
     */
    protected final Series getFirstSeries() {
        if (firstSeries == null) {
            if (model.getRowList().size() > 0) {
                firstSeries = (Series) model.getRowList().get(0);
            }
        }
        return firstSeries;
    }

    private int getSeriesCount() {
        return this.model.getRowList().size();
    }

    private boolean isDoughnut() {
        // nodeType 9 selects doughnut mode, and only then is the model cast to DoughnutModel.
        return this.model.nodeType() == 9;
    }

    private double getStartAngle() {
        // The -90 puts angle 0 at the top instead of the right; a group node uses the font-metrics
        // angle if there is one, and otherwise the model's first-line indent.
        return (this.model.isGroupNode() && this.renderContext.getFontMetrics().hasAngle() ? this.renderContext.getFontMetrics().getAngle() : this.model.getFirstLineIndent()) - 90;
    }
}
