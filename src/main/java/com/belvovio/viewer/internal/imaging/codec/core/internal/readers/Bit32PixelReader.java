/*
 * Reads 4-byte blue, green, red, alpha groups into ARGB pixels, and may rewrite palette alpha
 * bytes. With no compression and a header that is exactly a 40-byte BitmapInfoHeader, the fourth
 * byte is skipped and every pixel is opaque; in all other cases that byte becomes alpha. Pixel
 * bytes are read as one continuous run of width times height groups, and stride is not used.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.header.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class Bit32PixelReader extends BitmapImage2 {
    public Bit32PixelReader(BitmapHeader header, OffsetStream stream, LoadOptions2 loadOptions) {
        super(header, stream, null, loadOptions);
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        int count = area.getWidth() * area.getHeight();
        int offset = 0;
        int pixelIndex = 0;
        // Uncompressed data with a plain 40-byte info header carries no alpha, so pixels are made opaque.
        if (getDescriptor().getCompression() == 0L && TypeNames.typeOf(getDescriptor().getDibHeader()) == TypeHelper.typeOf(BitmapInfoHeader.class) && (getDescriptor().getDibHeader().getHeaderSize() & 0xffffffffL) == 0x28L) {
            for(int i = 0; i < count; ++i) {
                byte blue = data[offset++];
                byte green = data[offset++];
                byte red = data[offset++];
                ++offset;
                int color = -16777216 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
                pixels[pixelIndex++] = color;
            }
        } else {
            for(int i = 0; i < count; ++i) {
                byte blue = data[offset++];
                byte green = data[offset++];
                byte red = data[offset++];
                // The bytes 0x10, 0x20, 0x30, 0x80 give 0x80302010.
                int color = ((data[offset++] & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255);
                pixels[pixelIndex++] = color;
            }
        }

    }

    @Override
    public void setRawPalette(byte[] data) {
        // Only compression 0 or 3 with a 40-byte BitmapInfoHeader is adjusted; in every other case
        // the palette bytes stay as given.
        if (getDescriptor().getCompression() != 0L && getDescriptor().getCompression() != 3L || TypeNames.typeOf(getDescriptor().getDibHeader()) != TypeHelper.typeOf(BitmapInfoHeader.class) || (getDescriptor().getDibHeader().getHeaderSize() & 0xffffffffL) != 0x28L) {
            return;
        }

        // If no alpha byte is set, the alpha channel is treated as unused and made fully opaque.
        boolean hasAlpha = false;

        // Every fourth byte from index 3 is checked, and the scan stops at the first nonzero one.
        // In an 8-byte array whose bytes 3 and 7 are zero, both are set to 0xFF in place.
        for(int i = 3; i < data.length && !hasAlpha; i += 4) {
            hasAlpha = data[i] != 0;
        }

        if (!hasAlpha) {
            for(int i = 3; i < data.length; i += 4) {
                data[i] = -1;
            }
        }

    }
}
