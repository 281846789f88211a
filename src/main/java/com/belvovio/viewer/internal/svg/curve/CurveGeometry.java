/*
 * Builds Bezier segments for circles and ellipses as flat float arrays of x,y pairs.
 * cubicToQuadratic raises a three-point curve to the same curve given by four points. circleCurves
 * builds each of its nine arcs from three points and passes them through that method, while
 * ellipseCurves writes its four-point arcs directly. Both return an ItemList of eight-value arrays
 * (start, control, control, end), and each arc starts where the previous one ends.
 */
package com.belvovio.viewer.internal.svg.curve;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class CurveGeometry {

    // Raises a Bezier curve given by three points (six values) to one given by four points (eight values).
    public static float[] cubicToQuadratic(float[] curve) {
        // Any length other than six returns an empty array instead of throwing, so a caller that
        // adds the result to a list gets a zero-length entry.
        if (curve.length != 6)
            return new float[0];
        int i = 0;
        float[] cubic = curve;
        float x1 = cubic[i++];
        float y1 = cubic[i++];
        float x2 = cubic[i++];
        float y2 = cubic[i++];
        float x3 = cubic[i++];
        float y3 = cubic[i++];

        float[] quadratic = new float[8];
        i = 0;
        float[] quad = quadratic;
        quad[i++] = x1;
        quad[i++] = y1;
        // Each inner point lies two thirds of the way from an end point toward the middle point,
        // which keeps the curve's shape. For (0,0), (3,3), (6,0) the inner points become (2,2) and
        // (4,2).
        quad[i++] = (1 / 3f) * x1 + (2 / 3f) * x2;
        quad[i++] = (1 / 3f) * y1 + (2 / 3f) * y2;
        quad[i++] = (2 / 3f) * x2 + (1 / 3f) * x3;
        quad[i++] = (2 / 3f) * y2 + (1 / 3f) * y3;
        quad[i++] = x3;
        quad[i++] = y3;
        return quadratic;
    }

    // Eight 45-degree arcs around (x, y), followed by a short extra arc from 0 to 2 degrees.
    public static ItemList<float[]> circleCurves(float radius, float x, float y) {
        // Arcs go from the positive x axis toward positive y, then to negative x, negative y and
        // back, in 45-degree steps.
        ItemList<float[]> arr = new ItemList<>();

        // Each arc is given as start, the point where the end tangents meet, and end. With radius
        // 10 at the origin the first arc is (10,0), (10,4.142), (7.071,7.071), which becomes the
        // controls (10,2.761) and (9.024,5.118).
        arr.addItem(cubicToQuadratic(new float[]{
                radius + x, y,
                radius + x, (float) (Math.sqrt(2f) - 1) * radius + y,
                (float) Math.sqrt(2f) / 2 * radius + x, (float) Math.sqrt(2f) / 2 * radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                (float) Math.sqrt(2f) / 2 * radius + x, (float) Math.sqrt(2f) / 2 * radius + y,
                (float) (Math.sqrt(2f) - 1) * radius + x, radius + y,
                x, radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                x, radius + y,
                (float) (1 - Math.sqrt(2f)) * radius + x, radius + y,
                (float) -Math.sqrt(2f) / 2 * radius + x, (float) Math.sqrt(2f) / 2 * radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                (float) -Math.sqrt(2f) / 2 * radius + x, (float) Math.sqrt(2f) / 2 * radius + y,
                -radius + x, (float) (Math.sqrt(2f) - 1) * radius + y,
                -radius + x, y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                -radius + x, y,
                -radius + x, (float) (1 - Math.sqrt(2f)) * radius + y,
                (float) -Math.sqrt(2f) / 2 * radius + x, (float) -Math.sqrt(2f) / 2 * radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                (float) -Math.sqrt(2f) / 2 * radius + x, (float) -Math.sqrt(2f) / 2 * radius + y,
                (float) (1 - Math.sqrt(2f)) * radius + x, -radius + y,
                x, -radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                x, -radius + y,
                (float) (Math.sqrt(2f) - 1) * radius + x, -radius + y,
                (float) Math.sqrt(2f) / 2 * radius + x, (float) -Math.sqrt(2f) / 2 * radius + y,
        }));
        arr.addItem(cubicToQuadratic(new float[]{
                (float) Math.sqrt(2f) / 2 * radius + x, (float) -Math.sqrt(2f) / 2 * radius + y,
                radius + x, (float) (1 - Math.sqrt(2f)) * radius + y,
                radius + x, y
        }));
        // This arc starts at the same point as the first one, so the path runs on past its start;
        // the list ends up with nine entries.
        arr.addItem(cubicToQuadratic(new float[]{
                radius + x, y,
                radius + x, 0.017455066f * radius + y,
                0.99939084f * radius + x, 0.034899496f * radius + y
        }));

        return arr;
    }

    // Four cubic quarter arcs approximating the ellipse inscribed in the given rectangle.
    public static ItemList<float[]> ellipseCurves(float x, float y, float w, float h) {
        final float cx = x + w / 2f;
        final float cy = y + h / 2f;
        final float rx = w / 2f;
        final float ry = h / 2f;
        // The control points sit this fraction of each radius away from the axis points, and the
        // fraction is applied separately to rx and ry.
        final float k = 0.5522848f;
        final float kx = rx * k;
        final float ky = ry * k;

        final float left = cx - rx;
        final float right = cx + rx;
        final float top = cy - ry;
        final float bottom = cy + ry;

        ItemList<float[]> curves = new ItemList<>();

        // Arcs run left, top, right, bottom and back to left. For x=0, y=0, w=100, h=50 the first
        // arc is (0,25), (0,11.19), (22.39,0), (50,0).
        curves.addItem(new float[]{
                left, cy, left, cy - ky, cx - kx, top, cx, top
        });

        curves.addItem(new float[]{
                cx, top, cx + kx, top, right, cy - ky, right, cy
        });

        curves.addItem(new float[]{
                right, cy, right, cy + ky, cx + kx, bottom, cx, bottom
        });

        curves.addItem(new float[]{
                cx, bottom, cx - kx, bottom, left, cy + ky, left, cy
        });

        return curves;
    }
}
