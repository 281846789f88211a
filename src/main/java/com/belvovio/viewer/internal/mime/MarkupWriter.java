package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.errors.ArgumentNullException;
import com.belvovio.viewer.internal.mime.common.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.mime.common.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Writes markup: tags, attributes and escaped character content, with optional line wrapping.
 */
class MarkupWriter implements EntityEncoder, Cursor, SparklineGroupList {

    /** Output state enum values (per-instance state machine) */
    private static final int STATE_CONTENT = 0;

    /**
     * The numeric order of these states is relied on: "state > STATE_ATTR_STARTED" means an
     * attribute name or value has been written and must be closed, and "state < STATE_ATTR_VALUE"
     * means the opening =" has not been written yet.
     */
    private static final int STATE_TAG_OPEN = 1;
    private static final int STATE_COMMENT = 2;
    private static final int STATE_DECLARATION = 3;
    private static final int STATE_ATTR_STARTED = 4;
    private static final int STATE_ATTR_SEPARATOR = 5;
    private static final int STATE_ATTR_NAME = 6;
    private static final int STATE_ATTR_VALUE = 7;

    /// State machine tracking current tag/attribute writing position.
    private int state;
    /**
     * Underlying character destination for completed output.
     */
    private BufferedMarkupWriter output;
    /**
     * True if the output is restricted to ASCII text.
     */
    private final boolean asciiOnly;
    /**
     * True if the writer has been closed.
     */
    private boolean closed;
    /**
     * True if the current tag is an end tag.
     */
    private boolean endTag;
    /**
     * True if the current tag has no content (an empty element or a markup declaration).
     */
    private boolean blockElement;
    /**
     * True if we are within an element with preformatted content.
     */
    private boolean formatted;
    /**
     * Encoder used for values written through the SparklineGroupList methods.
     */
    private EntityEncoder valueSink;
    /**
     * Nesting depth of elements inside which line wrapping is suppressed.
     */
    private int skipDepth;
    /**
     * Id of the tag currently being written.
     */
    private short currentTag;
    /**
     * True if character content is written without entity escaping.
     */
    private boolean rawText;
    /**
     * True if a line break is wanted after the last tag.
     */
    private boolean pendingBreak;
    /**
     * Current column position for line wrapping.
     */
    private int column;
    /**
     * Character position used to compute tab stops.
     */
    private int totalChars;
    /**
     * Length of the longest line written, for layout statistics.
     */
    private int maxColumn;
    /// Tag to restore after a markup declaration is finished.
    private short savedTag;
    /// True if we are writing in hexadecimal escape mode.
    private boolean hexEscape;
    /// True if a space is pending before the next content.
    private boolean pendingSpace;
    /// True if wrapping is enabled
    private final boolean wrapEnabled;

    MarkupWriter(CharWriterBase baseProcessor, boolean restrictToAscii, boolean enableWrapping, boolean bufferOutput) {
        output = new BufferedMarkupWriter(baseProcessor, this, bufferOutput);
        asciiOnly = restrictToAscii;
        wrapEnabled = enableWrapping;
    }

    MarkupWriter(CharWriterBase baseProcessor, boolean restrictToAscii, boolean enableWrapping) {
        this(baseProcessor, restrictToAscii, enableWrapping, true);
    }

    // -------------------------------------------------------------------------
    //  Whitespace and line breaking
    // -------------------------------------------------------------------------

    final void breakIfPending() {
        // '\n' is given as the following character when the pending space is resolved.
        if (pendingSpace)
            writeSpaceOrBreak('\n');
    }

    // -------------------------------------------------------------------------
    //  Flush
    // -------------------------------------------------------------------------

    public final void flush() {
        if (closed)
            throw new InvalidOperationException();

        // An unfinished tag is closed first, so the flushed text never ends inside a tag.
        if (state != STATE_CONTENT)
            closeTag();

        output.flushBuffer();
    }

    // -------------------------------------------------------------------------
    //  EntityEncoder implementation
    // -------------------------------------------------------------------------

