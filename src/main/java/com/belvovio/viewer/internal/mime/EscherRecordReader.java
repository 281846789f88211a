/*
 * Walks document nodes through visitor callbacks inherited from NodeWriter and turns them into
 * markup on a MarkupWriter: start callbacks write start tags with attribute and style text, and
 * end callbacks write the matching end tags using the same property tests. Character properties
 * are opened by writeCharProperties in reverse property order and closed by closeCharProperties in
 * forward order, so the tags nest properly. When a style Processor is supplied, some tags are not
 * written directly: they go through a shared ParseState that the processor fills. Its paused,
 * ready and active flags then decide whether the default end tag is written, and a small stack
 * keyed by nesting depth carries those flags from visitListStart to visitSpanEnd. Text runs are
 * also scanned for URL-like prefixes, which are written as links.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.reflection.Creator;
import com.belvovio.viewer.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Every start callback that opens a tag has a counterpart that closes it with the same test on the
 * node's properties, so changing one side's test without the other leaves unbalanced markup.
 */
class EscherRecordReader extends NodeWriter implements Cursor {

    /**
     * Indexed by the list-kind raw value in visitListItemStart. Kind 1 is treated as unordered and
     * kind 2 writes no type attribute, so only indexes 3 to 6 are read; raw 4, for example, gives
     * "A".
     */
    private final static String[] listNumberTypes = { null, null, "1", "a", "A", "i", "I" };

    /**
     * Receives every tag, attribute and text write; the Cursor methods below also delegate to it.
     */
    MarkupWriter writer;

    /**
     * When true, the output is a body fragment wrapped in tag 54 instead of a full document with a
     * head.
     */
    private final boolean fragmentOnly;

    /**
     * When non-null, the link, list-start, head and cell-start tags are routed through
     * pendingStyle and this processor instead of being written directly.
     */
    private final Processor styleSink;

    /**
     * Created lazily by ensurePendingStyle; it is shared by every path that uses styleSink and is
     * reset before each use.
     */
    private ParseState pendingStyle;

    /**
     * Stack of flags saved by visitListStart and popped by visitSpanEnd, with stackSize as its
     * fill count; the array starts at 4 entries and doubles when full.
     */
    private EscherRecordReader.SpanState[] stateStack;

    private int stackSize;

    /**
     * Incremented by visitListStart and decremented by visitSpanEnd; link detection in
     * visitTextRun runs only while it is 0.
     */
    private int nestingDepth;

    EscherRecordReader(MarkupWriter writer, boolean fragmentOnly, Processor styleSink) {
        this.writer = writer;
        this.fragmentOnly = fragmentOnly;
        this.styleSink = styleSink;
    }

    @Override
    boolean canEmit() {
        return writer.isOutputReady();
    }

    @Override
    boolean allowsNesting() {
        return false;
    }

    @Override
    void unsupported(Encoding2 encoding) {
        throw new InvalidOperationException2();
    }

    @Override
    public boolean finish() {
        if (!super.finish()) {
            return false;
        } else {
            this.writer.flush();
            return true;
        }
    }

    @Override
    public final boolean hasMore() {
        return this.writer != null && this.writer.hasMore();
    }

    @Override
    public final void advance() {
        if (this.writer != null) {
            this.writer.advance();
        }
    }

    @Override
    public final void close() {
        this.writer.close();
        super.close();
        this.nestingDepth = 0;
    }

    /**
     * Lazily creates the shared ParseState the first time a styled path needs it.
     */
    private void ensurePendingStyle() {
        if (this.pendingStyle == null) {
            this.pendingStyle = new ParseState();
        }
    }

    @Override
    protected boolean visitTextRun(ExprNode node, int index) {
        long position = node.getStart();

        // The loop ends only when position lands exactly on the end, so run sizes must add up to
        // the node's length.
        while (position != node.getEnd()) {
            PieceTable.Run run = this.getPieceTable().runAt(position).copy();
            int count = run.getCount();

            switch (run.getType()) {
                // Type 8192 writes one newline per counted item and also a start tag 92 before
                // each one unless the writer is inside a skipped region.
                case 8192:
                    while (count-- != 0) {
                        if (this.writer.getSkipDepth() == 0) {
                            this.writer.writeStartTag((short) 92);
                        }

                        this.writer.writeNewLine(false);
                    }
                    break;
                case 16384:
                    this.writer.writeTab(count);
                    break;
                case 24576:
                    this.writer.writeSpaces(count);
                    break;
                case 32768:
                    this.writer.writeNbsp(count);
                    break;
                // Type 40960 is plain text and is the only type checked for links.
                case 40960: {
                    int written = 0;
                    // Link detection needs more than the 10 characters copied for the prefix test
                    // and fewer than 4096; it is also skipped inside any open list span. Outside
                    // these bounds the whole run is written as plain text below.
                    if (this.nestingDepth == 0 && count > 10 && count < 4096) {
                        char[] runBuffer = this.getPieceTable().scratchBuffer();
                        run.copyTo(0, runBuffer, 0, 10);

                        // skip up to three leading quote or bracket characters before a possible link
                        int start;
                        for (start = 0; start < 3 && StringHelper.indexOfChar("<\"\\'([", runBuffer[start]) >= 0; ++start) {
                        }

                        // One-element arrays act as output parameters for detectUrlScheme.
                        boolean[] hasScheme = new boolean[]{false};
                        boolean[] hasWww = new boolean[]{false};
                        boolean[] hasEscape = new boolean[]{false};
                        detectUrlScheme(start, runBuffer, hasScheme, hasWww, hasEscape);
                        // writeLink returns the index just past the link characters it wrote,
                        // counting the skipped leading characters, and that index is added to
                        // written.
                        if (hasScheme[0]) {
                            written += this.writeLink(run.copy(), start, runBuffer, hasWww[0], hasEscape[0]);
                            // When the link used up the whole run, the normal text write is
                            // skipped and position moves past the run here, because continue
                            // bypasses the advance at the bottom of the loop.
                            if (written == count) {
                                position = (position & 0xffffffffL) + (run.getSize() & 0xffffffffL);
                                continue;
                            }
                        }

                        // Whatever the link left over, such as trailing punctuation, is written as
                        // plain text, resuming from written characters already output.
                        int[] offset = new int[]{start};
                        int[] done = new int[]{written};
                        this.writeTextRun(offset, done, run.copy(), count);
                        break;
                    }

                    // Short, long or nested runs are written whole from offset zero.
                    int[] offset = new int[]{0};
                    int[] done = new int[]{0};
                    this.writeTextRun(offset, done, run.copy(), count);
                    break;
                }
                default:
                    break;
            }

            // Both values are masked to their low 32 bits, so they are added as unsigned numbers.
            position = (position & 0xffffffffL) + (run.getSize() & 0xffffffffL);
        }

        return true;
    }

