/*
 * Reads up to fourteen raw bytes, decodes them with the default text encoding and checks a prefix.
 * It then picks where tags begin from two marker bytes in the header and appends the parsed tags
 * to the caller's list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public class OffsetHeaderProbe implements ImageProbe {
    @Override
    public final boolean matches(ByteDataReader streamReader, long position, ItemList<TiffDataType2> values) {
        try {
            // Bytes are read, not a string, so the same buffer serves both the decoded prefix test
            // and the raw marker test.
            byte[] buffer = streamReader.readBytes(position, Math.min(14, streamReader.getLength() - position));
            String header = TextEncodingFactory.getDefaultEncoding().decode(buffer, 0, buffer.length);

            if (!header.startsWith("")) {
                return false;
            }

            // two 0xFF bytes at 12..13 mark the longer header variant
            int offset = ((buffer[12] & 0xff) == 0xff) && ((buffer[13] & 0xff) == 0xff) ? 18 : 8;
            values.addRange(ByteCollection.readTags(streamReader, position + offset));
        } catch (RuntimeException ignored) {
            return false;
        }
        return true;
    }
}