    @Override
    public final boolean encodeChar(char ch, char[] buf, int[] pos, int end) {
        // Characters are not escaped as entities while writing raw text
        if (rawText) {
            // In hexadecimal escape mode, each character is written as a series of
            // four or less hex digits followed by a space.
            if (hexEscape) {
                long ch32 = ch;
                int digits;

                if (ch32 < 0x10)
                    digits = 1;
                else if (ch32 < 0x100)
                    digits = 2;
                else if (ch32 < 0x1000)
                    digits = 3;
                else
                    digits = 4;

                // 2 more characters are needed for the escape character and trailing space.
                if (end - pos[0] < digits + 2)
                    return false;

                // Room is checked before anything is written, so a false return leaves both buf
                // and pos unchanged.
                buf[pos[0]++] = '\\';

                // Digits are filled right to left from cursor. For example, U+03A9 has 3 digits
                // and is written as "\3A9 ", five characters in all; values 10 to 15 map through
                // 0x37 to 'A' to 'F'.
                int cursor = pos[0] + digits;
                while (ch32 != 0) {
                    long digit = ch32 & 0xF;
                    buf[--cursor] = (char)(digit + (digit < 10 ? 0x30 : 0x37));
                    ch32 >>= 4;
                }

                pos[0] += digits;
                buf[pos[0]++] = ' ';
            } else {
                if (end - pos[0] < 1)
                    return false;

                // If the output is restricted to ASCII text, the character is replaced by a question mark.
                buf[pos[0]++] = asciiOnly ? '?' : ch;
            }

            return true;
        }

        int typeCode = 0;

        // Entities <, >, &, and ", should always be encoded.
        if (ch <= '>') {
            if (ch == '>')
                typeCode = 0xE2;
            else if (ch == '<')
                typeCode = 0xB0;
            else if (ch == '&')
                typeCode = 0xEF;
            else if (ch == '"')
                typeCode = 0xA2;
        }
        // Entities represented by high-order ASCII (Latin1) characters.
        else if ('\u00A0' <= ch && ch <= '\u00FF')
            typeCode = CharEntityTable.latinEntityIndices[ch - 0xA0];

        // A non-zero typeCode is an index into ElementTable.entities. Characters up to '>' other
        // than the four listed, and characters outside U+00A0 to U+00FF, keep 0 and get a decimal
        // reference.
        if (typeCode != 0) {
            // If character has a named entity mapping, emit that entity.
            String entity = ElementTable.entities[typeCode].name;

            // 2 extra characters are needed for the escaping ampersand and semicolon.
            if (end - pos[0] < entity.length() + 2)
                return false;

            buf[pos[0]++] = '&';
            StringHelper.getChars(entity, 0, buf, pos[0], entity.length());
            pos[0] += entity.length();
            buf[pos[0]++] = ';';
        } else {
            // Otherwise, emit the character as a decimal character reference.
            long ch32 = ch;
            int digits;

            if (ch32 < 10)
                digits = 1;
            else if (ch32 < 100)
                digits = 2;
            else if (ch32 < 1000)
                digits = 3;
            else if (ch32 < 10000)
                digits = 4;
            else
                digits = 5;

            // 3 extra characters are needed for the escaping ampersand, number sign, and semicolon.
            if (end - pos[0] < digits + 3)
                return false;

            buf[pos[0]++] = '&';
            buf[pos[0]++] = '#';

            // For example, U+2014 is 8212, which has 4 digits and becomes "&#8212;", 7 characters.
            // A char never exceeds 65535, so 5 digits is the most needed.
            int cursor = pos[0] + digits;
            while (ch32 != 0) {
                long digit = ch32 % 10;
                buf[--cursor] = (char)(digit + 0x30);
                ch32 /= 10;
            }

            pos[0] += digits;
            buf[pos[0]++] = ';';
        }

        return true;
    }

    @Override
    public final byte[] encodingBytes(byte[] shouldEncodeFlag) {
        // shouldEncodeFlag is a one-element out parameter: 0 with no map for raw text, 1 with the
        // escape map otherwise.
        if (rawText) {
            shouldEncodeFlag[0] = 0;
            return null;
        }

        shouldEncodeFlag[0] = 1;
        return CharEntityTable.escapeMap;
    }

    @Override
    public final boolean isAsciiOnly() {
        return asciiOnly;
    }