    private static String schemePrefix(boolean isHttp, boolean isFile) {
        if (isHttp) {
            return "http://";
        } else {
            return isFile ? "file://" : "";
        }
    }

    private int writeLink(PieceTable.Run run, int start, char[] chars, boolean isHttp, boolean isFile) {
        int end;
        // trim trailing punctuation from the link text
        for (end = 10 + run.copyTo(10, chars, 10, chars.length - 10); StringHelper.indexOfChar(">\"\\)].,;", chars[end - 1]) >= 0; --end) {
        }

        // Characters skipped before the link, such as the opening bracket, are written as escaped
        // text ahead of the link tag.
        if (start != 0) {
            this.writer.writeCharArrayEscaped(chars, 0, start, true);
        }

        // Without a style processor, the link is written directly as tag 78 with attribute 139
        // holding the optional prefix plus the link characters, then the escaped characters as its
        // text, then the end tag.
        if (this.styleSink == null) {
            this.writer.writeStartTag((short) 78);
            this.writer.openTag((short) 139);
            if (isHttp) {
                this.writer.writeAttributeValue("http://");
            } else if (isFile) {
                this.writer.writeAttributeValue("file://");
            }

            this.writer.writeAttributeChars(chars, start, end - start, true);
            this.writer.closeTag();
            this.writer.writeCharArrayEscaped(chars, start, end - start, true);
            this.writer.writeEndTag((short) 78);
            return end;
        }

        // With a style processor, the ParseState is reset and processed. The link characters are
        // written only if the state did not become active, and the flags then choose between a
        // second processing pass and the plain end tag 78.
        this.ensurePendingStyle();
        this.pendingStyle.reset(false);
        String linkText = StringHelper.fromCharRange(chars, start, end - start);
        StringHelper.concatStrings(new String[]{schemePrefix(isHttp, isFile), linkText});
        this.flushStyle(false);
        this.flushIfPending();
        if (!this.pendingStyle.isActive()) {
            this.writer.writeCharArray(chars, start, end - start);
        }

        if (this.pendingStyle.isPaused()) {
            this.pendingStyle.reset(true);
            this.flushStyle(false);
        } else if (!this.pendingStyle.isReady()) {
            this.writer.writeEndTag((short) 78);
        }

        this.flushIfPending();
        return end;
    }

