/*
 * Encodes and decodes length-prefixed text on a bit stream. readText takes a bit-coded short byte
 * count and decodes that many bytes through the DrawingHeader's handles. Each write variant
 * encodes the string to bytes, writes a count with either the bit-coded DefaultShortCodec or the
 * plain RawShortCodec, appends the bytes through the writer and calls syncBits. The constructor
 * chosen decides what is set: readText and writeWideText call getHandles on the header, so they
 * need an instance built with a DrawingHeader, while the code-page writers take their code page as
 * an argument.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 * Bit codec for text values.
 */
public class TextField extends BitCodec {

    private CodePage codePage;
    /**
     * Header whose handles drive decoding in readText and encoding in writeWideText; it stays null
     * when built from a BitBuffer alone or through the code-page constructor.
     */
    private DrawingHeader codec;

    public final short getFlags() {
        return flags;
    }

    private short flags;

    public TextField(BitArray2 bits, long position, DrawingHeader codec) {
        super(bits, position);
        this.codec = codec;
    }

    public TextField(BitArray2 bits, long position, CodePage codePage) {
        super(bits, position);
        this.codePage = codePage;
    }

    /**
     * Starts at position 0 with the default code page but no header, so readText and writeWideText
     * cannot run on this instance.
     */
    public TextField() {
        this(new BitArray2(255L), 0, CodePage.Default);
    }

    public TextField(BitBuffer buffer) {
        super(buffer);
    }

    public TextField(BitBuffer buffer, DrawingHeader codec) {
        super(buffer);
        this.codec = codec;
    }

    /**
     * Reads a text prefixed by its length in bytes.
     */
    public final String readText() {
        String text = Strings.Empty;
        DefaultShortCodec codec = new DefaultShortCodec(bits, getPosition());
        short stringLength = codec.readShortBit();
        // Adopt the short codec's cursor so the bytes are taken from right after the count.
        position = codec.getPosition();
        if (stringLength > 0) {
            byte[] stringBytes = ByteConverter2.readBytesFromBits(bits, getPosition(), stringLength);
            // The count is in bytes, so the cursor moves eight bits per byte: a count of 5
            // advances it 40 bits. A zero or negative count skips this block and returns the
            // initial text.
            position += stringLength * 8;
            text = ByteConverter2.decodeText(stringBytes, this.codec.getHandles());
        }
        return text;
    }

    public final void writeWideText(String value) {
        // A null value is encoded as an empty string rather than failing.
        if (value == null) {
            value = "";
        }
        byte[] buffer = ByteConverter2.encodeText(value, codec.getHandles());
        BitArray2 content = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(buffer), 0, buffer.length));

        // The count is the encoded byte length, not the character count, and the cast to short
        // wraps any length above 32767.
        new DefaultShortCodec(writer).writeShortBit((short) buffer.length);
        writer.appendBuffer(content);
        syncBits();
    }

    public final void writeText(String value, boolean specifyFlags) {
        writeTextWithCodePage(value, specifyFlags, CodePage.Default);
    }

    public final void writeTextWithCodePage(String value, boolean specifyFlags, CodePage codePage) {
        Charsets encoding;
        try {
            // A failed lookup is rethrown with a hint about registering a code-pages provider,
            // keeping the original exception as its cause.
            encoding = Charsets.getEncoding(CodePageNames.getEncodingName(codePage));
        } catch (ArgumentException2 exception) {
            throw new ArgumentException2("Code page not found, try registering CodePagesEncodingProvider.Instance", exception);
        }

        byte[] arr = encoding.getBytes(value);
        // With specifyFlags the array is one byte longer than the encoded text; Java zero-fills
        // new arrays, so the extra byte is 0 and the count includes it. Example: "AB" in a
        // single-byte code page is written with count 3.
        if (specifyFlags) {
            // Append a trailing zero byte.
            byte[] stringBuffer = encoding.getBytes(value);
            arr = new byte[stringBuffer.length + 1];
            System.arraycopy(stringBuffer, 0, arr, 0, stringBuffer.length);
        }

        BitArray2 content = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(arr), 0, arr.length));

        new DefaultShortCodec(writer).writeShortBit((short) arr.length);
        writer.appendBuffer(content);
        syncBits();
    }

    /**
     * Same as writeTextWithCodePage except that the count is written as a plain 16-bit short
     * instead of a bit-coded one.
     */
    public final void writeTextWithCodePageShort(String value, boolean specifyFlags, CodePage codePage) {
        Charsets encoding;
        try {
            encoding = Charsets.getEncoding(CodePageNames.getEncodingName(codePage));
        } catch (ArgumentException2 exception) {
            throw new ArgumentException2("Code page not found, try registering CodePagesEncodingProvider.Instance", exception);
        }

        byte[] arr = encoding.getBytes(value);
        if (specifyFlags) {
            // Append a trailing zero byte.
            byte[] stringBuffer = encoding.getBytes(value);
            arr = new byte[stringBuffer.length + 1];
            System.arraycopy(stringBuffer, 0, arr, 0, stringBuffer.length);
        }

        BitArray2 content = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(arr), 0, arr.length));

        new RawShortCodec(writer).writeShort((short) arr.length);
        writer.appendBuffer(content);
        syncBits();
    }

    public final void writeUnicodeText(String value, boolean specifyFlags) {
        byte[] arr;
        // Null becomes two zero bytes with an empty value, so the size rules below treat it as
        // empty text.
        if (value == null) {
            arr = new byte[]{0, 0};
            value = "";
        } else {
            // Append a trailing two-byte terminator.
            byte[] stringBuffer = Charsets.getUnicode().getBytes(value);
            arr = new byte[stringBuffer.length + 2];
            System.arraycopy(stringBuffer, 0, arr, 0, stringBuffer.length);
        }

        BitArray2 content = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(arr), 0, arr.length));

        RawShortCodec codec = new RawShortCodec(writer);
        // The count is in two-byte units and includes the terminator: with a two-byte encoding,
        // "AB" gives 4 + 2 bytes and a count of 3.
        short size = (short) (arr.length / 2);
        // Empty text is counted as 0 units even though its two terminator bytes are still
        // appended; specifyFlags raises that count to 1 and has no effect on non-empty text.
        if (value.length() == 0) {
            size = 0;
        }

        if (specifyFlags && value.length() == 0) {
            size = (short) (size + 1);
        }
        codec.writeShort(size);
        writer.appendBuffer(content);
        syncBits();
    }

    /**
     * Writes the encoded bytes with no terminator, under a bit-coded count of characters
     * (String.length()) rather than bytes.
     */
    public final void writeUnicodeRaw(String textName) {
        byte[] arr = Charsets.getUnicode().getBytes(textName);
        BitArray2 content = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(arr), 0, arr.length));

        new DefaultShortCodec(writer).writeShortBit((short) textName.length());
        writer.appendBuffer(content);
        syncBits();
    }

}
