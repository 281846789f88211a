/*
 * Holds one string whose byte length is known beforehand, either to decode it from a bit array at
 * a start position or to encode it into a bit writer. The reading constructor takes the length
 * from the caller and the writing one from the text. The drawing header's handles drive the text
 * conversion both ways. The position is tracked only for reading.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Decoding and encoding of fixed-length strings
 */
public class EncodedString {
    private final int length;
    private long position;
    private BitArray2 stream;
    private final DrawingHeader header;
    private BitBuffer output;
    private String text;

    public final long getPosition() {
        return position;
    }

    public final int getLength() {
        return length;
    }

    public EncodedString(BitArray2 data, long startPointer, int length, DrawingHeader encoding) {
        this.position = startPointer;
        this.stream = data;
        this.length = length;
        this.header = encoding;
    }

    public EncodedString(BitBuffer writer, String text, DrawingHeader encoding) {
        output = writer;
        // The length is the character count of the text, zero for null or empty, and StringCodec
        // writes it as the prefix.
        this.length = textLength( text );
        this.header = encoding;
        this.text = text;
    }

    public final String readText() {
        String result = Strings.EMPTY;

        // A zero or negative length returns the empty string and leaves the position unchanged.
        // Otherwise length bytes are read and the position advances 8 bits per byte, so 5 bytes
        // move it 40 bits.
        if (length > 0) {
            byte[] bytes = ByteConverter2.readBytesFromBits(stream, getPosition(), length);
            position += 8 * length;

            result = ByteConverter2.decodeText(bytes, header.getHandles());
        }

        return result;
    }

    /**
     * Writes nothing for zero length; otherwise it encodes with the default code page and appends
     * the bits of those bytes.
     */
    public final void writeText() {
        if (length == 0)
            return;

        byte[] bytes = ByteConverter2.encodeText(text, header.getHandles(), CodePage.Default);
        output.appendBuffer(ByteConverter2.bitsOf(bytes));
    }


    private static int textLength(String text) {
        return Strings.isNullOrEmpty(text)
                ? 0
                : text.length();
    }
}
