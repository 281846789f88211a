/*
 * Parses an RTF token stream from RtfTokenizer into the Document2 held by Registrar, then tidies
 * the finished document. load checks the header, then loops: it seeks the tokenizer to the
 * parser's position, reads one token, queues it in a SourceCache and dispatches it by token state
 * to the group, control-word or text handlers. The loop stops at an end token or when no input
 * remains. The flags hasPendingWord, starSeen and ignoring carry state between the handlers: after
 * a group opens, the next control word is inspected before the group's destination gets it. Text
 * outside picture destinations is gathered in pendingProps and handed over as one block.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.Iterator;

class RtfDocumentReader implements EncryptableDocument {
    private Registrar parser;
    private RtfTokenizer tokenizer;
    /**
     * Set when a group opens. While it is set, the next control word is checked for \stylesheet,
     * \*, ignorable names or destination keywords before normal handling. Cleared by
     * flushPendingText and skipTokens.
     */
    private boolean hasPendingWord;
    /**
     * Set by a \* word read right after a group opens and reset only by beginGroup. While it is
     * set, flushPendingText forwards backslashStar to the destination, and a flagged word in
     * handlePlainToken skips the rest of the group.
     */
    private boolean starSeen;
    /**
     * Switched on and off by keyword values 110 and 111 in setIgnoreState. While true, no text,
     * control words, group finishes or flushes reach a destination.
     */
    private boolean ignoring;
    /**
     * Collects text tokens read outside a picture destination. It is sent as one block when a
     * token ends with a semicolon, a \f word arrives, a known keyword is handled as a control
     * symbol, or a finished group closes.
     */
    private TokenBuffer pendingProps = new TokenBuffer(4);
    /**
     * Two-byte buffer built once in the static block and sent to the destination in place of a
     * deferred \* word.
     */
    private static TokenBuffer backslashStar;
    private static final NameIndex ignorableKeywords;

    static {
        // Any exception while building the buffer is rethrown unchecked, which makes class
        // initialisation fail.
        try {
            (backslashStar = new TokenBuffer(1)).writeByte(92);
            backslashStar.writeByte(42);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Words whose whole group is skipped when they are the first word after a group opens.
        // isIgnorableWord accepts indexOf results 0 to 6.
        ignorableKeywords = new NameIndex("\\pntext", "\\listtext", "\\nonshppict", "\\nonesttables", "\\shprslt",
                "\\comment", "\\mmathPict");
    }

    /**
     * Wraps the input in a new RtfTokenizer. The Registrar built from document and options holds
     * the parse position, group state and output sink.
     */
    RtfDocumentReader(Document3 input, LoadOptions2 options, Document2 document) {
        this(new RtfTokenizer(input), document, options);
    }

    private RtfDocumentReader(RtfTokenizer reader, Document2 document, LoadOptions2 options) {
        this.tokenizer = reader;
        this.parser = new Registrar(document, options);
    }

    @Override
    public final void load() throws Exception {
        configureSettings(this.parser.getDocument());
        this.tokenizer.advance();
        // The first token must have state 2, the state that beginGroup handles, and the second
        // must be a state-1 word reading \rtf. Anything else fails with the same message.
        if (this.tokenizer.current().getState() != 2) {
            throw new IllegalStateException("The input is not a valid RTF document.");
        } else {
            this.tokenizer.advance();
            if (this.tokenizer.current().getState() == 1
                    && "\\rtf".equals(this.tokenizer.current().readString())) {
                RtfUtil.initialize();
                SourceCache cache = new SourceCache(this.parser.getDocument(), this.parser.getSettings());
                int done = 0;

                // Ends when the parser reports no remaining input or a state-5 token arrives; done
                // is an int used as a flag.
                while (this.parser.getState().getRemaining() > 0 && done == 0) {
                    // The tokenizer is moved to the parser's position before every read, so that
                    // position, not the tokenizer's last read, decides where the next token comes
                    // from.
                    this.tokenizer.seek(this.parser.getPosition());
                    this.tokenizer.advance();
                    // Each token read by this loop is queued in the cache. After the loop, the
                    // final item is stored with true.
                    cache.enqueue(this.tokenizer.currentItem());
                    switch (this.tokenizer.current().getState()) {
                        case 1:
                            this.handleControlWord(this.tokenizer.current());
                            break;
                        case 2:
                            this.beginGroup();
                            break;
                        case 3:
                            this.closeGroup();
                            break;
                        case 4:
                            this.handleTextToken(this.tokenizer.current());
                            break;
                        case 5:
                            done = 1;
                            break;
                        default:
                            throw new IllegalStateException("Unknown token type.");
                    }
                }

                // Post-processing runs in a fixed order. Output is flushed first. Fields whose
                // instruction or argument is null are pruned before normalizeTree finishes the
                // remaining field begins. Styles are finished before StyleLinker links them, and
                // property normalisation runs after linking.
                this.parser.getSink().flushOutput();
                cache.storeItem(this.tokenizer.currentItem(), true);
                pruneEmptyNodes(this.parser.getDocument());
                normalizeTree(this.parser.getDocument());
                StyleCollection2 collection;
                (collection = this.parser.getDocument().getPageList()).finishAllStyles();
                StyleLinker linker;
                (linker = new StyleLinker(collection)).link();
                PropertyNormalizer.normalizeAll(this.parser.getDocument().getPageList());
                if (this.parser.getDocument().getParagraphs() == null) {
                    this.parser.getDocument().setTheme(Theme.getDefaultInstance().copy());
                }

                this.parser.getDocument().getFontTable().normalizeFonts();
                this.parser.getDocument().getFontTable().dedupeFonts();
                this.parser.getDocument().getFontTable().sortFonts();
            } else {
                throw new IllegalStateException("The input is not a valid RTF document.");
            }
        }
    }

    /**
     * Never reports encryption, and openDocument returns null, so load is the only method here
     * that does work.
     */
    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final Document3 openDocument() {
        return null;
    }

    /**
     * Walks the tree depth first. RtfUtil.finishField runs on each node of type 5, cast to
     * FieldBegin, before the nodes from createNodeList(0, false) are visited recursively.
     * Recursion depth equals tree depth.
     */
    private static void normalizeTree(Node2 node) {
        CompositeNode composite;
        if (node.isComposite()) {
            if (node.getNodeType() == 5) {
                RtfUtil.finishField((FieldBegin) node);
            }

            Iterator iterator = (composite = (CompositeNode) node).createNodeList(0, false).iterator();

            while (iterator.hasNext()) {
                Node2 object;
                normalizeTree(object = (Node2) iterator.next());
            }
        }

    }

    /**
     * Flushes any word still pending from an earlier group, then marks the next control word as
     * the first of the new group and clears starSeen. Example: a group opening followed by \*
     * reaches handleControlWord with hasPendingWord true, so starSeen becomes true.
     */
    private void beginGroup() throws Exception {
        if (this.hasPendingWord) {
            this.flushPendingText();
        }

        this.hasPendingWord = true;
        this.starSeen = false;
    }

    /**
     * Calls finishGroup while the current group reports itself nested, then once more for the
     * group this close token belongs to. A single close token can therefore unwind several groups.
     */
    private void closeGroup() throws Exception {
        while (this.parser.getState().getGroup().isNested()) {
            this.finishGroup();
        }

        this.finishGroup();
    }

    /**
     * A finished group outside ignore mode first gets pending property text, unless its
     * destination is a picture, and then finish(). After consumeToken, if the group was not
     * finished, flushPending is called on the destination of whichever group is current at that
     * point.
     */
    private void finishGroup() throws Exception {
        if (this.hasPendingWord) {
            this.flushPendingText();
        }

        boolean finished;
        // finished is captured before consumeToken, so the later check uses this group's value.
        if ((finished = this.parser.getState().getGroup().isFinished()) && !this.ignoring) {
            if (!this.isInTextSection()) {
                this.flushPendingProps();
            }

            this.parser.getState().getGroup().getDestination().finish();
        }

        this.parser.getState().consumeToken();
        if (!finished && !this.ignoring) {
            this.parser.getState().getGroup().getDestination().flushPending();
        }

    }

    /**
     * A \f word first flushes pendingProps. If this is the first word after a group opens, several
     * cases apply. \stylesheet with a nonzero current keyword skips the group. A first \* sets
     * starSeen and a second \* is emitted directly. Names in ignorableKeywords skip the group, and
     * other words go to handleControlSymbol. For any later word outside ignore mode,
     * handleDestination may take it and mark the group ignoring; otherwise the destination handles
     * it, and \bin then runs readBinaryData.
     */
    private void handleControlWord(TokenBuffer word) throws Exception {
        if ("\\f".equals(word.readString())) {
            this.flushPendingProps();
        }

        if (this.hasPendingWord) {
            if ("\\stylesheet".equals(word.readString()) && this.parser.getState().getGroup().getKeyword().getValue() != 0) {
                this.skipTokens(1);
            } else if ("\\*".equals(word.readString())) {
                if (this.starSeen) {
                    this.emitToken(word);
                    return;
                }

                this.starSeen = true;
            } else if (isIgnorableWord(word.readString())) {
                this.skipTokens(1);
            } else {
                this.handleControlSymbol(word);
            }
        } else if (!this.ignoring) {
            if (this.handleDestination(word)) {
                this.parser.getState().getGroup().setIgnoring(true);
                return;
            }

            this.parser.getState().getGroup().getDestination().handleControlWord(word);
            if ("\\bin".equals(word.readString())) {
                this.readBinaryData();
            }
        }

    }

    /**
     * Acts only when the current keyword value is 103 and the destination, cast to
     * RtfPictureDestination, is pending; the cast fails for any other destination type. Example:
     * keywords 103, then 100, then another value give skipped = 2, so skipTokens(2) reads until
     * two groups have closed.
     */
    private void readBinaryData() throws Exception {
        if (this.parser.getState().getGroup().getKeyword().getValue() == 103) {
            RtfPictureDestination picture;
            if ((picture = (RtfPictureDestination) this.parser.getState().getGroup().getDestination()).isPending()) {
                int activate = 1;
                int skipped = 0;

                // consume the picture-related keywords on the stack, then skip one group for each
                while (activate != 0) {
                    switch (this.parser.getState().getGroup().getKeyword().getValue()) {
                        case 71:
                        case 100:
                        case 103:
                            ++skipped;
                            this.parser.getState().consumeToken();
                            break;
                        default:
                            activate = 0;
                    }
                }

                this.skipTokens(skipped);
                this.parser.report(16777216, "Unrecognized binary data.");
            }
        }

    }

    /**
     * Unknown words return false, and keywords taken by skipUnsupportedKeyword return true.
     * Otherwise the keyword is set on the state. If the current group has a destination, the word
     * is passed on as unknown unless it toggles ignore mode or ignoring is on; hasPendingWord is
     * then cleared and true returned. Without a destination, the token is consumed and false
     * returned.
     */
    private boolean handleDestination(TokenBuffer word) throws Exception {
        boolean handled = false;
        NamedValue2 keyword = RtfKeywords.lookup(word.readString());
        if (this.skipUnsupportedKeyword(keyword)) {
            return true;
        } else if (keyword != null) {
            this.parser.getState().setKeyword(keyword);
            if (this.parser.getState().getGroup().getDestination() != null) {
                if (!this.setIgnoreState(keyword) && !this.ignoring) {
                    this.parser.getState().getGroup().getDestination().handleUnknownWord(word);
                }

                this.hasPendingWord = false;
                handled = true;
            } else {
                this.parser.getState().consumeToken();
            }

            return handled;
        } else {
            return false;
        }
    }

    private boolean skipUnsupportedKeyword(NamedValue2 keyword) throws Exception {
        boolean skipped = false;
        // Applies only when settings exist and are delegating. Any keyword value in the list skips
        // its group through the tokenizer and returns true. Null keywords, other values and
        // non-delegating settings return false.
        if (this.parser.getSettings() != null && this.parser.getSettings().isDelegating() && keyword != null) {
            switch (keyword.getValue()) {
                case 1:
                case 18:
                case 28:
                case 52:
                case 53:
                case 54:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 89:
                case 90:
                case 91:
                case 92:
                case 95:
                case 99:
                case 100:
                case 101:
                case 103:
                case 105:
                case 116:
                case 231:
                case 256:
                case 257:
                case 258:
                    this.skipTokens(1);
                    skipped = true;
            }
        }

        return skipped;
    }

    /**
     * Pending first-word state is flushed before any text. In ignore mode the text is dropped. For
     * a picture destination the raw token goes straight to handleData. Otherwise the text
     * accumulates in pendingProps and is sent once a token ends with a semicolon. Example: "Times
     * New" then "Roman;" produce one handleData call holding both pieces.
     */
    private void handleTextToken(TokenBuffer word) throws Exception {
        if (this.hasPendingWord) {
            this.flushPendingText();
        }

        if (!this.ignoring) {
            if (this.isInTextSection()) {
                this.parser.getState().getGroup().getDestination().handleData(word);
            } else {
                this.pendingProps.appendText(word.readText());
                if (word.endsWithSemicolon()) {
                    this.flushPendingProps();
                }
            }

        }
    }

    /**
     * True only for a non-null keyword whose value is not 40, 41 or 42, while the current
     * destination is a FieldCodeHandler that is not locked.
     */
    private boolean shouldDeferKeyword(NamedValue2 keyword) {
        if (keyword == null) {
            return false;
        } else {
            FieldCodeHandler handler;
            if ((handler = ArchiveUtil.castTo(this.parser.getState().getGroup().getDestination(),
                    FieldCodeHandler.class)) != null
                    && keyword.getValue() != 40
                    && keyword.getValue() != 41
                    && keyword.getValue() != 42) {
                if (!handler.isLocked()) {
                    return true;
                }

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * When deferral applies, the field code destination is finished and its group consumed. The
     * same word is then handled again from the start against the group now current, repeating
     * until deferral no longer applies. Otherwise a known keyword flushes pendingProps and may be
     * taken by handleDestination, and everything else goes to handlePlainToken.
     */
    private void handleControlSymbol(TokenBuffer word) throws Exception {
        NamedValue2 keyword;
        if (this.shouldDeferKeyword(keyword = RtfKeywords.lookup(word.readString()))) {
            this.parser.getState().getGroup().getDestination().finish();
            this.parser.getState().consumeToken();
            this.handleControlWord(word);
            return;
        }

        if (keyword != null) {
            this.flushPendingProps();
            if (this.handleDestination(word)) {
                return;
            }
        }

        this.handlePlainToken(word);
    }

    /**
     * Returning true tells handleDestination not to forward the toggle word to the destination as
     * an unknown word.
     */
    private boolean setIgnoreState(NamedValue2 keyword) {
        switch (keyword.getValue()) {
            case 110:
                this.ignoring = true;
                return true;
            case 111:
                this.ignoring = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * After the word is emitted, a flagged word in a group that began with \* makes the rest of
     * the group be read past and the group finished.
     */
    private void handlePlainToken(TokenBuffer word) throws Exception {
        this.emitToken(word);
        if (word.isFlagged() && this.starSeen) {
            this.skipTokens(1);
            this.finishGroup();
        }

    }

    /**
     * Pending state is flushed first, so endText and any deferred backslashStar reach the
     * destination before this word.
     */
    private void emitToken(TokenBuffer word) throws Exception {
        this.flushPendingText();
        if (!this.ignoring) {
            this.parser.getState().getGroup().getDestination().handleControlWord(word);
        }

    }

    /**
     * The state keyword is cleared and hasPendingWord reset even in ignore mode. Because starSeen
     * stays set until the next beginGroup, each call within that group sends backslashStar again.
     */
    private void flushPendingText() throws Exception {
        if (!this.ignoring) {
            this.parser.getState().getGroup().getDestination().endText();
        }

        this.parser.getState().setKeyword(null);
        if (this.starSeen && !this.ignoring) {
            this.parser.getState().getGroup().getDestination().handleControlWord(backslashStar);
        }

        this.hasPendingWord = false;
    }

    // reads tokens until the given number of open groups have been closed
    private void skipTokens(int amount) throws Exception {
        // With delegating settings the tokenizer skips by itself. Otherwise the count rises on
        // state 2 and falls on state 3, so nested groups are passed whole. Example: amount 1 with
        // tokens open, word, close, close goes 2, 2, 1, 0.
        if (this.parser.getSettings() != null && this.parser.getSettings().isDelegating()) {
            this.tokenizer.skip(amount);
            this.hasPendingWord = false;
        } else {
            while (amount > 0) {
                this.tokenizer.advance();
                switch (this.tokenizer.current().getState()) {
                    case 1:
                    case 4:
                        break;
                    case 2:
                        ++amount;
                        break;
                    case 3:
                        --amount;
                        break;
                    default:
                        // Any state other than 1 to 4, including the end state 5, throws, so
                        // reaching the end of input inside a skipped group fails here.
                        throw new IllegalStateException("Unexpected RTF token type.");
                }
            }

            this.hasPendingWord = false;
        }
    }

    private void resetPending() throws Exception {
        this.pendingProps.reset(4);
    }

    /**
     * Sends buffered text to the current destination only when there is some, then resets the
     * buffer so the same text is not sent twice.
     */
    private void flushPendingProps() throws Exception {
        if (this.pendingProps.getTextLength() > 0) {
            this.parser.getState().getGroup().getDestination().handleData(this.pendingProps);
            this.resetPending();
        }

    }

    private static boolean isIgnorableWord(String word) {
        switch (ignorableKeywords.indexOf(word)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes each node from createNodeList(5, true), cast to FieldBegin, whose instruction or
     * instruction argument is null.
     */
    private static void pruneEmptyNodes(CompositeNode root) {
        Iterator iterator = root.createNodeList(5, true).iterator();

        while (iterator.hasNext()) {
            FieldBegin field;
            if ((field = (FieldBegin) iterator.next()).getInstruction() == null
                    || field.getInstruction().getArgument() == null) {
                field.remove();
            }
        }

    }

    /**
     * Writes fixed option values before parsing. Four flags are switched on, autoRecalc is
     * switched off, the paper size is set to 1, cell style 0 is reset, and all 38 named-range
     * flags are switched on.
     */
    private static void configureSettings(Document2 document) {
        DocumentOptions docOptions;
        (docOptions = document.getDocumentOptions()).duplex = true;
        docOptions.rightToLeft = true;
        docOptions.fixedWidth = true;
        docOptions.landscape = true;
        docOptions.autoRecalc = false;
        docOptions.cellStyles.resetAt(0);
        docOptions.paperSize = 1;
        RenderOptions ranges;
        (ranges = docOptions.namedRanges).setFlag01(true);
        ranges.setFlag02(true);
        ranges.setFlag03(true);
        ranges.setFlag04(true);
        ranges.setFlag05(true);
        ranges.setFlag06(true);
        ranges.setFlag07(true);
        ranges.setFlag08(true);
        ranges.setFlag09(true);
        ranges.setFlag10(true);
        ranges.setFlag11(true);
        ranges.setFlag12(true);
        ranges.setFlag13(true);
        ranges.setFlag14(true);
        ranges.setFlag15(true);
        ranges.setFlag16(true);
        ranges.setFlag17(true);
        ranges.setFlag18(true);
        ranges.setFlag19(true);
        ranges.setFlag20(true);
        ranges.setFlag21(true);
        ranges.setFlag22(true);
        ranges.setFlag23(true);
        ranges.setFlag24(true);
        ranges.setFlag25(true);
        ranges.setFlag26(true);
        ranges.setFlag27(true);
        ranges.setFlag28(true);
        ranges.setFlag29(true);
        ranges.setFlag30(true);
        ranges.setFlag31(true);
        ranges.setFlag32(true);
        ranges.setFlag33(true);
        ranges.setFlag34(true);
        ranges.setFlag35(true);
        ranges.setFlag36(true);
        ranges.setFlag37(true);
        ranges.setFlag38(true);
    }

    /**
     * True when the current destination is a picture. Text there goes straight to handleData, and
     * finishGroup then skips flushPendingProps.
     */
    private boolean isInTextSection() {
        return this.parser.getState().getGroup().getDestination().isPicture();
    }
}
