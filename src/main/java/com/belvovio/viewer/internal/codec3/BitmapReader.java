/*
 * Turns a decoded bitmap header plus a byte stream into a RawBitmap. It reads a palette first when
 * bit 16 of the pixel format is set. It then copies each pixel row into a packed array, dropping
 * the stride padding. The row size and height are checked against the bytes left in the stream
 * before the array is allocated.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.ImageSource;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RawBitmap;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.bits.BitMasks;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/* Reads the pixel buffer of a bitmap described by the given header from a stream, skipping the row padding. */
public class BitmapReader {

    /**
     * Supplies the width, height, stride and pixel format; it is never changed here.
     */
    private final ImageSource header;

    public BitmapReader(ImageSource header) {
        this.header = header;
    }

    public RawBitmap read(Stream2 mfStream) {
        RawBitmap bitmap = new RawBitmap();
        // Read the color palette when the pixel format has one.
        if (BitMasks.isBit16Set(header.getPixelFormat())) {
            bitmap.setPalette(PaletteCodec.readPalette(new BinaryReader(mfStream)));
        }
        int width = header.getWidth();
        int height = header.getHeight();
        // Row size in bytes is the pixel format's high byte times the width, rounded up. For
        // example, a high byte of 24 and width 10 give (240 + 7) / 8 = 30. The long math keeps the
        // product from overflowing an int.
        long lineSizeValue =
                ((long) BitMasks.highByte(header.getPixelFormat()) * width + 7) / 8;
        long available = mfStream.getLength() - mfStream.getPosition();
        if (width < 0 || height < 0 || lineSizeValue < 0 || lineSizeValue > available
                || (lineSizeValue > 0 && height > available / lineSizeValue)) {
            throw new InvalidStateException("Bitmap dimensions exceed the image data size.");
        }
        int lineSize = (int) lineSizeValue;
        // For example, stride 32 with a row size of 30 leaves 2 padding bytes to step over after
        // each row.
        int padding = header.getStride() - lineSize;
        int bmpLength = header.getHeight() * lineSize;
        byte[] pixels = new byte[bmpLength];
        int blockOffset = 0;
        for (int i = 0; i < header.getHeight(); ++i) {
            mfStream.read(pixels, blockOffset, lineSize);
            blockOffset += lineSize;
            // Moves past the padding so that the next read starts at the beginning of the next
            // stride-aligned row.
            mfStream.seek(padding, 1);
        }
        bitmap.setPixels(pixels);
        return bitmap;
    }
}
