/*
 * Writes text runs to a CharWriterBase as plain text, with optional soft wrapping, '>' quote
 * prefixes and per-character entity or fallback encoding. In formatted mode bufferLength tracks
 * the open line, and lineBuffer holds only the part not yet sent, which begins at flushedLength.
 * writeBreakableSpace records a breakPosition, and wrapIfNeeded later cuts the line there, ending
 * each wrapped line with its break space before the CRLF. Spaces wait in pendingSpaces until a
 * visible write or a wrap places them, and a requested line break waits in newlinePending until
 * the next write. Call finish last to push out the final line and flush the output; close resets
 * the line state so the object can be reused.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * As a Cursor, hasMore and advance forward to the output only when the output is itself a Cursor;
 * as an EntityEncoder it is handed to the output's write calls only when notifyOnWrite is set.
 */
class HtmlWriter2 implements EntityEncoder, Cursor {
    /**
     * Tag name waiting for flushTagName; null means nothing is pending.
     */
    private String text;
    /**
     * Set whenever a CRLF goes out; this class only ever sets it to true, and close leaves it
     * unchanged.
     */
    protected boolean lineBreakWritten;

    /**
     * Line position of the current soft break point, with 0 meaning none; wrapIfNeeded writes the
     * line up to and including this index.
     */
    protected int breakPosition;
    /**
     * Set by requestNewLine; the next write emits the CRLF first, and flushLine adds no CRLF of
     * its own while this is set.
     */
    protected boolean newlinePending;
    /**
     * When true, this object is passed to each output write call; otherwise null is passed.
     */
    private final boolean notifyOnWrite;

    /**
     * Number of chars of the current line already sent; lineBuffer index 0 corresponds to this
     * line position.
     */
    protected int flushedLength;
    private final boolean entityEncoding;
    private final PatternMatcher tagFilter;

    /**
     * Length of the current line in chars, counting both the flushed chars and the buffered ones.
     */
    protected int bufferLength;
    /**
     * Sum of the chars cut off by earlier soft wraps of this logical line, so writeTabs keeps its
     * tab stops on the unwrapped line.
     */
    protected int lineOffset;
    /**
     * Running count of chars in lines closed by flushLine or wrapIfNeeded, with 2 added for each
     * CRLF.
     */
    private int totalChars;
    /**
     * Enables wrapping, quote prefixes and the dash rule; when false, chars go straight to output
     * with only the pending spaces written in front of them.
     */
    protected boolean formatted;
    /**
     * Limit used before the first soft wrap of a line; it also sets the size of lineBuffer.
     */
    protected int maxLineWidth;

    /**
     * Line position of the last space in a run that reached past the limit; after a wrap it is
     * shifted and becomes the next break, with 0 meaning none.
     */
    protected int pendingWrapPos;
    protected CharWriterBase output;

    /**
     * Set only in unformatted mode; when true, addIndent writes U+00A0 chars instead of pending
     * spaces.
     */
    protected boolean useNbspIndent;
    /**
     * Set only in unformatted mode; when true, writeTabs writes real tab chars.
     */
    protected boolean useTabIndent;

    /**
     * In unformatted mode, makes flushLine write trailing pending spaces instead of dropping them.
     */
    protected boolean spacesIndent;

    /**
     * Number of '>' markers written at the start of each output line when quoteIndent is set;
     * close resets it to 0.
     */
    protected int indentLevel;
    protected boolean quoteIndent;

    protected boolean lastWasBreak;
    /**
     * Cleared once the line exceeds two chars or a write starts with anything other than a dash;
     * flushLine keeps one trailing space only while it is still true.
     */
    protected boolean onlyDashes = true;

    /**
     * Spaces that have been requested but not yet placed; in formatted mode flushLine drops them,
     * except in the dash case.
     */
    protected int pendingSpaces;
    protected int lineWidth;
    protected char[] lineBuffer;

    /**
     * Set after the first soft wrap of a line; it switches the wrap limit from maxLineWidth to
     * lineWidth.
     */
    protected boolean wrappedFlag;

