package com.belvovio.viewer.internal.tiff.tags;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.ext.imaging.engine.tiffraster.RasterBuffer;
import com.belvovio.viewer.internal.lib.ext.imaging.engine.tiffraster.TagTypeHolder;

/**
 * Utility for applying tag values to TIFF raster/bitmap readers.
 */
public final class TiffTagSupport {

    /**
     * Applies byte data and tag type information from one reader to another.
     * If the explicit values are null, attempts to copy from the fallback reader.
     *
     * @param targetReader  the reader receiving the values
     * @param sourceReader  the reader providing fallback values
     * @param rasterBytes   explicit raster bytes (may be null to use fallback)
     * @param tagTypes      explicit tag data types (may be null to use fallback)
     */
    public static void applyTagValues(RasterReader targetReader, RasterReader sourceReader,
                                       byte[] rasterBytes, TiffDataType[] tagTypes) {
        // Handle raster buffer
        RasterBuffer targetRaster = TypeHelper.tryCast(targetReader, RasterBuffer.class);
        // Explicit bytes take priority. When they are null, the source's raster data is used
        // instead, and a source that is not a RasterBuffer leaves the target's data set to null.
        if (targetRaster != null) {
            byte[] valueToApply = rasterBytes;
            if (valueToApply == null) {
                valueToApply = TypeHelper.isInstance(sourceReader, RasterBuffer.class) 
                    ? ((RasterBuffer) sourceReader).getData() 
                    : null;
            }
            targetRaster.setData(valueToApply);
        }

        // Handle tag type holder
        TagTypeHolder targetTagHolder = TypeHelper.tryCast(targetReader, TagTypeHolder.class);
        // This step is independent of the raster step, so a target of both kinds receives both
        // values. Null types with a source that is not a holder leave the target's types null.
        if (targetTagHolder != null) {
            TiffDataType[] typesToApply = tagTypes;
            if (typesToApply == null) {
                typesToApply = (sourceReader instanceof TagTypeHolder) 
                    ? ((TagTypeHolder) sourceReader).getTagTypes() 
                    : null;
            }
            targetTagHolder.setTagTypes(typesToApply);
        }
    }
}
