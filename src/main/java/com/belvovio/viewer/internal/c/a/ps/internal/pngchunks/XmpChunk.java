/*
 * Builds an iTXt chunk body for XMP metadata. It hands an in-memory stream, in order, the chunk
 * type, the keyword, a zero separator, the compression flag and method, two zero bytes and the XMP
 * text, then returns the stream's bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.encoding5.l;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil.a;
import com.belvovio.viewer.internal.c.a.ps.p.c.d;

/**
 * iTXt chunk carrying XMP metadata.
 */
public class XmpChunk extends PngChunk2 {
    private String xmpText;
    /**
     * Both bytes default to 0 and are written unchanged, right after the keyword's zero separator.
     */
    private byte compressionFlag;
    private byte compressionMethod;

    public String getXmpText() {
        return xmpText;
    }

    public void setXmpText(String xmpText) {
        this.xmpText = xmpText;
    }

    public byte getCompressionFlag() {
        return compressionFlag;
    }

    public void setCompressionFlag(byte compressionFlag) {
        this.compressionFlag = compressionFlag;
    }

    public byte getCompressionMethod() {
        return compressionMethod;
    }

    public void setCompressionMethod(byte compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    private static final String CHUNK_TYPE = "iTXt";
    private static final String XMP_KEYWORD = "XML:com.adobe.xmp";

    @Override
    protected byte[] buildBody() {
        byte[] data = l.y().c(xmpText);
        int size = CHUNK_TYPE.length() + XMP_KEYWORD.length() + 3 + 2 + data.length;
        d stream = new d();
        try {
            a helper = new a(l.y());
            helper.a(stream, CHUNK_TYPE);
            helper.a(stream, XMP_KEYWORD);
            stream.writeByte((byte) 0);
            stream.writeByte(compressionFlag);
            stream.writeByte(compressionMethod);
            // Following the iTXt layout, these two zeros end an empty language tag and an empty
            // translated keyword.
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
            helper.a(stream, xmpText);
            // toArray runs before the finally block closes the stream, so the bytes are captured
            // first. close also runs if any earlier write throws.
            return stream.toArray();
        } finally {
            stream.close();
        }
    }
}