    /**
     * In formatted mode the three indent flags stay false, so addIndent only grows pendingSpaces
     * and writeTabs goes through writeBreakableSpace.
     */
    public HtmlWriter2(CharWriterBase output, boolean formatted,
                       boolean quoteIndent, int lineWidth, int maxLineWidth,
                       PatternMatcher tagFilter, boolean notifyOnWrite,
                       boolean entityEncoding, boolean spacesIndent, SeekableStream stream) {
        this.quoteIndent = quoteIndent;
        this.formatted = formatted;
        this.lineWidth = lineWidth;
        this.maxLineWidth = maxLineWidth;

        if (!formatted) {
            this.spacesIndent = spacesIndent;
            this.useTabIndent = this.useNbspIndent = spacesIndent;
        }

        this.output = output;
        this.notifyOnWrite = notifyOnWrite;
        this.entityEncoding = entityEncoding;
        this.tagFilter = tagFilter;

        // Sized at (maxLineWidth + 1) * 5 chars, so a maxLineWidth of 76 gives 385.
        lineBuffer = new char[(this.maxLineWidth + 1) * 5];
    }

    public final void clearText() {
        text = null;
    }

    /**
     * Writing "<" uses up any pending spaces, so if spaces were waiting before the tag, one
     * breakable space is queued after it instead. The name is then cleared, so a second call
     * writes nothing.
     */
    public final void flushTagName() {
        if (text != null) {
            boolean spacesWereTyped = pendingSpaces != 0;

            writeString("<", (byte)0);
            writeString(text, (byte)0);
            writeString(">", (byte)0);

            if (spacesWereTyped) {
                writeBreakableSpace(1);
            }

            text = null;
        }
    }

    /**
     * Because lineBreakWritten is only ever set to true, once any CRLF has gone out this writes
     * nothing and only drops the pending newline.
     */
    public final void newLine() {
        if (!lineBreakWritten) {
            output.writeString("\r\n");
        }

        newlinePending = false;
    }

    /**
     * Closes the open line first; flushLine writes its CRLF unless a newline was already pending.
     * The next CRLF is then deferred to the next write, and finish never writes it, so a request
     * made at the very end adds nothing.
     */
    public final void requestNewLine() {
        if (bufferLength != 0 || pendingSpaces != 0) {
            flushLine(false);
        }

        newlinePending = true;
    }

    /**
     * Sends the prefix and the unflushed chars, then sets flushedLength to bufferLength, so the
     * following flushLine writes neither of them again and only ends the line. The output's own
     * buffer is flushed last.
     */
    public final void finish() {
        int i;

        if (formatted) {
            if (bufferLength != 0) {
                if (flushedLength == 0 && quoteIndent) {
                    for (i = 0; i < indentLevel; i++) {
                        output.writeRaw('>');
                    }

                    if (indentLevel != 0 || lineBuffer[0] == '>' || lineBuffer[0] == ' ') {
                        output.writeRaw(' ');
                    }
                }

                if (bufferLength > flushedLength) {
                    output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
                    flushedLength = bufferLength;
                }

                flushLine(false);
            }
        } else {
            if (bufferLength != 0) {
                flushLine(false);
            }
        }

        output.flushBuffer();
    }

    /**
     * maxLineWidth less the '>' markers and the space after them; for example 78 with indentLevel
     * 2 gives 75, and nothing is reserved when quoteIndent is off.
     */
    private int computeWrapLimit() {
        int reserved = quoteIndent ? indentLevel + 1 : 0;
        return maxLineWidth - reserved;
    }

