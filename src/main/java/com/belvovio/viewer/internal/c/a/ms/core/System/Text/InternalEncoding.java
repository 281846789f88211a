/*
 * Adapts a Java charset to the Encoding API for a code page described by EncodingData. The
 * constructor copies the descriptive fields from that data. Conversions wrap the caller's arrays
 * in NIO buffers and run them through Encoding.toJava(this) for encoding, or through the decoder
 * from createCharsetDecoder() for decoding. Each encode handles the whole range in one call, and
 * each decode resets the decoder first and marks end of input, so no state is carried from one
 * call to the next.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.System.Text.EncodingData;
import com.belvovio.viewer.internal.c.a.ms.System.msArray;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

public class InternalEncoding extends Encoding {

    public InternalEncoding(int codepage) {
        // Looks up the descriptive data for the code page number and builds from it.
        this(EncodingData.valueOf(codepage));
    }

    public InternalEncoding(EncodingData data) {
        super(data.getCodePage());
        if (data == null)
            throw new ArgumentNullException("data");
        mData = data;
        // just copy parameters from EncodingData.
        this.web_name = mData.getWebName();

        this.codePage = mData.getCodePage();

        this.windows_code_page = mData.getWindowsCodePage();
        this.body_name = mData.getBodyName();
        this.header_name = mData.getHeaderName();
        this.is_browser_display = mData.isBrowserDisplay();
        this.is_browser_save = mData.isBrowserSave();
        this.is_mail_news_display = mData.isMailNewsDisplay();
        this.is_mail_news_save = mData.isMailNewsSave();
        this.is_readonly = mData.isSingleByte();
    }

    public int getByteCount(char[] chars, int index, int count) {
        CharBuffer charBuffer = CharBuffer.wrap(chars, index, count);
        // The encoded buffer's remaining count is the number of bytes produced, and
        // getTruncatedArray trims the backing array to that length.
        ByteBuffer byteBuffer = Encoding.toJava(this).encode(charBuffer);
        return getTruncatedArray(byteBuffer).length;
    }

    /**
     * Returns the backing array when it is exactly full, otherwise a copy of its first remaining()
     * bytes; the buffer is read from index 0 of its backing array.
     */
    private byte[] getTruncatedArray(ByteBuffer byteBuffer) {
        byte[] ba = byteBuffer.array();
        int position = byteBuffer.remaining();
        if (position == ba.length)
            return ba;
        byte[] fba = new byte[position];
        System.arraycopy(ba, 0, fba, 0, fba.length);
        return fba;
    }

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, charCount);
        ByteBuffer encode = Encoding.toJava(this).encode(charBuffer);
        // ByteBuffer.get copies all remaining bytes into the caller's array at byteIndex and
        // returns the same buffer, so its limit is the number of bytes encoded; a destination too
        // short throws IndexOutOfBoundsException.
        ByteBuffer byteBuffer = encode.get(bytes, byteIndex, encode.remaining());
        return byteBuffer.limit();
    }

    public int getCharCount(byte[] bytes, int index, int count) {
        msArray.checkBounds(bytes, index, count);
        if (count == 0)
            return 0;
        // Room is allowed for one char per byte; CharsetDecoder.decode stops with an overflow
        // result rather than throwing if more would be produced.
        CharBuffer tempCharBuffer = CharBuffer.allocate(count);
        getCharsCore(bytes, index, count, tempCharBuffer);
        char[] letters = new char[tempCharBuffer.limit()];
        tempCharBuffer.get(letters);
        return letters.length;
    }

    private int getCharsCore(byte[] bytes, int index, int count, CharBuffer charBuffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, index, count);
        CharsetDecoder decoder = createCharsetDecoder();
        // Reset clears any state left from earlier use, and the decode below passes true to mark
        // end of input.
        decoder.reset();
        decoder.decode(byteBuffer, charBuffer, true);
        // Flipping sets limit to the end of the chars written, which is how callers read the
        // count.
        charBuffer.flip();
        // Gives the number of bytes consumed, measured from index.
        return byteBuffer.position() - index;
    }

    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // The buffer's position starts at charIndex, so decoded chars land from there on.
        CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
        getCharsCore(bytes, byteIndex, byteCount, charBuffer);
        // After flip, limit is charIndex plus the number of chars written.
        return charBuffer.limit() - charIndex;
    }

    /**
     * Builds a copy from the same data, then copies codePage, windows_code_page, is_readonly and
     * mCharset, which can differ from what the constructor set.
     */
    protected Object clone() throws CloneNotSupportedException {
        InternalEncoding copy = new InternalEncoding(mData);
        copy.codePage = codePage;
        copy.windows_code_page = windows_code_page;
        copy.is_readonly = is_readonly;
        copy.mCharset = mCharset;
        return copy;
    }

}
