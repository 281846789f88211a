/*
 * Holds the description of a bitmap used as a brush image (its dimensions, pixel format, stride, a
 * type code and a nested pixel source) and turns it into a RasterBitmap on demand. getImageSource
 * either hands off to the nested source when the type is 1, or builds a new bitmap from the nested
 * BitmapObjectData. To build it, it copies palette entries for formats with bit 0x10000 set, then
 * streams the pixel rows into the locked pixel buffer. getPatternSource wraps that freshly built
 * bitmap, so each call rebuilds it. Equality, hashing and the text form cover all six fields.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.gdiplus.enums2.BitmapDataType;
import com.belvovio.viewer.internal.core.api.shared.common.gdiplus.PixelFormatType;
import com.belvovio.viewer.internal.core.api.shared.common.imaging.LockedBitmapData;
import com.belvovio.viewer.internal.imaging2.Palette;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.core.api.shared.common.render.PatternSource;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class BitmapData2 extends ImageBrushSource {
    private ImageBrushSource pixels;
    private int height;
    private long pixelFormat;
    private int stride;
    private long type;
    private int width;

    public final ImageBrushSource getPixels() {
        return pixels;
    }

    public final void setPixels(ImageBrushSource value) {
        pixels = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final long getPixelFormat() {
        return pixelFormat;
    }

    public final void setPixelFormat(long value) {
        pixelFormat = value;
    }

    public final int getStride() {
        return stride;
    }

    public final void setStride(int value) {
        stride = value;
    }

    public final long getType() {
        return type;
    }

    public final void setType(long value) {
        type = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    @Override
    public RasterBitmap getImageSource() {
        // Type 1 skips all decoding below and returns whatever the nested source builds; any other
        // type expects the nested source to be BitmapObjectData.
        if (getType() == 1L) return getPixels().getImageSource();
        BitmapObjectData bitmapObject = TypeUtil.cast(getPixels(), BitmapObjectData.class);
        int pixelFormat = (int) getPixelFormat();
        RasterBitmap bitmap = new RasterBitmap(getWidth(), getHeight(), pixelFormat);
        // The source palette is copied only when bit 0x10000 of the format is set; other formats
        // keep the bitmap's own palette.
        if ((pixelFormat & 0x10000) == 65536) {
            Palette palette = bitmap.getPalette();
            // The copy count is the smallest of the declared entry count (read as unsigned
            // 32-bit), the source array length and the target palette length, so neither array is
            // indexed past its end; e.g. declared 256, source 16, target 256 gives 16.
            long entryCount = Math.min(bitmapObject.getBitmap().getEntryCount() & 0xFFFFFFFFL,
                    Math.min(bitmapObject.getBitmap().getEntries().length, palette.getEntries().length));
            for (int i = 0; i < entryCount; i++) {
                bitmapObject.getBitmap().getEntries()[i].toColor().setColor(palette.getEntries()[i]);
            }

            // Assigning the filled palette back makes the copied colours take effect on the bitmap
            // whether or not getPalette handed out a separate object.
            bitmap.setPalette(palette);
        }

        LockedBitmapData destinationData = bitmap.lockPixels(new IntRect(0, 0, getWidth(), getHeight()), 2, pixelFormat);
        LongId destinationPointer = destinationData.getPixels();
        // Bits 8 to 15 of the format give the bits per pixel used to size the rows.
        long bitsPerPixel = (pixelFormat >> 8) & 0xFF;
        // Each row is rounded up to a multiple of four bytes, and a negative width counts as zero;
        // e.g. width 10 at 24 bits is 240 bits, (240 + 31) / 32 = 8 words, so 32 bytes.
        long rowBytes = ((Math.max(getWidth(), 0) * bitsPerPixel + 31L) / 32L) * 4L;
        // With 32-byte rows and height 5 this gives a 160-byte limit on what the row loop may
        // write.
        long capacity = rowBytes * Math.max(getHeight(), 0);
        long written = 0L;
        for (int i = 0; i < bitmapObject.getPixelRows().length; i++) {
            byte[] row = bitmapObject.getPixelRows()[i];
            // Rows are copied back to back with no per-row padding, and the last one is cut short
            // once the limit is reached; the loop stops at the first row that would add nothing,
            // including an empty row.
            int count = (int) Math.min(row.length, capacity - written);
            if (count <= 0) {
                break;
            }
            MemoryCopier.writeBytes(row, 0, destinationPointer, count);
            // The destination address moves forward by the bytes just written so the next row
            // follows directly.
            destinationPointer = new LongId(destinationPointer.toLong() + count);
            written += count;
        }

        // Releases the region locked above once every row is in place, before the bitmap is handed
        // back.
        bitmap.unlockRegion(destinationData);
        return bitmap;
    }

    @Override
    public PatternSource getPatternSource() {
        // Goes through getImageSource, so a new bitmap is built on every call rather than reused.
        return new ImagePage(getImageSource());
    }

    @Override
    public byte[] getImageBytes() {
        // Raw bytes come straight from the nested source, without the decoding done in
        // getImageSource.
        return getPixels().getImageBytes();
    }

    private boolean isEqualTo(BitmapData2 other) {
        return ObjectUtils.equalsValue(pixels, other.pixels)
                && height == other.height
                && pixelFormat == other.pixelFormat
                && stride == other.stride
                && type == other.type
                && width == other.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, BitmapData2.class) && isEqualTo((BitmapData2) obj);
    }

    @Override
    public int hashCode() {
        // Null pixels contribute 0, and each field then folds in as hash * 397 XOR value, with the
        // long fields cut to their low 32 bits.
        int tmp = pixels != null ? pixels.hashCode() : 0;
        tmp = (tmp * 397) ^ height;
        tmp = (tmp * 397) ^ (int) pixelFormat;
        tmp = (tmp * 397) ^ stride;
        tmp = (tmp * 397) ^ (int) type;
        return ((tmp * 397) ^ width);
    }

    @Override
    public int getSerializedSize() {
        // A fixed 20 bytes plus the nested source's size; pixels must be set or this throws a
        // NullPointerException.
        return 20 + pixels.getSerializedSize();
    }

    @Override
    public String toString() {
        // Format and type are printed through EnumConverter with their enum types rather than as
        // bare numbers.
        return StringUtil.format("[BitmapData: {0}, Height: {1}, PixelFormat: {2}, Stride: {3}, Type: {4}, Width: {5}]", pixels, height, EnumConverter.formatEnum(PixelFormatType.class, pixelFormat), stride, EnumConverter.formatEnum(BitmapDataType.class, type), width);
    }
}
