/*
 * Loads 32-bit pixels stored as blue, green, red and alpha bytes, and packs each one into a single
 * int with alpha in the top byte and blue in the low byte. The base class supplies the reader, the
 * region and the format. This class supplies only the per-pixel decoding, once as a converter that
 * writes the packed int and once as readPixel, which returns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

public class ArgbRasterLoader extends RasterLoaderBase {

    public ArgbRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        return new PixelTransfer.Converter() {

            @Override
            public void convert(PixelWriter writer, PixelReader reader) {
                // Each byte is masked with 0xff so it is read as 0..255 and a negative byte cannot
                // sign-extend into the higher bits of the packed value.
                int blue = reader.readByte() & 0xff;
                int green = reader.readByte() & 0xff;
                int red = reader.readByte() & 0xff;
                int alpha = reader.readByte() & 0xff;

                // Write in the Argb format
                writer.writeInt(alpha << 24 | red << 16 | green << 8 | blue);
            }
        };
    }

    @Override
    protected int readPixel(PixelReader reader) {
        int blue = reader.readByte() & 0xff;
        int green = reader.readByte() & 0xff;
        int red = reader.readByte() & 0xff;
        int alpha = reader.readByte() & 0xff;

        // This pixel format is always treated as fully opaque
        if (getFormat() == 139273) {
            alpha = 255;
        }

        // For the bytes 0x10, 0x20, 0x30, 0x40 the result is 0x40302010, unless the format check
        // above forces alpha to 255.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
}
