/*
 * Resizes the palette held by the canvas state's region to the entry count carried by a
 * PolylineRecord; nothing is drawn and addToPath is not read. A smaller count drops trailing
 * entries, a larger count keeps the existing entries and fills each added slot with one fixed
 * color value, and an equal count leaves the palette unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PdfDictionaryRef;

import java.util.Arrays;

/**
 * Renders a PolylineRecord by resizing the current palette.
 */
public class PaletteRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // A null from castTo means block is not a PolylineRecord and produces an ArgumentException
        // naming both classes.
        PolylineRecord polyline = TypeHelper.castTo(block, PolylineRecord.class);
        if (polyline == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // Negative counts are refused here because Arrays.copyOf would throw
        // NegativeArraySizeException for them; a count of zero passes and empties the palette.
        int newColorsCount = polyline.getCount();
        if (newColorsCount < 0)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " got invalid palette entry count ", String.valueOf(newColorsCount)}));

        PdfDictionaryRef palette = canvas.getState().getRegion().getPalette();

        // The old length is saved before setColors replaces the array, because the fill loop
        // starts at that index.
        int oldColorsCount = palette.getColors().length;
        if (palette.getColors().length != newColorsCount) {
            // Arrays.copyOf truncates or pads with zeros: going from 2 entries to 4 keeps indices
            // 0 and 1 and adds 2 and 3, which the loop then overwrites; going from 4 to 1 keeps
            // only index 0 and the loop does not run.
            palette.setColors(Arrays.copyOf(palette.getColors(), newColorsCount));

            // new entries default to opaque black
            if (oldColorsCount < palette.getColors().length)
                for (int i = oldColorsCount; i < palette.getColors().length; i++)
                    palette.getColors()[i] = -16777216;
        }
    }
}
