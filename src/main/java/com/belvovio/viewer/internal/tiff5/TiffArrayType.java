/*
 * Abstract TiffValueBase whose constructor only forwards options, length and value offset;
 * subclasses fill a caller's int or byte array for an IntRect region, and the byte form also takes
 * RasterSettings.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.sinks.FlushableSink;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public abstract class TiffArrayType extends TiffValueBase {
    protected TiffArrayType(TiffOptions2 options2, int length, int valOff) {
        super(options2, length, valOff);
    }

    public abstract void readInts(int[] iArr, IntRect intRect, FlushableSink flushableSink);

    public abstract void readBytes(byte[] bArr, IntRect intRect, FlushableSink flushableSink, RasterSettings rasterSettings);
}
