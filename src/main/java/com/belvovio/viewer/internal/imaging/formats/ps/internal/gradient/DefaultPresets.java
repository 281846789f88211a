/*
 * Factories for fresh gradient stops. One is a transparency stop at opacity 100.0, and the other
 * is a color stop whose RGBA 64-bit color value is set to zero; both sit at location 4096 with a
 * midpoint of 50. Each call returns a new object, so callers may change the result freely.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient;

import com.belvovio.viewer.internal.imaging.formats.ps.PixelFormat;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.colors.ColorValue;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.GradientStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyStop;

public final class DefaultPresets {
    public static TransparencyStop createDefaultOptions() {
        final TransparencyStop options = new TransparencyStop();
        options.setOpacity(100.0);
        options.setLocation(4096);
        options.setMedianPointLocation(50);
        return options;
    }

    public static GradientStop createDefaultColorOptions() {
        // The method is declared as returning GradientStop, but the object is built as a
        // ColorPoint.
        final GradientStop stop = new ColorPoint();
        stop.setRawColor(new ColorValue(PixelFormat.getRgba64Bpp()));
        stop.getRawColor().setValue(0L);
        stop.setLocation(4096);
        stop.setMedianPointLocation(50);
        return stop;
    }
}
