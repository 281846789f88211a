package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.core.api.words.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

final class Palette
{
    Palette(TextOutput writer, boolean lineBreaks)
    {
        this.writer = writer;
        this.lineBreaks = lineBreaks;
        escapeStack.push(false);
        charset = CharsetInfo.forCodePage(1252);
    }
    
    final void setCharset(CharsetInfo value)
    {
        charset = value;
    }
    
    final void newLine()
        throws Exception
    {
        writeNewLineIf(lineBreaks);
    }
    
    final void doubleNewLine()
        throws Exception
    {
        newLine();
        newLine();
    }
    
    final void writeSpace()
        throws Exception
    {
        writeRawChar(' ');
        pendingSpace = false;
    }
    
    final void writeSemicolon()
        throws Exception
    {
        writeRawChar(';');
        breakLineIfLong();
        pendingSpace = false;
    }
    
    final void checkLineLength(int length)
        throws Exception
    {
        if (lineLength + 1 >= 256) {
            writeNewLineIf(true);
        }
    }
    
    // Keeps output lines shorter than 256 characters.
    private void breakLineIfLong()
        throws Exception
    {
        if (lineLength >= 256) {
            writeNewLineIf(true);
        }
    }
    
    final void openGroup()
        throws Exception
    {
        breakLineIfLong();
        writeRawChar('{');
        pendingSpace = false;
    }
    
    final void closeGroup()
        throws Exception
    {
        writeRawChar('}');
        pendingSpace = false;
    }
    
    final void writeControlWord(String controlWord)
        throws Exception
    {
        if (!StringUtils.hasText(controlWord)) {
            return;
        }
        writeRaw(controlWord);
        pendingSpace = true;
    }
    
    final void writeControlWordValue(String controlWord, int value)
        throws Exception
    {
        escapeStack.push(true);
        writeRaw(controlWord);
        writeInt(value);
        escapeStack.pop();
        pendingSpace = true;
    }
    
    final void writeControlWordIfChanged(String controlWord, int value, int defaultValue)
        throws Exception
    {
        writeValueIfChanged(controlWord, value, defaultValue, false);
    }
    
    final void writeValueIfChanged(String controlWord, int value, int defaultValue, boolean zeroAllowed)
        throws Exception
    {
        if (value == defaultValue) {
            return;
        }
        if (zeroAllowed && value == 0) {
            return;
        }
        writeControlWordValue(controlWord, value);
    }
    
    final void writeControlWordWithString(String controlWord, String value)
        throws Exception
    {
        escapeStack.push(true);
        writeRaw(controlWord);
        writeRaw(value);
        escapeStack.pop();
        pendingSpace = true;
    }
    
    final void writePreferredWidth(String controlWord1, String controlWord2, PreferredWidth width)
        throws Exception
    {
        if (!width.isAutoOrZero()) {
            writeControlWordValue(controlWord1, width.getRawValue());
        }
        writeControlWordValue(controlWord2, width.getType());
    }
    
    final void writeControlWordIfTrue(String controlWord, boolean value)
        throws Exception
    {
        if (value) {
            writeControlWord(controlWord);
        }
    }
    
    final void writeBooleanControlWord(String controlWord, boolean value)
        throws Exception
    {
        escapeStack.push(true);
        writeRaw(controlWord);
        if (!value) {
            writeRawChar('0');
        }
        escapeStack.pop();
        pendingSpace = true;
    }
    
    final void writeFlagValue(String controlWord, boolean value)
        throws Exception
    {
        writeControlWordWithString(controlWord, value ? "1" : "0");
    }
    
    final void openControlWord(String controlWord)
        throws Exception
    {
        openGroup();
        writeControlWord(controlWord);
    }
    
    final void openStarControlWord(String controlWord)
        throws Exception
    {
        openGroup();
        writeControlWord(StringUtil.format("\\*{0}", controlWord));
    }
    
    final void endGroup()
        throws Exception
    {
        closeGroup();
    }
    
    final void writeGroupValue(String controlWord, String value, int flags)
        throws Exception
    {
        if (!StringUtils.hasText(value)) {
            return;
        }
        escapeStack.push(true);
        openControlWord(controlWord);
        writeEscapedText(value, flags);
        closeGroup();
        escapeStack.pop();
    }
    
