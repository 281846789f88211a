/*
 * Builds EXIF data from a TIFF tag set by passing its three type groups to the constructor and
 * copying the big-endian flag. The thumbnail is cleared, and a null tag set returns null.
 */
package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.imaging.core.cad.impl.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.cad.tiff.tags.FinalTiffTagSet;

class RasterInfoConverter
{
    public static ExifData2 convertRasterInfo(FinalTiffTagSet tiffTagSet)
    {
        if (tiffTagSet == null)
            return null;

        ExifData2 rasterInfo = new ExifData2(tiffTagSet.getPrimaryTypes(), tiffTagSet.getSecondaryTypes(),
                tiffTagSet.getTertiaryTypes());
        rasterInfo.setBigEndian(tiffTagSet.isBigEndian());
        rasterInfo.setThumbnail((RasterImageBase) null);
        return rasterInfo;
    }
}
