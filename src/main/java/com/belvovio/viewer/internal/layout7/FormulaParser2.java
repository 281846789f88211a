/*
 * Splits field code text into tokens, one per scan call, reading entries from a ParagraphFormat4
 * whose getLeftIndent code separates ordinary characters (code 0, read through getFillChar) from
 * control entries. Characters collect in a primary TextRunBuilder. A backslash starts a switch
 * candidate in a secondary builder, which is either matched against the keyword resolver and
 * returned as its own token or merged back as plain text. Delimiters open and close a group in
 * which whitespace and backslashes stay literal, and escapeMode does the same between control
 * codes 5 and 6. Once input runs out, finished keeps later scans false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Disposable;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FormulaParser2 implements Disposable {
    private ParagraphFormat4 reader;
    private NameResolver2 keywords;
    private FieldListener listener;

    private TextRunBuilder primaryBuffer;
    private TextRunBuilder secondaryBuffer;

    private boolean hasContent;
    private boolean insideGroup;
    /**
     * True once the secondary buffer's token has been handed out, so the next scan starts fresh
     * instead of returning it again.
     */
    private boolean usingSecondBuffer;
    private boolean pendingFlag;
    private boolean finished;
    private boolean escapeMode;
    /**
     * This flag is never cleared, so the token position fields describe the first character this
     * parser handles.
     */
    private boolean tokenCaptured;
    private boolean lastFlag;

    private NodeCursor2 groupMarker;

    /**
     * These stay -1 until a character is captured; the single-argument constructor starts them at
     * 0x400 instead.
     */
    private int tokenOffset;
    private int tokenLine;
    private int tokenColumn;
    private boolean tokenFlagged;
    private ParagraphNode2 tokenOwner;

    FormulaParser2(Field2 field, NameResolver2 keywords) {
        this(new FormulaTextExtractor(field, true), field.getDocumentRef(), keywords);
    }

    FormulaParser2(String text, NameResolver2 keywords) {
        this(new StringCharSource(text, true), null, keywords);
    }

    @Override
    public final void dispose() {
        // Only readers that implement Disposable are released, and any exception is rethrown
        // wrapped in a RuntimeException.
        try {
            Disposable disposable = ArchiveUtil.castOrNull(this.reader, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
                return;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private FormulaParser2(ContentRange range) {
        this(new FormulaTextExtractor(range, true));

        if (range.isEmpty()) {
            this.escapeMode = true;
            this.hasContent = true;
        }
    }

    private FormulaParser2(FieldBeginNode node, FieldPart part) {
        this(new FormulaTextExtractor(node, part, true));
    }

    private FormulaParser2(ParagraphFormat4 reader) {
        this(reader, null, null);
        // Overrides the -1 values set by the three-argument constructor, which runs first.
        this.tokenLine = this.tokenColumn = this.tokenOffset = 0x400;

    }

    private FormulaParser2(ParagraphFormat4 reader, FieldListener listener, NameResolver2 resolver) {
        this.primaryBuffer = new TextRunBuilder();
        this.secondaryBuffer = new TextRunBuilder();
        this.tokenColumn = this.tokenLine = this.tokenOffset = -1;
        this.reader = reader;
        this.listener = listener;
        this.keywords = resolver;
    }

    static String parseString(FieldBeginNode node, FieldPart part) {
        FormulaParser2 parser = new FormulaParser2(node, part);
        try {
            // Returns only the first token, or "" when there is none; later tokens are ignored.
            return parser.scan(false, false, false) ? parser.activeBuffer().getText() : "";
        } finally {
            parser.dispose();
        }
    }

    private static boolean isFirstChild(ContentRange range) {
        Field2 field2 = range.getOwner();
        if (!field2.hasResultInfo()) {
            return false;
        }

        int index;
        if ((index = field2.getResultInfo().getRanges().indexOf(range)) == -1) {
            return false;
        }

        // A range counts as first only when its position among the owner's result ranges equals
        // the field type's first range index. Missing result info or an unlisted range gives
        // false.
        return index == NodePredicate.getFirstRangeIndex(field2.getType());
    }

    private static boolean isLastChild(ContentRange range) {
        Field2 field2 = range.getOwner();
        if (!field2.hasResultInfo()) {
            return false;
        }

        int index;
        if ((index = field2.getResultInfo().getRanges().indexOf(range)) == -1) {
            return false;
        }

        return NodePredicate.isLastRangeIndex(field2.getType(), index);
    }

    static String extractText(ContentRange range) {
        FormulaParser2 parser = new FormulaParser2(range);
        try {
            boolean flag = isFirstChild(range);
            boolean pendingFlag = isLastChild(range);
            // First-range status turns on block mode, which reads the whole range as one trimmed
            // token. Last-range status lets special-style boundary characters through as text on
            // the non-block path. Only one token is allowed: a second successful scan, including a
            // pending secondary-buffer token, throws IllegalStateException.
            if (!parser.scan(flag, false, pendingFlag)) {
                return "";
            }

            String text = parser.activeBuffer().getText();
            if (!parser.scan(false, false, false)) {
                return text;
            }

            throw new IllegalStateException();

        } finally {
            parser.dispose();
        }
    }

    static TextRunList extractValue(ContentRange range) {
        FormulaParser2 parser = new FormulaParser2(range);
        try {
            boolean flag = isFirstChild(range);
            boolean pendingFlag = isLastChild(range);
            if (!parser.scan(flag, false, pendingFlag)) {
                return TextRunList.EMPTY;
            }

            // Same single-token contract as extractText, but returns the run nodes rather than
            // plain text.
            TextRunList textRuns = parser.activeBuffer().getNodes();
            if (!parser.scan(false, false, false)) {
                return textRuns;
            }

            throw new IllegalStateException();
        } finally {
            parser.dispose();
        }
    }

    static boolean isOperatorChar(char c) {
        return StringUtils.isBoundaryChar(c);
    }

    /**
     * scanSingle sets pendingFlag, which makes every backslash literal. scanPair can turn on block
     * mode and the last-range flag.
     */
    final boolean scanSingle(boolean pendingFlag) {
        return scan(false, pendingFlag, false);
    }

    final boolean scanPair(boolean escapeMode, boolean pendingFlag) {
        return scan(escapeMode, false, pendingFlag);
    }

    private boolean scan(boolean escapeMode, boolean pendingFlag, boolean lastFlag) {
        // wasFlagged therefore reports only groups opened during this call.
        this.lastFlag = false;
        this.pendingFlag = pendingFlag;

        if (this.finished) {
            return false;
        }

        // A keyword switch found after text is served by the next call without reading input: the
        // first call returned the primary buffer, and this one flips to the secondary.
        if (!this.usingSecondBuffer && this.secondaryBuffer.hasContent()) {
            this.usingSecondBuffer = true;
            return true;
        }

        // Both buffers are reset here, so the previous token must be read before calling scan
        // again.
        this.primaryBuffer.reset();
        this.secondaryBuffer.reset();
        this.hasContent = false;
        this.usingSecondBuffer = false;
        boolean bl = false;

        // If a group is still open, the reader's current entry becomes the first part of this
        // token.
        if (this.insideGroup) {
            this.appendToken();
        }

        // Block mode hands reading to scanBlock. If that returns without a keyword token, the
        // parser is finished and reports whether primary text was gathered.
        if (escapeMode) {
            if (this.scanBlock()) {
                return true;
            }

            this.finished = true;
            return this.primaryBuffer.hasContent();
        }

        // The loop runs until reader.isKeepNext() is true. Returns from handleCharToken leave the
        // reader where it stopped, while the control-token return still calls reader.isAutoSpacing
        // first.
        while (!this.reader.isKeepNext()) {
            if (!this.isSkipToken()) {
                if (this.handleControlToken()) {
                    this.mergeSecondary();
                    this.appendCurrent();
                    this.reader.isAutoSpacing();
                    return true;
                }

                if (this.reader.getLeftIndent() == 0) {
                    if (this.handleCharToken(bl, lastFlag)) {
                        return true;
                    }

                    // Tracks an unescaped backslash just seen. In two consecutive backslashes, the
                    // first sets this flag; the second sees it set, is handled as text rather than
                    // starting a new switch, and clears it. Escape mode keeps the flag off.
                    bl = !this.escapeMode
                            && !bl
                            && this.reader.getFillChar() == '\\';
                } else {
                    this.handleKeywordEnd();
                }
            }

            this.reader.isAutoSpacing();
        }

        // At end of input the partial token is closed and any secondary text is merged into the
        // primary buffer before the result is reported.
        this.appendCurrent();
        this.finished = true;
        this.mergeSecondary();
        return this.primaryBuffer.hasContent();
    }

    private boolean scanBlock() {
        // In block mode, whitespace before the first non-white entry is dropped. Interior
        // whitespace is held in tmp and merged only when more text follows, so "  ab  " gives
        // "ab".
        TextRunBuilder tmp = new TextRunBuilder();
        boolean bl = false;
        boolean flag = true;

        while (!this.reader.isKeepNext()) {
            if (!this.isSkipToken()) {
                if (this.reader.getLeftIndent() == 0 && ListUtil.isWhitespace(this.reader.getFillChar())) {
                    if (bl) {
                        tmp.appendEntry(this.reader);
                    }
                } else {
                    bl = true;
                    // A backslash as the very first non-white entry starts a switch in the
                    // secondary buffer instead of being text.
                    if (flag && reader.getLeftIndent() == 0 && reader.getFillChar() == '\\') {
                        this.restartBuffer();

                    } else {
                        if (tmp.hasContent()) {
                            TextRunBuilder textRunBuilder = this.secondaryBuffer.hasContent() ? this.secondaryBuffer
                                    : this.primaryBuffer;
                            textRunBuilder.merge(tmp);
                        }

                        if (this.skipAndFlush()) {
                            return true;
                        }
                    }

                    flag = false;
                }
            }

            this.reader.isAutoSpacing();
        }

        this.appendCurrent();

        return false;
    }

    private boolean handleControlToken() {
        // Codes outside 0 to 6 throw IllegalArgumentException. Codes 2 and 3 add a carriage return
        // or form feed only inside a group or escape mode, and elsewhere end the token if it has
        // content. Code 4 ends a non-group token that has content, 5 turns escape mode on, and 6
        // turns it off and ends the token unless a group is open.
        switch (this.reader.getLeftIndent()) {
            case 0:
                return false;
            case 1:
                this.appendToken();
                return false;
            case 2:
                if (this.reader.isKeepLines()) {
                    return false;
                }

                return this.appendChar('\r', resolveStyle(this.reader.getTabAlignment()));
            case 3:
                if (this.reader.isKeepLines()) {
                    return false;
                }

                return this.appendChar('\f', null);
            case 4:
                return this.hasContent && !this.insideGroup;
            case 5:
                this.escapeMode = true;
                return false;
            case 6:
                this.escapeMode = false;
                return !this.insideGroup;
        }

        throw new IllegalArgumentException();
    }

    private static AttributeMap resolveStyle(Node2 node) {
        if (node == null) {
            return null;
        }

        Cell cell;
        // Uses the paragraph properties of the Cell following the node, or null if there is none.
        if ((cell = ArchiveUtil.castOrNull(node.getNextSibling(), Cell.class)) != null) {
            return cell.getParagraphProperties();
        }
        return null;
    }

    private void handleKeywordEnd() {
        this.mergeSecondary();
        // Runs for control entries that did not end the token. Code 4 records a pending begin in
        // the active buffer, codes 5 and 6 append the entry, and other codes are only merged.
        switch (reader.getLeftIndent()) {
            case 4:
                this.appendRaw();
                break;
            case 5:
            case 6:
                this.appendToken();
                return;
        }

        return;
    }

    private boolean handleCharToken(boolean bl, boolean bl2) {
        // Only the first call ever stores positions; see tokenCaptured.
        this.captureTokenPosition();

        char c;
        if (ListUtil.isWhitespace(c = this.reader.getFillChar())) {
            return this.handleWhitespace();
        }

        // Boundary characters act as delimiters unless bl2 is set and the current style name is
        // one NameUtil treats as special; in that case they fall through to text.
        if (this.isWordBoundary(c, bl2)) {
            return this.handleDelimiter(bl);
        }

        if (c == '\\') {
            this.handleBackslash(bl);
            return false;
        }

        return this.skipAndFlush();
    }

    private boolean isWordBoundary(char c, boolean bl) {
        if (!StringUtils.isBoundaryChar(c)) {
            return false;
        }

        if (!bl) {
            return true;
        }

        if (!this.isKeywordToken()) {
            return true;
        }

        return false;
    }

    private boolean isKeywordToken() {
        String styleName;
        return
                !StringUtil.isNullOrEmpty(styleName = this.reader.getStyleName())
                        && NameUtil.isSpecialName(styleName);
    }

    private void captureTokenPosition() {
        if (this.tokenCaptured) {
            return;
        }
        this.tokenOffset = this.reader.getRightIndent();
        this.tokenLine = this.reader.getFirstLine();
        this.tokenColumn = this.reader.getHangingIndent();
        this.tokenFlagged = this.reader.isBidi();
        this.tokenOwner = ArchiveUtil.castOrNull(this.reader.getTabAlignment(), ParagraphNode2.class);
        this.tokenCaptured = true;

    }

    private boolean handleWhitespace() {
        // Inside a group or escape mode, whitespace is text. Otherwise leading whitespace is
        // skipped and whitespace after content ends the token.
        if (this.isEscapedContext()) {
            this.appendToken();
            return false;
        }

        if (!this.hasContent) {
            return false;
        }

        this.mergeSecondary();
        this.appendCurrent();
        return true;
    }

    private boolean handleDelimiter(boolean bl) {
        // A delimiter under a different root from the one that opened the group is ignored
        // entirely.
        if (this.isBlockMismatch()) {
            return false;
        }

        this.mergeSecondary();

        // With content and no preceding backslash or escape mode, a delimiter ends the token:
        // inside a group it is appended, the group is closed and the reader advanced; outside a
        // group, the token ends before it. With no content, the delimiter opens a group and
        // becomes the token's first entry.
        if (this.hasContent) {
            if (!bl && !this.escapeMode) {
                if (this.insideGroup) {
                    this.appendToken();
                    this.endBlock();
                    this.skipAndFlush2();
                } else {
                    this.appendCurrent();
                }
                return true;
            }

            this.appendToken();
            return false;
        }

        this.appendToken();

        this.beginBlock();
        return false;
    }

    private void handleBackslash(boolean escapeMode) {
        this.mergeSecondary();

        // An escaped backslash, one inside a group or escape mode, or any backslash under
        // pendingFlag is text. Otherwise pending primary text is closed and the backslash starts a
        // new switch in the secondary buffer.
        if (!escapeMode) {
            if (this.isEscapedContext() || this.pendingFlag) {
                this.appendToken();
                return;
            }

            if (this.primaryBuffer.hasContent()) {
                this.appendCurrent();
            }

            this.restartBuffer();
            return;
        }

        this.appendToken();
    }

    private boolean skipAndFlush() {
        this.appendToken();

        if (!this.secondaryBuffer.hasContent()) {
            return false;
        }

        // A switch candidate of length 3 or less is looked up lowercased, backslash included; a
        // longer one is merged into the primary buffer as plain text. Example: for "ab" followed
        // by a recognised "\x", primary has content, so this call returns "ab" and the next scan
        // returns "\x".
        if (this.secondaryBuffer.getLength() <= 3) {
            if (this.isKnownKeyword()) {
                this.usingSecondBuffer = !this.primaryBuffer.hasContent();
                this.skipAndFlush2();
                return true;
            }
        } else {
            this.mergeSecondary();
        }
        return false;
    }

    private void skipAndFlush2() {
        this.reader.isAutoSpacing();
        this.appendCurrent();
    }

    private boolean appendChar(char c, AttributeMap attributes) {
        // Inside a group or escape mode, the character is added literally with the given
        // attributes. Otherwise the entry ends the token only if content exists.
        if (this.isEscapedContext()) {
            this.primaryBuffer.appendChar(c, attributes);
            return false;
        }

        return this.hasContent;
    }

    private void appendRaw() {
        // This method, appendToken and appendCurrent all write to the secondary buffer while it
        // holds a switch, and to the primary buffer otherwise.
        TextRunBuilder textRunBuilder = !this.secondaryBuffer.hasContent() ? this.primaryBuffer
                : this.secondaryBuffer;
        textRunBuilder.recordPendingBegin(this.reader);
    }

    private void appendToken() {
        TextRunBuilder textRunBuilder = !this.secondaryBuffer.hasContent() ? this.primaryBuffer : this.secondaryBuffer;

        textRunBuilder.appendEntry(this.reader);
        this.hasContent = true;
    }

    private void appendCurrent() {
        TextRunBuilder textRunBuilder = !this.secondaryBuffer.hasContent() ? this.primaryBuffer
                : this.secondaryBuffer;
        textRunBuilder.recordPendingEnd(this.reader);
    }

    private void restartBuffer() {
        // Discards any earlier switch candidate; the backslash entry becomes its first content.
        this.secondaryBuffer.reset();
        this.secondaryBuffer.appendEntry(this.reader);
        this.hasContent = true;
    }

    private void mergeSecondary() {
        this.primaryBuffer.merge(this.secondaryBuffer);
    }

    private void beginBlock() {
        this.lastFlag = true;
        this.insideGroup = true;
        if (this.listener != null) {
            this.listener.onGroupChanged(true);
        }

        // The reader's position is kept so isBlockMismatch can compare roots when a closing
        // delimiter appears.
        this.groupMarker = this.reader.getBorders();
    }

    private void endBlock() {
        this.insideGroup = false;
        if (this.listener != null) {
            this.listener.onGroupChanged(false);
        }
        this.groupMarker = null;
    }

    private boolean isBlockMismatch() {
        if (this.groupMarker == null) {
            return false;
        }

        if (NodeHelper.resolveRoot(this.groupMarker.getRoot()) == NodeHelper.resolveRoot(this.reader.getBorders().getRoot())) {
            return false;
        }

        return true;
    }

    final ContentRange2 getLeftResult() {
        return this.activeBuffer().getRange();
    }

    final ContentRange2 getRightResult() {
        return this.activeBuffer().getPendingRange();
    }

    private boolean isSkipToken() {
        // Character entries with isKeepLines set are passed over without affecting the token.
        return this.reader.getLeftIndent() == 0 && this.reader.isKeepLines();
    }

    private boolean isEscapedContext() {
        return this.insideGroup
                || this.escapeMode;
    }

    private boolean isKnownKeyword() {
        // Without a resolver, nothing is recognised as a keyword.
        return this.keywords != null && this.keywords.resolveId(this.secondaryBuffer.getText().toLowerCase()) != 0;
    }

    private TextRunBuilder activeBuffer() {
        // getActiveText, getActiveValue and the range getters read this buffer, so they reflect
        // the token from the last successful scan.
        return !this.usingSecondBuffer ? this.primaryBuffer : this.secondaryBuffer;
    }

    final String getActiveText() {
        return this.activeBuffer().getText();
    }

    final TextRunList getActiveValue() {
        return this.activeBuffer().getNodes();
    }

    final boolean usesSecondaryBuffer() {
        return this.usingSecondBuffer;
    }

    final int getTokenOffset() {
        return this.tokenOffset;
    }

    final int getTokenLine() {
        return this.tokenLine;
    }

    final int getTokenColumn() {
        return this.tokenColumn;
    }

    final boolean isTokenFlagged() {
        return this.tokenFlagged;
    }

    final ParagraphNode2 getTokenOwner() {
        return this.tokenOwner;
    }

    final boolean wasFlagged() {
        return this.lastFlag;
    }
}
