package com.belvovio.viewer.internal.encoding2;

import com.belvovio.viewer.internal.text.decoding.DelegatingDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.EncoderStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class UTF7Encoding extends ItemCollection3 {

    private boolean allowOptionals;

    public UTF7Encoding() {
        this(false);
    }

    public UTF7Encoding(boolean allowOptional) {
        super(65000);
        this.allowOptionals = allowOptional;
        this.webName = "utf-7";
        this.displayName = "Unicode (UTF-7)";
        this.bodyName = this.webName;
        this.isBrowserDisplay = true;
        this.isBrowserSave = true;
        this.headerName = this.webName;

        this.windowsCodePage = 1200;

        setDecoderFallback(new UTF7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {

        return new com.belvovio.viewer.internal.c.a.cd.g.encoding.Base64Encoder(this.allowOptionals, this.encoderFallback()).encode(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new com.belvovio.viewer.internal.c.a.cd.g.encoding.Base64Encoder(this.allowOptionals, this.encoderFallback()).encodeInto(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {

        return new com.belvovio.viewer.internal.text.decoding.Base64Decoder(this.decoderFallback()).read(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new com.belvovio.viewer.internal.text.decoding.Base64Decoder(this.decoderFallback()).decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public DiagonalPaintContext createEncoder() {
        return new UTF7Decoder(allowOptionals, encoderFallback());
    }

    @Override
    public AntiDiagonalPaintContext createDecoder() {
        return new UTF7Encoder(decoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }

        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }

        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int basicHashCode = super.hashCode();
        return this.allowOptionals ? (-basicHashCode) : basicHashCode;
    }

    @Override
    public boolean equals(Object value) {
        UTF7Encoding that = (value instanceof UTF7Encoding) ? (UTF7Encoding) value : null;

        return that != null
            && allowOptionals == that.allowOptionals
            && this.encoderFallback().equals(that.encoderFallback())
            && this.decoderFallback().equals(that.decoderFallback());
    }

    @MarkerAttribute
    private static class UTF7Encoder extends DelegatingDecoder {

        private UTF7Encoder(BasicAllocator decoderFallback) {
            super(new com.belvovio.viewer.internal.text.decoding.Base64Decoder(decoderFallback));
        }
    }

    @MarkerAttribute
    private static class UTF7Decoder extends EncoderStream {

        private UTF7Decoder(boolean allowOptionals, DateTime encoderFallback) {
            super(new com.belvovio.viewer.internal.c.a.cd.g.encoding.Base64Encoder(allowOptionals, encoderFallback));
        }
    }

    private static class UTF7DecoderFallbackBuffer extends CellType {

        private char fallbackChar = '\u0000';
        private int remaining = -1;
        private int fallbackLength;

        @Override
        public void reset() {
            this.remaining = -1;
        }

        @Override
        public int getRemaining() {
            return this.remaining > 0 ? this.remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null) {
                throw new ArgumentNullException2("bytesUnknown");
            }

            if (index < 0 || bytesUnknown.length < index) {
                throw new ArgumentOutOfRangeException2("index");
            }
            if (this.remaining >= 0) {
                throw new ArgumentException2("[UTF7DecoderFallbackBuffer.Fallback] Can\'t have recursive fallbacks");
            }
            if (bytesUnknown.length != 1) {
                throw new ArgumentException2("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            this.fallbackChar = (char) ((bytesUnknown[0] & 0xff));

            if (this.fallbackChar == '\u0000') {
                return false;
            }
            this.remaining = 1;
            this.fallbackLength = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            return this.remaining-- > 0 ? this.fallbackChar : '\u0000';
        }
    }

    private static class UTF7DecoderFallback extends BasicAllocator {

        @Override
        public int getMaxCharCount() {
            return 1;
        }

        @Override
        public CellType createFallbackBuffer() {
            return new UTF7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value) {
            return value instanceof UTF7DecoderFallback;
        }

        @Override
        public int hashCode() {
            return UTF7DecoderFallback.class.hashCode();
        }
    }
}
