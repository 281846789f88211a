/*
 * Serves as the base for the pixel converters. toImageData validates the layout, allocates
 * scanlineBytes times colorModelId bytes, fills them through one of the two subclass hooks, and
 * wraps the result in a BitmapData2. Subclasses implement packPixels to repack ARGB ints and
 * readRaster to copy straight from the image's buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapRasterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.LockRequest;

public abstract class PixelWriterBase extends BitmapRasterBase implements LockRequest {
    protected PixelWriterBase(BitmapImage2 sourceImage, BitmapLayout layout) {
        super(sourceImage, layout);
    }

    protected abstract void packPixels(int[] sourcePixels, byte[] targetPixels);

    protected abstract void readRaster(byte[] targetPixels);

    @Override
    public BitmapData2 toImageData(boolean cloneData) {
        validateFormat();

        // Java zero-fills the new array, and the subclasses rely on that when they skip padding
        // bytes or OR bits into bytes.
        byte[] pixels = new byte[scanlineBytes * colorModelId];

        // When cloneData is true, neither hook runs and the returned data holds only zeros.
        if (!cloneData) {
            // If the source color model id matches the requested one, bytes are copied from the
            // raster. Otherwise getRGB converts the region at (dataOffset, rowStride), width by
            // colorModelId with scan size width, into ARGB ints for packPixels.
            if (getSourceColorModel() == getColorModelId()) {
                readRaster(pixels);
            } else {
                packPixels(getImage().getRGB(dataOffset, rowStride, width, colorModelId, null, 0, width), pixels);
            }
        }

        return new BitmapData2(width, colorModelId, getColorModelId(), scanlineBytes, 0, pixels);
    }

    protected void validateFormat() {
        int colorModelId = getColorModelId();

        // Rejects 1052676 unless the source also uses it or hasFlag1 is false, and rejects any
        // layout where getWidth43 returns 4.
        if ((colorModelId == 1052676
                && (getSourceColorModel() != 1052676
                && hasFlag1(getWidth43()))) || (getWidth43() == 4)) {

            throw new ArgumentException3("Parameter 'format' is not valid");
        }

        // A fixed list of ids is refused outright with the same exception.
        if (colorModelId == 131072
                || colorModelId == 2097152
                || colorModelId == 262144
                || colorModelId == 0
                || colorModelId == 1048576
                || colorModelId == 65536
                || colorModelId == 15
                || colorModelId == 524288) {

            throw new ArgumentException3("Parameter 'format' is not valid");
        }
    }
}
