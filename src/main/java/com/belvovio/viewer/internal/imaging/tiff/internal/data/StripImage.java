/*
 * Base for strip-based TIFF decoders: the constructor rejects options whose strip offsets or strip
 * byte counts are missing or differ in length, and each subclass supplies decode.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.source.ImageDataSink;

public abstract class StripImage extends TiffCodecBase
{

    protected StripImage(TiffOptions2 dataOptions, int width, int height)
            {
                super(dataOptions, width, height);
                
                // These checks run after the TiffCodecBase constructor. The two arrays must pair
                // one offset with one byte count per strip, so 4 offsets need exactly 4 counts.
                long[] actualOffsets = dataOptions.getStripOffsets();
                long[] actualStripSize = dataOptions.getStripByteCounts();
                
                // check options
                if (actualOffsets == null || actualStripSize == null)
                {
                        throw new InvalidEnumValueException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
                        
                }

                if (actualOffsets.length != actualStripSize.length)
                {
                        throw new InvalidEnumValueException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
                        
                }

            }

    /**
     * TiffImageReader calls this with a reader already set to the file's byte order.
     */
    public abstract void decode(BinaryStreamBase streamBase, Rectangle2 bounds, ImageDataSink image);
}
