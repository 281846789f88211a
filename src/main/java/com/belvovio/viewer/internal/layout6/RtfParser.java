/*
 * Parses group-structured markup, made of groups, keywords, text and parameterised keywords, into
 * an RtfNode tree and renders it as plain text, a token sequence or an embedded layout. Each
 * public entry point creates a fresh instance, wraps the input in a Comparison and lets readTokens
 * pull tokens from a TokenReader to build groups under root. The lexer, token and groupDepth
 * fields are shared state for that single parse. renderDocument then derives a font map and a
 * default code page from the tree and hands the first top-level group to writeNodes, which walks
 * the nodes in order and feeds a SequenceBuilder. A tokenizing error or a RuntimeException yields
 * null or an empty string instead of an exception.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.core.formats.layout.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.core.formats.layout.runtime.io.Comparison;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

import java.util.Iterator;

class RtfParser {
    /**
     * Maps keyword text to the integer codes that pick branches in writeNodes; built once and
     * shared by every parser instance.
     */
    private static final KeywordTable keywords = new KeywordTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    /**
     * Incremented for each group opened and decremented for each one closed in readTokens; any
     * value but zero at the end marks the input as unbalanced.
     */
    private int groupDepth;
    private TokenReader lexer;
    /**
     * Type 1 holder above all parsed groups; writeNodes ignores type 1 nodes, and rendering starts
     * from its first child.
     */
    private final RtfNode root = new RtfNode(1, StringDecoder.decode(new byte[]{}), false, 0);
    private RtfToken token;

    private RtfParser() {
        super();
        // Set before any child is added, so addChild passes this parser to every node in the tree.
        this.root.setParser(this);
    }

    /**
     * Emits the children of parent from index from onward. Type 0 and 4 nodes write text, type 2
     * nodes act on keywords, type 3 nodes may collect bytes into bstr, type 5 groups recurse and
     * type 6 nodes insert a built layout; type 1 is ignored and any other type throws. skipCount
     * counts characters or bytes still to be dropped after a code-point keyword, and charWidth is
     * how many each such keyword adds.
     */
    private void writeNodes(SequenceBuilder writer, RtfNode parent, int from, int charWidth, CryptoProvider codePage, Dictionary2<Integer, FontDescriptor> fontMap) {

        VersionedList bstr = new VersionedList();
        CryptoProvider curCP = codePage;
        int skipCount = 0;
        int limit = parent.getChildren().size();

        for(int i = from; i < limit; ++i) {
            RtfNode child = (RtfNode)parent.getChildren().getAt(i);
            // Pending bytes are decoded before any other node is handled, so their text lands
            // ahead of that node's output.
            if (child.getType() != 3 && bstr.size() > 0) {
                // One-element arrays act as in-out counters for the helper methods.
                int[] skipRef = new int[]{skipCount};
                this.flushBytes(writer, bstr, curCP, skipRef);
                skipCount = skipRef[0];
            }

            boolean returnedFromSwitch = false;
            switch(child.getType()) {
                case 0:
                case 4:
                    String t = child.getText();
                    int[] textSkip = new int[]{skipCount};
                    this.writeText(writer, t, textSkip);
                    skipCount = textSkip[0];
                    break;
                case 1:
                    break;
                case 2:
                    switch(this.keywords.lookup(child.getText())) {
                        case 1:
                        default: {
                            char[] charRef = new char[]{0};
                            // A keyword without a parameter that SpanWalker maps to a character is
                            // written as that character, subject to any pending skip; other
                            // unmatched keywords produce nothing.
                            boolean bk = !child.hasParam() && SpanWalker.findChar(child.getText(), charRef);
                            char ch = charRef[0];
                            if (bk) {
                                int[] charSkip = new int[]{skipCount};
                                this.writeChar(writer, ch, charSkip);
                                skipCount = charSkip[0];
                            }

                            // The flag makes the continue below move on to the next child once the
                            // keyword is handled.
                            returnedFromSwitch = true;
                            break;
                        }
                        case 2:
                            writer.reset();
                            returnedFromSwitch = true;
                            break;
                        case 3:
                            writer.appendNewline();
                            returnedFromSwitch = true;
                            break;
                        case 4:
                            writer.appendCharInRun('\t');
                            writer.appendNewline();
                            returnedFromSwitch = true;
                            break;
                        case 5:
                            writer.appendChar('\t');
                            returnedFromSwitch = true;
                            break;
                        case 6:
                            // Font selection: an index missing from fontMap, or mapped to a null
                            // provider, falls back to the code page this call started with.
                            // Otherwise that provider decodes later bytes, and the section gets a
                            // height of 20 unless the next sibling's text equals the decoded
                            // keyword. In that case the sibling's parameter is used, so a matching
                            // sibling with parameter 24 gives height 24.
                            if (child.hasParam()) {
                                int fontIndex = child.getParam();
                                boolean badFont = false;
                                FontDescriptor[] fontRef = new FontDescriptor[]{null};
                                if (!fontMap.tryGetValue(Integer.valueOf(fontIndex), fontRef) || fontRef[0].getFont() == null) {
                                    badFont = true;
                                }

                                FontDescriptor fd = fontRef[0];
                                if (badFont) {
                                    curCP = codePage;
                                } else {
                                    curCP = fd.getFont();
                                    int height = 20;
                                    if (child.getNextSibling() != null && StringDecoder.decode(new byte[]{}).equals(child.getNextSibling().getText())) {
                                        height = child.getNextSibling().getParam();
                                    }

                                    writer.setSection(fd, height);
                                }

                                DiagnosticLog.check(curCP != null, StringDecoder.decode(new byte[]{}));
                            }

                            returnedFromSwitch = true;
                            break;
                        case 7:
                            if (child.hasParam()) {
                            }

                            returnedFromSwitch = true;
                            break;
                        case 8:
                            // A missing parameter sets the width to 0, so later code-point
                            // keywords drop nothing.
                            charWidth = child.hasParam() ? child.getParam() : 0;
                            returnedFromSwitch = true;
                            break;
                        case 9:
                            // With no skip pending, the parameter is written as a char and the
                            // next charWidth units are marked for skipping, so with charWidth 1
                            // one following character or byte is dropped. If a skip is pending,
                            // this keyword itself uses up one unit.
                            if (skipCount == 0) {
                                // The cast keeps the low 16 bits, so a parameter of -3 becomes the
                                // char 0xFFFD.
                                char ch = (char)child.getParam();
                                int[] codeSkip = new int[]{skipCount};
                                this.writeChar(writer, ch, codeSkip);
                                skipCount = codeSkip[0] + charWidth;
                            } else {
                                --skipCount;
                            }

                            returnedFromSwitch = true;
                            break;
                        case 10:
                            // Codes 10, 11 and 12 map to writer modes 3, 2 and 1.
                            writer.setMode(3);
                            returnedFromSwitch = true;
                            break;
                        case 11:
                            writer.setMode(2);
                            returnedFromSwitch = true;
                            break;
                        case 12:
                            writer.setMode(1);
                            returnedFromSwitch = true;
                    }

                    if (returnedFromSwitch) {
                        continue;
                    }
                // Unless the keyword text equals the decoded keyword, bytes gathered so far are
                // flushed first, so only consecutive runs of that keyword accumulate together.
                case 3:
                    String kwt = child.getText();
                    if (!StringDecoder.decode(new byte[]{}).equals(kwt)) {
                        int[] flushSkip = new int[]{skipCount};
                        this.flushBytes(writer, bstr, curCP, flushSkip);
                        skipCount = flushSkip[0];
                    }

                    switch(this.keywords.lookup(kwt)) {
                        case 0:
                            // Code 0 ends this whole call, not just the loop, when the next
                            // sibling is a type 2 keyword; the remaining children and the final
                            // flush are then skipped.
                            RtfNode nsib = child.getNextSibling();
                            if (nsib != null && nsib.getType() == 2) {
                                return;
                            }
                            continue;
                        case 1:
                            // The parameter is narrowed to its low 8 bits, so 233 is stored as the
                            // byte -23 and decoded later through curCP.
                            bstr.addItem((byte)child.getParam());
                        default:
                            continue;
                    }
                case 5:
                    // The nested group gets copies of charWidth and curCP and starts with no
                    // pending skip, so changes made inside it do not reach the rest of this group.
                    this.writeNodes(writer, child, 0, charWidth, curCP, fontMap);
                    returnedFromSwitch = true;
                    break;
                case 6:
                    // Object-data node: a layout is built from it and added as a single item.
                    LayoutReader lreader = new LayoutReader(child);
                    writer.appendItem(lreader.buildLayout());
                    returnedFromSwitch = true;
                    break;
                default:
                    // Any node type outside 0 to 6 stops rendering with an exception.
                    throw new ArgumentOutOfRangeException2(StringHelper.concatStrings(new String[]{}));
            }
        }

        // Bytes still pending when the children run out are decoded here.
        int[] finalSkip = new int[]{skipCount};
        this.flushBytes(writer, bstr, curCP, finalSkip);
        int remainingSkip = finalSkip[0];
    }

    /**
     * Checks the two-character suffix first, then the one-character suffix, and reports the length
     * to cut through trail. The input must be longer than the suffix, so a string made of the
     * suffix alone is kept.
     */
    private boolean stripTrailingMarker(String input, int[] trail) {
        if (input == null) {
            return false;
        } else {
            boolean result = false;
            if (input.length() > 2 && StringDecoder.decode(new byte[]{}).equals(StringHelper.substring(input, input.length() - 2, 2))) {
                trail[0] = 2;
                result = true;
            } else if (input.length() > 1 && StringDecoder.decode(new byte[]{}).equals(StringHelper.substring(input, input.length() - 1, 1))) {
                trail[0] = 1;
                result = true;
            }

            return result;
        }
    }

    /**
     * Each call uses a new instance because lexer, token, groupDepth and root hold per-parse
     * state.
     */
    public static BoxMetrics parse(String rtf) {
        return (new RtfParser()).readTree(rtf);
    }

    /**
     * Returns the embedded layout only when tokenizing succeeds; a tokenizing error or any
     * RuntimeException gives null, and the reader is closed in finally either way.
     */
    private BoxMetrics readTree(String rtf) {
        try {
            Comparison rr = new Comparison(rtf);

            Object result;
            try {
                this.lexer = new TokenReader(rr);
                if (this.readTokens() == 0) {
                    return this.extractObjectContent();
                }

                result = null;
            } finally {
                if (rr != null) {
                    rr.close();
                }

            }

            return (BoxMetrics)result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toPlainText(String rtf) {
        // Null or empty input returns the empty string without parsing.
        return StringHelper.isNullOrEmpty(rtf) ? StringHelper.EMPTY : (new RtfParser()).extractText(rtf);
    }

    /**
     * Renders the tree to text, then strips matching markers from both ends; tokenizing errors and
     * RuntimeExceptions give the empty string.
     */
    private String extractText(String rtf) {
        try {
            Comparison rr = new Comparison(rtf);

            String result;
            try {
                this.lexer = new TokenReader(rr);
                if (this.readTokens() != 0) {
                    return StringHelper.EMPTY;
                }

                String text = this.renderDocument().toText();

                int[] cut = new int[]{0};
                int cl;
                // Each pass cuts the matched leading length and tests again, so repeated markers
                // at the start are all removed.
                for(; this.stripLeadingMarker(text, cut); text = StringHelper.substring(text, cl, text.length() - cl)) {
                    cl = cut[0];
                }

                cut[0] = 0;

                int tl;
                // The same loop run from the end, cutting the reported trailing length each time.
                for(; this.stripTrailingMarker(text, cut); text = StringHelper.substring(text, 0, text.length() - tl)) {
                    tl = cut[0];
                }

                result = text;
            } finally {
                if (rr != null) {
                    rr.close();
                }

            }

            return result;
        } catch (RuntimeException e) {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Searches the first top-level group depth-first for an object-data node (type 6) and builds a
     * layout only if that node's text is non-empty; otherwise returns null.
     */
    private BoxMetrics extractObjectContent() {
        if (this.root.getFirstChild() != null) {
            RtfNode data = this.root.getFirstChild().findByType(6);
            if (data != null && !StringHelper.isNullOrEmpty(data.getText())) {
                LayoutReader lr = new LayoutReader(data);
                return lr.buildLayout();
            }
        }

        return null;
    }

    private void writeChar(SequenceBuilder writer, char ch, int[] skipCount) {
        DiagnosticLog.check(writer != null, StringDecoder.decode(new byte[]{}));
        // A pending skip consumes this character instead of writing it.
        if (skipCount[0] > 0) {
            --skipCount[0];
        } else {
            writer.appendChar(ch);
        }

    }

    private void writeText(SequenceBuilder writer, String disp, int[] skipCount) {
        DiagnosticLog.check(writer != null, StringDecoder.decode(new byte[]{}));
        DiagnosticLog.check(disp != null, StringDecoder.decode(new byte[]{}));
        // Empty text with no skip pending writes nothing. Otherwise up to skipCount leading
        // characters are dropped: with skip 2, "abcd" writes "cd" and clears the skip, while skip
        // 5 over "abc" writes nothing and leaves 2.
        if (disp.length() != 0 || skipCount[0] != 0) {
            if (skipCount[0] > 0) {
                int dispLen = disp.length();
                if (dispLen <= skipCount[0]) {
                    skipCount[0] -= dispLen;
                } else {
                    writer.appendText(StringHelper.substring(disp, skipCount[0], dispLen - skipCount[0]));
                    skipCount[0] = 0;
                }
            } else {
                writer.appendText(disp);
            }

        }
    }

    /**
     * Output starts at the child of the first top-level group whose text matches the decoded
     * keyword; without a top group or that child, the builder is returned empty. The font map and
     * document code page are built first, and charWidth starts at 1.
     */
    private SequenceBuilder renderDocument() {
        SequenceBuilder writer = new SequenceBuilder();
        if (this.root.getFirstChild() == null) {
            return writer;
        } else {
            RtfNode ft = this.root.getFirstChild().findChild(StringDecoder.decode(new byte[]{}));
            int startPos = this.root.getFirstChild().getChildren().indexOf(ft);
            if (startPos <= -1) {
                return writer;
            } else {
                Dictionary2 fontMap = this.buildCharMap();
                CryptoProvider codePage = this.getCharset();
                this.writeNodes(writer, this.root.getFirstChild(), startPos, 1, codePage, fontMap);
                return writer;
            }
        }
    }

    /**
     * Uses the default provider unless some node in the tree has the decoded keyword text, in
     * which case that node's parameter selects the provider.
     */
    private CryptoProvider getCharset() {
        CryptoProvider codePage = CryptoProvider.defaultProvider();
        RtfNode cpNode = this.root.findByText(StringDecoder.decode(new byte[]{}));
        if (cpNode != null) {
            codePage = CryptoProvider.forCode(cpNode.getParam());
        }

        return codePage;
    }

    // A text node whose group starts with the marker keyword is retyped as object data (type 6).
    private boolean isMarkerGroup(RtfNode node) {
        return node != null && node.getParent() != null && node.getParent().getFirstChild() != null ? StringDecoder.decode(new byte[]{}).equals(node.getParent().getFirstChild().getText()) && node.getType() == 4 : false;
    }

    public static TokenSequence parseText(String rtf) {
        return (new RtfParser()).readText(rtf);
    }

    /**
     * Same flow as readTree, but returns the token sequence built from the rendered document;
     * failures give null.
     */
    private TokenSequence readText(String rtf) {
        try {
            Comparison rr = new Comparison(rtf);

            Object result;
            try {
                this.lexer = new TokenReader(rr);
                if (this.readTokens() == 0) {
                    SequenceBuilder allText = this.renderDocument();
                    return allText.build();
                }

                result = null;
            } finally {
                if (rr != null) {
                    rr.close();
                }

            }

            return (TokenSequence)result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Builds the node tree from tokens until kind 1 arrives, or until current has left the top of
     * the tree with depth back at 0. Kinds 2 to 4 become leaf nodes, kind 5 opens a group and
     * descends into it, kind 6 climbs to the parent, and any other kind sets the result to -1
     * while reading continues. Tokens 5, 4, 6, 1 leave root holding one group with one text node
     * and return 0.
     */
    private int readTokens() {
        int result = 0;
        RtfNode current = this.root;

        for(this.token = this.lexer.nextToken(); this.token.getKind() != 1 && (current != null || this.groupDepth != 0); this.token = this.lexer.nextToken()) {
            switch(this.token.getKind()) {
                case 2:
                case 3:
                case 4:
                    if (current != null) {
                        RtfNode cid = new RtfNode(this.token);
                        current.addChild(cid);
                        // Retyped after addChild because isMarkerGroup reads the parent link that
                        // addChild sets.
                        cid.setType(this.isMarkerGroup(cid) ? 6 : cid.getType());
                    }
                    break;
                case 5:
                    if (current != null) {
                        RtfNode group = new RtfNode(5, StringDecoder.decode(new byte[]{}), false, 0);
                        current.addChild(group);
                        current = group;
                    }

                    // Depth is counted even when current is null, so closings that come after the
                    // tree was left are still matched.
                    ++this.groupDepth;
                    break;
                case 6:
                    if (current != null) {
                        current = current.getParent();
                    }

                    --this.groupDepth;
                    break;
                default:
                    result = -1;
            }
        }

        // Unbalanced groups make the whole parse fail; one extra closing group, for example,
        // leaves depth at -1.
        if (this.groupDepth != 0) {
            result = -1;
        }

        return result;
    }

    /**
     * Finds the node with the decoded table keyword anywhere in the tree and treats every child of
     * its parent as a font entry. An entry enters the map only when both its index keyword and its
     * code-page keyword carry parameters; the index becomes the key and RtfCharsets supplies the
     * provider. The display name is the text of a type 4 last child with the decoded substring
     * removed, or null otherwise.
     */
    private Dictionary2<Integer, FontDescriptor> buildCharMap() {
        RtfNode ftable = this.root.findByText(StringDecoder.decode(new byte[]{}));
        if (ftable == null) {
            return new Dictionary2(0);
        } else {
            VersionedList fonts = ftable.getParent().getChildren();
            Dictionary2 charMap = new Dictionary2(fonts.size() - 1);
            Iterator iterator = fonts.getEnumerator();

            try {
                while(iterator.hasNext()) {
                    RtfNode font = (RtfNode)iterator.next();
                    CryptoProvider cp = null;
                    Nullable chr = new Nullable();
                    String disp = null;
                    RtfNode chrNode = font.findByText(StringDecoder.decode(new byte[]{}));
                    if (chrNode != null && chrNode.hasParam()) {
                        RtfNode cpNode = font.findByText(StringDecoder.decode(new byte[]{}));
                        if (cpNode != null && cpNode.hasParam()) {
                            chr = new Nullable(Integer.valueOf(chrNode.getParam()));
                            cp = RtfCharsets.lookup(cpNode.getParam());
                            DiagnosticLog.check(cp != null, StringDecoder.decode(new byte[]{}));
                        }
                    }

                    if (font.getLastChild() != null && font.getLastChild().getType() == 4 && font.getLastChild().getText() != null) {
                        disp = StringHelper.replaceString(font.getLastChild().getText(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
                    }

                    if (chr.hasValue()) {
                        charMap.set_Item(((Integer)chr.getValue()).intValue(), new FontDescriptor(cp, disp));
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).close();
                }

            }

            return charMap;
        }
    }

    /**
     * Mirror of stripTrailingMarker for the start of the string, reporting the cut length through
     * lead.
     */
    private boolean stripLeadingMarker(String input, int[] lead) {
        if (input == null) {
            return false;
        } else {
            boolean result = false;
            if (input.length() > 2 && StringDecoder.decode(new byte[]{}).equals(StringHelper.substring(input, 0, 2))) {
                lead[0] = 2;
                result = true;
            } else if (input.length() > 1 && StringDecoder.decode(new byte[]{}).equals(StringHelper.substring(input, 0, 1))) {
                lead[0] = 1;
                result = true;
            }

            return result;
        }
    }

    /**
     * Decodes buffered bytes through codePage and empties the buffer. If the pending skip covers
     * every byte, the bytes are dropped and the skip is reduced; otherwise the first skipCount
     * bytes are left out. Three bytes with skip 1 decode bytes 1 and 2, and the skip becomes 0.
     */
    private void flushBytes(SequenceBuilder writer, VersionedList<Byte> bstr, CryptoProvider codePage, int[] skipCount) {
        DiagnosticLog.check(bstr != null, StringDecoder.decode(new byte[]{}));
        DiagnosticLog.check(writer != null, StringDecoder.decode(new byte[]{}));
        DiagnosticLog.check(codePage != null, StringDecoder.decode(new byte[]{}));
        int bSrc = bstr.size();
        if (bSrc > 0) {
            if (skipCount[0] > 0 && bSrc <= skipCount[0]) {
                skipCount[0] -= bSrc;
                bstr.clear();
            } else {
                byte[] bytes = RtfByteUtil.toByteArray(bstr);
                bstr.clear();
                writer.appendText(codePage.decodeBytes(bytes, skipCount[0], bSrc - skipCount[0]));
                skipCount[0] = 0;
            }
        }

    }
}