    final void writeGroup(String controlWord, String value)
        throws Exception
    {
        writeGroupValue(controlWord, value, 0);
    }
    
    final void writeUnicodeGroup(String controlWord, String value)
        throws Exception
    {
        if (!StringUtils.hasText(value)) {
            return;
        }
        boolean isUnicode = false;
        for (int i = 0; i < value.length(); i++) {
            final char ch;
            if ((ch = value.charAt(i)) > 256) {
                isUnicode = true;
                break;
            }
        }
        if (isUnicode) {
            escapeStack.push(true);
            openControlWord("\\upr");
            writeGroupValue(controlWord, value, 2);
            openStarControlWord("\\ud");
            writeGroupValue(controlWord, value, 0);
            closeGroup();
            closeGroup();
            escapeStack.pop();
        }
        else {
            writeGroupValue(controlWord, value, 0);
        }
    }
    
    final void writeSpacedGroup(String controlWord, int value)
        throws Exception
    {
        escapeStack.push(true);
        openControlWord(controlWord);
        writeSpace();
        writeInt(value);
        closeGroup();
        escapeStack.pop();
    }
    
    final void writeFieldGroup(String field, String instruction)
        throws Exception
    {
        if (!StringUtils.hasText(instruction)) {
            return;
        }
        escapeStack.push(true);
        openControlWord(field);
        writeText(instruction);
        writeSemicolon();
        closeGroup();
        escapeStack.pop();
    }
    
    final void writeInt(int value)
        throws Exception
    {
        if (value == 0) {
            writeRawChar('0');
            return;
        }
        if (value == Integer.MIN_VALUE) {
            writeRaw("-2147483648");
            return;
        }
        if (value < 0) {
            writeRawChar('-');
            value = -value;
        }
        writeDigits(value);
    }
    
    private void writeDigits(int value)
        throws Exception
    {
        if (value == 0) {
            return;
        }
        writeDigits(value / 10);
        final int remainder = value % 10;
        writeRawChar((char)(48 + remainder));
    }
    
    final void writeRawText(String text)
        throws Exception
    {
        flushPendingSpace();
        writeRaw(text);
    }
    
    final void writeText(String text)
        throws Exception
    {
        writeEscapedText(text, 0);
    }
    
    // Flag 1 writes special characters as hex escapes, flag 2 encodes characters
    // above U+0100 with the current charset, flag 4 keeps escaped colons of index entries.
    final void writeEscapedText(String text, int flags)
        throws Exception
    {
        flushPendingSpace();
        final boolean escapeColons = (0x4 & flags) == 0x4;
        final boolean allowUnicode = (0x2 & flags) == 0x2;
        if (escapeColons) {
            text = RtfIndexEntry.escapeColons(text);
            text = text.replace("\\:", Character.toString('\uE001'));
        }
        escapeStack.push(true);
        for (int i = 0; i < text.length(); i++) {
            final char c;
            TextSymbol symbol = null;
            if (!Character.isLetterOrDigit(c = text.charAt(i))) {
                symbol = findSpecialChar(c);
            }
            if (escapeColons && c == '\uE001') {
                writeChar('\\');
                writeChar(':');
            }
            else if (symbol != null) {
                writeSpecialChar(symbol, flags);
            }
            else if (allowUnicode) {
                writeUnicodeChar(c);
            }
            else {
                writeChar(c);
            }
        }
        escapeStack.pop();
    }
    
    private void writeSpecialChar(final TextSymbol symbol, final int flags)
        throws Exception
    {
        final boolean allowHex = (0x1 & flags) == 0x1;
        if (allowHex) {
            writeHexChar(symbol.getCharacter());
        }
        else {
            writeRawText(symbol.getName());
            if (symbol.isEnabled()) {
                writeSpace();
            }
        }
    }
    
    private void writeUnicodeChar(char c)
        throws Exception
    {
        if (c > 256) {
            final byte[] bytes = charset.getBytes(Character.toString(c));
            flushPendingSpace();
            for (int i = 0; i < bytes.length; i++) {
                writeRaw("\\'");
                writeHexByte(bytes[i]);
            }
        }
        else {
            writeChar(c);
        }
    }
    
