/*
 * Implements ICurveSettings as a square byte coverage table of a disc. setValue, including the one
 * the constructor makes, stores the value and rebuilds the table. getTable hands out the same
 * array it holds, so the table changes only when a new value is set. The IBitDepthSettings colour
 * is stored separately and does not affect the table.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.ICurveSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.conversion.TypeHelper;

public class RadialMask implements ICurveSettings {
    public RadialMask() {
        setValue(1);
    }

    private double radius;

    @Override
    public final double getValue() {
        return radius;
    }

    @Override
    public final void setValue(double value) {
        radius = value;
        buildKernel();
    }

    // Builds a square coverage table of a disc with smoothed edges for the current radius.
    private void buildKernel() {
        // The disc radius is half the stored value, but never below 1. For example, a value of 6
        // gives radius 3.
        double radius = MathUtils.max(1, this.radius / 2);
        // Adding 0.01 before the ceiling makes pad one more than an integer radius. Radius 3 gives
        // pad 4 and a 9x9 table, which leaves an outer ring of cells that stay zero.
        int pad = TypeHelper.toInt(MathUtils.ceiling(radius + 0.01));
        int size = TypeHelper.toInt(MathUtils.ceiling((double) (pad * 2 + 1)));
        kernel = new byte[size][];
        for (int i = 0; i < kernel.length; i++)
            kernel[i] = new byte[size];
        // Cells farther than radius + 1 from the centre are skipped and keep the zero that new
        // byte arrays start with.
        double maxRadius2 = (radius + 1) * (radius + 1);
        for (int i = -pad; i <= pad; i++)
            for (int j = -pad; j <= pad; j++) {
                if (j * j + i * i > maxRadius2)
                    continue;
                // Coverage is 255 * (radius - distance), clamped to 0..255. With radius 3, a cell
                // at distance 0 gets 255, a cell at distance sqrt(5) gets about 194, and a cell at
                // distance 3 or more gets 0. With the default radius 1, only the centre cell is
                // non-zero.
                kernel[i + pad][j + pad] = TypeHelper.toByte(MathUtils.min(255D,
                        MathUtils.max((double) 0, 255D * (radius - MathUtils.sqrt(j * j + i * i)))));
            }
    }

    private byte[][] kernel;

    @Override
    public final byte[][] getTable() {
        return kernel;
    }

    private IBitDepthSettings color;

    @Override
    public final IBitDepthSettings getSettings() {
        return color;
    }

    @Override
    public final void setSettings(IBitDepthSettings value) {
        color = value;
    }
}
