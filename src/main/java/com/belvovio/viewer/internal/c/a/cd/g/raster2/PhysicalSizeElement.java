/*
 * Links inch sizes to pixel sizes at 96 per inch, with each pair of getters defined through the
 * other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public abstract class PhysicalSizeElement extends ConverterFactory {

    public float getWidthInches() {
        return (float) this.getMin();
    }

    public float getHeightInches() {
        return (float) this.getMax();
    }

    // Pixel sizes are derived from inches at 96 DPI.
    @Override
    public int getMin() {
        // A subclass must override either the inch getters or the pixel getters, since the
        // defaults call each other; 2.5 inches gives round(240.0) = 240 pixels.
        return TypeHelper.castToInt(MathOps.round((double) (this.getWidthInches() * 96.0F)));
    }

    @Override
    public int getMax() {
        return TypeHelper.castToInt(MathOps.round((double) (this.getHeightInches() * 96.0F)));
    }
}
