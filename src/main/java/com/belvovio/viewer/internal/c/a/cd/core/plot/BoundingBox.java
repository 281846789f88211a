/*
 * Computes an axis-aligned box around all entities on a plot page. The constructor makes a single
 * pass, folding each entity's min and max corners into two running vectors.
 */
package com.belvovio.viewer.internal.c.a.cd.core.plot;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class BoundingBox {
    /**
     * Starts at the largest float so the first entity's smaller coordinates replace it. With no
     * entities, min stays at Float.MAX_VALUE and max stays at -Float.MAX_VALUE.
     */
    private final Vector4 min = new Vector4(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1);
    private final Vector4 max = new Vector4(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1);

    public BoundingBox(PltPlotPage page) {
        for (PltPlotObject eitem : page.getEntities()) {
            // Coordinates are narrowed to float and given w = 1. Only min points update min and
            // only max points update max, so min x values of 2 and -1 leave min x at -1.
            Vector4 p0 = new Vector4((float) eitem.getMinPoint().getX(), (float) eitem.getMinPoint().getY(), (float) eitem.getMinPoint().getZ(), 1);
            Vector4 p1 = new Vector4((float) eitem.getMaxPoint().getX(), (float) eitem.getMaxPoint().getY(), (float) eitem.getMaxPoint().getZ(), 1);

            if (p0.getX() < min.getX()) {
                min.setX(p0.getX());
            }

            if (p0.getY() < min.getY()) {
                min.setY(p0.getY());
            }

            if (p0.getZ() < min.getZ()) {
                min.setZ(p0.getZ());
            }

            if (p1.getX() > max.getX()) {
                max.setX(p1.getX());
            }

            if (p1.getY() > max.getY()) {
                max.setY(p1.getY());
            }

            if (p1.getZ() > max.getZ()) {
                max.setZ(p1.getZ());
            }
        }
    }

    public final Vector4 getMin() {
        return min;
    }

    public final Vector4 getMax() {
        return max;
    }
}