    private void writeChar(char c)
        throws Exception
    {
        flushPendingSpace();
        if (c < ' ') {
            writeHexChar(c);
        }
        else if (c < '\u0080') {
            writeRawChar(c);
        }
        else if (c < '\u0100' && charset.isSingleByte()) {
            writeHexChar(c);
        }
        else {
            writeControlWordValue("\\u", (short)c);
            writeSpace();
        }
    }
    
    final void writeHexChar(char c)
        throws Exception
    {
        flushPendingSpace();
        writeRaw("\\'");
        writeHexByte((byte)c);
    }
    
    final void writeBytes(byte[] bytes)
        throws Exception
    {
        flushPendingSpace();
        for (int i = 0; i < bytes.length; i++) {
            writeHexByte(bytes[i]);
        }
    }
    
    final void writeByteRange(byte[] bytes, int offset, int count)
        throws Exception
    {
        writeNewLineIf(true);
        for (int i = offset, end = Math.min(bytes.length, offset + count); i < end; i++) {
            writeHexByte(bytes[i]);
            breakLineIfLong();
        }
    }
    
    final void writeShort(short value)
        throws Exception
    {
        flushPendingSpace();
        writeHexByte((byte)value);
        writeHexByte((byte)(value >> 8));
    }
    
    final void writeLittleEndianInt(int value)
        throws Exception
    {
        flushPendingSpace();
        writeHexByte((byte)value);
        writeHexByte((byte)(value >> 8));
        writeHexByte((byte)(value >> 16));
        writeHexByte((byte)(value >>> 24));
    }
    
    final void writeHexByte(byte value)
        throws Exception
    {
        writeRawChar(Palette.hexDigits[(value & 0xFF) >>> 4 & 0xF]);
        writeRawChar(Palette.hexDigits[value & 0xFF & 0xF]);
    }
    
    private void flushPendingSpace()
        throws Exception
    {
        if (pendingSpace) {
            writeSpace();
            pendingSpace = false;
        }
    }
    
    final void flush()
        throws Exception
    {
        writer.flush();
    }
    
    private void writeNewLineIf(boolean condition)
        throws Exception
    {
        if (condition) {
            lineLength = 0L;
            writeRaw("\r\n");
        }
    }
    
    private void writeRaw(String text)
        throws Exception
    {
        lineLength += text.length();
        if (!isTopFlagSet()) {
            breakLineIfLong();
        }
        writer.write(text);
    }
    
    private void writeRawChar(char c)
        throws Exception
    {
        writer.writeChar(c);
        ++lineLength;
    }
    
    private static TextSymbol findSpecialChar(char c)
    {
        return ObjectUtil.get(Palette.specialChars, Character.valueOf(c));
    }
    
    final TextOutput getWriter()
    {
        return writer;
    }
    
    final void setWriter(TextOutput value)
    {
        writer = value;
        lineLength = 0L;
    }
    
    private boolean isTopFlagSet()
    {
        return escapeStack.peek();
    }
    
    private TextOutput writer;
    private boolean lineBreaks;
    private boolean pendingSpace;
    private long lineLength;
    private NodeStack<Boolean> escapeStack = new NodeStack<Boolean>();
    private static HashMap<Character, TextSymbol> specialChars;
    private static char[] hexDigits;
    private CharsetInfo charset;
    
    static {
        specialChars = new HashMap<Character, TextSymbol>();
        Palette.hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        final TextSymbol[] symbols = { new TextSymbol('\\', "\\\\", false), new TextSymbol('{', "\\{", false), new TextSymbol('}', "\\}", false), new TextSymbol('\u000b', "\\line", true), new TextSymbol('\u000e', "\\column", true), new TextSymbol('\f', "\\page", true), new TextSymbol('\t', "\\tab", true), new TextSymbol('\u2005', "\\qmspace", true), new TextSymbol('\u00a0', "\\~", false), new TextSymbol('\u001f', "\\-", false), new TextSymbol('\u001e', "\\_", false), new TextSymbol('\u0005', "\\chatn", true), new TextSymbol('\u0002', "\\chftn", true), new TextSymbol('\u0003', "\\chftnsep", true), new TextSymbol('\u0004', "\\chftnsepc", true), new TextSymbol('\0', "\\chpgn", true) };
        for (int i = 0; i < symbols.length; i++) {
            final TextSymbol symbol = symbols[i];
            ObjectUtil.put(Palette.specialChars, symbol.getCharacter(), symbol);
        }
    }
}
