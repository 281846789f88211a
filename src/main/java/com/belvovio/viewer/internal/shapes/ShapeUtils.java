/*
 * Small geometry and string helpers: splitting text on several delimiters and computing the
 * axis-aligned bounds of points. updateBounds uses those bounds to grow a running bounding box by
 * a transformed rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

class ShapeUtils {

    public static String[] splitString(String source, String delimiter) {
        String[] strArr = new String[1];
        strArr[0] = delimiter;
        return splitByAll(source, strArr);
    }

    /**
     * The delimiters are joined with "|" into one regular expression, so each one is read as a
     * regex and not as literal text; for example "." matches every character. An empty array
     * throws at delimiters[0], and String.split drops trailing empty strings.
     */
    public static String[] splitByAll(String source, String[] delimiters) {
        String regex = delimiters[0];
        for (int i = 1; i < delimiters.length; i++) {
            regex = regex + "|" + delimiters[i];
        }
        return source.split(regex);
    }

    /**
     * Needs at least one point. Width and height are max minus min, so they are never negative.
     */
    public static RectangleF2 boundsOf(PointF2[] points) {
        float minX = points[0].getX();
        float minY = points[0].getY();
        float maxX = points[0].getX();
        float maxY = points[0].getY();
        for (int i = 1; i < points.length; i++) {
            if (points[i].getX() < minX) {
                minX = points[i].getX();
            }
            if (points[i].getY() < minY) {
                minY = points[i].getY();
            }
            if (points[i].getX() > maxX) {
                maxX = points[i].getX();
            }
            if (points[i].getY() > maxY) {
                maxY = points[i].getY();
            }
        }
        return new RectangleF2(minX, minY, Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    /**
     * bounds is a one-element in/out holder. The four corners of box are transformed by m, or by a
     * new Matrix2 when m is null. If the current bounds have nonzero width and height, the result
     * covers both them and the transformed corners; otherwise the result replaces them. Example:
     * bounds 0,0,10,10 with corners spanning 5..20 give 0,0,20,20.
     */
    public static void updateBounds(Matrix2 m, RectangleF2 box, RectangleF2[] bounds) {
        PointF2[] pt = {new PointF2(box.getX(), box.getY()), new PointF2(box.getRight(), box.getY()), new PointF2(box.getRight(), box.getBottom()), new PointF2(box.getX(), box.getBottom())};
        if (null == m) {
            m = new Matrix2();
        }
        m.transform(pt);
        if (0.0f != bounds[0].getWidth() && 0.0f != bounds[0].getHeight()) {
            PointF2[] newpt = {pt[0], pt[1], pt[2], pt[3], new PointF2(bounds[0].getX(), bounds[0].getY()), new PointF2(bounds[0].getRight(), bounds[0].getY()), new PointF2(bounds[0].getRight(), bounds[0].getBottom()), new PointF2(bounds[0].getX(), bounds[0].getBottom())};
            bounds[0] = boundsOf(newpt);
            return;
        }
        bounds[0] = boundsOf(pt);
    }
}
