/*
 * Reads up to 12 bytes at startOffset as a string and compares it exactly with the expected
 * header; on a match it reads tags starting 12 bytes past the start.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.TiffReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;

public class EmptyPrefixDetector implements Detector {
    @Override
    public final boolean detect(DataReader dataReader, long startOffset, ObjectList<TiffDataType2> tiffDataTypes) {
        try {
            // The length is capped at the remaining bytes, and any read or parse exception is
            // turned into false below.
            if ("".equals(dataReader.readString(startOffset, Math.min(12, dataReader.getLength() - startOffset)))) {
                tiffDataTypes.addRange(TiffReader.readTags(dataReader, startOffset + 12));

                return true;
            }
        } catch (RuntimeException ignored) {
        }

        return false;
    }
}
