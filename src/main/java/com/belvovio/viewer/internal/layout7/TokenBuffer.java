/*
 * Buffer for one token as it is built up. Raw bytes go into a byte buffer, and the last
 * tokenLength of them form a numeric part. A separate text buffer holds character content set
 * directly or decoded from the bytes. The state tells which kind of token is held, and reset
 * clears everything for the next token. The string and number read back are cached until reset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TokenBuffer
{
    /**
     * State 1 means a string token, which readString and isStringState rely on. setChar uses 4 and
     * setString uses 1.
     */
    private int state;
    private ByteBuffer2 buffer = new ByteBuffer2();
    /**
     * Number of bytes at the end of the buffer that make up the numeric part. readString excludes
     * them and parseInt reads only them.
     */
    private int tokenLength;
    private StringBuilder decodeBuffer = new StringBuilder();
    private String cachedString;
    private boolean numberParsed;
    private int cachedNumber;
    private boolean flagged;
    private StringBuilder textBuffer = new StringBuilder();
    private byte[] rawBytes;

    TokenBuffer()
    {
    }

    TokenBuffer(int initialState)
    {
        this.state = initialState;
    }

    final int getState()
    {
        return this.state;
    }

    /**
     * Reports the buffer's length, that is, the number of bytes written, not its read position.
     */
    final int getPosition() throws Exception
    {
        return (int) this.buffer.getLength();
    }

    final int getTokenLength()
    {
        return this.tokenLength;
    }

    final void setTokenLength(int tokenLength)
    {
        this.tokenLength = tokenLength;
    }

    final byte[] getRawBytes()
    {
        return this.rawBytes;
    }

    final void setRawBytes(byte[] rawBytes)
    {
        this.rawBytes = rawBytes;
    }

    /**
     * Clears the cached string and the flag but not the parsed number, so parseInt keeps returning
     * its earlier value until reset.
     */
    final void resetCache()
    {
        this.cachedString = null;
        final boolean value = false;
        this.flagged = value;
    }

    final void reset(int newState) throws Exception
    {
        this.state = newState;
        this.buffer.setLength(0);
        this.tokenLength = 0;
        this.cachedString = null;
        this.numberParsed = false;
        this.cachedNumber = 0;
        this.textBuffer.setLength(0);
        this.rawBytes = null;
        final boolean value = false;
        this.flagged = value;
    }

    final void writeByte(int value) throws Exception
    {
        this.buffer.writeByte((byte) value);
    }

    /**
     * Returns "" outside state 1. Otherwise each byte before the trailing numeric part becomes one
     * char, and the result is cached until resetCache or reset.
     */
    final String readString() throws Exception
    {
        if (this.state != 1) return "";
        if (this.cachedString != null) return this.cachedString;
        this.buffer.setPosition(0);
        this.decodeBuffer.setLength(0);
        int length = (int) this.buffer.getLength() - this.tokenLength;
        for (int k = 0; k < length; k++)
        {
            this.decodeBuffer.append((char) this.buffer.readByte());
        }
        this.cachedString = this.decodeBuffer.toString();
        return this.cachedString;
    }

    final byte[] getBytes()
    {
        TokenBuffer self = this;
        String text;
        return StringUtils.toByteArray(text = this.textBuffer.toString());
    }

    final byte[] getBytesAt(int index, int length)
    {
        String text;
        return StringUtils.toByteArray(text = this.substringText(index, length));
    }

    /**
     * Converts 8 chars of the text starting at offset to bytes and reads an int from the start of
     * that array.
     */
    final int readIntAt(int offset)
    {
        byte[] bytes;
        return ArchiveUtil.toInt32(bytes = this.getBytesAt(offset, 8), 0);
    }

    /**
     * With a one-byte numeric part it is true unless that byte is '0', and any other length,
     * including 0, gives true.
     */
    final boolean hasNonZeroTail() throws Exception
    {
        if (this.tokenLength == 1)
        {
            this.buffer.setPosition(this.buffer.getLength() - 1);
            int b;
            if ((b = this.buffer.readByte()) != 48) return true;
            return false;
        }
        return true;
    }

    final String getTextWithoutSemicolon()
    {
        TokenBuffer self = this;
        String text = this.textBuffer.toString();
        if (!this.endsWithSemicolon()) return text;
        return text.substring(0, 0 + (text.length() - 1));
    }

    final boolean isSemicolon()
    {
        TokenBuffer self = this;
        return ";".equals(this.textBuffer.toString());
    }

    final boolean isStringState()
    {
        if (this.state == 1) return true;
        return false;
    }

    final boolean endsWithSemicolon()
    {
        TokenBuffer self = this;
        return StringUtil2.endsWith(this.textBuffer.toString(), ";", MatchOptions.ORDINAL);
    }

    final int getTextLength()
    {
        return this.textBuffer.length();
    }

    /**
     * Resets to state 4 with the text holding just this one char.
     */
    final void setChar(char value) throws Exception
    {
        this.reset(4);
        this.setTextChar(value);
    }

    /**
     * Resets to state 1 and stores each char's low 8 bits as one byte.
     */
    final void setString(String value) throws Exception
    {
        this.reset(1);
        for (int i = 0; i < value.length(); i++)
        {
            this.buffer.writeByte((byte) value.charAt(i));
        }
    }

    /**
     * Replaces the text with the whole byte buffer decoded by the charset, including the numeric
     * tail.
     */
    final void setDecoded(CharsetInfo charsetInfo) throws Exception
    {
        this.setText(charsetInfo.getString(this.buffer.toArray()));
    }

    final void appendText(String text)
    {
        ArchiveUtil.append(this.textBuffer, text);
    }

    private void setTextChar(char value)
    {
        this.textBuffer.setLength(0);
        this.textBuffer.append(value);
    }

    private void setText(String value)
    {
        this.textBuffer.setLength(0);
        ArchiveUtil.append(this.textBuffer, value);
    }

    final String getText()
    {
        return this.textBuffer.toString();
    }

    private String substringText(int startIndex, int length)
    {
        return this.textBuffer.substring(startIndex, startIndex + length);
    }

    // Parses the integer part of the trailing numeric token (optional leading '-', stops at '.').
    final int parseInt() throws Exception
    {
        // Cached after the first call, including the 0 returned when there is no numeric part.
        if (this.numberParsed) return this.cachedNumber;
        this.numberParsed = true;
        this.cachedNumber = 0;
        if (this.tokenLength == 0) return this.cachedNumber;
        this.buffer.setPosition(this.buffer.getLength() - this.tokenLength);
        int b;
        int negativeFlag;
        int digitCount;
        // Example: with buffer "ab-12.5" and tokenLength 5, reading starts at '-'. The number is
        // negative with 4 positions left, and reading stops at '.' after "12", which gives -12.
        // Without a '-', the position steps back so the first byte is read as a digit.
        if ((negativeFlag = (b = this.buffer.readByte()) == 45 ? 1 : 0) != 0) digitCount = this.tokenLength - 1; else
        {
            digitCount = this.tokenLength;
            this.buffer.setPosition(this.buffer.getPosition() - 1);
        }
        int nextByte;
        for (int pos = digitCount - 1; pos >= 0 && (nextByte = this.buffer.readByte()) != 46; pos--)
        {
            int digitValue = nextByte - 48;
            // Stops adding digits once the value passes 214748364, so the next multiply by 10
            // cannot go beyond the int range.
            if (this.cachedNumber > 214748364) break;
            this.cachedNumber *= 10;
            if (this.cachedNumber + digitValue > 2147483647) break;
            this.cachedNumber += digitValue;
        }
        if (negativeFlag != 0) this.cachedNumber = -this.cachedNumber;
        return this.cachedNumber;
    }

    final boolean isFlagged()
    {
        return this.flagged;
    }

    final void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }
}
