/*
 * Writes a color table of exactly totalColors RGB triples, taking palette entries in order and
 * padding with the fill color once the palette runs out.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.gif;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class PaletteWriter {
    public static void writePalette(AsyncStream output, int totalColors, IList2<ColorRgb> palette, ColorRgb fillColor) {
        int totalWritten = 0;

        // For totalColors 256 and a 5-entry palette, 5 palette colors and 251 fill colors are
        // written; a non-positive count writes nothing.
        for (; totalWritten < totalColors && totalWritten < palette.size(); ++totalWritten) {
            ColorRgb color = palette.get_Item(totalWritten).copy();
            output.writeByte(color.red);
            output.writeByte(color.green);
            output.writeByte(color.blue);
        }

        // pad the table with the fill color
        while (totalWritten < totalColors) {
            output.writeByte(fillColor.red);
            output.writeByte(fillColor.green);
            output.writeByte(fillColor.blue);
            ++totalWritten;
        }

    }
}
