/*
 * Decodes by delegating to the public decoder field, which must be set before any char count or
 * chars call. The encoding-side methods return constants and do not touch the decoder. The static
 * factories each return a new instance of a separate encoding class.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.core.ported.net.system.text.encoding.codec.DecoderBase;
import com.belvovio.viewer.internal.core.ported.net.system.text.encoding.codec.EncodingBase;

public class EncodingAdapter extends EncodingBase {
    public Decoder decoder;

    @Override
    public String getWebName() {
        return this.getEncodingName();
    }

    @Override
    public DecoderBase getDecoder() {
        return this.decoder;
    }


    @Override
    public int getByteCount(char[] content, int index, int count) {
        // Reserves four bytes per character regardless of content: 10 characters give 40.
        return count * 4;
    }

    @Override
    public byte[] getBytes(String str) {
        return null;
    }

    @Override
    public int getBytes(char[] content, int startIndex, int charCount, byte[] bytes, int byteIndex) {
        return 0;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        return 0;
    }


    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Delegates to the decoder field, so a null decoder raises NullPointerException here.
        return this.decoder.getCharCount(bytes, index, count);
    }


    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }


    @Override
    public int getMaxCharCount(int byteCount) {
        // Rounds up to whole four-byte units: 10 bytes give (10 + 3) / 4 = 3 characters.
        return (byteCount + 3) / 4;
    }


    @Override
    public int getCodePage() {
        return 0;
    }


    public static EncodingBase utf8Encoding() {
        return new DefaultState();
    }


    public static EncodingBase utf16Encoding() {
        return new Bounds();
    }


    public static EncodingBase asciiEncoding() {
        return new ContextPolicies();
    }


    public static EncodingBase unicodeEncoding() {
        return new ByteRecord();
    }
}
