package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType;

/**
 * This class contains utility methods which help to apply image data.
 */
public final class ImageDataApplier {

    private ImageDataApplier() {
    }

    /**
     * This utility method applies raw data and tiff entries to the destination image.
     * Where the data or the entries are not given, they are taken from the source.
     *
     * @param cmyk32 The destination image.
     * @param cmyk32Data The source image used when data or entries are null.
     * @param entriesData The raw bytes data, or null.
     * @param entries The tiff entries, or null.
     */
    public static void applyData(TiffRawDataReader cmyk32, TiffRawDataReader cmyk32Data, byte[] entriesData, TiffDataType[] entries) {
        // Data and entries are applied separately; each step runs only when the destination passes
        // its own type check.
        RawDataImage dest = TypeHelper.<RawDataImage>asType(cmyk32, RawDataImage.class);

        if (dest != null) {
            byte[] destData = entriesData;
            if (destData == null) {
                // When no bytes are given and the source is not a RawDataImage, null is set, so
                // the destination's data is cleared rather than kept.
                destData = TypeHelper.<RawDataImage>isType(cmyk32Data, RawDataImage.class) ? ((RawDataImage) cmyk32Data).getData() : null;
            }

            dest.setData(destData);
        }

        TiffImage ti = TypeHelper.<TiffImage>asType(cmyk32, TiffImage.class);
        if (ti != null) {
            TiffDataType[] destEntries = entries;
            if (destEntries == null) {
                // Entries follow the same rule: a non-TiffImage source leaves null in the
                // destination.
                destEntries = cmyk32Data instanceof TiffImage ? ((TiffImage) cmyk32Data).getEntries() : null;
            }

            ti.setEntries(destEntries);
        }
    }
}