    @Override
    public final boolean needsEscape(char value) {
        // Only ASCII-restricted output is checked. A character is flagged when either its low or
        // its high byte is '<' (0x3C), as in U+003C or U+3C41.
        if (!asciiOnly)
            return false;

        // Check whether either byte of the character equals '<'.
        if ((value & 0xff) != '<')
            return (value >> 8 & 0xff) == '<';

        return true;
    }

    // -------------------------------------------------------------------------
    //  Cursor implementation
    // -------------------------------------------------------------------------

    @Override
    public final boolean hasMore() {
        // When output is not a Cursor, this reports no more data.
        Cursor cursor = TypeHelper.asType(output, Cursor.class);
        return cursor != null ? cursor.hasMore() : false;
    }

    @Override
    public final void advance() {
        Cursor cursor = TypeHelper.asType(output, Cursor.class);

        if (cursor != null)
            cursor.advance();
    }

    @Override
    public final boolean isClosed() {
        return false;
    }

    @Override
    public final void close() {
        // Resets all writing state, including the closed flag, so the writer can start again. The
        // Cursor calls are forwarded only when output implements Cursor.
        Cursor cursor = TypeHelper.asType(output, Cursor.class);

        if (cursor != null)
            cursor.close();

        pendingBreak = false;
        pendingSpace = false;
        column = 0;
        maxColumn = 0;
        skipDepth = 0;
        formatted = false;
        rawText = false;
        hexEscape = false;
        currentTag = 0;
        savedTag = 0;
        endTag = false;
        blockElement = false;
        closed = false;
        state = STATE_CONTENT;
    }

    // -------------------------------------------------------------------------
    //  SparklineGroupList implementation
    // -------------------------------------------------------------------------

    @Override
    public final void writeByte(int value) {
        // column counts source characters, not the length after escaping, so wrap positions are
        // approximate when entities are written.
        column++;
        totalChars++;
        output.writeInteger(value, valueSink);
    }

    @Override
    public final void writeChars(char[] buf, int start, int len) {
        column += len;
        totalChars += len;
        output.writeChars(buf, start, len, valueSink);
    }

    @Override
    public final void writeString(String str) {
        column += str.length();
        totalChars += str.length();
        output.writeString(str, valueSink);
    }

    // -------------------------------------------------------------------------
    //  Attribute helpers
    // -------------------------------------------------------------------------

    private void closeAttrValue() {
        // If only a name was written, the =" is added first, so a valueless attribute ends up as
        // name="".
        if (state < STATE_ATTR_VALUE) {
            output.writeTagName("=\"");
            column += 2;
        }

        output.writeChar('"');
        column += 1;
    }

    private void writeAttrName(String name) {
        output.writeChar(' ');
        output.writeTagName(name);
        column += name.length() + 1;
        state = STATE_ATTR_NAME;
    }

    private void writeAttrValue(String value) {
        if (state < STATE_ATTR_VALUE) {
            output.writeTagName("=\"");
            column += 2;
        }

        output.writeString(value, this);
        column += value.length();
        state = STATE_ATTR_VALUE;
    }

    private void writeAttrChars(char[] buf, int start, int len) {
        writeEscapedAttrChars(buf, start, len, false);
    }

    private void writeEscapedAttrChars(char[] buf, int start, int len, boolean raw) {
        if (state < STATE_ATTR_VALUE) {
            output.writeTagName("=\"");
            column += 2;
        }

        output.writeChars(buf, start, len, this, raw);
        column += len;
        state = STATE_ATTR_VALUE;
    }

    // -------------------------------------------------------------------------
    //  Public write helpers (progressive attribute, text, etc.)
    // -------------------------------------------------------------------------

    private void writeSpaceOrBreak(char ch) {
        // Plain text wraps only past column 255, while tags use the lower limit of 80. maxColumn
        // is updated before column resets.
        if (column > 255 && wrapEnabled) {
            if (column > maxColumn)
                maxColumn = column;

            // Wrap long lines of text content. Use CRLF as the line break.
            output.writeTagName("\r\n");
            column = 0;

            // Some following characters still need the space written after the line break.
            if (CharClass.needsSpaceAfterBreak(ch)) {
                output.writeChar(' ');
                column += 1;
            }
        } else {
            output.writeChar(' ');
            column += 1;
        }

        // totalChars advances by one whether a space or a line break was written.
        totalChars++;
        pendingSpace = false;
    }

