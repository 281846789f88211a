/*
 * An Encoding2 that splits its work between two inner encodings chosen by code page. Byte
 * counting, byte writing, max byte count, the preamble, code page number, single-byte status and
 * the header name come from encoder. Char counting, char decoding, max char count and string
 * reading come from decoder. The web name, body name and alternate code page are looked up in
 * RecordFactory by encoder instead of being asked of it directly.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.formats.email.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.encoding4.Encoding2;

// Writes with the requested code page and reads with a related Windows code page.
class ConfigurableCodePage extends Encoding2 implements Cloneable {
    /**
     * Always a different code page from encoder: 1252 pairs with 28591, and 1254 pairs with 28599.
     */
    private final Encoding2 decoder;
    private final Encoding2 encoder;

    public ConfigurableCodePage(final int codePage) {
        super(codePage);

        // Only 28591 and 28599 are accepted, and the matching pair is set in one branch because
        // both fields are final. Any other value throws ArgumentException2 after the super
        // constructor has already run with that code page.
        if (codePage == 28591) {
            encoder = RecordFactory.fromIndex(28591);
            decoder = RecordFactory.fromIndex(1252);
        } else if (codePage == 28599) {
            encoder = RecordFactory.fromIndex(28599);
            decoder = RecordFactory.fromIndex(1254);
        } else {
            throw new ArgumentException2();
        }
    }

    /**
     * Returns the result of super.clone(). The superclass deepClone is used only when
     * CloneNotSupportedException is thrown.
     */
    @Override
    public Object deepClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return super.deepClone();
        }
    }

    @Override
    public int getByteCount(final String s) {
        return encoder.getByteCount(s);
    }

    @Override
    public int getByteCount(final char[] chars) {
        return encoder.getByteCount(chars);
    }

    @Override
    public int getByteCount(final char[] chars, int start, int length) {
        return encoder.getByteCount(chars, start, length);
    }

    @Override
    public int getBytes(final char[] chars,  int arg0, int arg1, final byte[] bytes, int arg2) {
        return encoder.getBytes(chars, arg0, arg1, bytes, arg2);
    }

    @Override
    public int getBytes(final String s, int arg0, int arg1, final byte[] bytes, int arg2) {
        return encoder.getBytes(s,  arg0, arg1, bytes, arg2);
    }

    @Override
    public int getCharCount(final byte[] bytes, int arg0, int arg1) {
        return decoder.getCharCount(bytes, arg0, arg1);
    }

    @Override
    public int getChars(byte[] arg0, int arg1, int arg2, char[] arg3, int arg4) {
        return decoder.getChars(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public EncoderBase getEncoder() {
        return decoder.getEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return encoder.getDecoder();
    }

    @Override
    public int getMaxByteCount(int arg0) {
        return encoder.getMaxByteCount(arg0);
    }

    @Override
    public int getMaxCharCount2(int arg0) {
        return decoder.getMaxCharCount2(arg0);
    }

    @Override
    public byte[] getPreamble() {
        return encoder.getPreamble();
    }

    @Override
    public String getString(final byte[] bytes, int arg0, int arg1) {
        return decoder.getString(bytes, arg0, arg1);
    }

    /**
     * Reports the encoder's code page; for 28591 this is the number passed in, not 1252 used for
     * reading.
     */
    @Override
    public int getCodePage() {
        return encoder.getCodePage();
    }

    @Override
    public boolean isSingleByte() {
        return encoder.isSingleByte();
    }

    @Override
    public String getHeaderName() {
        return encoder.getHeaderName();
    }

    /**
     * Names come from RecordFactory keyed by the encoder object, so a copy made by deepClone that
     * holds the same encoder reports the same name.
     */
    @Override
    public String getWebName() {
        return RecordFactory.getName(encoder);
    }

    @Override
    public String getBodyName() {
        return RecordFactory.getDescription(encoder);
    }

    /**
     * For 28599 this is the RecordFactory index of the 28599 encoder, not of the 1254 decoder.
     */
    @Override
    public int getAlternateCodePage() {
        return RecordFactory.getIndex(encoder);
    }
}
