/*
 * A circle item centred on the graphics-state current point, which the constructor transforms in
 * place before doing anything else. Start, end and centre all return that current-point object
 * rather than stored copies. The min and max box is computed once, at construction, from centre
 * and radius. The chord angle defaults to 5 with the radius-only factory, is floored at 0.5, and
 * is then folded so that it does not exceed 180.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.c.a.cd.core.conversion.LengthConverter;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.core.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PltPlotCircle extends PltPlotObject {
    private FloatPoint minPoint = new FloatPoint();

    private FloatPoint maxPoint = new FloatPoint();

    /**
     * Circle radius.
     */
    private double radius;

    /**
     * Chord angle.
     */
    private double chordAngle;

    private PltPlotCircle(PltPlotProperties properties, double radius) {
        this(properties, radius, 5.0);
    }

    public static PltPlotCircle create(PltPlotProperties properties, double radius) {
        return new PltPlotCircle(properties, radius);
    }

    public static PltPlotCircle create(PltPlotProperties properties, double radius, double chordAngle) {
        return new PltPlotCircle(properties, radius, chordAngle);
    }

    private PltPlotCircle(PltPlotProperties properties, double radius, double chordAngle) {
        super(properties);
        getProperties().getGraphicsState().setCurrentPoint(rotate(getProperties().getGraphicsState().getCurrentPoint().copy()).copy());

        setRadius(radius);
        setChordAngle(chordAngle);

        // Angles below 0.5, including negative ones, are raised to 0.5 before any folding.
        if (getChordAngle() < 0.5) {
            setChordAngle(0.5);
        }

        // Removes whole turns, so 400 becomes 40.
        while (getChordAngle() > 360)
            setChordAngle(getChordAngle() - 360);

        // Reflects angles past a half turn, so 270 becomes 90 and 200 becomes 160.
        while (getChordAngle() > 180)
            setChordAngle(360 - getChordAngle());

        computeBounds();
    }

    @Override
    public FloatPoint getStartPoint() {
        return getProperties().getGraphicsState().getCurrentPoint();
    }

    @Override
    public FloatPoint getEndPoint() {
        return getProperties().getGraphicsState().getCurrentPoint();
    }

    @Override
    FloatPoint getMinPoint() {
        return minPoint;
    }

    @Override
    FloatPoint getMaxPoint() {
        return maxPoint;
    }

    /**
     * Uses the raw centre coordinates with no unit conversion, unlike the base class's start and
     * end point conversions.
     */
    final Cad3DPoint getCad3DCenterPoint() {
        return new Cad3DPoint(getCenter().getX(), getCenter().getY());
    }

    public final FloatPoint getCenter() {
        return getProperties().getGraphicsState().getCurrentPoint();
    }

    /**
     * Builds the square around the circle. The lower-left corner is centre minus radius, and both
     * the corner and the radius pass through UnitConverter.toPoints and then
     * LengthConverter.mmToPixels. Width and height are each twice the converted radius.
     */
    final FloatRectangle getBound() {
        float radius = (float) getRadius();
        float x = getCenter().getX() - radius;
        float y = getCenter().getY() - radius;
        float circleSize = UnitConverter.toPoints(radius);
        float posX = UnitConverter.toPoints(x);
        float posY = UnitConverter.toPoints(y);
        return new FloatRectangle((float) LengthConverter.mmToPixels(posX), (float) LengthConverter.mmToPixels(posY),
                (float) LengthConverter.mmToPixels(circleSize * 2), (float) LengthConverter.mmToPixels(circleSize * 2));
    }

    public final double getRadius() {
        return radius;
    }

    private void setRadius(double value) {
        radius = value;
    }

    final double getChordAngle() {
        return chordAngle;
    }

    private void setChordAngle(double value) {
        chordAngle = value;
    }

    private void computeBounds() {
        // Taking the max and min of centre plus and minus radius keeps min at or below max even
        // for a negative radius. For example, centre (10, 10) with radius 3 gives a box from (7,
        // 7) to (13, 13).
        maxPoint = new FloatPoint((float) MathOps.max(getCenter().getX() + getRadius(), getCenter().getX() - getRadius()), (float) MathOps.max(getCenter().getY() + getRadius(), getCenter().getY() - getRadius()));
        minPoint = new FloatPoint((float) MathOps.min(getCenter().getX() + getRadius(), getCenter().getX() - getRadius()), (float) MathOps.min(getCenter().getY() + getRadius(), getCenter().getY() - getRadius()));
    }
}
