/*
 * Reads up to 15 bytes at startOffset as text and accepts the block if it starts with any of four
 * prefixes, then reads tags starting 12 bytes past the start.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.TiffReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;

public class MultiPrefixDetector implements Detector {
    @Override
    public final boolean detect(DataReader dataReader, long startOffset, ObjectList<TiffDataType2> tiffDataTypes) {
        try {
            String headerAsString = dataReader.readString(startOffset, Math.min(15, dataReader.getLength() - startOffset));
            // Returning false here adds nothing to the list; after a match, any exception from
            // readTags is caught below and also reported as false.
            if (!headerAsString.startsWith("") && !headerAsString.startsWith("") && !headerAsString.startsWith("") && !headerAsString.startsWith("")) {
                return false;
            }
            tiffDataTypes.addRange(TiffReader.readTags(dataReader, startOffset + 12));

            return true;
        } catch (RuntimeException ignored) {
        }

        return false;
    }
}
