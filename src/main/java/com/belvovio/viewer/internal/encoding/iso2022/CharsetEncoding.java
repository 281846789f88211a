/*
 * Adapts a Java charset to the CodePageEncoding conversion calls. The constructors copy names,
 * code pages and flags from an EncodingData record. Encoding uses the charset from
 * CodePageEncoding.toJavaCharset(this). getChars and getCharCount both decode through decodeInto,
 * using the decoder from createCharsetDecoder(). The counting methods run the full conversion and
 * measure what it produces.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayUtils;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;
import com.belvovio.viewer.internal.encoding.codepage.EncodingData;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

public class CharsetEncoding extends CodePageEncoding {
    public CharsetEncoding(int codePage) {
        this(EncodingData.forCodePage(codePage));
    }

    public CharsetEncoding(EncodingData data) {
        super(data.getCodePage());
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        sourceEncoding = data;
        web_name = sourceEncoding.getWebName();
        codePage = sourceEncoding.getCodePage();
        windows_code_page = sourceEncoding.getWindowsCodePage();
        body_name = sourceEncoding.getBodyName();
        header_name = sourceEncoding.getHeaderName();
        is_browser_display = sourceEncoding.isBrowserDisplay();
        is_browser_save = sourceEncoding.isBrowserSave();
        is_mail_news_display = sourceEncoding.isMailNewsDisplay();
        is_mail_news_save = sourceEncoding.isMailNewsSave();
        is_readonly = sourceEncoding.isSingleByte();
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        // Charset.encode replaces unmappable chars with the charset's replacement bytes, so those
        // bytes are counted too.
        CharBuffer charBuffer = CharBuffer.wrap (chars, index, count);
        ByteBuffer byteBuffer = CodePageEncoding.toJavaCharset(this).encode (charBuffer);

        return toByteArray (byteBuffer).length;
    }

    private byte[] toByteArray(ByteBuffer buf) {
        // The buffer from Charset.encode starts at position 0, so its bytes fill array indices 0
        // to remaining()-1. A longer backing array, say 16 slots holding 5 bytes, is trimmed to a
        // 5-byte copy.
        byte []array = buf.array();
        int pos = buf.remaining();
        if(pos != array.length){
            byte []new_array = new byte [pos];
            System.arraycopy(array, 0, new_array, 0, pos);
            return new_array;
        }
        return array;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, charCount);
        ByteBuffer byteBuffer = CodePageEncoding.toJavaCharset(this).encode(charBuffer);

        // Copies all encoded bytes into bytes starting at byteIndex, and throws
        // IndexOutOfBoundsException if they don't fit. The limit read next is then the byte count,
        // since the position began at 0.
        byteBuffer = byteBuffer.get(bytes, byteIndex, byteBuffer.remaining());
        int encoded_bytes_count = byteBuffer.limit();

        return encoded_bytes_count;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        ArrayUtils.checkBounds(bytes, index, count);

        if (count == 0) {
            return 0;
        }

        // The buffer holds one char per input byte, so the result never exceeds count; decoding
        // stops once the buffer is full.
        CharBuffer out = CharBuffer.allocate(count);

        decodeInto(bytes, index, count, out);

        char[] chars = new char[out.limit()];
        out.get(chars);
        return chars.length;
    }

    private int decodeInto(byte[] bytes, int index, int count, CharBuffer out) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, index, count);

        CharsetDecoder decoder = createCharsetDecoder();

        // Clears any decoder state so that an earlier decode can't affect this one.
        decoder.reset();
        decoder.decode(buffer, out, true);
        out.flip ();

        // Gives the bytes consumed: with index 4 and all 6 bytes decoded, the position ends at 10,
        // giving 6.
        int encoded_bytes_count = buffer.position() - index;
        return encoded_bytes_count;
    }

    @Override
    public int getChars(byte[] bytes,
                        int byteIndex,
                        int byteCount,
                        char[] chars,
                        int charIndex)
    {
        // The buffer runs from charIndex to the end of chars, so decoding stops when that room
        // fills.
        CharBuffer charBuffer = CharBuffer.wrap (chars, charIndex, chars.length - charIndex);
        decodeInto(bytes, byteIndex, byteCount, charBuffer);
        // After flip, limit is charIndex plus the number of chars written.
        return charBuffer.limit() - charIndex;
    }

    @Override
    protected Object clone () throws CloneNotSupportedException
    {
        // The constructor sets the fields from the EncodingData. The copies below then carry over
        // this instance's current values, and the clone shares mCharset by reference.
        CharsetEncoding charsetEncoding = new CharsetEncoding (sourceEncoding);
        charsetEncoding.codePage = codePage;
        charsetEncoding.windows_code_page = windows_code_page;
        charsetEncoding.is_readonly = is_readonly;
        charsetEncoding.mCharset = mCharset;

        return charsetEncoding;
    }
}