    final void setClosed(boolean value) {
        closed = value;
    }

    final void closeOpenTag() {
        if (state != STATE_CONTENT)
            closeTag();

        pendingSpace = false;
    }

    final void startTag(short tagId, String value) {
        // Closes any previous attribute, writes the name taken from ElementTable, and closes the
        // value at once when one is given. The state is then reset to STATE_ATTR_STARTED, so the
        // next attribute starts fresh.
        if (state > STATE_ATTR_STARTED)
            closeAttrValue();

        writeAttrName(ElementTable.elements[tagId].name);

        if (value != null) {
            writeAttrValue(value);
            closeAttrValue();
        }

        state = STATE_ATTR_STARTED;
    }

    final SparklineGroupList beginAttributes() {
        // When the state is already the separator, no second space is written, so repeated calls
        // do not stack spaces.
        if (state != STATE_ATTR_SEPARATOR) {
            if (state > STATE_ATTR_STARTED)
                closeAttrValue();

            output.writeChar(' ');
            column += 1;
        }

        state = STATE_ATTR_SEPARATOR;
        // valueSink is null for attribute names, declarations and raw values. After beginAttrValue
        // and beginIdeographic it is this writer.
        valueSink = null;
        return this;
    }

    final void openTag(short tagId) {
        if (state > STATE_ATTR_STARTED)
            closeAttrValue();

        writeAttrName(ElementTable.elements[tagId].name);
    }

    final SparklineGroupList beginAttrValue() {
        // The =" is written only on the first call, so later calls append to the same open value.
        if (state != STATE_ATTR_VALUE) {
            output.writeTagName("=\"");
            column += 2;
        }

        state = STATE_ATTR_VALUE;
        valueSink = this;
        return this;
    }

    public final void writeAttributeValue(String value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (state < STATE_TAG_OPEN)
            throw new InvalidOperationException();
        // Attribute text is accepted only from the separator, name and value states; the
        // STATE_TAG_OPEN check above is covered by this one.
        if (state < STATE_ATTR_SEPARATOR)
            throw new InvalidOperationException();
        if (closed)
            throw new InvalidOperationException();

        writeAttrValue(value);
    }

    public final void writeAttributeChars(char[] buf, int start, int len, boolean raw) {
        if (buf == null)
            throw new ArgumentNullException("buffer");
        // start may equal buf.length as long as len is 0.
        if (start < 0 || start > buf.length)
            throw new ArgumentOutOfRangeException("index");
        if (len < 0 || len > buf.length - start)
            throw new ArgumentOutOfRangeException("count");
        if (state < STATE_TAG_OPEN)
            throw new InvalidOperationException();
        if (state < STATE_ATTR_SEPARATOR)
            throw new InvalidOperationException();
        if (closed)
            throw new InvalidOperationException();

        writeEscapedAttrChars(buf, start, len, raw);
    }

    final void writeRawAttrValue(String value) {
        writeAttrValue(value);
    }

    final void writeRawAttrChars(char[] buf, int start, int len) {
        writeAttrChars(buf, start, len);
    }

    final void writeLine() {
        writeNewLine(false);
    }

    final void writeLineIfContent(boolean onlyIfContent) {
        finishPendingTag();

        if (wrapEnabled) {
            // Unlike writeNewLine, nothing is written when wrapping is disabled.
            if (onlyIfContent && (column == 0 || skipDepth != 0))
                return;

            if (column > maxColumn)
                maxColumn = column;

            output.writeTagName("\r\n");
            column = 0;
            pendingSpace = false;
            pendingBreak = false;
        }
    }

    final void markPendingSpace() {
        finishPendingTag();
        pendingSpace = true;
        pendingBreak = false;
    }

    final void writeEndTag(short tagId) {
        writeTag(tagId, null, true);
        closeTag();
    }

