package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l7p;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8y;

/**
 * Maps points between two coordinate spaces by multiplying by a size's width and height, or
 * dividing by them. For example, (0.5, 0.25) with a size of 200 by 100 scales to (100, 25), and
 * unscaling (100, 25) gives back (0.5, 0.25).
 */
public final class PointScaler {
    private PointScaler() {
    }

    public static l7p scalePoint(l7p point, l8y size) {
        return new l7p(
                point.getX() * size.getWidth(),
                point.getY() * size.getHeight());
    }

    public static l7p[] unscalePoints(l8y size, l7p... coordinates) {
        if (coordinates == null) {
            throw new ArgumentNullException("coordinates");
        }

        l7p[] points = new l7p[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            // Each coordinate is divided separately, and the results keep the input order.
            points[i] = unscalePoint(coordinates[i], size);
        }

        return points;
    }

    private static l7p unscalePoint(l7p point, l8y size) {
        return new l7p(
                point.getX() / size.getWidth(),
                point.getY() / size.getHeight());
    }
}