    // Whitespace passes through; in mode 2 symbol-font characters map to text equivalents, anything else becomes a bullet.
    private void writeCharWithMode(char ch, byte mode) {
        switch (ch) {
            case '\t':
            case '\r':
            case '\n':
            case ' ':
                // Whitespace is written with mode 0, so it is laid out like ordinary text rather
                // than being mapped.
                writeCodePoint((int)ch, (byte)0);
                break;
            default:
                String value = null;
                // Only mode 2 has a table; any other non-zero mode turns every non-whitespace char
                // into the bullet.
                if (mode == 2)
                    switch (ch) {
                        case 'J':
                            value = "\u263a";
                            break;
                        case 'K':
                            value = ":|";
                            break;
                        case 'L':
                            value = "\u2639";
                            break;
                        case (char)216:
                            value = ">";
                            break;
                        case (char)223:
                            value = "<--";
                            break;
                        case (char)224:
                            value = "-->";
                            break;
                        case (char)231:
                            value = "<==";
                            break;
                        case (char)232:
                            value = "==>";
                            break;
                        case (char)240:
                            value = "=>";
                            break;
                        case (char)243:
                            value = "<=>";
                            break;
                    }
                if (value == null) {
                    value = "\u2022";
                }
                writeString(value, (byte)0);
        }
    }

    // Writes a named or hexadecimal character entity, or a fallback replacement; returns false if it does not fit.
    @Override
    public final boolean encodeChar(char ch, char[] output, int[] position, int end) {
        if (entityEncoding) {
            // Index 0 means no named entity. Only the four markup chars and U+00A0..U+00FF are
            // looked up; every other char gets a hex reference.
            int tableIndex = 0;
            if (ch <= '>') {
                if (ch == '>') {
                    tableIndex = 226;
                } else if (ch == '<') {
                    tableIndex = 176;
                } else if (ch == '&') {
                    tableIndex = 239;
                } else if (ch == '"') {
                    tableIndex = 162;
                }
            } else if ('\u00a0' <= ch && ch <= '\u00ff') {
                // CharEntityTable.indexes starts at U+00A0, so U+00A0 reads slot 0.
                tableIndex = CharEntityTable.indexes[ch - '\u00a0'];
            }

            if (tableIndex != 0) {
                String entityName = ElementTable.entries[tableIndex].name;
                // The space check runs before anything is written, so a false return leaves output
                // and position untouched; the name needs two extra slots for '&' and ';'.
                if (end - position[0] < entityName.length() + 2)
                    return false;
                output[position[0]++] = '&';
                StringHelper.getChars(entityName, 0, output, position[0], entityName.length());
                position[0] += entityName.length();
                output[position[0]++] = ';';
            } else {
                long temp = (long)ch;
                // Hex digit count, with no leading zeros. For U+2022 it is 4, and "&#x2022;" needs
                // digits + 4 = 8 chars.
                int digits = temp < 16L ? 1 : (temp < 256L ? 2 : (temp < 4096L ? 3 : 4));
                if (end - position[0] < digits + 4)
                    return false;
                output[position[0]++] = '&';
                output[position[0]++] = '#';
                output[position[0]++] = 'x';
                // Digits are filled from right to left, lowest nibble first. For U+007F, rem 15
                // becomes 'F' in the second slot and then 7 becomes '7', giving "&#x7F;" in 6
                // chars; adding 55 maps 10..15 to uppercase A..F.
                int cursor = position[0] + digits;
                for (; temp != 0L; temp = temp >> 4) {
                    long rem = temp & 0xFL;
                    cursor--;
                    output[cursor] = (char)(int)(rem + (rem < 10L ? 48L : 55L));
                }
                position[0] += digits;
                output[position[0]++] = ';';
            }
        } else {
            // Without entity encoding, the char is replaced by fallback text when a replacement
            // exists and is otherwise copied as it is.
            String replacement = CharFallbackProvider.getReplacement(ch);
            if (replacement != null) {
                if (end - (position[0]) < replacement.length())
                    return false;
                StringHelper.getChars(replacement, 0, output, position[0], replacement.length());
                position[0] += replacement.length();
            } else {
                output[position[0]++] = ch;
            }
        }

        return true;
    }

    @Override
    public final byte[] getEncodingTable(byte[] defaultMode) {
        if (entityEncoding) {
            defaultMode[0] = (byte)1;
            return CharEntityTable.encodingTable;
        } else {
            defaultMode[0] = (byte)0;
            return null;
        }
    }

    @Override
    public final boolean isEntityEncoding() {
        return entityEncoding;
    }

    @Override
    public final boolean needsEntity(char ch) {
        if (!entityEncoding) {
            return false;
        }

        if ((ch & 0xFF) != 60) {
            return (ch >> 8 & 0xFF) == 60;
        }

        return true;
    }

