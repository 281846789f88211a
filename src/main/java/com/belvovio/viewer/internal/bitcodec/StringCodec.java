/*
 * Reads and writes strings as a 16-bit length followed by that many encoded bytes, using
 * RawShortCodec for the length and EncodedString for the text. Reading moves the position past
 * both parts, and writing appends both to the same BitBuffer.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Decoding/Encoding of length-prefixed strings
 */
public class StringCodec {
    private BitArray2 stream;
    private BitBuffer output;
    private long position;
    private final DrawingHeader encoding;


    public final long getPosition() {
        return position;
    }

    public StringCodec(BitArray2 dataStream, long startPointer, DrawingHeader encoding) {
        this.position = startPointer;
        this.stream = dataStream;
        this.encoding = encoding;
    }

    public StringCodec(BitBuffer writer, DrawingHeader encoding) {
        this.encoding = encoding;
        this.output = writer;
    }

    /**
     * The position moves first past the length and then past the text; a zero or negative length
     * returns an empty string right after the prefix.
     */
    public final String readText() {
        String result = Strings.EMPTY;
        RawShortCodec rawShort = new RawShortCodec(stream, getPosition());
        short length = rawShort.readShort();
        position = rawShort.getPosition();

        EncodedString encodedString = new EncodedString(stream, position, length, encoding);
        result = encodedString.readText();
        position = encodedString.getPosition();

        return result;
    }

    /**
     * The length must be written before the text because readText expects it first. It is the
     * character count cast to short, so counts above 32767 wrap.
     */
    public final void writeText(String text) {
        EncodedString encodedString = new EncodedString(output, text, encoding);
        RawShortCodec rawShort = new RawShortCodec(output);
        rawShort.writeShort((short) encodedString.getLength());
        encodedString.writeText();
    }
}
