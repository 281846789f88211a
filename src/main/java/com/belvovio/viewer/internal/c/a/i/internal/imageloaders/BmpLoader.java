/*
 * Reads a BMP header and its color table, then passes the pixel data to a bitmap factory and wraps
 * both in a BmpImage. The palette is null when the header implies no table. It is empty when a
 * 1-bit image's data offset leaves no room for one. Otherwise its entries are read from the
 * stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.bitmap.header.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImageFactory;

public class BmpLoader implements ImageLoader {
    @Override
    public Image2 load(OffsetStream stream, Binding options) {
        final BitmapHeader header = new BitmapHeader();
        header.loadFrom(stream);

        // Runs before the factory call because it may advance the header's pixel-data offset, and
        // the factory gets a header built after that change.
        final Palette palette = readPalette(stream, header);
        final BitmapImage2 bitmap = BitmapImageFactory.create(stream, new BitmapHeader(header), ColorPalette2.copyOfAuto(palette), options);
        final BmpImage result = BmpImage.fromHeader(header, palette, bitmap);
        bitmap.setFrame(result);

        if (options != null && options.getSettings() != null) {
            result.setSettings(options.getSettings());
        }

        return result;
    }

    private static Palette readPalette(OffsetStream stream, BitmapHeader header) {
        final BitmapInfoHeader dibHeader = header.getDibHeader();

        // With no color count and a compression other than this value, only depths 1 to 8 get a
        // palette.
        if (dibHeader.getColorsUsed() == 0L && dibHeader.getCompression() != 827611204L) {
            final int bits = dibHeader.getBitsPerPixel();
            if (bits == 0 || bits > 8) {
                return null;
            }
        }

        Palette result = null;
        final int baseOffset = 14 + header.getFileHeader().getHeaderSize() + (int) (dibHeader.getHeaderSize() & 0xFFFFFFFFL);
        // A 12-byte DIB header uses 3-byte entries, others 4.
        final int unitSize = (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 12L ? 3 : 4;
        // baseOffset 54 and offset 1078 give 1024 / 4 = 256 entries. Offset 50 masks to
        // 0xFFFFFFFC, which is -4 as an int, so count is -1.
        final int count = (int) (((header.getOffset() & 0xFFFFFFFFL) - baseOffset) & 0xFFFFFFFFL) / unitSize;
        if (header.getBitsPerPixel() == 1 && count <= 0) {
            // Bits offset is shorter than 1bpp palette offset
            header.setOffset(header.getOffset() + unitSize * 2);
            result = PaletteFactory.getEmptyPalette();
        }

        if (count > 0) {
            // Clamped to what the stream holds past baseOffset, and never below zero.
            final int entries = (int) Math.min(count, Math.max(0L, (stream.getLength() - baseOffset) / unitSize));
            int[] colors = new int[entries];
            stream.seek(baseOffset, 0);
            byte[] buf = new byte[unitSize];
            for (int i = 0; i < entries; i++) {
                stream.read(buf);
                // Alpha is fixed at 0xFF. Bytes 10 20 30 give 0xFF302010.
                colors[i] = (int) 0xFF000000 | (buf[2] & 0xFF) << 16 | (buf[1] & 0xFF) << 8 | buf[0] & 0xFF;
            }

            result = new ColorPalette2(colors);
        }

        return result;
    }

}