    @Override
    public final boolean hasMore() {
        Cursor cursor = TypeHelper.<Cursor>asType(output, Cursor.class);
        return cursor != null && cursor.hasMore();
    }

    @Override
    public final void advance() {
        Cursor cursor = TypeHelper.<Cursor>asType(output, Cursor.class);
        if (cursor != null)
            cursor.advance();
    }

    /**
     * The cast requires the output to be a Cursor and throws ClassCastException otherwise. Line
     * and wrap state are then reset, while newlinePending, lineBreakWritten and the constructor
     * settings keep their values.
     */
    @Override
    public final void close() {
        ((Cursor)output).close();

        text = null;

        breakPosition = bufferLength = totalChars = lineOffset = 0;
        pendingSpaces = flushedLength = pendingWrapPos = indentLevel = 0;
        lastWasBreak = wrappedFlag = false;

        onlyDashes = true;
    }

    public final void setTagName(String value) {
        text = value;
    }

    public final void startDocument() {
    }

    /**
     * If tagFilter matches the name at the current running count, only a breakable space is
     * queued. Otherwise "[name]", or "[X]" for a null name, is written only when uriLength and
     * scope are each 0 or at least 8; a uriLength of 5, for example, writes nothing. As in
     * flushTagName, spaces waiting before the bracket become one breakable space after it.
     */
    public final void writeBracketed(String name, String value, int uriLength, int scope) {
        if (tagFilter != null && tagFilter.matches(name, getCurrentColumn())) {
            writeBreakableSpace(1);
        } else if ((uriLength == 0 || uriLength >= 8) && (scope == 0 || scope >= 8)) {
            boolean spacesWereTyped = pendingSpaces != 0;
            writeString("[", (byte)0);

            if (name != null) {
                writeString(name, (byte)0);
            } else {
                writeString("X", (byte)0);
            }

            writeString("]", (byte)0);

            if (spacesWereTyped) {
                writeBreakableSpace(1);
            }
        }
    }

    /**
     * Each U+00A0 written here takes part in wrapping like text; otherwise the amount only grows
     * pendingSpaces, and a later write places them.
     */
    public final void addIndent(int amount) {
        if (useNbspIndent) {
            for (; amount != 0; amount--) {
                writeString("\u00a0", (byte)0);
            }
        } else {
            pendingSpaces += amount;
        }
    }

    /**
     * suppressBreak skips writing the CRLF, but lineBreakWritten is still set and 2 is still added
     * to totalChars.
     */
    public final void flushLine(boolean suppressBreak) {
        if (formatted) {
            int i;

            // The markers go out only if nothing of this line has been flushed. The extra space
            // follows when there are markers or the line starts with '>' or ' ', and it is skipped
            // for an empty line.
            if (flushedLength == 0 && quoteIndent) {
                for (i = 0; i < indentLevel; i++) {
                    output.writeRaw('>');
                }

                if (bufferLength != 0 && (indentLevel != 0 || lineBuffer[0] == '>' || lineBuffer[0] == ' ')) {
                    output.writeRaw(' ');
                }
            }

            if (bufferLength > flushedLength) {
                output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
            }

            // Pending spaces are otherwise dropped in formatted mode; a two-char dash line with
            // exactly one pending space keeps it, so "--" followed by a space comes out as "-- ".
            if (onlyDashes && bufferLength == 2 && pendingSpaces == 1) {
                output.writeRaw(' ');
                bufferLength++;
            }
        } else if (spacesIndent && pendingSpaces != 0) {
            bufferLength += pendingSpaces;
            do {
                output.writeRaw(' ');
                pendingSpaces--;
            } while (pendingSpaces != 0);
        }

        if (!newlinePending) {
            if (!suppressBreak) {
                output.writeString("\r\n");
            }

            lineBreakWritten = true;
            totalChars += 2;
        }

        // The line length is added to totalChars before all line state is cleared for the next
        // line.
        totalChars += bufferLength;
        bufferLength = flushedLength = breakPosition = pendingSpaces = 0;
        lastWasBreak = false;

        lineOffset = 0;

        wrappedFlag = false;
        pendingWrapPos = 0;

        onlyDashes = true;
    }

