/*
 * Read-only view of a gradient fill's settings, which GradientFill serves by delegating to its
 * model. getGradientType returns a code from the GradientType table.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.ColorStop;

public interface GradientFillInfo extends FillProperties {
    Color2 getColor();

    boolean getAlignWithLayer();

    boolean getDither();

    boolean getReverse();

    double getAngle();

    int getScale();

    double getHorizontalOffset();

    double getVerticalOffset();

    ColorStop[] getColorPoints();

    TransparencyPoint[] getTransparencyPoints();

    int getGradientType();
}
