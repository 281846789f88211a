/*
 * Extracts XMP text from a chunk whose body starts with the keyword in XMP_HEADER, returning a
 * pngchunks XmpChunk, or null when the keyword does not match. The body is copied into memory and
 * read through a ByteArrayStream that is disposed on both paths.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil.BinaryStreamHelper;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

public class XmpChunk extends PngChunk2 {
    private static final String XMP_HEADER = "XML:com.adobe.xmp";

    @Override
    public int getType() {
        return 1767135348;
    }

    public XmpChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        byte[] data;
        BinaryStreamHelper binaryStreamHelper = new BinaryStreamHelper(EncodingBase.getDefaultEncoding());
        data = new byte[length];
        stream.read(data, 0, data.length);
        ByteArrayStream byteArrayStream = new ByteArrayStream(data);
        try {
            if (XMP_HEADER.equals(binaryStreamHelper.readString(byteArrayStream, XMP_HEADER.length()))) {
                // Fully qualified because this class has the same simple name.
                com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.XmpChunk xmpChunk = new com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.XmpChunk();
                // One skipped byte after the keyword; the next two set the compression flag and
                // method, then two more are skipped.
                BinaryStreamHelper.readByte(byteArrayStream);
                xmpChunk.setCompressionFlag(BinaryStreamHelper.readByte(byteArrayStream));
                xmpChunk.setCompressionMethod(BinaryStreamHelper.readByte(byteArrayStream));
                BinaryStreamHelper.readByte(byteArrayStream);
                BinaryStreamHelper.readByte(byteArrayStream);
                // The rest after the keyword and the five single-byte fields is the XMP text
                xmpChunk.setXmpText(binaryStreamHelper.readString(byteArrayStream, (data.length - XMP_HEADER.length()) - 5));
                return xmpChunk;
            }
            return null;
        } finally {
            byteArrayStream.dispose();
        }
    }
}