    public final void writeText(String text) {
        if (text == null)
            throw new ArgumentNullException("value");
        if (closed)
            throw new InvalidOperationException();

        finishPendingTag();

        if (pendingSpace && text.length() != 0)
            writeSpaceOrBreak(text.charAt(0));

        output.writeString(text, null);
        column += text.length();
        pendingBreak = false;
    }

    final void writeNbsp(int count) {
        if (pendingSpace)
            writeSpaceOrBreak('\u00A0');

        column += count;
        totalChars += count;

        // Each space is passed as U+00A0 through this encoder. A count of 0 writes nothing.
        while (count-- != 0)
            output.writeInteger(0xA0, this);

        pendingBreak = false;
    }

    final void writeNewLine(boolean onlyIfContent) {
        finishPendingTag();

        if (onlyIfContent && (column == 0 || skipDepth != 0))
            return;

        if (column > maxColumn)
            maxColumn = column;

        output.writeTagName("\r\n");
        column = 0;
        pendingSpace = false;
        pendingBreak = false;
    }

    private void finishPendingTag() {
        if (state != STATE_CONTENT)
            closeTag();
    }

    final void writeSpaces(int count) {
        if (skipDepth != 0) {
            column += count;
            totalChars += count;

            while (count-- != 0)
                output.writeChar(' ');

            pendingSpace = false;
            pendingBreak = false;
        } else if (column == 0 && count == 1) {
            // A single space at the start of a line becomes one U+00A0; column is not advanced
            // here.
            output.writeInteger(0xA0, this);
        } else {
            if (pendingSpace) {
                column += 1;
                output.writeInteger(0xA0, this);
            }

            // For example, count 3 with no pending space writes two U+00A0 and leaves pendingSpace
            // set. A space that was already pending is written out as U+00A0 first.
            column += count - 1;
            totalChars += count - 1;

            // The pre-decrement loop writes count - 1 non-breaking spaces. The last space is held
            // back as a pending space so it can still become a line break.
            while (--count != 0)
                output.writeInteger(0xA0, this);

            pendingSpace = true;
            pendingBreak = false;
        }
    }

    final void writeStartTag(short tagId) {
        writeTag(tagId, null, false);
    }

    final void writeTab(int stop) {
        if (stop > 100) {
            // Stops above 100 are written as a "#tab" marker followed by the offset, so 103 is
            // written as "#tab3".
            output.writeTagName(StringHelper.concat(new String[]{"#tab", Int32.toStringDefault(stop - 100)}));
        } else {
            // The next stop is a multiple of 8 counted from totalChars. For example, totalChars 13
            // and stop 1 give 16, so 3 spaces; stop 2 gives 24, so 11 spaces.
            int nextTabStop = ((totalChars / 8) * 8) + (8 * stop);
            int numSpaces = nextTabStop - totalChars;
            writeSpaces(numSpaces);
        }
    }

