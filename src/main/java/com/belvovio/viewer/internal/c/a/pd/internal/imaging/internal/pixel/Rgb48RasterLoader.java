/*
 * Decodes 48-bit pixels made of three 16-bit channels, each stored low byte first. The converter
 * keeps the full 16-bit channel values and writes them as three ints, blue first. readPixel
 * reduces each channel to eight bits with ImageFormatDetector.toEightBit and packs the results
 * into one opaque int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

public class Rgb48RasterLoader extends RasterLoaderBase {

    public Rgb48RasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        return new PixelTransfer.Converter() {

            @Override
            public void convert(PixelWriter writer, PixelReader reader) {
                int red1 = reader.readByte() & 0xff;
                int red2 = reader.readByte() & 0xff;
                int green1 = reader.readByte() & 0xff;
                int green2 = reader.readByte() & 0xff;
                int blue1 = reader.readByte() & 0xff;
                int blue2 = reader.readByte() & 0xff;

                // Each channel is stored low byte first: the bytes 0x34, 0x12 give 0x1234.
                int red = red2 << 8 | red1;
                int green = green2 << 8 | green1;
                int blue = blue2 << 8 | blue1;

                // Three ints are written per pixel, so the output holds one int per channel
                // instead of one per pixel.
                writer.writeInt(blue);
                writer.writeInt(green);
                writer.writeInt(red);
            }
        };
    }

    @Override
    protected int readPixel(PixelReader reader) {
        // Reads the same six-byte layout as the converter above.
        int red1 = reader.readByte() & 0xff;
        int red2 = reader.readByte() & 0xff;
        int green1 = reader.readByte() & 0xff;
        int green2 = reader.readByte() & 0xff;
        int blue1 = reader.readByte() & 0xff;
        int blue2 = reader.readByte() & 0xff;

        int red = red2 << 8 | red1;
        int green = green2 << 8 | green1;
        int blue = blue2 << 8 | blue1;

        // The & 0xff keeps only the low eight bits of whatever toEightBit returns.
        int eightBitRed = ImageFormatDetector.toEightBit(red) & 0xff;
        int eightBitGreen = ImageFormatDetector.toEightBit(green) & 0xff;
        int eightBitBlue = ImageFormatDetector.toEightBit(blue) & 0xff;

        return 255 << 24 | eightBitBlue << 16 | eightBitGreen << 8 | eightBitRed;
    }
}
