package com.belvovio.viewer.internal.text.encodings;

import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.DecoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.Utf7DecodeCore;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.EncoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.Utf7EncodeCore;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class UTF7Encoding extends Encoding2
{
    static final int CODE_PAGE = 65000;
    private boolean allowOptionals;

    public UTF7Encoding()
    {
        this(false);
    }

    public UTF7Encoding(boolean allowOptionals)
    {
        super(CODE_PAGE);
        this.allowOptionals = allowOptionals;
        webName = "utf-7";
        resourceLoaded = "Unicode (UTF-7)";
        bodyName = "utf-7";
        isMailNewsDisplay = isMailNewsSave = true;
        headerName = "utf-7";
        windowsCodePage = 1200;
        setEncoderFallback(new UTF7EncoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        return new Utf7DecodeCore(allowOptionals, decoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return new Utf7DecodeCore(allowOptionals, decoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return new Utf7EncodeCore(encoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return new Utf7EncodeCore(encoderFallback()).getChars(bytes, index, count, chars, charIndex);
    }

    @Override
    public Decoder getDecoder()
    {
        return new UTF7Decoder(allowOptionals, decoderFallback());
    }

    @Override
    public Encoder getEncoder()
    {
        return new UTF7Encoder(encoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode()
    {
        // Instances differing only in allowOptionals get different hash codes
        int hashCode = super.hashCode();
        return allowOptionals ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        UTF7Encoding other = obj instanceof UTF7Encoding ? (UTF7Encoding) obj : null;
        return other != null && allowOptionals == other.allowOptionals && decoderFallback().equals(other.decoderFallback()) && encoderFallback().equals(other.encoderFallback());
    }

    @Marker
    private static class UTF7Encoder extends EncoderBase
    {
        private UTF7Encoder(EncoderFallback encoderFallback)
        {
            super(new Utf7EncodeCore(encoderFallback));
        }
    }

    @Marker
    private static class UTF7Decoder extends DecoderBase
    {
        private UTF7Decoder(boolean allowOptionals, DecoderFallback decoderFallback)
        {
            super(new Utf7DecodeCore(allowOptionals, decoderFallback));
        }
    }

    private static class UTF7DecoderFallbackBuffer extends DecoderFallbackBuffer
    {
        private char lastChar = '\u0000';
        private int remainingCount = -1;
        private int maxRemaining;

        @Override
        public void reset()
        {
            remainingCount = -1;
        }

        @Override
        public int getRemaining()
        {
            return remainingCount > 0 ? remainingCount : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index)
        {
            if (bytesUnknown == null)
            {
                throw new ArgumentNullException("bytesUnknown");
            }
            if (index < 0 || bytesUnknown.length < index)
            {
                throw new ArgumentOutOfRangeException("index");
            }
            if (remainingCount >= 0)
            {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }
            if (bytesUnknown.length != 1)
            {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }
            // The unknown byte is handed back unchanged as a single char
            lastChar = (char) (bytesUnknown[0] & 255);
            if (lastChar == '\u0000')
            {
                return false;
            }
            remainingCount = 1;
            maxRemaining = 1;
            return true;
        }

        @Override
        public char getNextChar()
        {
            if (remainingCount-- > 0)
            {
                return lastChar;
            }
            return '\u0000';
        }

        @Override
        public boolean movePrevious()
        {
            if (remainingCount >= 0)
            {
                remainingCount++;
            }
            return remainingCount >= 0 && remainingCount <= maxRemaining;
        }
    }

    private static class UTF7EncoderFallback extends EncoderFallback
    {
        @Override
        public int getMaxCharCount()
        {
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer()
        {
            return new UTF7DecoderFallbackBuffer();
        }
    }
}