    /**
     * Emits a deferred CRLF before anything else in mode 0; non-zero modes go through
     * writeCharWithMode instead.
     */
    public final void writeCodePoint(int codePoint, byte mode) {
        if (mode != 0) {
            writeCharWithMode((char)codePoint, mode);
        } else {
            if (newlinePending) {
                output.writeString("\r\n");
                totalChars += 2;

                lineBreakWritten = true;
                newlinePending = false;
            }

            if (formatted) {
                // charCount gives 1 or 2 chars, and wrapping is decided for all of them before the
                // code point is placed.
                int count = RunTextMatcher.charCount(codePoint);
                wrapIfNeeded(count);

                // With no break point held, nothing before this char can still move to a new line,
                // so the buffered chars and this one go straight out. Otherwise the code point is
                // stored at bufferLength - flushedLength until a break or a flush.
                if (breakPosition == 0) {
                    if (flushedLength == 0 && quoteIndent) {
                        for (int i = 0; i < indentLevel; i++) {
                            output.writeRaw('>');
                        }

                        // On an empty line, the first char is this code point's leading char, and
                        // it decides whether the extra space follows the markers.
                        char firstChar = bufferLength != 0 ? lineBuffer[0] : RunTextMatcher.highSurrogateOf(codePoint);
                        if (indentLevel != 0 || firstChar == '>' || firstChar == ' ') {
                            output.writeRaw(' ');
                        }
                    }

                    if (bufferLength != flushedLength) {
                        output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
                        flushedLength = bufferLength;
                    }

                    output.writeCodePointWith(codePoint, notifyOnWrite ? this : null);
                    flushedLength += count;
                } else {
                    lineBuffer[bufferLength - flushedLength] = RunTextMatcher.highSurrogateOf(codePoint);
                    if (count != 1) {
                        lineBuffer[bufferLength - flushedLength + 1] = RunTextMatcher.lowSurrogateOf(codePoint);
                    }
                }

                bufferLength += count;
                // 45 is '-'; see onlyDashes.
                if (bufferLength > 2 || count != 1 || codePoint != 45)
                    onlyDashes = false;
            } else {
                if (pendingSpaces != 0) {
                    bufferLength += pendingSpaces;
                    do {
                        output.writeRaw(' ');
                        pendingSpaces--;
                    } while (pendingSpaces != 0);
                }

                output.writeCodePointWith(codePoint, notifyOnWrite ? this : null);
                bufferLength += RunTextMatcher.charCount(codePoint);
            }
        }
    }

    public final void writeString(String text, byte mode) {
        if (mode != 0) {
            for (int i = 0; i < text.length(); i++) {
                writeCharWithMode(text.charAt(i), mode);
            }
        } else {
            if (newlinePending) {
                output.writeString("\r\n");
                totalChars += 2;

                lineBreakWritten = true;
                newlinePending = false;
            }

            if (formatted) {
                int sourceIndex = 0;
                int len = text.length();

                // An empty string returns after the deferred CRLF and changes nothing else.
                if (len == 0)
                    return;
                // wrapIfNeeded may cut the buffered line and place the pending spaces, so the
                // buffer positions below are read after it runs.
                wrapIfNeeded(len);

                if (breakPosition == 0) {
                    if (flushedLength == 0 && quoteIndent) {
                        for (int i = 0; i < indentLevel; i++) {
                            output.writeRaw('>');
                        }

                        char firstChar = bufferLength != 0 ? lineBuffer[0] : text.charAt(0);
                        if (indentLevel != 0 || firstChar == '>' || firstChar == ' ') {
                            output.writeRaw(' ');
                        }
                    }

                    if (bufferLength != flushedLength) {
                        output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
                        flushedLength = bufferLength;
                    }

                    output.writeRange(text, sourceIndex, len, notifyOnWrite ? this : null);
                    flushedLength += len;
                } else {
                    StringHelper.getChars(text, sourceIndex, lineBuffer, bufferLength - flushedLength, len);
                }

                bufferLength += len;
                // The dash test looks only at the first one or two chars of the run, and any line
                // longer than two chars clears it.
                if (bufferLength > 2 || text.charAt(sourceIndex) != '-' || len == 2 && text.charAt(sourceIndex + 1) != '-')
                    onlyDashes = false;
            } else {
                if (pendingSpaces != 0) {
                    bufferLength += pendingSpaces;
                    do {
                        output.writeRaw(' ');
                        pendingSpaces--;
                    } while (pendingSpaces != 0);
                }

                output.writeStringWith(text, notifyOnWrite ? this : null);
                bufferLength += text.length();
            }
        }
    }

