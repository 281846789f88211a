/*
 * Reads up to 20 bytes at startOffset as text and takes the tag offset from the first of three
 * prefixes it starts with: 8 bytes for the first prefix and 12 for the other two.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.TiffReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;

public class PrefixSwitchDetector implements Detector {
    @Override
    public final boolean detect(DataReader dataReader, long startOffset, ObjectList<TiffDataType2> tiffDataTypes) {
        try {
            String headerAsString = dataReader.readString(startOffset, Math.min(20, dataReader.getLength() - startOffset));

            int offset;
            // The checks run in order, so when more than one prefix matches, the earliest wins; no
            // match returns false without reading any tags.
            if (headerAsString.startsWith("")) {
                offset = 8;
            } else if (headerAsString.startsWith("")) {
                offset = 12;
            } else if (headerAsString.startsWith("")) {
                offset = 12;
            } else {
                return false;
            }
            tiffDataTypes.addRange(TiffReader.readTags(dataReader, startOffset + offset));

            return true;
        } catch (RuntimeException ignored) {
        }

        return false;
    }
}
