/*
 * Gives the WMF answers to GraphicsCapabilities: two fixed stock object indices, a mapping of
 * fill-mode values, and conversion of pens, brushes and fonts into ImagePath objects. All three
 * conversions go to static methods of the shared converters, and the class keeps no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.FontConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PenConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording.GraphicsCapabilities;

public class WmfDeviceCapabilities implements GraphicsCapabilities {
    @Override
    public int getStockBrushIndex() {
        // WmfGraphics.setPenIndex routes this same constant to createNullBrush.
        return -2147483640;
    }

    @Override
    public int getStockPenIndex() {
        // WmfGraphics.setPenIndex routes this same constant to createSolidBrush.
        return -2147483643;
    }

    @Override
    public int mapFillMode(int mode) {
        // Only 1 maps to 2. Every other input, including 0 and negative values, maps to 1.
        switch (mode) {
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public ImagePath convertPen(Pen pen) {
        // Every pen goes to convertSolidPen, and its style is not checked here.
        return PenConverter.convertSolidPen(pen);
    }

    @Override
    public ImagePath convertBrush(Brush2 brush) {
        return BrushConverter.convertBrush(brush);
    }

    @Override
    public ImagePath convertFont(Font2 font) {
        return FontConverter.convertFont(font);
    }
}