    private static void detectUrlScheme(int start, char[] chars, boolean[] hasScheme, boolean[] hasWww, boolean[] hasEscape) {
        switch (chars[start]) {
            case 'f':
                hasScheme[0] = ByteUtils.startsWithAtChars(chars, start + 1, "tp:") || ByteUtils.startsWithAtChars(chars, start + 1, "ile://");
                break;
            case 'h':
                hasScheme[0] = ByteUtils.startsWithAtChars(chars, start + 1, "ttp:") || ByteUtils.startsWithAtChars(chars, start + 1, "ttps:");
                break;
            case 'm':
                hasScheme[0] = ByteUtils.startsWithAtChars(chars, start + 1, "ailto:");
                break;
            case 'w':
                if (ByteUtils.startsWithAtChars(chars, start + 1, "ww.")) {
                    hasScheme[0] = true;
                    hasWww[0] = true;
                }
                break;
            // Two backslashes count as a link only when the third character passes the
            // CharCategory test; hasEscape then makes writeLink add the file prefix.
            case '\\':
                if (chars[start + 1] == '\\' && CharCategory.isControlOrCombining(chars[start + 2])) {
                    hasScheme[0] = true;
                    hasEscape[0] = true;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void visitParagraphBreak(ExprNode node, int index) {
        Measurement breakFlag = node.getProperty(12).copy();
        Measurement repeat = node.getProperty(27).copy();
        if (!breakFlag.isKind0() && breakFlag.hasRawBits()) {
            this.writer.writeEndTag((short) 132);
        } else if (!repeat.isKind0() && repeat.getIntValueD() != 0) {
            for (int i = 0; i < repeat.getIntValueD(); ++i) {
                this.writer.writeEndTag((short) 54);
            }
        } else {
            // Below the top level, writeBlockStyle opened the character properties inside tag 54,
            // so they close first; at depth 0 they were opened outside it and close after.
            if (this.getDepth() != 0) {
                this.closeCharProperties(node.getChild());
            }

            this.writer.writeEndTag((short) 54);
            if (this.getDepth() == 0) {
                this.closeCharProperties(node.getChild());
            }
        }

        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitSectionEnd(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
        if (!this.fragmentOnly) {
            this.writer.writeNewLine(true);
            this.writer.writeEndTag((short) 185);
            this.writer.writeNewLine(true);
            this.writer.writeEndTag((short) 167);
        } else {
            this.writer.writeNewLine(true);
            this.writer.writeEndTag((short) 54);
        }

        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitBlockEnd(ExprNode node, int index) {
        this.visitParagraphBreak(node.getChild(), index);
    }

    @Override
    protected void visitHeader(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
    }

    @Override
    protected void visitSpanEnd(ExprNode node, int index) {
        boolean styled = false;
        boolean closed = false;
        --this.nestingDepth;
        if (this.stackSize != 0 && this.stateStack[this.stackSize - 1].level == this.nestingDepth) {
            --this.stackSize;
            styled = this.stateStack[this.stackSize].styled;
            closed = this.stateStack[this.stackSize].closed;
        }

        // With no matching entry, both flags stay false and the plain end tag 78 is written, which
        // is the path taken when no style processor exists.
        if (closed) {
            this.pendingStyle.reset(true);
            this.flushStyle(false);
        } else if (!styled) {
            this.writer.writeEndTag((short) 78);
        }

        this.flushIfPending();
    }

    /**
     * Advances the state's counter, lets the processor act on the state and writer, then marks the
     * state as touched; callers read the state's flags after this returns.
     */
    private void flushStyle(boolean closing) {
        this.pendingStyle.flushCounter();
        this.styleSink.process(this.pendingStyle, this.writer);
        this.pendingStyle.touch();
    }

    /**
     * Closes a start tag left open for attributes so that following content is written after it.
     */
    private void flushIfPending() {
        if (this.writer.isTagOpen()) {
            this.writer.closeTag();
        }

    }

    @Override
    protected void visitFootnote(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
    }

    @Override
    protected void visitTableCell(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
        Measurement listKind = node.getProperty(42).copy();
        this.writer.writeNewLine(true);
        if (listKind.isKind0() || listKind.getRawInt() == 1) {
            this.writer.writeEndTag((short) 182);
        } else {
            this.writer.writeEndTag((short) 213);
        }

        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitLineBreak(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
        this.writer.writeEndTag((short) 29);
        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitPageBreak(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeEndTag((short) 135);
        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitImageFrame(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
        this.writer.writeNewLine(true);
        this.writer.writeEndTag((short) 68);
        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitShapeFrame(ExprNode node, int index) {
        Measurement hidden = node.getProperty(16).copy();
        if (hidden.isKind0() || !hidden.hasRawBits()) {
            this.closeCharProperties(node.getChild());
            this.writer.writeEndTag((short) 180);
            this.writer.writeNewLine(true);
        }

    }

    @Override
    protected void visitInlineSpace(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeEndTag((short) 198);
        this.writer.writeNewLine(true);
    }

    @Override
    protected void visitDivision(ExprNode node, int index) {
        this.writer.flushPending();
        this.closeCharProperties(node.getChild());
    }

    @Override
    protected void visitCaption(ExprNode node, int index) {
        this.closeCharProperties(node.getChild());
    }

    @Override
    protected boolean visitRunStart(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        Measurement breakFlag = node.getProperty(12).copy();
        Measurement repeat = node.getProperty(27).copy();
        if (!breakFlag.isKind0() && breakFlag.hasRawBits()) {
            this.writer.writeStartTag((short) 132);
        } else if (!repeat.isKind0() && repeat.getIntValueD() != 0) {
            for (int i = 0; i < repeat.getIntValueD(); ++i) {
                this.writer.writeStartTag((short) 54);
            }
        } else {
            this.writeBlockStyle(node.getChild());
        }

        // A block that is last under the root gets a non-breaking space so it is not written
        // empty.
        if (node.getNext().isRoot()) {
            this.writer.writeInlineSpace('\u00a0');
        } else if (ExprNode.isSlotOf(node.getNext(), node.getSlot()) && node.getNext().getKind() == 30) {
            // When the next sibling in the same slot has kind 30 and its first child covers
            // exactly one character, for example start 5 and end 6, of a run with type 24576, the
            // block is opened, filled with a non-breaking space and closed at once, and false
            // skips its children.
            ExprNode first = node.getNext().getChild();
            // a block holding a single space character is written as a non-breaking space
            if ((first.getStart() & 0xffffffffL) + 1L == (first.getEnd() & 0xffffffffL)
                    && this.getPieceTable().runAt(first.getStart()).getType() == 24576) {
                this.writer.writeInlineSpace('\u00a0');
                this.visitParagraphBreak(node.getChild(), index);
                return false;
            }
        }

        return true;
    }

    /**
     * At depth 0, character properties are opened before tag 54 and otherwise after it, and
     * visitParagraphBreak depends on this order to close them correctly.
     */
    private void writeBlockStyle(ExprNode node) {
        if (this.getDepth() == 0) {
            this.writeCharProperties(node.getChild());
        }

        this.writer.writeStartTag((short) 54);
        if (this.getDepth() == 0) {
            this.writer.startTag((short) 24, "PlainText");
        }

        Measurement marginTop = node.getProperty(30).copy();
        Measurement marginBottom = node.getProperty(31).copy();
        Measurement marginLeft = node.getProperty(28).copy();
        Measurement marginRight = node.getProperty(29).copy();
        Measurement paddingLeft = node.getProperty(32).copy();
        Measurement paddingRight = node.getProperty(33).copy();
        Measurement textIndent = node.getProperty(24).copy();
        Measurement textAlign = node.getProperty(23).copy();
        Measurement background = node.getProperty(25).copy();
        Measurement direction = node.getProperty(11).copy();
        if (!direction.isKind0()) {
            this.writer.startTag((short) 52, direction.hasRawBits() ? "rtl" : "ltr");
        }

        // The style attribute is opened only if at least one of the nine properties is set, so a
        // plain paragraph gets no empty style.
        if (!marginTop.isKind0() || !marginBottom.isKind0() || !marginLeft.isKind0() || !marginRight.isKind0() || !paddingLeft.isKind0() || !paddingRight.isKind0() || !textIndent.isKind0() || !textAlign.isKind0() || !background.isKind0()) {
            this.writer.openTag((short) 192);
            this.writeStyleProperty("margin-top: ", marginTop.copy());
            this.writeStyleProperty("margin-bottom: ", marginBottom.copy());
            this.writeStyleProperty("margin-left: ", marginLeft.copy());
            this.writeStyleProperty("margin-right: ", marginRight.copy());
            this.writeStyleProperty("padding-left: ", paddingLeft.copy());
            this.writeStyleProperty("padding-right: ", paddingRight.copy());
            // Text indent is written only below 1000 in the twentieths value.
            if (!textIndent.isKind0() && textIndent.getTwentiethsInt() < 1000) {
                this.writeStyleProperty("text-indent: ", textIndent.copy());
            }

            // Alignment is written only when its raw value indexes into the alignment table.
            if (!textAlign.isKind0() && textAlign.getRawInt() < CharEntityTable.alignments.length) {
                this.writer.writeAttributeValue("text-align: ");
                this.writer.writeAttributeValue(CharEntityTable.alignments[textAlign.getRawInt()].text);
                this.writer.writeAttributeValue("; ");
            }

            if (!background.isKind0()) {
                this.writeBackgroundColor(background.copy());
                this.writer.writeAttributeValue("pt; ");
            }
        }

        if (this.getDepth() != 0) {
            this.writeCharProperties(node.getChild());
        }

    }

    /**
     * Writes one style declaration from the value's twentieths reading; a reading of 12 for
     * "margin-top: " gives "margin-top: 12pt; ". An unset value writes nothing.
     */
    private void writeStyleProperty(String name, Measurement value) {
        if (!value.isKind0()) {
            this.writer.writeAttributeValue(name);
            this.writer.writeAttributeValue(Int32.toStringDefault(value.getTwentiethsInt()));
            this.writer.writeAttributeValue("pt; ");
        }

    }

    @Override
    protected boolean visitDocumentBody(ExprNode node, int index) {
        if (!this.fragmentOnly) {
            this.writeHead();
        } else {
            this.writer.writeStartTag((short) 54);
            this.writer.startTag((short) 24, "BodyFragment");
            this.writer.writeNewLine(true);
        }

        this.writeCharProperties(node.getChild());
        return true;
    }

    /**
     * Opens the document tag, runs the head tag 85 through emitOp, and writes the content-type
     * meta tag and comment unless the style processor left the state active. It ends by opening
     * tag 185, which visitSectionEnd closes.
     */
    private void writeHead() {
        boolean paused = false;
        boolean active = false;
        boolean ready = false;
        this.writer.writeStartTag((short) 167);
        this.writer.writeNewLine(true);
        this.emitOp((short) 85);
        this.writer.writeNewLine(true);
        // The flags are copied right after processing because later writes do not change them and
        // the decisions below depend on this single result.
        if (this.styleSink != null) {
            this.flushStyle(false);
            if (this.pendingStyle.isPaused()) {
                paused = true;
            }

            if (this.pendingStyle.isActive()) {
                active = true;
            }

            if (this.pendingStyle.isReady()) {
                ready = true;
            }
        }

        if (!active) {
            this.writer.writeNewLine(true);
            // The charset is taken from the code page of the writer's current node when one is
            // open; otherwise only the bare tag 170 is written.
            if (this.writer.isNodeOpen()) {
                this.writer.writeStartTag((short) 170);
                this.writer.startTag((short) 168, "Content-Type");
                this.writer.openTag((short) 157);
                this.writer.writeRawAttrValue("text/html; charset=");
                this.writer.writeAttributeValue(CodePage.getByCodePage(this.writer.getCurrentNode().getCodePage()).getDisplayName());
                this.writer.writeNewLine(true);
            } else {
                this.writer.writeStartTag((short) 170);
            }

            this.writer.writeNewLine(true);
            if (this.getComment() != null) {
                this.writer.writeText(StringHelper.concatStrings(new String[]{"<!-- ", this.getComment(), " -->"}));
                this.writer.writeNewLine(true);
            }
        }

        // A paused state gets a second processing pass in place of the end tag; a ready state
        // suppresses the end tag because the processor handled it.
        if (paused) {
            this.pendingStyle.reset(true);
            this.flushStyle(false);
        } else if (!ready) {
            this.writer.writeEndTag((short) 85);
            this.writer.writeNewLine(true);
        }

        this.writer.writeStartTag((short) 185);
        this.writer.writeNewLine(true);
    }

    /**
     * With a style processor, the tag is not written and the shared state is reset for the
     * processor to fill; otherwise the start tag is written directly.
     */
    private void emitOp(short opcode) {
        if (this.styleSink != null) {
            this.ensurePendingStyle();
            this.pendingStyle.reset(false);
        } else {
            this.writer.writeStartTag(opcode);
        }

    }

    @Override
    protected void visitRowStart(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeStartTag((short) 33);
        if (this.writer.getSkipDepth() == 0) {
            this.writer.writeNewLine(true);
        }

    }

    /**
     * Adds an attribute holding the label text that the value refers to, but only when the value
     * is set, the label has text and no style processor is in use.
     */
    private void emitOpWithRef(Measurement value, short opcode) {
        if (!value.isKind0()) {
            String text = this.getPieceTable().labelRef(value.copy()).getText();
            if (text != null) {
                if (this.styleSink == null) {
                    this.writer.openTag(opcode);
                    this.writer.writeAttributeValue(text);
                }
            }
        }
    }

    /**
     * Adds an attribute holding the value in points, only when it is set and no style processor is
     * in use.
     */
    private void emitOpWithValue(Measurement value, short opcode) {
        if (!value.isKind0()) {
            if (this.styleSink == null) {
                this.writer.openTag(opcode);
                this.writer.writeAttributeValue(Int32.toStringDefault(value.getPointsInt()));
            }
        }
    }

    @Override
    protected void visitCellStart(ExprNode node, int index) {
        this.emitOp((short) 189);
        this.emitOpWithRef(node.getProperty(49).copy(), (short) 50);
        this.emitOpWithValue(node.getProperty(36).copy(), (short) 47);
        this.emitOpWithValue(node.getProperty(37).copy(), (short) 201);
        if (this.styleSink != null) {
            this.flushStyle(true);
        }

        this.flushIfPending();
    }

    @Override
    protected void visitCellEnd(ExprNode node, int index) {
        this.writer.writeStartTag((short) 174);
        Measurement width = node.getProperty(36).copy();
        if (!width.isKind0()) {
            String widthText = Int32.toStringDefault(width.getPointsInt());
            this.writer.startTag((short) 47, StringHelper.concatStrings(new String[]{widthText, "px"}));
        }

        this.writeSpanStyle(node.getChild());
        this.writer.writeNewLine(true);
    }

    /**
     * Adds a style attribute with only the background color, when property 25 is set.
     */
    private void writeSpanStyle(ExprNode node) {
        Measurement background = node.getProperty(25).copy();
        if (!background.isKind0()) {
            this.writer.openTag((short) 192);
            this.writeBackgroundColor(background.copy());
        }
    }

    @Override
    protected boolean visitParagraphStart(ExprNode node, int index) {
        return this.visitRunStart(node.getChild(), index);
    }

    @Override
    protected boolean visitSectionStart(ExprNode node, int index) {
        this.writeCharProperties(node.getChild());
        return true;
    }

    @Override
    protected boolean visitListStart(ExprNode node, int index) {
        this.emitOp((short) 78);
        this.emitOpWithRef(node.getProperty(48).copy(), (short) 55);
        this.emitOpWithRef(node.getProperty(46).copy(), (short) 139);
        boolean visitChildren = true;
        if (this.styleSink != null) {
            this.flushStyle(false);
            if (this.pendingStyle.isActive()) {
                visitChildren = false;
            }

            // Only a ready or paused result is saved; without a saved entry, visitSpanEnd writes
            // the plain end tag.
            if (this.pendingStyle.isReady() || this.pendingStyle.isPaused()) {
                if (this.stateStack == null) {
                    this.stateStack = (EscherRecordReader.SpanState[]) SystemArray.castArray(SystemArray.createArray(TypeHelper.typeOf(EscherRecordReader.SpanState.class), 4));
                } else if (this.stateStack.length == this.stackSize) {
                    EscherRecordReader.SpanState[] grown = (EscherRecordReader.SpanState[]) SystemArray.castArray(SystemArray.createArray(TypeHelper.typeOf(EscherRecordReader.SpanState.class), this.stateStack.length * 2));
                    SystemArray.copyRange(SystemArray.wrap(this.stateStack), 0, SystemArray.wrap(grown), 0, this.stackSize);
                    this.stateStack = grown;
                }

                this.stateStack[this.stackSize].level = this.nestingDepth;
                this.stateStack[this.stackSize].styled = this.pendingStyle.isReady();
                this.stateStack[this.stackSize].closed = this.pendingStyle.isPaused();
                ++this.stackSize;
            }
        }

        this.flushIfPending();
        // The depth goes up after the entry is saved, so the entry holds the depth visitSpanEnd
        // will compute after its own decrement.
        ++this.nestingDepth;
        return visitChildren;
    }

    @Override
    protected boolean visitListEnd(ExprNode node, int index) {
        this.writeCharProperties(node.getChild());
        return true;
    }

    @Override
    protected boolean visitListItemStart(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        Measurement background = node.getProperty(25).copy();
        Measurement marginLeft = node.getProperty(28).copy();
        Measurement marginRight = node.getProperty(29).copy();
        Measurement direction = node.getProperty(11).copy();
        Measurement listKind = node.getProperty(42).copy();
        Measurement startNumber = node.getProperty(43).copy();
        boolean unordered = true;
        // An unset kind or kind 1 counts as unordered, and visitTableCell must use the same test
        // when closing.
        if (!listKind.isKind0() && listKind.getRawInt() != 1) {
            this.writer.writeStartTag((short) 213);
            unordered = false;
        } else {
            this.writer.writeStartTag((short) 182);
        }

        if (!direction.isKind0()) {
            this.writer.startTag((short) 52, direction.hasRawBits() ? "rtl" : "ltr");
        }

        if (!unordered && listKind.getRawInt() != 2) {
            this.writer.startTag((short) 20, listNumberTypes[listKind.getRawInt()]);
        }

        // A start attribute is written only when the number differs from 1; a start number of 5
        // writes "5".
        if (!unordered && !startNumber.isKind0() && startNumber.getIntValueD() != 1) {
            this.writer.startTag((short) 26, Int32.toStringDefault(startNumber.getIntValueD()));
        }

        this.writer.openTag((short) 192);
        this.writer.writeAttributeValue("margin-top: 0pt; ");
        this.writer.writeAttributeValue("margin-bottom: 0pt; ");
        this.writeBackgroundColor(background.copy());
        this.writeStyleProperty("margin-left: ", marginLeft.copy());
        this.writeStyleProperty("margin-right: ", marginRight.copy());
        this.writer.writeNewLine(true);
        this.writeCharProperties(node.getChild());
        return true;
    }

    @Override
    protected boolean visitQuoteStart(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeStartTag((short) 29);
        Measurement marginTop = node.getProperty(30).copy();
        Measurement marginBottom = node.getProperty(31).copy();
        if (!marginTop.isKind0() || !marginBottom.isKind0()) {
            this.writer.openTag((short) 192);
            this.writeStyleProperty("margin-top: ", marginTop.copy());
            this.writeStyleProperty("margin-bottom: ", marginBottom.copy());
        }

        this.writeCharProperties(node.getChild());
        return true;
    }

    /**
     * Reads property 39 and, when it is unset and the parent is a non-root kind-7 node, takes the
     * value from the parent's child instead, repeating up the tree until a value is found or the
     * chain stops.
     */
    private static Measurement resolveInheritedValue(ExprNode node) {
        Measurement val = node.getProperty(39).copy();
        if (val.isKind0() && !node.getParent().isRoot() && node.getParent().getKind() == 7) {
            resolveInheritedValue(node.getParent().getChild()).copyTo(val);
        }

        return val;
    }

    @Override
    protected boolean visitTableStart(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeStartTag((short) 135);
        Measurement width = node.getProperty(36).copy();
        if (!width.isKind0()) {
            String widthText = Int32.toStringDefault(width.getPointsInt());
            this.writer.startTag((short) 47, StringHelper.concatStrings(new String[]{widthText, "px"}));
        }

        Measurement direction = node.getProperty(11).copy();
        if (!direction.isKind0()) {
            this.writer.startTag((short) 52, direction.hasRawBits() ? "rtl" : "ltr");
        }

        Measurement border = resolveInheritedValue(node.getChild()).copy();
        Measurement marginLeft = node.getProperty(28).copy();
        Measurement background = node.getProperty(25).copy();
        // Any set border value is written as width 1: attribute 86 is "1" and the style reads
        // "border:1 solid; border-collapse:collapse; ".
        if (!border.isKind0()) {
            this.writer.startTag((short) 86, "1");
        }

        if (!marginLeft.isKind0() || !background.isKind0() || !border.isKind0()) {
            this.writer.openTag((short) 192);
            if (!border.isKind0()) {
                this.writer.writeAttributeValue(StringHelper.format("border:{0} solid; border-collapse:collapse; ", new Object[]{Integer.valueOf(1)}));
            }

            this.writeStyleProperty("margin-left: ", marginLeft.copy());
            this.writeBackgroundColor(background.copy());
        }

        this.writer.writeNewLine(true);
        return true;
    }

    @Override
    protected boolean visitTableEnd(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeStartTag((short) 68);
        this.writer.writeNewLine(true);
        this.writeCharProperties(node.getChild());
        return true;
    }

    @Override
    protected boolean visitHyperlink(ExprNode node, int index) {
        Measurement hidden = node.getProperty(16).copy();
        if (hidden.isKind0() || !hidden.hasRawBits()) {
            this.writer.writeNewLine(true);
            this.writer.writeStartTag((short) 180);
            Measurement columnSpan = node.getProperty(44).copy();
            // Column and row spans are written only when they differ from 1, for example a span of
            // 3 writes "3".
            if (!columnSpan.isKind0() && columnSpan.getIntValueD() != 1) {
                this.writer.startTag((short) 65, Int32.toStringDefault(columnSpan.getIntValueD()));
            }

            Measurement rowSpan = node.getProperty(45).copy();
            if (!rowSpan.isKind0() && rowSpan.getIntValueD() != 1) {
                this.writer.startTag((short) 199, Int32.toStringDefault(rowSpan.getIntValueD()));
            }

            this.writeSpanStyle(node.getChild());
            Measurement fontFamily = node.getProperty(22).copy();
            Measurement spacing = node.getProperty(21).copy();
            Measurement color = node.getProperty(20).copy();
            if (!fontFamily.isKind0() || !spacing.isKind0() || !color.isKind0()) {
                this.writer.writeNewLine(true);
                this.writer.writeStartTag((short) 62);
                if (!fontFamily.isKind0()) {
                    this.writeFontFamily(fontFamily.copy());
                }

                if (!spacing.isKind0()) {
                    this.writeSpacing(spacing.copy());
                }

                if (!color.isKind0()) {
                    this.writeColor(color.copy());
                }
            }

            // The last node under the root gets a non-breaking space so its cell is not empty.
            if (node.getNext().isRoot()) {
                this.writer.writeText("&nbsp;");
            }

            return true;
        } else {
            return true;
        }
    }

    @Override
    protected boolean visitFormField(ExprNode node, int index) {
        this.writer.writeNewLine(true);
        this.writer.writeStartTag((short) 198);
        Measurement width = node.getProperty(37).copy();
        if (!width.isKind0()) {
            this.writer.startTag((short) 201, Int32.toStringDefault(width.getPointsInt()));
        }

        this.writeSpanStyle(node.getChild());
        this.writer.writeNewLine(true);
        return true;
    }

    /**
     * Writes the color as two-digit hex components; red 255, green 128 and blue 0 give
     * "background-color:#FF8000;". An unset value writes nothing.
     */
    private void writeBackgroundColor(Measurement color) {
        if (!color.isKind0()) {
            this.writer.writeAttributeValue("background-color:");
            this.writer.writeAttributeValue(StringHelper.format("#{0:X2}{1:X2}{2:X2};", new Object[]{Long.valueOf(color.toQuantity().getRed()), Long.valueOf(color.toQuantity().getGreen()), Long.valueOf(color.toQuantity().getBlue())}));
        }
    }

    @Override
    protected boolean visitNote(ExprNode node, int index) {
        this.writeCharProperties(node.getChild());
        this.writer.completePending();
        return true;
    }

    @Override
    protected boolean visitSymbol(ExprNode node, int index) {
        Measurement symbol = node.getProperty(50).copy();
        if (symbol.isKind0()) {
            return false;
        } else {
            String text = this.getPieceTable().labelRef(symbol.copy()).getText();
            if (text == null || text.length() == 0) {
                return false;
            }

            this.writeCharProperties(node.getChild());
            // Writes a numeric character reference for the first character of the label: 'A' gives
            // "&#65;". An unset property 50 returns false and writes nothing.
            this.writer.writeText(StringHelper.format("&#{0};", new Object[]{Integer.valueOf(text.charAt(0))}));
            return true;
        }
    }

    /**
     * Writes a start tag only when the property value has raw bits; emitFlaggedOp2 uses the same
     * test for the end tag so the two stay paired.
     */
    private void emitFlaggedOp(ValuePair pair, short opcode) {
        if (pair.getValue().hasRawBits()) {
            this.writer.writeStartTag(opcode);
        }

    }

    /**
     * Opens character formatting for each property in reverse order. Properties 20, 21 and 22
     * share one font tag 62, which is opened only when the previous property was not one of them,
     * so consecutive ones add attributes to the same tag.
     */
    private void writeCharProperties(ExprNode node) {
        // Iterating in reverse here and forward in closeCharProperties makes the tags close in the
        // opposite order to how they opened.
        ReversePropertyIterator properties = node.getPropertiesReversed();
        int prev = -1;
        while (properties.hasNext()) {
            ValuePair pair = properties.getCurrent().copy();
            switch (pair.getCount()) {
                case 2:
                    this.emitFlaggedOp(pair.copy(), (short) 79);
                    break;
                case 3:
                    this.emitFlaggedOp(pair.copy(), (short) 88);
                    break;
                case 4:
                    this.emitFlaggedOp(pair.copy(), (short) 98);
                    break;
                case 5:
                    this.emitFlaggedOp(pair.copy(), (short) 111);
                    break;
                case 6:
                    this.emitFlaggedOp(pair.copy(), (short) 103);
                    break;
                case 7:
                    this.emitFlaggedOp(pair.copy(), (short) 70);
                    break;
                case 8:
                    this.writer.writeStartTag((short) 90);
                    this.writer.openTag((short) 192);
                    this.writer.writeAttributeValue(pair.getValue().hasRawBits() ? "font-variant: small-caps;" : "font-variant: normal;");
                    break;
                case 9:
                    this.writer.writeStartTag((short) 90);
                    this.writer.openTag((short) 192);
                    this.writer.writeAttributeValue(pair.getValue().hasRawBits() ? "text-transform: uppercase;" : "text-transform: none;");
                    break;
                case 11:
                    this.writer.writeStartTag((short) 90);
                    this.writer.openTag((short) 52);
                    this.writer.writeAttributeValue(pair.getValue().hasRawBits() ? "rtl" : "ltr");
                    break;
                case 18:
                    this.writer.writeStartTag((short) 90);
                    this.writer.openTag((short) 192);
                    this.writeBackgroundColor(pair.getValue().copy());
                    break;
                case 20:
                    // For reversed counts 22, 20 and 2: 22 follows -1 and opens tag 62 with the
                    // font family, 20 follows 22 and only adds a color to the same tag, and 2
                    // writes tag 79 if its bits are set.
                    if (!isListOpcode(prev)) {
                        this.writer.writeStartTag((short) 62);
                    }

                    this.writeColor(pair.getValue().copy());
                    break;
                case 21:
                    if (!isListOpcode(prev)) {
                        this.writer.writeStartTag((short) 62);
                    }

                    this.writeSpacing(pair.getValue().copy());
                    break;
                case 22:
                    if (!isListOpcode(prev)) {
                        this.writer.writeStartTag((short) 62);
                    }

                    this.writeFontFamily(pair.getValue().copy());
                    break;
                default:
                    break;
            }
            // The previous count is remembered so that the grouping test on the next property
            // works.
            prev = pair.getCount();
        }

    }

    /**
     * Writes a color attribute as six hex digits; red 0, green 0 and blue 255 give "#0000FF".
     */
    private void writeColor(Measurement color) {
        this.writer.openTag((short) 113);
        this.writer.writeAttributeValue(StringHelper.format("#{0:X2}{1:X2}{2:X2}", new Object[]{TypeHelper.box(color.toQuantity().getRed()), TypeHelper.box(color.toQuantity().getGreen()), TypeHelper.box(color.toQuantity().getBlue())}));
    }

    /**
     * Kind 4 writes a bucket derived from the eighths value, kind 15 writes the integer as is, and
     * kind 16 writes a signed relative value such as "+2" or "-1". A kind-16 value of zero and any
     * other kind open no attribute.
     */
    private void writeSpacing(Measurement spacing) {
        if (spacing.isKind4()) {
            this.writer.openTag((short) 169);
            this.writer.writeAttributeValue(Int32.toStringDefault(Measurement.bucketOf(spacing.getEighths())));
        } else if (spacing.isKind15()) {
            this.writer.openTag((short) 169);
            this.writer.writeAttributeValue(Int32.toStringDefault(spacing.getIntValueJ()));
        } else if (spacing.isKind16() && spacing.getIntValueJ() != 0) {
            this.writer.openTag((short) 169);
            if (spacing.getIntValueJ() > 0) {
                this.writer.writeAttributeValue(StringHelper.concatStrings(new String[]{"+", Int32.toStringDefault(spacing.getIntValueJ())}));
            } else {
                this.writer.writeAttributeValue(Int32.toStringDefault(spacing.getIntValueJ()));
            }
        }

    }

    /**
     * A single font name is written as its label text; a list is written as its entries joined by
     * ", ", so two entries "Arial" and "serif" give "Arial, serif".
     */
    private void writeFontFamily(Measurement fontName) {
        this.writer.openTag((short) 43);
        if (!fontName.isListValue()) {
            String family = this.getPieceTable().labelRef(fontName.copy()).getText();
            this.writer.writeAttributeValue(family);
            return;
        }

        PartReference families = this.getPieceTable().segmentRef(fontName.copy()).copy();
        for (int i = 0; i < families.getEntryCount(); ++i) {
            String family = families.getEntryValue(i).getText();
            if (i != 0) {
                this.writer.writeAttributeValue(", ");
            }

            this.writer.writeAttributeValue(family);
        }

    }

    /**
     * Writes the run in chunks located from the characters already written until the total reaches
     * count, updating offset and written through their one-element arrays so that callers see
     * where writing stopped.
     */
    private void writeTextRun(int[] offset, int[] written, PieceTable.Run run, int count) {
        do {
            char[][] chunk = new char[][]{null};
            int[] length = new int[]{0};
            run.locateChars(written[0], chunk, offset, length);
            char[] chars = chunk[0];
            int chunkLength = length[0];
            this.writer.writeCharArray(chars, offset[0], chunkLength);
            written[0] += chunkLength;
        } while (written[0] != count);

    }

    /**
     * Writes the end tag matching emitFlaggedOp, under the same raw-bits test.
     */
    private void emitFlaggedOp2(ValuePair pair, short opcode) {
        if (pair.getValue().hasRawBits()) {
            this.writer.writeEndTag(opcode);
        }

    }

    /**
     * Closes what writeCharProperties opened, walking forward. The shared font tag 62 is closed
     * once, when a property outside counts 20 to 22 follows one inside them, or after the loop if
     * the last one was inside.
     */
    private void closeCharProperties(ExprNode node) {
        ForwardPropertyIterator properties = node.getProperties();
        int prev = -1;
        while (properties.hasNext()) {
            ValuePair pair = properties.getCurrent().copy();
            // Forward counts 2, 20 and 22 close tag 79 first, then pass 20 and 22 without closing
            // anything, and the check after the loop closes tag 62.
            if (isListOpcode(prev) && !isListOpcode(pair.getCount())) {
                this.writer.writeEndTag((short) 62);
            }

            switch (pair.getCount()) {
                case 2:
                    this.emitFlaggedOp2(pair.copy(), (short) 79);
                    break;
                case 3:
                    this.emitFlaggedOp2(pair.copy(), (short) 88);
                    break;
                case 4:
                    this.emitFlaggedOp2(pair.copy(), (short) 98);
                    break;
                case 5:
                    this.emitFlaggedOp2(pair.copy(), (short) 111);
                    break;
                case 6:
                    this.emitFlaggedOp2(pair.copy(), (short) 103);
                    break;
                case 7:
                    this.emitFlaggedOp2(pair.copy(), (short) 70);
                    break;
                case 8:
                case 9:
                // Each of these properties was opened as its own tag 90 in writeCharProperties, so
                // each closes one tag 90 whatever its value.
                case 11:
                case 18:
                    this.writer.writeEndTag((short) 90);
                    break;
                default:
                    break;
            }
            prev = pair.getCount();
        }

        if (isListOpcode(prev)) {
            this.writer.writeEndTag((short) 62);
        }

    }

    /**
     * True for the three property counts that share the font tag 62.
     */
    private static boolean isListOpcode(int opcode) {
        return opcode == 22 || opcode == 21 || opcode == 20;
    }

    /**
     * One saved entry of the span stack: the nesting depth when visitListStart ran and the
     * processor's ready and paused results at that moment.
     */
    private static class SpanState extends CloneableBase {

        public int level;

        /**
         * Holds isReady from the processor; when true, visitSpanEnd skips the plain end tag.
         */
        public boolean styled;

        /**
         * Holds isPaused from the processor; when true, visitSpanEnd runs a second processing pass
         * instead of writing the end tag.
         */
        public boolean closed;

        static {
            // Registers a Creator with TypeHelper that makes new empty instances of this type.
            TypeHelper.register(EscherRecordReader.SpanState.class, new Creator() {
                public EscherRecordReader.SpanState copy() {
                    return new EscherRecordReader.SpanState();
                }

                @Override
                public Object create() {
                    return this.copy();
                }
            });
        }

        public SpanState() {
        }

        /**
         * Copies all three fields; copy, clone, Clone and CloneTo all rely on this method.
         */
        public void copyInto(SpanState target) {
            target.level = this.level;
            target.styled = this.styled;
            target.closed = this.closed;
        }

        public EscherRecordReader.SpanState copy() {
            EscherRecordReader.SpanState result = new EscherRecordReader.SpanState();
            this.copyInto(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Two entries are equal when level and both flags match.
         */
        private boolean sameAs(EscherRecordReader.SpanState other) {
            return other.level == this.level && other.styled == this.styled && other.closed == this.closed;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31 and 1231 or 1237 for the booleans; level 2
            // with styled true and closed false gives 31 * (31 * (31 + 1237) + 1231) + 2 =
            // 1256711.
            return 31 * (31 * (31 * 1 + (this.closed ? 1231 : 1237)) + (this.styled ? 1231 : 1237)) + this.level;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals((Object) null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else {
                if (obj instanceof EscherRecordReader.SpanState) {
                    return this.sameAs((EscherRecordReader.SpanState) obj);
                } else {
                    return false;
                }
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object value) {
            this.copyInto((EscherRecordReader.SpanState) value);
        }
    }
}
