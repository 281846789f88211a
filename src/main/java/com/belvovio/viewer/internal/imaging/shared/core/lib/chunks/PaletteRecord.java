/*
 * Serialises palette entries as consecutive red, green and blue byte triples after the type tag.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.shared.core.lib.palette.ColorPalette2;

public class PaletteRecord extends BaseRecord
{
    private ColorPalette2 palette;

    public PaletteRecord(ColorPalette2 palette)
    {
        this.palette = palette;
    }

    @Override
    protected byte[] encode()
    {
        // Each entry takes three bytes, so a 16-entry palette gives 4 + 48 = 52 bytes.
        byte[] rawData = new byte[4 + 3 * this.palette.getEntriesCount()];
        // "PLTE" chunk type
        BigEndianCodec.writeLong(1347179589L, rawData, 0);

        int argbColor = 0;
        // offset starts past the tag and advances three per entry; getEntriesCount bounds the
        // loop, so any array slots beyond it are ignored.
        for ( int i = 0, offset = 4; i < this.palette.getEntriesCount(); i++)
        {
            argbColor = this.palette.getEntries()[i];
            // 0xFF102030 gives red 0x10, green 0x20 and blue 0x30; the top byte is dropped.
            byte red = CharFactory.castToByte(Integer.valueOf((argbColor >> 16) & 0xFF), 9);
            byte green = CharFactory.castToByte(Integer.valueOf((argbColor >> 8) & 0xFF), 9);
            byte blue = CharFactory.castToByte(Integer.valueOf(argbColor & 0xFF), 9);

            rawData[offset++] = red;
            rawData[offset++] = green;
            rawData[offset++] = blue;
        }

        return rawData;
    }
}
