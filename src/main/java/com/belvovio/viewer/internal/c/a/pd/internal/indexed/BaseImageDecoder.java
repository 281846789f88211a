/*
 * Drives the decoders in this package. It holds the source BitmapData2, and its decode method
 * validates the source against the destination and returns early when there is nothing to do.
 * Otherwise decode calls the subclass's writeRaster when the source and destination colour model
 * ids match, or writeImage when they differ. Subclasses read the source pixel bytes through
 * getRawBytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidBoundsException;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapRasterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.ImageDecoder;

public abstract class BaseImageDecoder extends BitmapRasterBase implements ImageDecoder {

    /**
     * Source pixels, set once in the constructor and read through getRawBytes.
     */
    protected BitmapData2 sourceData;

    public BaseImageDecoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {

        super(dest, layout);
        this.sourceData = srcInfo;
    }

    @Override
    public void decode() {

        validate(sourceData);

        // When the flag test fails and the colour models differ, nothing is written. So writeImage
        // is reached only when the flag test passes.
        if (!needsConversion()) {
            return;
        }

        // Same format: copy samples into the raster; otherwise convert through RGB.
        if (getSourceColorModel() == getColorModelId()) {
            writeRaster();
        } else {
            writeImage();
        }
    }

    protected abstract void writeRaster();

    protected abstract void writeImage();

    protected byte[] getRawBytes() {
        // The cast requires the buffer's backing array to be a byte[]; any other array type throws
        // ClassCastException.
        return (byte[]) sourceData.getPixelData().getBuffer().getArray();
    }

    private void validate(BitmapData2 data) {

        // The bounds check runs only when the flag test passes. The width comparison is skipped
        // for pixel format 0x30402, but the height is always checked.
        if (hasFlag(getFlags())) {
            if ((data.getWidth() > source.getWidth() && source.getPixelFormat() != 0x30402) || data.getHeight() > source.getHeight()) {
                throw new InvalidBoundsException();
            }
        }

        // Converting into colour model 0x101004 from a different model is rejected, but only when
        // the flag test passes too.
        if (getColorModelId() == 0x101004 && getSourceColorModel() != getColorModelId()) {
            if (hasFlag(getFlags())) {
                throw new ArgumentException("Parameter 'format' is not valid");
            }
        }
    }

    private boolean needsConversion() {
        return hasFlag(getFlags()) || getSourceColorModel() == getColorModelId();
    }

}
