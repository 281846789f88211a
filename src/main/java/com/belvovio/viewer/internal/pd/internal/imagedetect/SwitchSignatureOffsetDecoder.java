/*
 * Looks up the buffer's signature text in a two-entry name index to choose where TIFF parsing
 * starts: byte 6 for index 0, and for index 1 byte 10 when the first 8 bytes decoded with the
 * header encoding equal the compared literal, otherwise byte 0. Parsed entries are appended to the
 * list in the caller's one-element array, and any RuntimeException yields false.
 */
package com.belvovio.viewer.internal.pd.internal.imagedetect;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.readers.NativeByteOrderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.readers.SwappedByteOrderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

class SwitchSignatureOffsetDecoder implements BlockDecoder {
    /**
     * Entry positions matter because the switch maps position 0 and position 1 to different offset
     * rules.
     */
    private static final NameIndex signatures = new NameIndex("", "");

    @Override
    public boolean tryDecode(byte[] fileBuffer, boolean byteOrder, GenericList<TiffDataType>[] reference) {
        try {
            String signature = Encoding.getSignatureEncoding().getString(fileBuffer, 0, fileBuffer.length);
            int startOffset = 0;
            switch (signatures.indexOf(signature)) {
                case 0:
                    startOffset = 6;
                    break;
                case 1:
                    if ("".equals(Encoding.getHeaderEncoding().getString(fileBuffer, 0, 8)))
                        startOffset = 10;

                    break;
                // An unmatched signature returns false at once, so nothing is loaded or added.
                default:
                    return false;
            }
            // For a 50-byte buffer at offset 10, the stream covers the last 40 bytes.
            reference[0].addRange(ArrayUtil.toEnumerable(byteOrder ? TiffLoader.load(new SwappedByteOrderReader(new MemoryStream(fileBuffer, startOffset, fileBuffer.length - startOffset)))
                    : TiffLoader.load(new NativeByteOrderReader(new MemoryStream(fileBuffer, startOffset, fileBuffer.length - startOffset)))));
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
