/*
 * Picks one of the four rotation mappings by angle and exposes transformPoint for mapping plot
 * coordinates.
 */
package com.belvovio.viewer.internal.plt.transform;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public abstract class PltTransform {
    private static PltTransform[] transforms = new PltTransform[]{new PltNoRotationTransform(), new PltRotate90Transform(), new PltRotate180Transform(), new PltRotate270Transform()};

    protected abstract int getRotation();

    /**
     * The shared instances are matched by getRotation. Any other angle, such as 45, gets a new
     * no-rotation instance instead of the shared one.
     */
    public static PltTransform fromRotation(int rotation) {
        for (PltTransform t : transforms) {
            if (t.getRotation() == rotation) {
                return t;
            }
        }
        return new PltNoRotationTransform();
    }

    public abstract FloatPoint transformPoint(PltPlotProperties properties, FloatPoint point);
}