    /**
     * Fast path for unformatted mode 0 with no deferred CRLF: chars go straight to output after
     * any pending spaces, and every other case goes through writeCharsSlow.
     */
    public final void writeChars(char[] data, int offset, int length, byte mode) {
        if (formatted || newlinePending || mode != 0) {
            writeCharsSlow(data, offset, length, mode);
        } else {
            if (pendingSpaces != 0) {
                bufferLength += pendingSpaces;
                do {
                    output.writeRaw(' ');
                    pendingSpaces--;
                } while (pendingSpaces != 0);
            }

            output.writeChars(data, offset, length, notifyOnWrite ? this : null);
            bufferLength += length;
        }
    }

    /**
     * Same steps as writeString, applied to a char range; in formatted mode a zero length returns
     * right after the deferred CRLF.
     */
    private void writeCharsSlow(char[] data, int offset, int length, byte mode) {
        if (mode != 0) {
            for (int i = 0; i < length; i++) {
                writeCharWithMode(data[offset++], mode);
            }
        } else {
            if (newlinePending) {
                output.writeString("\r\n");
                totalChars += 2;

                lineBreakWritten = true;
                newlinePending = false;
            }

            if (formatted) {
                if (length == 0)
                    return;
                wrapIfNeeded(length);

                if (breakPosition == 0) {
                    if (flushedLength == 0 && quoteIndent) {
                        for (int i = 0; i < indentLevel; i++) {
                            output.writeRaw('>');
                        }

                        char firstChar = bufferLength != 0 ? lineBuffer[0] : data[offset];
                        if (indentLevel != 0 || firstChar == '>' || firstChar == ' ') {
                            output.writeRaw(' ');
                        }
                    }

                    if (bufferLength != flushedLength) {
                        output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
                        flushedLength = bufferLength;
                    }

                    output.writeChars(data, offset, length, notifyOnWrite ? this : null);
                    flushedLength += length;
                } else {
                    // Byte offsets: two bytes per char.
                    ArrayCopy.copy(SystemArray.wrap(data), offset * 2, SystemArray.wrap(lineBuffer), (bufferLength - flushedLength) * 2, length * 2);
                }

                bufferLength += length;
                if (bufferLength > 2 || data[offset] != '-' || length == 2 && data[offset + 1] != '-')
                    onlyDashes = false;
            } else {
                if (pendingSpaces != 0) {
                    bufferLength += pendingSpaces;
                    do {
                        output.writeRaw(' ');
                        pendingSpaces--;
                    } while (pendingSpaces != 0);
                }

                output.writeChars(data, offset, length, notifyOnWrite ? this : null);
                bufferLength += length;
            }
        }
    }

