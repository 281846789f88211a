/*
 * Reads up to 14 header bytes at startOffset and decodes them to text for a prefix check. On a
 * match it reads tags starting 8 or 18 bytes past the start, depending on two of those header
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.TiffReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public class BytesDetector implements Detector {
    @Override
    public final boolean detect(DataReader dataReader, long startOffset, ObjectList<TiffDataType2> tiffDataTypes) {
        try {
            // If fewer than 14 bytes remain, reading header[12] or header[13] below throws
            // ArrayIndexOutOfBoundsException, which the catch turns into false.
            byte[] header = dataReader.readBytes(startOffset, Math.min(14, dataReader.getLength() - startOffset));
            String headerAsString = Encoding2.getEncoding().getString(header, 0, header.length);
            if (headerAsString.startsWith("")) {
                int offset = 8;
                // Tags start further in when bytes 12 and 13 are both 0xFF
                if ((header[12] & 0xFF) == 0xFF && (header[13] & 0xFF) == 0xFF) {
                    offset = 18;
                }
                // The offset is chosen before any tags are added, and the method returns true even
                // when readTags finds no tags.
                tiffDataTypes.addRange(TiffReader.readTags(dataReader, startOffset + offset));

                return true;
            }
        } catch (RuntimeException ignored) {
        }

        return false;
    }
}