    /**
     * Writes the start or end of a tag. Attributes may follow a start tag until the tag is finished.
     */
    final void writeTag(short tagId, String alias, boolean endTag) {
        finishPendingTag();

        // Inside a preformatted element only its own end tag may be written.
        if (formatted && tagId >= 6) {
            if (!endTag || tagId != currentTag)
                throw new InvalidOperationException();
        }

        // Element types are bytes, so "& 0xff" indexes the rules as unsigned values 0 to 255.
        ElementTable.ElementDescriptor desc = ElementTable.elements[tagId].copy();
        byte elementType = desc.type;
        ElementRules.ElementRule rule = ElementRules.rules[elementType & 0xff];

        // End tags of elements without content are written as comments.
        if (tagId > 6) {
            blockElement = (rule.contentKind == 0);

            if (endTag && blockElement) {
                // Elements of tag id 120 get a start tag instead.
                if (rule.tagId == 0x78) {
                    endTag = false;
                } else {
                    output.writeTagName("<!-- </");
                    column += 7;

                    if (tagId > 6) {
                        output.writeTagName(desc.name);
                        column += desc.name.length();
                    } else {
                        // Emit tag name using either the provided alias or a placeholder.
                        output.writeTagName(alias != null ? alias : "???");
                        column += alias != null ? alias.length() : 3;
                    }

                    output.writeTagName("> -->");
                    column += 5;
                    return;
                }
            }
        }

        if (wrapEnabled && skipDepth == 0) {
            // Captured before the line-break check below clears pendingSpace, so the after-tag
            // break decision still sees the space that was pending.
            boolean pendingSpaceLocal = pendingSpace;
            ElementRules.ContentModel content = rule.softBreaks.copy();
            boolean needsBreak;

            if (column != 0) {
                ElementRules.WhitespaceRule whitespace = rule.hardBreaks.copy();

                // A hard break rule of 1 forces CRLF whenever the line is not empty. A soft rule
                // of 2, or a pending space or break, adds one only past column 80.
                if ((!endTag && whitespace.beforeStart() == 1) ||
                        (endTag && whitespace.beforeEnd() == 1) ||
                        (column > 80 &&
                                (pendingSpace || pendingBreak || (!endTag && content.beforeStart() == 2) || (endTag && content.beforeEnd() == 2)))) {
                    // Wrapping has been enabled, so emit appropriate line breaks.
                    if (column > maxColumn)
                        maxColumn = column;

                    output.writeTagName("\r\n");
                    column = 0;
                    pendingSpace = false;
                }
            }

            // A pending space before a start tag whose after-rule is 0 also asks for a break after
            // the tag.
            needsBreak = (!endTag && content.afterStart() == 2) ||
                    (endTag && content.afterEnd() == 2) ||
                    (pendingSpaceLocal && ((!endTag && content.afterStart() == 0) ||
                            (endTag && content.afterEnd() == 0)));

            // The end tag of tag id 185 never asks for a line break after it.
            if (tagId == 185 && endTag)
                needsBreak = false;

            pendingBreak = needsBreak;
        }

        // Output any pending spaces.
        if (pendingSpace) {
            output.writeChar(' ');
            column += 1;
            pendingSpace = false;
        }

        // Some element types restart the tab position.
        if (rule.blockLevel || elementType == 23)
            totalChars = 0;

        // Depending on the element's type, emit the appropriate markup encoding.
        output.writeChar('<');
        column += 1;

        if (tagId >= 6) {
            if (endTag) {
                // Leaving a preformatted element turns escaping and hex mode back to normal before
                // the end tag itself is written.
                if ((rule.textFlags & 1) != 0) {
                    formatted = false;
                    rawText = false;
                    hexEscape = false;
                }

                // Leaving an element that suppresses wrapping.
                if (rule.wrapScope == 1)
                    skipDepth--;

                output.writeChar('/');
                column += 1;
            }

            if (tagId != 6) {
                output.writeTagName(desc.name);
                column += desc.name.length();
                state = STATE_ATTR_STARTED;
            } else {
                // Use an alias name if one is given.
                if (alias != null) {
                    output.writeTagName(alias);
                    column += alias.length();
                    state = STATE_ATTR_STARTED;
                } else {
                    state = STATE_TAG_OPEN;
                }

                blockElement = false;
            }
        } else {
            // Remember the current tag before pushing any new ones, so that it may be restored
            // later, as part of finishTag.
            savedTag = currentTag;

            switch (tagId) {
                case 1:
                    output.writeTagName("!--");
                    column += 3;
                    break;

                case 2:
                    output.writeTagName("!--[");
                    column += 4;
                    break;

                case 4:
                    output.writeChar('%');
                    column += 1;
                    break;

                case 5:
                    output.writeChar('?');
                    column += 1;
                    break;

                default:
                    output.writeChar('!');
                    column += 1;
                    break;
            }

            state = STATE_COMMENT;
            blockElement = true;
        }

        currentTag = tagId;
        this.endTag = endTag;
    }

    /**
     * Complete the tag or comment node.
     */
    final void closeTag() {
        finishTag(blockElement);
    }

