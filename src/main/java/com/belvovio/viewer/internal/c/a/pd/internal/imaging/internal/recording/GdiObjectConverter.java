package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.FontConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PenConverter;

/**
 * Represents GDI object converter based on GDI capabilities.
 */
public class GdiObjectConverter implements GraphicsCapabilities {
    /**
     * Gets the minimum handle for the graphics capabilities.
     */
    @Override
    public int getMinHandle() {
        return -2147483640;
    }

    /**
     * Gets the maximum handle for the graphics capabilities.
     */
    @Override
    public int getMaxHandle() {
        return -2147483643;
    }

    /**
     * Maps the input mode: 1 becomes 2, any other value becomes 1.
     */
    @Override
    public int mapMode(int mode) {
        switch (mode) {
            case 0x0001:
                return 0x0002;

            // Every mode other than 1, including 0 and negative values, maps to 1.
            default:
                return 0x0001;
        }
    }

    /**
     * Converts <see cref="Pen"/> to a GDI pen object.
     */
    @Override
    public ImagePath toGdiPen(Pen pen) {
        // This returns null when the pen has no brush. It throws ArgumentOutOfRangeException for
        // pen brushes other than solid and hatch.
        return PenConverter.convertPen(pen);
    }

    /**
     * Converts a brush to a GDI brush object.
     */
    @Override
    public ImagePath toGdiBrush(Brush2 brush) {
        // Gradient brushes come back as a solid brush of their first color. Brushes of any other
        // unsupported type throw ArgumentOutOfRangeException.
        return BrushConverter.convertBrush(brush);
    }

    /**
     * Converts a font to a GDI font object.
     */
    @Override
    public ImagePath toGdiFont(Font2 font) {
        // Fonts whose unit is not 3 are rejected with ArgumentOutOfRangeException.
        return FontConverter.convertFont(font);
    }
}
