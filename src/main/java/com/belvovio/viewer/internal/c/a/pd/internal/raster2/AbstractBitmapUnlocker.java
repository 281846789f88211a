/*
 * Produces a locked pixel buffer for a rectangular region of a source bitmap, converting pixels
 * when the requested color model differs from the source's. lock runs validate first, then
 * allocates scanlineBytes times colorModelId bytes. It fills them either through the subclass's
 * unpackRows or through unpackConverted, which reads each pixel as ARGB, passes it through
 * mapSample and hands the result to writeSample. Subclasses supply those three hooks, while the
 * region fields dataOffset, rowStride, width and colorModelId and the stream from createStream are
 * inherited from BitmapRasterBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapRasterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractBitmapUnlocker extends BitmapRasterBase implements LockRequest {
    /**
     * Turns one packed ARGB value read from the source into the value that writeSample stores;
     * unpackConverted calls it once per pixel.
     */
    protected abstract int mapSample(int i);

    /**
     * Fills the buffer directly from the source's own samples; lock calls it when the source and
     * requested color models match.
     */
    protected abstract void unpackRows(byte[] bArr);

    protected abstract void writeSample(int i, ByteStream byteStream);

    protected AbstractBitmapUnlocker(BitmapImage2 bitmap, BitmapLayout layout) {
        super(bitmap, layout);
    }

    @Override
    public BitmapData2 lock(boolean skipPixels) {
        validate();
        // The buffer size is fixed before any unpacking, so when skipPixels is true the caller
        // gets a zero-filled array, since Java initialises new arrays to zero.
        byte[] pixels = new byte[this.scanlineBytes * this.colorModelId];
        if (!skipPixels) {
            // Matching color models let the subclass copy raw sample bytes; otherwise every pixel
            // is converted through ARGB.
            if (getSourceColorModel() == getColorModelId()) {
                unpackRows(pixels);
            } else {
                unpackConverted(pixels);
            }
        }
        return new BitmapData2(this.width, this.colorModelId, getColorModelId(), this.scanlineBytes, 0, pixels);
    }

    protected void unpackConverted(byte[] output) {
        final BufferedImage image = getImage();
        final ColorModel cm2 = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        final Object samples = createSampleArray(raster);
        createPixelRegion(output).forEachPixel(new ImageWalker.PixelVisitor() {
            @Override
            public void visit(int x2, int y2, int gx, int gy, ByteStream stream) {
                // getDataElements reuses the samples array built once before the walk, and the
                // image's color model turns those elements into a packed ARGB int.
                int sample = cm2.getRGB(raster.getDataElements(gx, gy, samples));
                int sample2 = AbstractBitmapUnlocker.this.mapSample(sample);
                AbstractBitmapUnlocker.this.writeSample(sample2, stream);
            }
        });
    }

    protected void validate() {
        // Rejects negative offsets, an empty region and any region reaching past the source.
        // Example: with a source 100 pixels wide, dataOffset 10 and width 90 pass because 10 + 90
        // = 100, while width 91 throws.
        if (this.dataOffset < 0 || this.rowStride < 0 || this.width < 1 || this.colorModelId < 1 || this.dataOffset + this.width > this.source.getWidth() || this.rowStride + this.colorModelId > this.source.getHeight()) {
            throwInvalidFormat();
        }
        int format = getColorModelId();
        // A target of 1052676 is refused when the source uses a different model and hasFlag1 holds
        // for getWidth43().
        if (getSourceColorModel() != 1052676 && format == 1052676 && hasFlag1(getWidth43())) {
            throwInvalidFormat();
        }
        if (getWidth43() == 4) {
            throwInvalidFormat();
        }
        // These format codes are refused outright, even when every region check above has passed.
        if (format == 131072 || format == 2097152 || format == 262144 || format == 0 || format == 1048576 || format == 65536 || format == 15 || format == 524288) {
            throwInvalidFormat();
        }
    }

    private void throwInvalidFormat() {
        throw new ArgumentException3("Parameter 'format' is not valid");
    }
}
