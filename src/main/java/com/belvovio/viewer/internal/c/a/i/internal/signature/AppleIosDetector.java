/*
 * Recognises a block that begins with the text "Apple iOS", reads TIFF-style tags from a fixed
 * offset after it and adds them to the caller's list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.TiffReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class AppleIosDetector implements Detector {
    private static final String SIGNATURE = "Apple iOS";

    @Override
    public final boolean detect(DataReader dataReader, long startOffset, ObjectList<TiffDataType2> tiffDataTypes) {
        try {
            // The tag data starts 14 bytes after the start of the signature
            if (SIGNATURE.equals(dataReader.readString(startOffset, MathHelper.Min(SIGNATURE.length(), dataReader.getLength() - startOffset)))) {
                tiffDataTypes.addRange(Array2.asList(TiffReader.readTags(dataReader, startOffset + 14)));
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
