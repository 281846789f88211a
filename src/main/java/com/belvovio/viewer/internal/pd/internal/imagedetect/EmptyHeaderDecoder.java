/*
 * Attempts a TIFF load from the file buffer, starting at byte 12 when the signature decoded from
 * the whole buffer equals the compared literal and at byte 0 otherwise. The byte-order flag
 * selects the swapped or native reader, and a RuntimeException anywhere gives a false result.
 */
package com.belvovio.viewer.internal.pd.internal.imagedetect;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.readers.NativeByteOrderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.readers.SwappedByteOrderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffLoader;

class EmptyHeaderDecoder implements BlockDecoder {
    @Override
    public boolean tryDecode(byte[] fileBuffer, boolean byteOrder, GenericList<TiffDataType>[] reference) {
        try {
            String signature = Encoding.getSignatureEncoding().getString(fileBuffer, 0, fileBuffer.length);
            int startOffset = 0;
            if (StringHelper.isEqual(signature, "")) {
                startOffset = 12;
            }
            // TiffLoader.load runs before addRange, so a load that throws leaves the shared list
            // untouched; for a 100-byte buffer at offset 12 the stream spans 88 bytes starting at
            // index 12.
            reference[0].addRange(ArrayUtil.toEnumerable(byteOrder ? TiffLoader.load(new SwappedByteOrderReader(new MemoryStream(fileBuffer, startOffset, fileBuffer.length - startOffset)))
                    : TiffLoader.load(new NativeByteOrderReader(new MemoryStream(fileBuffer, startOffset, fileBuffer.length - startOffset)))));
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
