/*
 * Builds a BmpImage from a bitmap stream. The headers are loaded, and the colour table between the
 * headers and the pixel data is read into a ColorTable. A DibDecoder is made from the stream, a
 * new BitmapFile built from the header and that table, and is then pointed at the finished image.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.BmpImage;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.bitmap3.DibDecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;

public class PaletteImageLoader implements Creator {
    @Override
    public RasterImage2 create(StreamContainer stream, ContextOptions options) {
        BitmapFile header = new BitmapFile();
        header.load(stream);

        Palette palette = readPalette(stream, header);
        DibDecoder dib = DibDecoderFactory.create(stream, new BitmapFile(header), ColorTable.fromPalette(palette), options);
        BmpImage image = BmpImage.create(header, palette, dib);
        dib.setBuffer(image);

        if (options != null && options.getTag() != null) {
            image.setTag(options.getTag());
        }

        return image;
    }

    private static Palette readPalette(StreamContainer stream, BitmapFile header) {
        ColorTable colorTable = null;

        int offset = 14 + header.getFileHeader().getSize() + (int) (header.getDibHeader().getSize() & 0xFFFFFFFFL);
        int bytesPerEntry = (header.getDibHeader().getSize() & 0xFFFFFFFFL) == 12 ? 3 : 4;
        // Example: if offset comes to 54 and the data offset is 1078, entryCount is (1078 - 54) /
        // 4 = 256. A data offset below offset wraps to a negative int after the cast, so the count
        // is negative and no table is read.
        var entryCount = (int) ((header.getDataOffset() & 0xFFFFFFFFL) - offset & 0xFFFFFFFFL ) / bytesPerEntry;
        long available = stream.getLength() - offset;
        // A table cut short by the end of the stream is trimmed to the whole entries that fit; 100
        // available bytes with 4-byte entries gives 25.
        if (entryCount > 0 && available < (long) entryCount * bytesPerEntry) {
            entryCount = (int) (Math.max(0L, available) / bytesPerEntry);
        }
        // A 1-bit image with no table still gets two entries, and the data offset moves past them
        // by 2 * bytesPerEntry bytes.
        if (header.getBitsPerPixel() == 1 && entryCount <= 0) {
            header.setDataOffset(header.getDataOffset() + bytesPerEntry * 2);
            entryCount = 2;
        }

        if (entryCount > 0) {
            int[] result = new int[entryCount];
            stream.seek(offset, 0);
            byte[] rgb = new byte[bytesPerEntry];

            // Colour table entries are stored in BGR order.
            for (int i = 0; i < entryCount; i++) {
                stream.read(rgb);
                // Example: bytes 10, 20, 30 become 0xFF1E140A, fully opaque; a fourth byte, when
                // present, is read but not placed in the colour.
                result[i] = 0xFF000000 | (rgb[2] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[0] & 0xFF;
            }

            colorTable = new ColorTable(result);
        }

        return colorTable;
    }
}
