/*
 * Classifies the decoded byte array with a two-entry keyword table and reads directory entries
 * from offset 8, 12 or 0 to match. It returns false for any other lookup result. It works like
 * ShortSignatureSwitchProbe but with larger offsets, and bigEndian picks the stream wrapper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.TiffReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.IfdInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

class SignatureSwitchProbe implements FormatProbe {
    /**
     * Only lookup results 0 and 1 lead to a read; the switch below rejects every other result.
     */
    private static final KeywordTable signature = new KeywordTable("", "");

    SignatureSwitchProbe() {
    }

    @Override
    public boolean tryLoad(byte[] bytes, boolean bigEndian, ItemList<TiffDataType2>[] items) {
        try {
            String id = TextEncodingFactory.getDefaultEncoding().decode(bytes, 0, bytes.length);
            int startsAt = 0;
            // Result 0 sets the start to 8, and result 1 needs a second, ASCII check of the first
            // eight bytes. The default branch returns false without reading, so items[0] is
            // untouched.
            switch(signature.lookup(id)) {
                case 0:
                    startsAt = 8;
                    break;
                case 1:
                    // Only bytes 0 to 7 are decoded here. A match sets the start to 12; a mismatch
                    // leaves it at 0, so the read still happens, from the beginning.
                    id = TextEncodingFactory.getAsciiEncoding().decode(bytes, 0, 8);
                    if ("".equals(id)) {
                        startsAt = 12;
                    }
                    break;
                default:
                    return false;
            }

            // Example: a 30-byte array with start 12 gives MemoryStream2 a window of 18 bytes
            // beginning at index 12.
            items[0].addRange(ArrayUtils.asList(bigEndian ? TiffReader.readIfdEntries(new IfdInfo(new MemoryStream2(bytes, startsAt, bytes.length - startsAt))) : TiffReader.readIfdEntries(new ByteStream(new MemoryStream2(bytes, startsAt, bytes.length - startsAt)))));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
