/*
 * Reads, writes and converts icon page images whose entries hold either PNG data or BMP-style data
 * without a file header, followed by a one-bit transparency mask. Decoding rebuilds a BMP file
 * header so the color bitmap can be loaded, then attaches the mask decoded by PaddedBitmapCodec.
 * Encoding saves each page through the image library, doubles the stored height, appends a mask
 * built from alpha and drops the 14-byte file header. buildPageEntries pairs each page's directory
 * entry with its data stream, and assignOffsets then places the entries one after another after
 * the directory.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fq;

import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.drawing3.Size;
import com.belvovio.viewer.internal.drawing3.aL;
import com.belvovio.viewer.internal.drawing3.aP;
import com.belvovio.viewer.internal.drawing3.ah;
import com.belvovio.viewer.internal.drawing3.ax;
import com.belvovio.viewer.internal.drawing3.az;
import com.belvovio.viewer.internal.bitmap.header.f;
import com.belvovio.viewer.internal.c.a.i.internal.lg.c.j;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.bC;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.t;
import com.belvovio.viewer.internal.core.api.imaging.options.n;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.internal.collections.dictionary.i;
import com.belvovio.viewer.internal.io.stream2.d;

public final class PageImageConverter {

    /**
     * Every image load in this class uses a fresh settings object with c(true) set.
     */
    private static ah createDefaultSettings() {
        ah settings = new ah();
        settings.c(true);
        return settings;
    }

    public static i<Image> loadPageImages(com.belvovio.viewer.internal.c.a.i.h.m.a icoImage) {
        i<Image> result = new i<>();

        // With no frame list the result is an empty list rather than null.
        if (icoImage.gxY() == null) {
            return result;
        }

        aL stream = icoImage.getDataStreamContainer();

        for (com.belvovio.viewer.internal.c.a.i.internal.fp.b frame : icoImage.gxY()) {
            // frame.h() bytes are read starting at frame.i(), and frame.g() is then passed on as
            // the bits per pixel.
            byte[] buffer = new byte[frame.h()];

            // Positioning and reading happen under the stream's sync root, so another user of the
            // same container cannot move the position between the two calls.
            synchronized (stream.getSyncRoot()) {
                stream.setPosition(frame.i());
                stream.read(buffer);
            }

            result.addItem(decodeImage(buffer, frame.g()));
        }

        return result;
    }

    public static Image decodeImage(byte[] data, int bitsPerPixel) {
        // PNG-encoded entries are loaded directly, with no header rebuilding or mask handling.
        if (detectFormat(data) == 16) {
            d stream = new d(data);
            return Image.c(stream, createDefaultSettings());
        }

        // Offsets 4 and 8 are the width and height fields of a BMP info header, since the entry
        // has no 14-byte file header in front of it.
        int width = t.e(data, 4);
        // The stored height covers both the color bitmap and the mask.
        int height = t.e(data, 8) / 2;

        // Width is rounded up to a multiple of 32 in long arithmetic so the size checks below
        // cannot overflow; a width of 20 and a height of 16 require 64 mask bytes in data.
        long paddedWidth = ((long) width + 31L) / 32L * 32L;
        if (width <= 0 || height <= 0
                || paddedWidth * height > Integer.MAX_VALUE
                || paddedWidth * height / 8L > data.length) {
            throw new IllegalArgumentException("Invalid icon image dimensions.");
        }

        // The halved height is handed to j.b with the same offset 8 it was read from.
        j.b(height, data, 8);

        // For 8 bits per pixel or fewer, the count is derived from bC.f(2.0, bitsPerPixel); deeper
        // images use 0. The value goes to offsets 32 and 36, the color-count fields of the info
        // header.
        int colorEntries = bitsPerPixel <= 8
                ? com.belvovio.viewer.internal.c.a.i.internal.qt.d.e(bC.f(2.0, bitsPerPixel))
                : 0;

        j.b(colorEntries, data, 32);
        j.b(colorEntries, data, 36);

        int pixelDataLength = PaddedBitmapCodec.paddedByteCount(width, height);
        // Everything before the trailing mask bytes is treated as the info header, color table and
        // color bitmap.
        int metadataLength = data.length - pixelDataLength;

        // combined holds the rebuilt header first and the copied entry bytes directly after it.
        byte[] header = createBmpHeader(metadataLength, bitsPerPixel);
        byte[] combined = new byte[header.length + data.length];
        System.arraycopy(header, 0, combined, 0, header.length);
        System.arraycopy(data, 0, combined, header.length, metadataLength);

        f bmp = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(Image.c(new d(combined), createDefaultSettings()), f.class);

        com.belvovio.viewer.internal.c.a.i.internal.by.a cache = new com.belvovio.viewer.internal.c.a.i.internal.by.a();
        cache.a(new Size(width, height));
        // The mask is taken from the end of the original entry bytes, independent of what the
        // loader read from combined.
        cache.a(PaddedBitmapCodec.unpackPixels(data, width, height));
        bmp.a(cache);

        return bmp;
    }

    public static d saveImage(Image source, n settings) {
        d stream = new d();

        source.a(stream, settings.g(source), az.gfL());

        // Only when gEj() returns 2 is the saved output turned into an icon-style entry; other
        // values return the stream as written.
        if (settings.gEj() == 2L) {
            // Offset 0x16 is the 14-byte file header plus 8, the info header's height field, which
            // here receives twice the image height to cover the appended mask.
            stream.setPosition(0x16);
            stream.write(t.b(source.getHeight() * 2), 0, com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(9));

            int[] argbPixels = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(source, ax.class)
                    .loadArgb32Pixels(source.getBounds());
            byte[] encodedPixels = PaddedBitmapCodec.packPixels(argbPixels, source.getWidth(), source.getHeight());

            // The mask is appended after all existing data.
            stream.setPosition(stream.getLength());
            stream.write(encodedPixels, 0, encodedPixels.length);

            // The original stream is disposed once its bytes have been copied into the returned
            // stream.
            try {
                // Drop the 14-byte BMP file header.
                return new d(stream.toArray(), 14, (int) (stream.getLength() - 14L));
            } finally {
                stream.dispose();
            }
        }

        return stream;
    }

    public static Image convertImage(Image source, n settings) {
        boolean isVector = com.belvovio.viewer.internal.c.a.i.internal.qt.d.b(source, aP.class);
        ax raster;

        // A vector source is first rendered to PNG with color type 6, which carries an alpha
        // channel, and then reloaded as a raster so its alpha can be read.
        if (isVector) {
            d tempStream = new d();
            PngOptions options = new PngOptions();
            options.setColorType(6);
            source.a(tempStream, options, az.gfL());
            tempStream.setPosition(0);

            raster = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(Image.c(tempStream, createDefaultSettings()), ax.class);
        } else {
            raster = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(source, ax.class);
        }

        byte[] encodedPixels = null;

        // The mask is built from the raster before the raster is saved and disposed, since the
        // raster is not read again afterwards.
        if (settings.gEj() == 2L) {
            int[] argbPixels = raster.loadArgb32Pixels(raster.getBounds());
            encodedPixels = PaddedBitmapCodec.packPixels(argbPixels, raster.getWidth(), raster.getHeight());
        }

        d stream = new d();
        raster.a(stream, settings.g(raster), az.gfL());

        // Only a raster created here from a vector source is disposed; a raster that is the
        // caller's own source is left open.
        if (isVector) {
            raster.dispose();
        }

        stream.setPosition(0);
        Image loaded = Image.c(stream, createDefaultSettings());

        // When the reloaded image is a bitmap and a mask was built, a new cache holding the image
        // size and the decoded mask is attached; encodedPixels is exactly the mask here, so
        // unpackPixels reads all of it.
        if (com.belvovio.viewer.internal.c.a.i.internal.qt.d.b(loaded, f.class) && encodedPixels != null) {
            f bmp = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(loaded, f.class);
            bmp.a(new com.belvovio.viewer.internal.c.a.i.internal.by.a());
            bmp.ghl().a(bmp.getSize());
            bmp.ghl().a(PaddedBitmapCodec.unpackPixels(encodedPixels, bmp.getWidth(), bmp.getHeight()));
        }

        return loaded;
    }

    public static com.belvovio.viewer.internal.c.a.i.u.b.a.a<com.belvovio.viewer.internal.c.a.i.internal.fp.b, d> buildPageEntries(
            com.belvovio.viewer.internal.c.a.i.h.m.a icoImage) {
        Image[] pages = icoImage.getPages();

        i<com.belvovio.viewer.internal.c.a.i.internal.fp.b> entries = new i<>();
        i<d> streams = new i<>();

        // entries and streams are filled in the same order, so index i in one matches index i in
        // the other when they are paired below.
        for (Image page : pages) {
            d stream = new d();
            page.a(stream);

            int size = (int) stream.getLength();

            if (com.belvovio.viewer.internal.c.a.i.internal.qt.d.b(page, f.class)) {
                f bmp = com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(page, f.class);

                // The entry size drops the 14-byte file header and adds the padded mask; a 20 by
                // 16 bitmap adds 64 bytes.
                size = size - 14 + PaddedBitmapCodec.paddedByteCount(bmp.getWidth(), bmp.getHeight());

                int[] argbPixels = bmp.loadArgb32Pixels(bmp.getBounds());
                byte[] encodedPixels = PaddedBitmapCodec.packPixels(argbPixels, bmp.getWidth(), bmp.getHeight());

                stream.setPosition(stream.getLength());
                stream.write(encodedPixels, 0, encodedPixels.length);

                try {
                    // Copies size bytes starting after the file header, which covers the saved
                    // bitmap plus the appended mask.
                    d trimmed = new d(stream.toArray(), 14, size);
                    // Offset 8 in the trimmed data is the info header's height field, which is set
                    // to twice the height to include the mask.
                    trimmed.setPosition(8);
                    trimmed.write(t.b(bmp.getHeight() * 2), 0, com.belvovio.viewer.internal.c.a.i.internal.qt.d.a(9));
                    streams.addItem(trimmed);
                } finally {
                    // Only the untrimmed stream is disposed; the trimmed copy stays in streams.
                    stream.dispose();
                }
            } else {
                streams.addItem(stream);
            }

            // A page without a palette records 0 entries.
            int paletteSize = page.getPalette() == null ? 0 : page.getPalette().getEntriesCount();

            com.belvovio.viewer.internal.c.a.i.internal.fp.b entry = new com.belvovio.viewer.internal.c.a.i.internal.fp.b(
                    page.getWidth(), page.getHeight(), paletteSize, page.getBitsPerPixel());
            // For bitmap pages the size includes the mask; other pages use the full saved length.
            entry.c(size);
            entries.addItem(entry);
        }

        com.belvovio.viewer.internal.c.a.i.u.b.a.a<com.belvovio.viewer.internal.c.a.i.internal.fp.b, d> result =
                new com.belvovio.viewer.internal.c.a.i.u.b.a.a<>();

        for (int i = 0; i < streams.size(); i++) {
            result.addItem(entries.get_Item(i), streams.get_Item(i));
        }

        // Offsets are assigned only after all sizes are known, in pair order.
        assignOffsets(result);
        return result;
    }

    // Entry data starts after the 6-byte directory header and 16 bytes per entry.
    public static void assignOffsets(
            com.belvovio.viewer.internal.c.a.i.u.b.a.a<com.belvovio.viewer.internal.c.a.i.internal.fp.b, d> entries) {
        // A null or empty collection leaves nothing to do.
        if (entries == null || entries.size() == 0) {
            return;
        }

        i<com.belvovio.viewer.internal.c.a.i.internal.fp.b> keys = new i<>(entries.getKeys());

        com.belvovio.viewer.internal.c.a.i.internal.fp.b first = keys.get_Item(0);
        // With three entries, the first entry's data starts at 6 + 16 * 3 = 54.
        first.d(6 + 16 * entries.size());

        // Each later entry gets a running sum of the h() sizes, starting after the first entry's
        // data; these are the same i() offset and h() length that loadPageImages uses to read
        // frames.
        int nextOffset = first.i() + first.h();

        for (int i = 1; i < keys.size(); i++) {
            com.belvovio.viewer.internal.c.a.i.internal.fp.b entry = keys.get_Item(i);
            entry.d(nextOffset);
            nextOffset += entry.h();
        }
    }

    // Returns 16 when the data starts with the PNG signature, otherwise 2.
    private static long detectFormat(byte[] data) {
        byte[] pngSignature = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

        boolean isPng = true;
        for (int i = 0; i < pngSignature.length; i++) {
            if ((data[i] & 255) != (pngSignature[i] & 255)) {
                isPng = false;
                break;
            }
        }

        // decodeImage only tests for 16; 2 marks every non-PNG entry.
        return isPng ? 16 : 2;
    }

    // Builds the 14-byte BMP file header.
    private static byte[] createBmpHeader(int pixelDataSize, int bitsPerPixel) {
        d stream = new d(14);

        try {
            com.belvovio.viewer.internal.c.a.i.internal.lE.b writer = new com.belvovio.viewer.internal.c.a.i.internal.lE.b(stream);

            try {
                // 0x4D42 is the BMP signature, and the size written after it counts the 14 header
                // bytes plus pixelDataSize.
                writer.a((short) 0x4D42);
                writer.b(14 + pixelDataSize);
                writer.b(0);

                int paletteSize = bitsPerPixel <= 8
                        ? com.belvovio.viewer.internal.c.a.i.internal.qt.d.e(bC.f(2.0, bitsPerPixel)) * 4
                        : 0;

                // The pixel offset is 54 bytes, a 14-byte file header plus a 40-byte info header,
                // followed by a color table of 4 bytes per entry.
                writer.b(54 + paletteSize);
                return stream.toArray();
            } finally {
                // The array is taken before either finally block runs, and the writer is disposed
                // before the stream it wraps.
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private PageImageConverter() {
    }
}
