/*
 * Adds a color getter to the fill contract, alongside its setter.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.drawing7.Color2;

public interface ColorFill extends FillProperties {
    Color2 getColor();

    @Override
    void setColor(Color2 value);
}
