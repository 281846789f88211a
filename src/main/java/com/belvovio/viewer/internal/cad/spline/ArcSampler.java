/*
 * Turns circular arcs, ellipse spans and polyline bulges into arrays of homogeneous points for
 * drawing. sampleArc and sampleEllipse step an angle in degrees and pass each value to
 * computePoint. computePoint mixes a cosine along renderOx with a sine along the cross product of
 * renderOy and renderOx, then applies a rotation matrix and a translation to the origin.
 * pointsPerDegree sets how densely sampleArc steps. sampleBulgeArc works out the center, radius,
 * start angle and sweep from two endpoints and a bulge, then reuses sampleArc.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.lib.engine.cad.graphics.math.vectors.Matrix4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.lib.engine.cad.internals.conversion.Convert;
import com.belvovio.viewer.internal.lib.engine.cad.internals.geometry.DoublePoint;
import com.belvovio.viewer.internal.lib.engine.cad.internals.numerics.Doubles;
import com.belvovio.viewer.internal.lib.engine.cad.internals.numerics.Floats;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.lib.engine.cad.options.RenderQuality;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ArcSampler {
    public static Vector4[] sampleArc(float dimScale, float planeToOcsAngleCos, Vector4 origin, float endAngle, float startAngle, float angleThickness, RenderQuality renderQuality) {
        // Uses unit X as renderOx and unit Z as renderOy; the sine term follows their cross
        // product.
        return sampleArc(dimScale, planeToOcsAngleCos, origin, new Vector4(1.0, 0.0, 0.0, 1.0), new Vector4(0.0, 0.0, 1.0, 1.0), endAngle, startAngle, angleThickness, renderQuality);
    }


    public static Vector4[] sampleArc(float dimScale, float planeToOcsAngleCos, Vector4 origin, Vector4 renderOx, Vector4 renderOy, float endAngle, float startAngle, float angleThickness, RenderQuality renderQuality) {
        // endAngle acts as a sweep that is added to startAngle, not an absolute end. A zero or NaN
        // sweep, or a NaN start, gives an empty array.
        if (endAngle == 0.0 || Floats.isNaN(endAngle) || Floats.isNaN(startAngle)) {
            return new Vector4[]{};
        }

        boolean roundAngle = false;
        // A sweep with a fractional part gets one extra slot, so the floor below does not drop the
        // partial step.
        if (endAngle % 1 != 0)
            roundAngle = true;

        // step takes the sign of the sweep, so points run away from startAngle in the sweep's
        // direction.
        int step = endAngle < 0 ? -1 : 1;
        float stepsForFullArc = pointsPerDegree(endAngle, renderQuality);

        // Size is floor(|sweep| × density) plus the fractional slot. Example: a sweep of 90 at
        // Medium has density 0.25 and floor(22.5) = 22 slots.
        Vector4[] polyline = new Vector4[Convert.toInt32(MathOps.floor((double) (MathOps.abs(endAngle) * stepsForFullArc)) + (roundAngle ? 1 : 0))];

        Matrix4 o = Matrix4.translation(origin.getX(), origin.getY(), origin.getZ());
        Matrix4 t = Matrix4.rotation(angleThickness);

        for (int i = 0; i < polyline.length - 1; i++) {
            // Point i sits i/density degrees from startAngle. For a sweep of 90 at Medium that
            // gives 0, 4, ..., 80 for i = 0 to 20.
            polyline[i] = computePoint(dimScale, planeToOcsAngleCos, o, renderOx, renderOy, (i / stepsForFullArc) * step + startAngle, t);
        }

        // The last slot is set to exactly startAngle + sweep, so the polyline ends on the arc end
        // whatever the spacing.
        polyline[polyline.length - 1] = computePoint(dimScale, planeToOcsAngleCos, o, renderOx, renderOy, endAngle + startAngle, t);

        return polyline;
    }

    public static float pointsPerDegree(float angle, RenderQuality renderQuality) {
        // The result is samples per degree: at least 1, or 10/|angle| for sweeps under 10 degrees.
        // Medium divides it by 4, Low by 10, and any other quality keeps it. Example: angle 2
        // gives 5, or 0.5 at Low.
        float result = MathOps.max(1.0F, MathOps.abs(10.0F / angle));
        if (renderQuality == RenderQuality.Medium) {
            result /= 4.0F;
        } else if (renderQuality == RenderQuality.Low) {
            result /= 10.0F;
        }
        return result;
    }

    //points on an ellipse between two angles, spaced in whole degrees so that about numPoints points result
    public static Vector4[] sampleEllipse(float planeToOcsAngleCos, float ratio, Vector4 origin, Vector4 renderOx, Vector4 renderOy, float startAngle, float endAngle, int numPoints) {
        // Both angles are normalized and rounded to whole degrees, so sampling falls on integer
        // degrees.
        int angleLower = Convert.toInt32(Double.valueOf(MathOps.round((double) Angles.normalize((double) startAngle), 0)), 14);
        int angleHigher = Convert.toInt32(Double.valueOf(MathOps.round((double) Angles.normalize((double) endAngle), 0)), 14);
        if (angleHigher <= angleLower) {
            angleHigher += 360;
        }
        // The step is round(span/(numPoints−1)), at least 1 degree. Example: start 10, end 100 and
        // numPoints 10 give step 10 and points at 10, 20, ..., 100.
        int step = Convert.toInt32(Double.valueOf(MathOps.max(MathOps.round((double) (angleHigher - angleLower) / (numPoints - 1), 0), 1.0)), 14);
        ItemList<Vector4> out = new ItemList<>();
        Matrix4 o = Matrix4.translation(origin.getX(), origin.getY(), origin.getZ());
        // If the rounded end is at or below the rounded start, it is moved one full turn on. If the
        // span is not a multiple of step, the last point falls short of the end.
        for (int i = angleLower; i <= angleHigher; i += step) {
            // The first axis is scaled by planeToOcsAngleCos and the second by ratio ×
            // planeToOcsAngleCos, with no rotation.
            out.addItem(computePoint(planeToOcsAngleCos, ratio * planeToOcsAngleCos, o, renderOx, renderOy, i));
        }
        return (Vector4[]) out.toArray(new Vector4[0]);

    }


    public static Vector4 pointAt(float planeToOcsAngleCos, float ratio, Vector4 origin, Vector4 renderOx, Vector4 renderOy, float angle) {
        // The normalized angle goes on unrounded, and computePoint reads it in degrees.
        float radians = Angles.normalize((double) angle);
        return computePoint(planeToOcsAngleCos, ratio * planeToOcsAngleCos, Matrix4.translation(origin.getX(), origin.getY(), origin.getZ()), renderOx, renderOy, radians);
    }

    private static Vector4 computePoint(float planeToOcsAngleCos, float ratio, Matrix4 origin, Vector4 renderOx, Vector4 renderOy, float parm) {
        // A zero-angle rotation matrix, so only the translation moves the point.
        return computePoint(planeToOcsAngleCos, ratio, origin, renderOx, renderOy, parm, Matrix4.rotation(0.0));
    }

    /**
     * The point is cos(parm°)·first scale·renderOx + sin(parm°)·second scale·(renderOy ×
     * renderOx), with w forced to 1. t is applied before the origin translation so the rotation
     * turns the point about the local center; the other order would also rotate the offset.
     */
    private static Vector4 computePoint(float planeToOcsAngleCos, float ratio, Matrix4 origin, Vector4 renderOx, Vector4 renderOy, float parm, Matrix4 t) {
        Vector4 result = new Vector4();
        Vector4 rowZ = Vector4.cross(renderOy, renderOx);

        double sinv = MathOps.sin((Math.PI * parm) / 180.0f);
        double cosv = MathOps.cos((Math.PI * parm) / 180.0f);

        result.setX((float) ((planeToOcsAngleCos * cosv * renderOx.getX()) + (ratio * sinv * rowZ.getX())));
        result.setY((float) ((planeToOcsAngleCos * cosv * renderOx.getY()) + (ratio * sinv * rowZ.getY())));
        result.setZ((float) ((planeToOcsAngleCos * cosv * renderOx.getZ()) + (ratio * sinv * rowZ.getZ())));
        result.setW(1.0);

        result.transform(t);//Apply transformation
        result.transform(origin);//Apply translation

        return result;
    }

    //converts a bulge between two points into points on the matching arc
    public static Vector4[] sampleBulgeArc(Vector4 start, Vector4 end, double parm, RenderQuality renderQuality) {
        // A bulge is the tangent of a quarter of the included angle, so this recovers that angle;
        // bulge 1 gives π, a half circle.
        double radians = MathOps.atan(parm) * 4;

        double chord = Vector4.distance(start, end);
        // Coincident endpoints give a zero chord, and the arc collapses to the end point alone.
        if (chord == 0) {
            return new Vector4[]{end};
        }

        // apothem equals chord·bulge/2, the arc's height over the chord midpoint, and r follows
        // from it; both are negative for a negative bulge. Example: chord 2 and bulge 1 give
        // apothem 1 and r = (4+4)/8 = 1.
        double apothem = (chord * MathOps.tan(radians / 4)) / 2.0d;
        double r = (4 * apothem * apothem + chord * chord) / (8 * apothem);
        int ccw = 1;
        if (parm < 0) {
            ccw = -1;
        }

        // slope and norm are the unit chord direction (dx, dy). The center lies along (−norm,
        // slope) at distance smallH from the midpoint, on the side chosen by ccw.
        double slope = (end.getX() - start.getX()) / chord;
        double norm = (end.getY() - start.getY()) / chord;
        double smallH = MathOps.sqrt(r * r - chord * chord / 4);
        // For a half circle r² − chord²/4 is zero, and rounding can push it below zero; a NaN root
        // puts the center on the chord midpoint.
        if (Doubles.isNaN(smallH)) {
            smallH = 0;
        }

        double xOver2 = (start.getX() + end.getX()) / 2.0d;
        double yOver2 = (start.getY() + end.getY()) / 2.0d;
        double x = xOver2 - ccw * smallH * norm;
        double y = yOver2 + ccw * smallH * slope;

        // When |r| < |apothem| the arc is more than a half circle, so the center moves to the
        // other side of the chord.
        if (MathOps.abs(r) < MathOps.abs(apothem)) {
            x = xOver2 + ccw * smallH * norm;
            y = yOver2 - ccw * smallH * slope;
        }

        double startAngle = Angles.angleOf(new DoublePoint(x, y), new DoublePoint(start.getX(), start.getY()));
        double endAngle = Angles.angleOf(new DoublePoint(x, y), new DoublePoint(end.getX(), end.getY()));
        float cStart = (float) startAngle;
        float eStop = (float) endAngle;

        double parmdiff;

        // Counterclockwise bulges pass both endpoint angles through Angles.reverse before the
        // normalized difference is taken. Clockwise ones reverse the difference instead.
        if (ccw > 0) {
            cStart = Angles.reverse(cStart);
            eStop = Angles.reverse(eStop);
        }

        float startNormalized = Angles.normalize(cStart);
        parmdiff = Angles.normalize(Angles.normalize(eStop) - startNormalized);
        if (ccw < 0) {
            parmdiff = Angles.reverse((float) parmdiff);
        }

        Vector4 center = new Vector4(x, y, 0.0, 1.0);
        r = MathOps.abs(r);

        // Both axis scales are |r|, the center has z 0 and the thickness rotation is 0. The start
        // angle comes from the unreversed startAngle, normalized after reversal.
        return sampleArc((float) r, (float) r, center, (float) parmdiff, Angles.normalize(Angles.reverse((float) startAngle)), 0.0F, renderQuality);
    }
}
