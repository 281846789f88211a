package com.belvovio.viewer.internal.encoding4;

import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.decoding.Base64Decoder;
import com.belvovio.viewer.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.text.encoding.unicode.Utf7Encoder;
import com.belvovio.viewer.internal.text.encoding.unicode.WrappingEncoder;

public class ConditionalOperand extends Encoding2 {

    private static class Utf7DecoderFallback extends DecoderFallback {

        @Override
        public int getMaxCharCount() {
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value) {
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode() {
            return Utf7DecoderFallback.class.hashCode();
        }
    }

    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        private char fallbackChar = 0;

        @Override
        public void reset() {
            this.remaining = -1;
        }

        private int remaining = -1;

        @Override
        public int getRemaining() {
            return remaining > 0 ? remaining : 0;
        }

        private int fallbackLength;

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null) {
                throw new ArgumentNullException2("bytesUnknown");
            }

            if ((index < 0) || (bytesUnknown.length < index)) {
                throw new ArgumentOutOfRangeException2("index");
            }

            if (remaining >= 0) {
                throw new ArgumentException2("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }

            if (bytesUnknown.length != 1) {
                throw new ArgumentException2(
                        "[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            fallbackChar = (char) (bytesUnknown[0] & 0xff);
            if (fallbackChar == '\u0000') {
                return false;
            }

            remaining = 1;
            fallbackLength = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            if (remaining-- > 0) {
                return fallbackChar;
            }
            return '\u0000';
        }
    }

    private static class Utf7EncoderWrapper extends WrappingEncoder {

        private Utf7EncoderWrapper(boolean useOptionalMarks,
                                   EncoderFallback encoderFallback) {
            super(new Utf7Encoder(useOptionalMarks, encoderFallback));
        }
    }

    private static class Utf7DecoderWrapper extends DecoderAdapter {

        private Utf7DecoderWrapper(DecoderFallback decoderFallback) {
            super(new Base64Decoder(decoderFallback));
        }
    }

    private boolean useOptionalMarks;

    public ConditionalOperand() {
        this(false);
    }

    public ConditionalOperand(boolean useOptionalMarks) {
        super(65000);
        this.useOptionalMarks = useOptionalMarks;

        super.webName = "utf-7";
        super.alias = "Unicode (UTF-7)";
        super.bodyName = "utf-7";
        super.mailNewsDisplay = true;
        super.mailNewsSave = true;
        super.headerName = "utf-7";
        super.alternateCodePage = 1200;
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new Utf7Encoder(useOptionalMarks, getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes,
                        int byteIndex) {
        return new Utf7Encoder(useOptionalMarks, getEncoderFallback()).encode(chars, charIndex, charCount, bytes,
                byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Base64Decoder(getDecoderFallback()).decode(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars,
                        int charIndex) {
        return new Base64Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new Utf7EncoderWrapper(useOptionalMarks, getEncoderFallback());
    }

    @Override
    public EncoderBase getEncoder() {
        return new Utf7DecoderWrapper(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // differentiate when we're using optional chars
        return useOptionalMarks ? -hash : hash;
    }

    @Override
    public boolean equals(Object value) {
        ConditionalOperand that = value instanceof ConditionalOperand ? (ConditionalOperand) value : null;
        return that != null && this.useOptionalMarks == that.useOptionalMarks && this.getEncoderFallback().equals(that.getEncoderFallback())
                && this.getDecoderFallback().equals(that.getDecoderFallback());
    }

}
