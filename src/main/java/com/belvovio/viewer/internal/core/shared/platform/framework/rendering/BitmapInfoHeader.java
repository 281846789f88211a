/*
 * Reads and writes the bitmap info header. read takes the 12-byte short form, or otherwise reads
 * the 40-byte layout and skips any extra bytes of a longer header. After the short form or a
 * longer header, headerSize is 40, so write emits the 40-byte layout. getPaletteBytes then gives
 * the number of colour table bytes that follow the header.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class BitmapInfoHeader
{
    /**
     * write always emits eleven fields that total 40 bytes, whatever this field holds.
     */
    int headerSize = 40;
    int width;
    int height;
    int planes;
    int bitsPerPixel;
    long compression;
    long imageSize;
    int xPelsPerMeter;
    int yPelsPerMeter;
    long colorsUsed;
    long colorsImportant;

    void read(InputStreamReader2 r) {
        headerSize = r.readInt();
        switch (headerSize) {
            // Any size other than 12 reads the 40-byte layout. A header that reports 108, for
            // example, reads these fields and then skips (108 - 40) / 4 = 17 more ints.
            default:
            case 40:
                width = r.readInt();
                height = r.readInt();
                planes = r.readShort();
                bitsPerPixel = r.readShort();
                // The mask keeps these unsigned 32-bit values non-negative in the long fields.
                compression = r.readInt() & 0xFFFFFFFFL;
                imageSize = r.readInt() & 0xFFFFFFFFL;
                xPelsPerMeter = r.readInt();
                yPelsPerMeter = r.readInt();
                colorsUsed = r.readInt() & 0xFFFFFFFFL;
                colorsImportant = r.readInt() & 0xFFFFFFFFL;
                if (headerSize > 40) {
                    for (int i = 40; i < headerSize; i += 4) {
                        r.readInt();
                    }
                    headerSize = 40;
                }
                break;
            case 12:
                // The short form holds only width, height, planes and bit depth, each as a 2-byte
                // value. The other fields keep whatever they held before.
                headerSize = 40;
                width = r.readShort();
                height = r.readShort();
                planes = r.readShort();
                bitsPerPixel = r.readShort();
                break;
        }
    }

    void write(BinaryWriter w) {
        w.writeInt(headerSize);
        w.writeInt(width);
        w.writeInt(height);
        w.writeShort((short) planes);
        w.writeShort((short) bitsPerPixel);
        w.writeInt((int)compression);
        w.writeInt((int)imageSize);
        w.writeInt(xPelsPerMeter);
        w.writeInt(yPelsPerMeter);
        w.writeInt((int)colorsUsed);
        w.writeInt((int)colorsImportant);
    }

    /**
     * Colour table size in bytes, at 4 bytes per entry. 32 bpp with compression 3 has three masks
     * (12 bytes) and 24 bpp has none. Otherwise there are colorsUsed entries, or 1 << bpp entries
     * when that is 0, so 8 bpp gives 1024. Above 8 bpp a zero colorsUsed means no table, or the
     * three masks with compression 3.
     */
    int getPaletteBytes() {
        if (bitsPerPixel == 32) {
            if (compression == 3L)
                return 3 * 4;
            else
                return 0;
        }
        else if (bitsPerPixel == 24)
            return 0;
        else
        {
            // For 4 bpp with colorsUsed 0 this gives 16 entries, which is 64 bytes. 16 bpp with
            // compression 3 gives the three 4-byte masks.
            int paletteEntries = colorsUsed != 0 ? ((int) colorsUsed)
                    : bitsPerPixel <= 8 ? 1 << bitsPerPixel : compression == 3L ? 3 : 0;
            return paletteEntries * 4;
        }
    }
}
