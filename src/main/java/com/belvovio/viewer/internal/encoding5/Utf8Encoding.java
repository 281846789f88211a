/*
 * Implements UTF-8 under code page 65001, passing each count and conversion to a Utf8CharEncoder
 * or Utf8ByteDecoder built on each call with the current fallback. Construction fixes two things:
 * whether getPreamble returns the three-byte UTF-8 byte order mark, and whether invalid data
 * throws or goes through the standard replacement fallbacks. equals compares the code page, the
 * BOM flag and both fallbacks.
 */
package com.belvovio.viewer.internal.encoding5;

import com.belvovio.viewer.internal.core.lib.ps.annotation.PublicApi;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.AEncoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.Utf8ByteDecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.ADecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.Utf8CharEncoder;

/*
 * Unicode (UTF-8) encoding, code page 65001.
 */
@PublicApi
public class Utf8Encoding extends EncodingBase {

    final static int UTF8_CODE_PAGE = 65001;
    // Emit UTF-8 Identifier
    private boolean emitBom;

    /**
     * By default there is no byte order mark, and invalid data is replaced rather than thrown.
     */
    public Utf8Encoding() {
        this(false, false);
    }

    public Utf8Encoding(boolean emitBom) {
        this(emitBom, false);
    }

    public Utf8Encoding(boolean emitBom, boolean throwOnInvalid) {
        super(UTF8_CODE_PAGE);
        this.emitBom = emitBom;
        // The encoder and decoder fallbacks are always set as a pair, either both throwing or both
        // replacing.
        if (throwOnInvalid) {
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            setFallbacks(EncoderFallback.getStandardSafeFallback(), DecoderFallback.getStandardSafeFallback());
        }
        bodyName = "utf-8";
        GraphicsState = "utf-8";
        ItemCollection3 = "utf-8";
        resourceLoaded = "Unicode (UTF-8)";
        DateTime = true;
        ArcTo = true;
        CrossPaintContext = true;
        isMailNewsDisplay = true;
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        Utf8CharEncoder encoder = new Utf8CharEncoder(getEncoderFallback());
        return encoder.getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        Utf8CharEncoder encoder = new Utf8CharEncoder(getEncoderFallback());
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        Utf8ByteDecoder decoder = new Utf8ByteDecoder(getDecoderFallback());
        return decoder.getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf8ByteDecoder decoder = new Utf8ByteDecoder(getDecoderFallback());
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        // Wraps a Utf8CharEncoder, built with the encoder fallback, in the ADecoder type.
        return new Utf8Decoder(getEncoderFallback());
    }

    @Override
    public Encoder2 getEncoder() {
        // Wraps a Utf8ByteDecoder, built with the decoder fallback, in the AEncoder type.
        return new Utf8Encoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // This allows three bytes per char with one extra char of headroom, e.g. 10 chars give 33
        // bytes.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // Each byte can yield at most one char, plus one of headroom, e.g. 6 bytes give 7.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        // EF BB BF is U+FEFF encoded in UTF-8.
        return emitBom ?
                new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF }
                : new byte[] {};
    }

    @Override
    public boolean equals(Object obj) {
        Utf8Encoding that = (obj instanceof  Utf8Encoding) ? (Utf8Encoding)obj : null;
        // Instances that differ only in emitBom are unequal, even though they encode text
        // identically.
        return that != null && codePage == that.codePage
                && emitBom == that.emitBom
                && getDecoderFallback().equals(that.getDecoderFallback())
                && getEncoderFallback().equals(that.getEncoderFallback());
    }

    @Override
    public int hashCode() {
        // Delegates to EncodingBase without adding emitBom or the fallbacks.
        return super.hashCode();
    }

    @PublicApi
    private static class Utf8Decoder extends ADecoder {
        private Utf8Decoder(EncoderFallback fallback) {
            super(new Utf8CharEncoder(fallback));
        }
    }

    @PublicApi
    private static class Utf8Encoder extends AEncoder {
        protected Utf8Encoder(DecoderFallback fallback) {
            super(new Utf8ByteDecoder(fallback));
        }
    }
}
