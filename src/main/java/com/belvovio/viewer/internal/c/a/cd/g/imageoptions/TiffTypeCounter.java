/*
 * Counts TIFF tag entries that are non-null, not of the unknown tag type, and report themselves
 * valid; a null array counts as 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class TiffTypeCounter {
    public static int countValidTypes(TiffDataType[] tags) {
        int validTagsCount = 0;
        if (tags != null) {
            for (TiffDataType tag : tags) {
                // The null check comes first so isValid is never called on a null entry.
                if (tag != null && !TypeHelper.isInstanceOf(tag, TiffUnknownType.class) && tag.isValid()) {
                    validTagsCount++;
                }
            }
        }
        return validTagsCount;
    }
}
