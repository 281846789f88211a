/*
 * Copies pixel data and tag entries onto parts of a target reader. Each part is located through
 * CharFactory, and its value comes from the explicit argument when one is given, otherwise from
 * the base reader when that reader has the matching type.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.attributes;

import com.belvovio.viewer.internal.c.a.a.c.bV.StripImage;
import com.belvovio.viewer.internal.c.a.a.c.bV.TiffFrame2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class AttributeApplier {
    public static void applyOverrides(TiffImageReader targetReader,
                                      TiffImageReader baseReader,
                                      byte[] pixelData,
                                      TiffTagValue[] tagValues) {
        StripImage stripImage = CharFactory.find(targetReader, StripImage.class);
        if (stripImage != null) {
            // Falls back to the base reader's data only when pixelData is null; if neither source
            // applies, setData receives null.
            byte[] data = pixelData != null
                    ? pixelData
                    : (CharFactory.isOfType(baseReader, StripImage.class) ? ((StripImage) baseReader).getData() : null);
            stripImage.setData(data);
        }

        TiffFrame2 frame = CharFactory.find(targetReader, TiffFrame2.class);
        if (frame != null) {
            TiffTagValue[] entries = tagValues != null
                    ? tagValues
                    : (CharFactory.isOfType(baseReader, TiffFrame2.class) ? ((TiffFrame2) baseReader).getEntries() : null);
            frame.parseEntries(entries);
        }
    }
    
}