    /**
     * A break point is recorded when none exists or when the text plus its pending spaces still
     * fits getLineLimit. The break goes at the start of the new spaces and moves up to spaces - 1
     * further in while room is left. With limit 76 and no pending spaces, bufferLength 70 and 4
     * spaces give break 73; bufferLength 74 and 5 spaces give break 76 and pendingWrapPos 78, the
     * last space.
     */
    public final void writeBreakableSpace(int spaces) {
        if (formatted) {
            if (breakPosition == 0 || bufferLength + pendingSpaces <= getLineLimit()) {
                breakPosition = bufferLength + pendingSpaces;

                if (bufferLength + pendingSpaces < getLineLimit() && spaces > 1) {
                    breakPosition += MathUtils.min(getLineLimit() - (bufferLength + pendingSpaces), spaces - 1);
                }

                if (breakPosition < bufferLength + pendingSpaces + spaces - 1) {
                    pendingWrapPos = bufferLength + pendingSpaces + spaces - 1;
                }

                // Everything before the break is now fixed in place, so the buffered chars are
                // sent out and flushedLength catches up.
                if (bufferLength > flushedLength) {
                    if (flushedLength == 0 && quoteIndent) {
                        for (int i = 0; i < indentLevel; i++) {
                            output.writeRaw('>');
                        }

                        if (indentLevel != 0 || lineBuffer[0] == '>' || lineBuffer[0] == ' ') {
                            output.writeRaw(' ');
                        }
                    }

                    output.writeChars(lineBuffer, 0, bufferLength - flushedLength, notifyOnWrite ? this : null);
                    flushedLength = bufferLength;
                }
            } else {
                // The line is already past the limit with a break held, so that break stays and
                // only the end of this run is remembered.
                pendingWrapPos = bufferLength + pendingSpaces + spaces - 1;
            }
        }

        // Spaces are always added as pending, in every mode; wrapIfNeeded or a later write places
        // them.
        pendingSpaces += spaces;
    }

    /**
     * Without tab indenting, pads to the next multiple of 8 on the unwrapped line, plus 8 for each
     * extra tab. At position 13, one tab gives 3 spaces (reaching 16) and two give 11 (reaching
     * 24); at 16, one tab gives a full 8.
     */
    public final void writeTabs(int count) {
        if (useTabIndent) {
            for (; count != 0; count--) {
                writeString("\t", (byte)0);
            }
        } else {
            writeBreakableSpace((lineOffset + bufferLength + pendingSpaces) / 8 * 8 + 8 * count - (lineOffset + bufferLength + pendingSpaces));
        }
    }

    /**
     * A running count of every char written or pending, CRLFs included, rather than a position
     * within the line.
     */
    private int getCurrentColumn() {
        return totalChars + bufferLength + pendingSpaces;
    }

    /**
     * lineWidth less the quote prefix; for example 76 with indentLevel 1 gives 74.
     */
    private int getLineLimit() {
        int reserved = quoteIndent ? indentLevel + 1 : 0;
        return lineWidth - reserved;
    }

