/*
 * Provides UTF-8 encoding by delegating each count and conversion call to a new Utf8EncoderCore or
 * Utf8DecoderCore built with the current fallbacks. getEncoder and getDecoder wrap such cores in
 * adapters for callers that need an object. The constructor chooses between a replacement and an
 * exception fallback pair, and it records whether getPreamble should return the three-byte
 * preamble.
 */
package com.belvovio.viewer.internal.common.runtime.dotnet.internal.text;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.decoders.Utf8DecoderCore;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.encoders.Utf8EncoderCore;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a character encoding of the UTF8Encoding type.
 */
public class Utf8Encoding extends Encodings {

    /**
     * Read only by getPreamble and equals.
     */
    private boolean emitBom;

    public Utf8Encoding() {
        this(false, false);
    }

    public Utf8Encoding(boolean emitBom) {
        this(emitBom, false);
    }

    public Utf8Encoding(boolean emitBom, boolean useReplacement) {
        super(65001);
        this.emitBom = emitBom;
        // Both directions get the same kind of fallback: replacement when useReplacement is set,
        // otherwise exception; the shorter constructors choose exception and no preamble.
        if (useReplacement) {
            this.setFallback(ItemCollection3.getReplacementFallback(),
                    CrossPaintContext.getReplacementFallback());
        } else {
            this.setFallback(ItemCollection3.getExceptionFallback(),
                    CrossPaintContext.getExceptionFallback());
        }
        bodyName = "utf-8";		/*NON-NLS*/
        webName = "utf-8";		/*NON-NLS*/
        headerName = "utf-8";	/*NON-NLS*/
        displayName = "Unicode (UTF-8)";   /*NON-NLS*/
        isMailNewsDisplay = isMailNewsSave = true;
        isBrowserDisplay = isBrowserSave = true;
        codePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // A new core per call, so counts and conversions share no state with one another.
        return new Utf8EncoderCore(getEncoderFallback()).getByteCount
                (
                        chars, index, count
                );
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex) {
        return new Utf8EncoderCore(getEncoderFallback()).getBytes
                (
                        chars, charIndex, charCount, bytes, byteIndex
                );
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf8DecoderCore(getDecoderFallback()).getCharCount
                (
                        bytes, index, count
                );
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount,
                        char[] chars, int charIndex) {
        return new Utf8DecoderCore(getDecoderFallback()).getChars
                (
                        bytes, byteIndex, byteCount, chars, charIndex
                );
    }

    @Override
    public GraphicsState getEncoder() {
        return new Utf8Encoder(getEncoderFallback());
    }

    @Override
    public BasicAllocator getDecoder() {
        return new Utf8Decoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount",
                    "Non-negative number required.");
        }
        // Example: 4 characters give (4 + 1) * 3 = 15 bytes; even a zero count gives 3.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount",
                    "Non-negative number required.");
        }
        // One character more than the byte count, so 0 bytes give 1 and 6 bytes give 7.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        // A new array is built on each call, and it is empty rather than null when emitBom is
        // false, so a caller that changes it affects no other caller.
        return emitBom ? new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf}
                : new byte[]{};
    }

    @Override
    public boolean equals(Object value) {
        Utf8Encoding other = value instanceof Utf8Encoding ? (Utf8Encoding) value : null;
        // isReadOnly and emitBom are compared as well as the fallbacks, so an instance that writes
        // the preamble never equals one that does not.
        return other != null && isReadOnly == other.isReadOnly &&
                this.emitBom == other.emitBom &&
                this.getDecoderFallback().equals(other.getDecoderFallback()) &&
                this.getEncoderFallback().equals(other.getEncoderFallback());
    }

    @Override
    public int hashCode() {
        // Delegates unchanged, so emitBom does not change the hash and instances that are not
        // equal may share one.
        return super.hashCode();
    }

    private static class Utf8Decoder extends DecoderAdapter {
        /**
         * Each wrapper pairs one core with its adapter base class, using the fallback passed in
         * from getDecoder or getEncoder.
         */
        protected Utf8Decoder(CrossPaintContext fallback) {
            super(new Utf8DecoderCore(fallback));
        }
    }

    private static class Utf8Encoder extends EncoderAdapter {
        private Utf8Encoder(ItemCollection3 fallback) {
            super(new Utf8EncoderCore(fallback));
        }
    }
}