    final void finishTag(boolean comment) {
        // The type is read before currentTag is replaced by savedTag further down, so the break
        // rules and text flags below apply to the tag being finished.
        byte type = ElementTable.elements[currentTag].type;

        if (state > STATE_ATTR_STARTED)
            closeAttrValue();

        // Only ids 6 and below restore savedTag. It holds a single tag, so only one level is
        // restored.
        if (currentTag > 6) {
            output.writeChar('>');
            column += 1;
        } else {
            if (currentTag == 1) {
                output.writeTagName("-->");
                column += 3;
            } else if (currentTag == 4) {
                output.writeTagName("%>");
                column += 2;
            } else if (currentTag == 2) {
                output.writeTagName("]-->");
                column += 4;
            } else if (currentTag == 6 && comment) {
                // " />" is written only for id 6 when the comment flag is set; the other ids use
                // the closers above.
                output.writeTagName(" />");
                column += 3;
            } else {
                output.writeChar('>');
                column += 1;
            }

            // Restore the current tag.
            currentTag = savedTag;
        }

        if (endTag) {
            // The end tags of these element types restart the column count.
            if (type == 65 || type == 32 || type == 38)
                column = 0;
        }

        if (wrapEnabled && skipDepth == 0) {
            // Look at the content model of the current block, in order to determine whether the next
            // element will begin a new line.
            ElementRules.WhitespaceRule whitespace = ElementRules.rules[type & 0xff].hardBreaks.copy();
            ElementRules.ContentModel content = ElementRules.rules[type & 0xff].softBreaks.copy();

            if ((!endTag && whitespace.afterStart() == 1) ||
                    (endTag && whitespace.afterEnd() == 1) ||
                    (column > 80 && (pendingBreak || (!endTag && content.afterStart() == 2) || (endTag && content.afterEnd() == 2)))) {
                // Wrapping has been enabled, so emit appropriate line breaks.
                if (column > maxColumn)
                    maxColumn = column;

                output.writeTagName("\r\n");
                column = 0;
            }
        }

        // Text flags and the wrap-suppression depth are set only for start tags with content; the
        // matching end tag in writeTag undoes them.
        if (!endTag && !comment) {
            int contentModel = ElementRules.rules[type & 0xff].textFlags;

            if ((contentModel & 1) != 0) {
                formatted = true;
                rawText = (0 != (contentModel & 2));
                hexEscape = (type == 97);
            }

            // Entering an element that suppresses wrapping.
            if (ElementRules.rules[type & 0xff].wrapScope == 1)
                skipDepth++;
        }

        state = STATE_CONTENT;
    }

    final SparklineGroupList beginDeclaration() {
        // Only switches state; no markup is written until content or closeTag follows.
        state = STATE_DECLARATION;
        valueSink = null;
        return this;
    }

    final SparklineGroupList beginIdeographic() {
        finishPendingTag();
        pendingBreak = false;

        // U+3000 is passed as the next character so the wrap check can decide whether a space
        // follows the break.
        if (pendingSpace)
            writeSpaceOrBreak('\u3000');

        valueSink = this;
        return this;
    }

    final void writeCharacter(char ch) {
        finishPendingTag();

        if (pendingSpace)
            writeSpaceOrBreak(ch);

        output.writeChar(ch, this);
        column += 1;
        totalChars++;
        pendingBreak = false;
    }

    final void writeCharArray(char[] source, int start, int len) {
        writeCharArrayEscaped(source, start, len, false);
    }

    final void writeCharArrayEscaped(char[] source, int start, int len, boolean raw) {
        // An empty run returns before any pending space is written, so that space stays pending
        // for the next content.
        if (len == 0)
            return;

        if (pendingSpace)
            writeSpaceOrBreak(source[start]);

        output.writeChars(source, start, len, this, raw);
        column += len;
        totalChars += len;
        pendingBreak = false;
    }

    final SparklineGroupList beginRawValue() {
        valueSink = null;
        return this;
    }

    final boolean isOutputReady() {
        return output.isComplete();
    }

    final boolean hasBufferedOutput() {
        return output.hasStoredState();
    }

    final Encoding2 getCurrentNode() {
        return output.getStoredValue();
    }

    final void setCurrentNode(Encoding2 value) {
        output.setStoredValue(value);
    }

    final boolean isNodeOpen() {
        return output.isStateful();
    }

    final boolean isTagOpen() {
        return state != STATE_CONTENT;
    }

    final int getSkipDepth() {
        return skipDepth;
    }
}