    // Breaks the buffered line at the recorded break position while the next chars would exceed the limit.
    private void wrapIfNeeded(int additionalChars) {
        int leftover;

        // Before the first wrap the looser maxLineWidth limit applies, and lineWidth applies after
        // it. Each pass writes one line through the break, so one call can cut several lines.
        while (breakPosition != 0 &&
                bufferLength + pendingSpaces + additionalChars > (wrappedFlag ? getLineLimit() : computeWrapLimit())) {
            int i;

            if (this.flushedLength == 0 && quoteIndent) {
                for (i = 0; i < indentLevel; i++) {
                    output.writeRaw('>');
                }

                if (indentLevel != 0 || lineBuffer[0] == '>' || lineBuffer[0] == ' ') {
                    output.writeRaw(' ');
                }
            }

            // The break lies inside the pending spaces, so those spaces are first placed in the
            // buffer up to and including the break char, and the whole buffer is sent out whenever
            // it fills.
            if (breakPosition >= bufferLength) {
                do {
                    if (bufferLength - this.flushedLength == lineBuffer.length) {
                        output.writeChars(lineBuffer, 0, lineBuffer.length, notifyOnWrite ? this : null);
                        this.flushedLength += lineBuffer.length;
                    }

                    lineBuffer[bufferLength - this.flushedLength] = ' ';

                    bufferLength++;
                    pendingSpaces--;
                } while (bufferLength != breakPosition + 1);
            }

            // The line goes out up to index breakPosition, so it ends with the break space before
            // the CRLF.
            output.writeChars(lineBuffer, 0, breakPosition + 1 - this.flushedLength, notifyOnWrite ? this : null);

            lineBreakWritten = true;
            output.writeString("\r\n");
            wrappedFlag = true;

            // For example, a break at 72 adds 73 to lineOffset and 75 to totalChars, and
            // bufferLength keeps only the remainder.
            lineOffset += breakPosition + 1;
            totalChars += breakPosition + 1 + 2;
            bufferLength -= breakPosition + 1;

            // The remainder starts at lineBuffer index breakPosition + 1 - before, because the
            // buffer held only the chars past the old flushedLength.
            int before = this.flushedLength;
            this.flushedLength = 0;

            if (bufferLength != 0) {
                // If no pending wrap can fall inside the remainder, it is written out at once with
                // its own prefix; otherwise it is moved to the front of lineBuffer, using byte
                // offsets at two per char, to wait.
                if (this.pendingWrapPos == 0 ||
                        this.pendingWrapPos - (breakPosition + 1) >= bufferLength ||
                        this.pendingWrapPos - (breakPosition + 1) == 0) {
                    if (quoteIndent) {
                        for (i = 0; i < indentLevel; i++) {
                            output.writeRaw('>');
                        }

                        if (indentLevel != 0 || lineBuffer[breakPosition + 1 - before] == '>' || lineBuffer[breakPosition + 1 - before] == ' ') {
                            output.writeRaw(' ');
                        }
                    }

                    output.writeChars(lineBuffer, breakPosition + 1 - before, bufferLength, notifyOnWrite ? this : null);
                    this.flushedLength = bufferLength;
                } else {
                    ArrayCopy.copy(SystemArray.wrap(lineBuffer), (breakPosition + 1 - before) * 2, SystemArray.wrap(lineBuffer), 0, bufferLength * 2);
                }
            }

            // The pending position is shifted onto the new line. If it still lies past the limit,
            // the break goes at the limit when the remainder is shorter, or else at the
            // remainder's end when the position lies beyond it, and in both cases it stays
            // pending. Otherwise the shifted position becomes the break and pending is cleared.
            // With none, breakPosition 0 ends the loop.
            if (this.pendingWrapPos != 0) {
                leftover = this.pendingWrapPos - (breakPosition + 1);
                breakPosition = leftover;
                if (leftover > getLineLimit()) {
                    if (bufferLength < getLineLimit()) {
                        this.pendingWrapPos = leftover;
                        breakPosition = getLineLimit();
                    } else if (leftover > bufferLength) {
                        this.pendingWrapPos = leftover;
                        breakPosition = bufferLength;
                    } else {
                        this.pendingWrapPos = 0;
                    }
                } else {
                    this.pendingWrapPos = 0;
                }
            } else {
                breakPosition = 0;
            }
        }

        // With no break point, the leftover pending spaces are written directly, after the markers
        // and a space when nothing of the line is out yet. With a break, they are buffered so a
        // later wrap can still cut them.
        if (pendingSpaces != 0) {
            if (breakPosition == 0) {
                if (this.flushedLength == 0 && quoteIndent) {
                    for (int i = 0; i < indentLevel; i++) {
                        output.writeRaw('>');
                    }
                    output.writeRaw(' ');
                }

                do {
                    output.writeRaw(' ');
                    bufferLength++;
                    this.flushedLength++;
                    pendingSpaces--;
                } while (pendingSpaces != 0);
            } else {
                do {
                    lineBuffer[bufferLength - this.flushedLength] = ' ';
                    bufferLength++;
                    pendingSpaces--;
                } while (pendingSpaces != 0);
            }
        }
    }

    /**
     * True only when the output is a BufferedEncodingWriter whose isStrict returns true.
     */
    public final boolean isLayoutEnabled() {
        return output instanceof BufferedEncodingWriter &&
                TypeHelper.<BufferedEncodingWriter>asType(output, BufferedEncodingWriter.class).isStrict();
    }

    /**
     * Any output that is not a BufferedEncodingWriter gets InvalidOperationException2, and nothing
     * is changed.
     */
    public final void applyLayoutStyle(Encoding2 newEncoding) {
        if (output instanceof BufferedEncodingWriter) {
            TypeHelper.<BufferedEncodingWriter>asType(output, BufferedEncodingWriter.class).changeCharset(newEncoding);
        } else throw new InvalidOperationException2();
    }
}
