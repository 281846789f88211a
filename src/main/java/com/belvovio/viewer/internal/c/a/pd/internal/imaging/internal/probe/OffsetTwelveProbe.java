/*
 * Reads directory entries from the byte array, starting at offset 12 when the decoded text matches
 * a fixed literal and at 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.TiffReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

class OffsetTwelveProbe implements FormatProbe {
    @Override
    public boolean tryLoad(byte[] bytes, boolean bigEndian, ItemList<TiffDataType2>[] items) {
        try {
            String id = TextEncodingFactory.getDefaultEncoding().decode(bytes, 0, bytes.length);
            int startsAt = 0;
            // The start is 12 on a match and 0 otherwise; there is no other case.
            if ("".equals(id)) {
                startsAt = 12;
            }

            // bigEndian is not consulted here: the read always goes through ByteStream, while the
            // other probes use IfdInfo when the flag is true. A 40-byte array with start 12 gives
            // a view of the last 28 bytes.
            items[0].addRange(ArrayUtils.asList(TiffReader.readIfdEntries(new ByteStream(new MemoryStream2(bytes, startsAt, bytes.length - startsAt)))));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
