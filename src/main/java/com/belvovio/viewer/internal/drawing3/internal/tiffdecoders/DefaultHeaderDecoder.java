/*
 * Reads TIFF entries from a byte array. It skips a 12-byte header when the signature check
 * matches, and it reports any runtime failure as false instead of throwing.
 */
package com.belvovio.viewer.internal.drawing3.internal.tiffdecoders;

import com.belvovio.viewer.internal.io.internal.binary.BinaryStream;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.TiffReader;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class DefaultHeaderDecoder implements StreamDecoder {

    @Override
    public boolean tryDecode(byte[] bytes, boolean useBinaryStream, ObjectList<TiffDataEntry>[] results) {
        try {
            // The signature text is built from the whole array, not a fixed-length prefix.
            String signature = Encoding2.getSignatureEncoding().getString(bytes, 0, bytes.length);
            int offset = 0;
            if ("".equals(signature)) {
                offset = 12;
            }
            // useBinaryStream chooses BinaryStream or BinaryStreamBase over the slice from offset
            // to the end. Entries are added only after the read completes, so a failed read leaves
            // results[0] unchanged.
            results[0].addRange(Array2.toArray(useBinaryStream ? TiffReader.readEntriesFrom(new BinaryStream(new MemoryStream2(bytes, offset, bytes.length - offset))) : TiffReader.readEntriesFrom(new BinaryStreamBase(new MemoryStream2(bytes, offset, bytes.length - offset)))));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
