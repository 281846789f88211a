/*
 * Holds a device-independent bitmap as a header, an optional palette and raw pixel bytes, and
 * turns it into an image. toBytes puts a 14-byte file header in front of the header, palette and
 * pixels, and first fills in a default palette for 1-bit and 8-bit images that lack one. toBitmap
 * decodes those bytes through PixelFormats.fromStream, and toIntArray turns that bitmap into ARGB
 * values.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.model.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.pixels4.PixelDecoder;

public class DibImage extends DeepCopyable {

    // Backing store for the <see cref="Header"/> property.
    private ImageHeader header;

    // Backing store for the <see cref="Palette"/> property.
    private byte[] palette;

    // Backing store for the <see cref="Pixels"/> property.
    private byte[] pixels;

    public final ImageHeader getHeader() {
        return this.header;
    }

    public final void setHeader(ImageHeader value) {
        this.header = value;
    }

    /**
     * A SizeRecord width is masked to its low 16 bits and so read as unsigned, so bits 0xFFFF give
     * 65535. A BitmapInfoHeader width is returned unchanged, and any other header type throws.
     */
    public final int getWidth() {
        if (TypeUtil.isInstance(getHeader(), SizeRecord.class)) {
            return TypeUtil.cast(getHeader(), SizeRecord.class).getWidth() & 0xffff;
        }

        if (TypeUtil.isInstance(getHeader(), BitmapInfoHeader.class)) {
            return TypeUtil.cast(getHeader(), BitmapInfoHeader.class).getWidth();
        }

        throw new ArgumentException2("Unknown Header type.");
    }

    /**
     * Follows the same rule as getWidth. A BitmapInfoHeader height is not masked and may be
     * negative, which is why toBitmap takes its absolute value.
     */
    public final int getHeight() {
        if (TypeUtil.isInstance(getHeader(), SizeRecord.class)) {
            return TypeUtil.cast(getHeader(), SizeRecord.class).getHeight() & 0xffff;
        }

        if (TypeUtil.isInstance(getHeader(), BitmapInfoHeader.class)) {
            return TypeUtil.cast(getHeader(), BitmapInfoHeader.class).getHeight();
        }

        throw new ArgumentException2("Unknown Header type.");
    }

    public final byte[] getPalette() {
        return this.palette;
    }

    public final void setPalette(byte[] value) {
        this.palette = value;
    }

    public final byte[] getPixels() {
        return this.pixels;
    }

    public final void setPixels(byte[] value) {
        this.pixels = value;
    }

    /**
     * Builds a complete bitmap file in memory. It may replace the palette field as a side effect,
     * so later calls, equals and hashCode see the generated palette. Header and pixels must be
     * set, because their size and length are read without null checks.
     */
    public final byte[] toBytes(ColorPalette2 colorPalette) {
        // no default color palette provided
        if (getHeader().getBitCount() == 1 && (getPalette() == null || getPalette().length == 0)) {
            // make our default 1 bit color palette (mono)
            if (getHeader().getBitCount() == 1) {
                // The two four-byte entries use the same blue, green, red, zero order as the 8-bit
                // loop below, giving black for index 0 and white for index 1.
                setPalette(new byte[]
                        {
                                0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0
                        });
            }
        }

        // no default color palette provided
        if (getHeader().getBitCount() == 8 && (getPalette() == null || getPalette().length == 0)) {
            // Without a caller palette, an 8-bit image keeps no palette and paletteLength becomes
            // 0.
            if (colorPalette != null) {
                setPalette(new byte[colorPalette.getColorCount() * 4]);
                // i steps through bytes and j through colors, so a 256-color palette yields 1024
                // bytes, with color j at offsets 4j to 4j+3.
                for (int i = 0, j = 0; i < colorPalette.getColorCount() * 4; i += 4, j++) {
                    ArgbColor c = colorPalette.getColors()[j].duplicate();
                    getPalette()[i] = c.getBlue();
                    getPalette()[i + 1] = c.getGreen();
                    getPalette()[i + 2] = c.getRed();
                    getPalette()[i + 3] = 0;
                }
            }
        }

        // The total is summed as a long, with the header size read as unsigned 32 bits, so an
        // oversized total is caught before allocation. A 40-byte header, an 8-byte palette and
        // 1000 pixel bytes give 14 + 40 + 8 + 1000 = 1062.
        int paletteLength = (palette != null ? palette.length : 0);
        // 14 bytes of file header, then the DIB header, the palette and the pixels
        long bufferSize = 14L + (header.getSize() & 0xffffffffL) + paletteLength + pixels.length;
        if (bufferSize > Integer.MAX_VALUE) {
            throw new ArgumentException2("Invalid DIB header size.");
        }
        byte[] buffer = new byte[(int) bufferSize];

        BufferStream stream = new BufferStream(buffer);
        try {
            RecordWriter writer = new RecordWriter(stream);
            try {
                BitmapFileHeader bmfHeader = new BitmapFileHeader();
                bmfHeader.setFileSize(buffer.length);
                // Pixels start right after the file header, DIB header and palette, so with the
                // numbers above the offset is 14 + 40 + 8 = 62. The writes below must keep this
                // same order.
                bmfHeader.setDataOffset(14 + (int) header.getSize() + paletteLength);
                bmfHeader.write(writer);

                header.writeTo(writer);

                if (paletteLength > 0) {
                    writer.writeBytes(palette);
                }

                writer.writeBytes(pixels);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return buffer;
    }

    protected final boolean equalsImage(DibImage other) {
        return ObjectUtils.equalsValue(this.header, other.header) && GeometryHelper.arraysEqual(this.palette, other.palette)
                && GeometryHelper.arraysEqual(this.pixels, other.pixels);
    }

    public boolean equals(Object arg0) {
        if (ObjectUtils.referenceEquals(null, arg0)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, arg0)) {
            return true;
        }

        // Only objects of exactly the same runtime class can compare equal, so a subclass instance
        // never equals a base instance.
        if (ObjectUtils.getTypeHandle(arg0) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsImage((DibImage) arg0);
    }

    public int hashCode() {

        {
            int hashCode = (this.header != null ? this.header.hashCode() : 0);
            // Each field's hash is folded in by multiplying by 397 and xoring, and null fields
            // count as 0.
            hashCode = (hashCode * 397) ^ (this.palette != null ? SystemArray.wrap(this.palette).hashCode() : 0);
            hashCode = (hashCode * 397) ^ (this.pixels != null ? SystemArray.wrap(this.pixels).hashCode() : 0);
            return hashCode;
        }
    }

    /**
     * Converts this DIB to a bitmap.
     *
     * @return A bitmap that represents this DIB.
     */
    public final RasterBitmap toBitmap(ColorPalette2 colorPalette) {
        // Any RuntimeException from building or decoding the bytes is logged and replaced by a
        // blank bitmap instead of propagating.
        try {
            return (RasterBitmap) PixelFormats.fromStream(new BufferStream(this.toBytes(colorPalette)));
        } catch (RuntimeException exc) {
            Diagnostics.writeLog("Error:Unable to convert DIB to Bitmap");

            // The fallback uses the absolute height, so a header height of -100 gives a
            // 100-pixel-high image. An unknown header type still throws here, from getWidth.
            return new RasterBitmap(getWidth(), MathUtils.absInt(getHeight()));
        }
    }

    /**
     * Converts this DIB to an int array.
     *
     * @return An int array loaded with pixel argb values.
     */
    public final int[] toIntArray(ColorPalette2 colorPalette) {
        // A failed conversion yields the pixels of the blank fallback bitmap rather than an
        // exception.
        return PixelDecoder.decodePixels(toBitmap(colorPalette));
    }

}
