/*
 * Converts between chars and UTF-8 bytes under code page 65001, building a new Utf8Encoder or
 * Utf8Decoder with the current fallback on every call, so no state carries between calls. The
 * constructor fixes the byte-order-mark flag and picks exception fallbacks or replacement
 * fallbacks for both directions. The maximum-size methods give buffer bounds, and equals compares
 * the code page, the mark flag and both fallbacks.
 */
package com.belvovio.viewer.internal.encoding4;

import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.decoding.Utf8Decoder;
import com.belvovio.viewer.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.text.encoding.unicode.Utf8Encoder;
import com.belvovio.viewer.internal.text.encoding.unicode.WrappingEncoder;

public class Utf8Encoding extends Encoding2 {

    private static class Utf8EncoderWrapper extends WrappingEncoder {

        private Utf8EncoderWrapper(EncoderFallback encoderFallback) {
            super(new Utf8Encoder(encoderFallback));
        }
    }

    private static class Utf8DecoderWrapper extends DecoderAdapter {

        protected Utf8DecoderWrapper(DecoderFallback decoderFallback) {
            super(new Utf8Decoder(decoderFallback));
        }
    }

    /**
     * Read only by getPreamble and equals.
     */
    private boolean useBom;

    public Utf8Encoding() {
        this(false, false);
    }

    public Utf8Encoding(boolean useBom) {
        this(useBom, false);
    }

    public Utf8Encoding(boolean useBom, boolean throwOnInvalid) {
        super(65001);
        this.useBom = useBom;
        // Set the fallbacks
        if (throwOnInvalid) {
            // throwOnInvalid sets both directions together: exceptions for both or replacements
            // for both.
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            setFallbacks(EncoderFallback.getReplacementFallback(), DecoderFallback.getReplacementFallback());
        }

        super.bodyName = super.webName = super.headerName = "utf-8";
        super.alias = "Unicode (UTF-8)";
        super.browserSave = super.browserDisplay = super.mailNewsDisplay = super.mailNewsSave = true;
        super.alternateCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new Utf8Encoder(getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Utf8Encoder(getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf8Decoder(getDecoderFallback()).decode(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf8Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new Utf8EncoderWrapper(getEncoderFallback());
    }

    @Override
    public EncoderBase getEncoder() {
        return new Utf8DecoderWrapper(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }

        // Allows three bytes per char plus one char of headroom: 4 chars give 15 bytes.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }

        // At most one char per byte, plus one: 10 bytes give 11 chars.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        if (useBom) { // Default is false
            // EF BB BF is U+FEFF encoded as UTF-8.
            return new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
        }
        return new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        Utf8Encoding that = value instanceof Utf8Encoding ? (Utf8Encoding) value : null;
        return (that != null && this.codePage == that.codePage && this.useBom == that.useBom
                && this.getDecoderFallback().equals(that.getDecoderFallback()) && this.getEncoderFallback().equals(that.getEncoderFallback()));
    }

    @Override
    public int hashCode() {
        // Uses only the base hash, so instances that differ just in useBom or fallbacks share a
        // hash, which the equals contract allows.
        return super.hashCode();
    }
}
