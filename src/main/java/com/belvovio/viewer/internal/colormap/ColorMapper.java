package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.geometry.hittest.HitTester;

public interface ColorMapper<T extends HitTester> {
    /**
     * Get the color value of the specified point.
     */
    ArgbColor colorAt(float scan0, float scan1, T hitTester);
}
