package com.belvovio.viewer.internal.layout7;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.IntStack;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class RtfParser {
    private Document3 source;
    private TokenBuffer buffer = new TokenBuffer();
    private TokenBuffer savedBuffer = new TokenBuffer();
    private IntStack groupStack = new IntStack();
    private int unicodeSkip = 1;
    /**
     * Counts fallback characters still to drop while skipping is set; enterSkip reloads it, so
     * values below zero outside a skip do no harm.
     */
    private int skipRemaining;
    private boolean skipping;
    private boolean rewindPending;
    private boolean crlfSeen;
    private int markPosition;
    private static final NameIndex UNICODE_MATCHER = new NameIndex("\\uc", "\\u");

    protected RtfParser(Document3 source) {
        this.source = source;
    }

    void parseUnicodeEscape() throws Exception {
        parseToken();
        if (this.buffer.isStringState())
            switch (UNICODE_MATCHER.indexOf(this.buffer.readString())) {
                case 0:
                    this.unicodeSkip = this.buffer.parseInt();
                    break;
                case 1:
                    skipFallbackChars();
                    break;
            }
    }

    final void skipGroup(int depth) throws Exception {
        boolean skip = true;
        boolean escapeNext = false;
        int readCount = 0;

        while (skip) {
            int c = this.source.readByte();
            readCount++;
            switch (c) {
                case 92: // '\\'
                    escapeNext = !escapeNext;
                    continue;
                case 123: // '{'
                    if (!escapeNext)
                        depth++;
                    break;
                case 125: // '}'
                    if (!escapeNext)
                        depth--;
                    if (depth == 0) {
                        closeGroup();
                        skip = false;
                    }
                    break;
                case -1:
                    this.buffer.reset(5);
                    skip = false;
                    if (readCount > 0)
                        break;
                    continue;
            }
            escapeNext = false;
        }
    }

    private void skipFallbackChars() throws Exception {
        if (this.unicodeSkip <= 0)
            return;
        TokenBuffer previousBuffer = this.buffer;
        this.buffer = this.savedBuffer;
        enterSkip();
        while (this.skipRemaining > 0)
            parseToken();
        exitSkip();
        this.buffer = previousBuffer;
    }

    /**
     * Any pending lookahead is undone first. A plain byte is pushed back so readPlainText or
     * beginLookahead reads it as their token's first byte.
     */
    private void parseToken() throws Exception {
        rewindPendingCharacter();
        while (true) {
            int c = this.source.readByte();
            switch (c) {
                case 92:
                    parseEscapeSequence();
                    return;
                case 10:
                case 13:
                    continue;
                case '{':
                    openGroup();
                    return;
                case '}':
                    closeGroup();
                    return;
                case -1:
                    this.buffer.reset(5);
                    exitSkip();  // reiniciar o manejo de caracteres de salto
                    return;
            }
            unreadChar();
            if (this.crlfSeen && this.buffer.isFlagged()) {
                beginLookahead();
                return;
            }
            readPlainText();
            return;
        }
    }

    /**
     * Moves the source back by the bytes written during the lookahead plus one, so they are read
     * again as a normal token.
     */
    private void rewindPendingCharacter() throws Exception {
        if (this.rewindPending && this.buffer.isFlagged()) {
            this.source.setPosition(this.source.getPosition() - (this.buffer.getPosition() - this.markPosition) - 1L);
            this.buffer.setFlagged(false);
        }
        this.rewindPending = false;
    }

    private void beginLookahead() throws Exception {
        this.buffer.resetCache();
        this.markPosition = this.buffer.getPosition();
        int c = this.source.readByte();
        readControlWord(c);
        this.rewindPending = true;
    }

    /**
     * \' is pushed back with its backslash so readPlainText decodes the hex byte as text. A
     * backslash before CR or LF stands for \par, and the listed punctuation forms a two-byte
     * control symbol.
     */
    private void parseEscapeSequence() throws Exception {
        int c = this.source.readByte();
        switch (c) {
            case '\'':
                unreadChar();
                unreadChar();
                readPlainText();
                break;
            case 10:
            case 13:
                this.buffer.setString("\\par");
                decrementSkip();
                break;
            case '*':
            case '-':
            case ':':
            case '\\':
            case '_':
            case '{':
            case '|':
            case '}':
            case '~':
                writeEscapedSymbol(c);
                break;
            case -1:
                this.buffer.reset(5);
                exitSkip();  // reiniciar el manejo de caracteres de salto
                break;
            default:
                writeControlWord(c);
                break;
        }
    }

    /**
     * While skipping, a brace ends the skip and is pushed back, to be read again as a real group
     * boundary once buffer is restored.
     */
    private void openGroup() throws Exception {
        if (this.skipping) {
            exitSkip();
            unreadChar();
            return;
        }
        this.buffer.reset(2);
        this.groupStack.push(this.unicodeSkip);
    }

    private void closeGroup() throws Exception {
        if (this.skipping) {
            exitSkip();  // reiniciar el manejo de saltos de caracteres
            unreadChar();
            return;
        }
        this.buffer.reset(3);
        if (this.groupStack.getCount() > 0)
            this.unicodeSkip = this.groupStack.pop();
    }

    private void writeEscapedSymbol(int c) throws Exception {
        this.buffer.reset(1);
        this.buffer.writeByte('\\');
        this.buffer.writeByte(c);
        decrementSkip();
    }

    private void writeControlWord(int c) throws Exception {
        this.buffer.reset(1);
        this.buffer.writeByte('\\');
        readControlWord(c);
    }

    /**
     * Appends letters, an optional '-', then parameter digits, stopping at the first other byte.
     * That byte is pushed back unless it is a space delimiter or end of input. A '.' is written
     * only when a digit follows: \li1.5 keeps 1.5, while in \li1.x both '.' and 'x' are pushed
     * back. CR then LF after the letters sets crlfSeen.
     */
    private void readControlWord(int c) throws Exception {
        while (true) {
            if (!StringUtils.isLetter(c)) {
                int start = this.buffer.getPosition();
                if (c == 45) {
                    this.buffer.writeByte(c);
                    c = this.source.readByte();
                }
                this.crlfSeen = false;
                if (c == 13) {
                    int next = this.source.readByte();
                    if (next == 10)
                        this.crlfSeen = true;
                    unreadChar();
                }
                int lastChar = c;
                while (true) {
                    if (!StringUtils.isDigit(c) && (char)c != '.') {
                        if ((char)lastChar == '.') {
                            unreadChar();
                            c = 46;
                        }
                        if (c != 32 && c != -1)
                            unreadChar();
                        this.buffer.setTokenLength(this.buffer.getPosition() - start);
                        String word = this.buffer.readString();
                        if ("\\bin".equals(word))
                            readBinaryData();
                        decrementSkip();
                        break;
                    }
                    if ((char)c != '.') {
                        if ((char)lastChar == '.')
                            this.buffer.writeByte(46);
                        this.buffer.writeByte(c);
                    }
                    lastChar = c;
                    c = this.source.readByte();
                }
                break;
            }
            this.buffer.writeByte(c);
            c = this.source.readByte();
        }
    }

    /**
     * Reading stops early at end of input, and a zero or negative size reads nothing. The initial
     * capacity is clamped to 0..8192 so a large size is not preallocated.
     */
    private void readBinaryData() throws Exception {
        int size = this.buffer.parseInt();
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(Math.max(size, 0), 8192));
        for (int i = 0; i < size; i++) {
            int b = this.source.readByte();
            if (b == -1)
                break;
            data.write(b);
        }
        this.buffer.setRawBytes(data.toByteArray());
    }

    /**
     * Each byte counts against a running fallback skip and stops the text once it is used up. \'hh
     * adds one decoded byte, and \\, \{ and \} add the literal character and end the token.
     */
    private void readPlainText() throws Exception {
        this.buffer.reset(4);
        while (true) {
            int c;
            if (this.skipping && this.skipRemaining <= 0)
                return;
            c = this.source.readByte();
            switch (c) {
                case 10:
                case 13:
                    continue;
                case 92:
                    c = this.source.readByte();
                    switch (c) {
                        case -1:
                            exitSkip();
                            return;
                        case 39:
                            this.buffer.writeByte(hexPairValue((char)this.source.readByte(), (char)this.source.readByte()));
                            decrementSkip();
                            continue;
                        case 92:
                        case 123:
                        case 125:
                            this.buffer.writeByte(c);
                            return;
                    }
                    unreadChar();
                    unreadChar();
                    return; // fin de esta función
                case 123:
                case 125:
                    unreadChar();
                    return; // fin de esta función
                case -1:
                    exitSkip(); // reiniciar el manejo de caracteres de salto
                    return; // fin de esta función
            }
            this.buffer.writeByte(c);
            decrementSkip();
        }
    }

    /**
     * Invalid digits count as 0, and a resulting control code other than LF or CR becomes 95, the
     * underscore: g1 gives 1 and so 95, while 4z gives 64.
     */
    private static int hexPairValue(char ch1, char ch2) {
        int i;
        if (StringUtils.isHexChar(ch1) && StringUtils.isHexChar(ch2)) {
            i = StringUtils.hexToInt(ch1) << 4 | StringUtils.hexToInt(ch2);
        } else {
            i = hexDigitValue(ch1) << 4 | hexDigitValue(ch2);
            if (i < 32 && i != 10 && i != 13)
                i = 95;
        }
        return i;
    }

    private static int hexDigitValue(char ch) {
        return StringUtils.isHexChar(ch) ? StringUtils.hexToInt(ch) : 0;
    }

    private void enterSkip() {
        this.skipRemaining = this.unicodeSkip;
        this.skipping = true;
    }

    private void exitSkip() {
        this.skipRemaining = 0;
        this.skipping = false;
    }

    private void decrementSkip() {
        this.skipRemaining--;
    }

    private void unreadChar() throws Exception {
        this.source.setPosition(this.source.getPosition() - 1L);
    }

    TokenBuffer getBuffer() {
        return this.buffer;
    }

    final Document3 getSource() {
        return this.source;
    }
}
