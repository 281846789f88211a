/*
 * Splits one page's HTML tree into a skeleton record plus a list of content pieces, each tied to
 * an "aid" id. The constructor runs build, which breaks long text spans into encoder-sized chunks,
 * stamps "aid" attributes on listed tags, cuts body children out into pieces (recursing into
 * oversized elements), merges small neighbours and renders what remains of the tree as the
 * SkeletonRecord. After construction, callers work only on the stored block and piece list through
 * setPieceOffsets, assignPieceBlocks, emitPieces, buildContent and computeHeight.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.BooleanFlag;
import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.AbstractCharEncoder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class PageBuilder {
    private XmlElementNode body;
    private DocumentTreeBuilder document;
    private LayoutRegistry layout;
    private HtmlOptions context;
    private SkeletonRecord block;
    /**
     * Filled by buildPieces in document order and then replaced by the merged list; every later
     * method walks it in that order.
     */
    private ArrayList<ExtensionElement> pieces;
    private int pageNumber;
    /**
     * Spans with a single text child whose rendered text is longer than 8192 characters, gathered
     * before splitSpanText walks them.
     */
    private ArrayList<XmlElementNode> oversizedSpans;

    PageBuilder(DocumentTreeBuilder document, HtmlOptions context, LayoutRegistry layout, int pageNumber) throws Exception {
        this.document = document;
        this.context = context;
        this.layout = layout;
        this.pageNumber = pageNumber;

        // The body is taken as the root's second child, and the cast throws if that child is not
        // an XmlElementNode.
        this.body = (XmlElementNode) this.document.getRoot().getChildren().get(1);
        if ("frameset".equals(this.body.getName())) {
            throw new IllegalStateException("Documents with frames aren't supported.");
        }
        this.body.getName();

        this.oversizedSpans = new ArrayList<>();
        this.pieces = new ArrayList<>();

        // build changes the document tree: split spans and aid attributes are added, and the
        // elements that become pieces are removed from the body.
        build();
    }

    /// <summary>
    /// Correct the pieces' offsets in the page.
    /// </summary>
    /// <param name="pageOffset">The single page offset.</param>
    /// <param name="pageIndex">Index of the page in the global context.</param>
    final void setPieceOffsets(int pageOffset, int pageIndex) {
        this.block.setOffset(pageOffset);
        // pageIndex counts up once per piece, while x is the running sum of the ids of earlier
        // pieces; e.g. pageIndex 10 and pieces with ids 100 and 200 give heights 10 and 11 and
        // depths 0 and 100.
        int x = 0;
        for (ExtensionElement piece : this.pieces) {
            ExtensionElement p = piece;
            p.setHeight(pageIndex);
            p.setDepth(x);
            // Adds the page offset to the current type value, so each call shifts it again.
            p.setType(p.getType() + pageOffset);
            pageIndex += 1;
            x += p.getId();
        }
    }

    /// <summary>
    /// Emits the pieces to the global record.
    /// </summary>
    final void emitPieces() {
        for (ExtensionElement p : this.pieces) {
            // Records whatever key, height and type each piece holds at call time, so the results
            // of setPieceOffsets and assignPieceBlocks appear only if they ran first.
            this.layout.record(p.getKey(), p.getHeight(), p.getType());
        }
    }

    /// <summary>
    /// Update the pieces with their block ids.
    /// </summary>
    final void assignPieceBlocks() {
        for (ExtensionElement piece : this.pieces) {
            ExtensionElement p = piece;
            // Replaces each key with the layout's resolved key; a second call resolves the
            // already-resolved key.
            p.setKey(layout.resolveKey(p.getKey()));
        }
    }

    /// <summary>
    /// Gets the block.
    /// </summary>
    final SkeletonRecord getBlock() {
        return this.block;
    }

    /// <summary>
    /// Gets the pieces.
    /// </summary>
    final ArrayList<ExtensionElement> getPieces() {
        return this.pieces;
    }

    /// <summary>
    /// Builds the page content for the target block.
    /// </summary>
    final String buildContent() {
        StringBuilder content = new StringBuilder();
        // Content is the block's tag name followed by each piece key in list order.
        ArchiveUtil.append(content, this.block.getTagName());
        for (ExtensionElement piece : this.pieces) {
            ExtensionElement p = piece;
            ArchiveUtil.append(content, p.getKey());
        }

        return content.toString();
    }

    /// <summary>
    /// Computes the full page height.
    /// </summary>
    final int computeHeight() {
        // Sums the block id and every piece id, e.g. a block of 500 with pieces of 100 and 200
        // gives 800.
        int height = this.block.getId();
        for (ExtensionElement piece : this.pieces) {
            ExtensionElement p = piece;
            height += p.getId();
        }

        return height;
    }

    /// <summary>
    /// Collects the big spans for splitting.
    /// </summary>
    private void collectOversizedSpans(XmlElementNode p) throws Exception {
        // Only a span whose sole child is a TextNode qualifies, and the 8192 limit counts
        // characters of the rendered text, not bytes.
        if ("span".equals(p.getName()) && p.getChildren().getCount() == 1 && p.getChildren().get(0) instanceof TextNode) {
            String text = NodeHelper.render(p, this.context);
            if (text.length() > 8192) {
                ListUtil.add(this.oversizedSpans, p);
            }
        }
        // Recursion also continues below a qualifying span; non-element children are not descended
        // into.
        ChildNode e;
        for (ChildNode item : p.getChildren()) {
            e = item;
            if (e instanceof XmlElementNode) {
                collectOversizedSpans((XmlElementNode) e);
            }
        }
    }

    /// <summary>
    /// Splits the span text.
    /// </summary>
    private void splitSpanText() throws Exception {
        for (XmlElementNode p : this.oversizedSpans) {
            XmlElementNode parent = p.getParent();
            // The position is read before removal so the chunk copies are inserted where the
            // original span stood.
            int pos = parent.getChildren().indexOf(p);
            parent.getChildren().remove(p);
            String contents = NodeHelper.render((TextNode) p.getChildren().get(0), this.context);
            AbstractCharEncoder encoder = this.context.getFontSource().getEncoder();
            char[] inBuffer = contents.toCharArray();

            // Each encode call may fill at most 4096 bytes, which bounds the encoded size of each
            // chunk.
            byte[] outBuffer = new byte[4096];

            //How many characters of the 'inBuffer' array
            //the last encode() call has taken.
            int charactersUsed = 0x0;

            //How many bytes of the 'outBuffer' array we have used.
            int bytesUsed = 0x0;

            //Whether the conversion has reached the end of the 'inBuffer' array or not.
            boolean completed = false;
            int previousStep = 0;
            do {
                Cursor charactersCursor = new Cursor(charactersUsed);
                Cursor bytesCursor = new Cursor(bytesUsed);
                BooleanFlag completedFlag = new BooleanFlag(completed);
                // Encodes from previousStep to the end of the input; charactersCursor returns how
                // many characters fit, and that many characters form the next chunk.
                encoder.encode(inBuffer, previousStep, (int) (inBuffer.length - previousStep), outBuffer, 0x0, 4096, true, charactersCursor, bytesCursor, completedFlag);
                charactersUsed = charactersCursor.getPosition();
                bytesUsed = bytesCursor.getPosition();
                completed = completedFlag.getValue();
                String value = new String(inBuffer, previousStep, charactersUsed);
                TextNode textNode = new TextNode(value);
                // Each chunk becomes a copy of the span with that slice added as a new TextNode
                // child.
                XmlElementNode copy = (XmlElementNode) p.copy();
                copy.getChildren().add(textNode);
                parent.getChildren().insert(pos, copy);
                // Advancing pos keeps chunks in source order, e.g. a span at position 3 split into
                // three chunks fills positions 3, 4 and 5.
                pos += 1;
                previousStep += charactersUsed;
            } while (!completed);

        }
    }

    /// <summary>
    /// Assign the IDs to the nodes for search purposes.
    /// </summary>
    private static void assignIds(XmlElementNode p, long blockId, Cursor count) {
        final String aid = "aid";
        // Only tags listed in blockTags get an aid; ids run depth-first in document order from
        // blockId, with count shared through the recursion, e.g. on page 2 the body gets the
        // encoding of 2000000 and the next listed tag that of 2000001.
        if (ArrayReverser.indexOf(blockTags, p.getName(), 0, blockTags.length) != -1) {
            p.getAttributes().add(new NamedValue3(aid, Base32HexCodec.encode(blockId + count.getPosition(), 1)));
            count.setPosition(count.getPosition() + 1);
        }
        ChildNode e;
        for (ChildNode item : p.getChildren()) {
            e = item;
            if (e instanceof XmlElementNode) {
                assignIds((XmlElementNode) e, blockId, count);
            }
        }
    }

    /// <summary>
    /// Merges the small pieces together.
    /// </summary>
    private static ArrayList<ExtensionElement> mergePieces(ArrayList<ExtensionElement> pieces) {
        ArrayList<ExtensionElement> grouped;
        grouped = new ArrayList<ExtensionElement>();
        // With no pieces there is nothing to group.
        if (pieces.isEmpty()) {
            return grouped;
        }
        ListUtil.add(grouped, pieces.get(0));
        for (int i = 1; i < pieces.size(); i++) {
            ExtensionElement p = pieces.get(i);
            ExtensionElement o = grouped.get(grouped.size() - 1);
            // A piece starts a new group when it carries a children marker, when its id plus the
            // group's exceeds 8192, or when the group carries a links marker (both markers are set
            // in buildPieces); e.g. ids 5000 and 4000 sum to 9000 and stay apart.
            if (p.getChildren().size() > 0 || p.getId() + o.getId() > 8192 || o.getLinks().size() > 0) {
                ListUtil.add(grouped, p);
            }
            else {
                o.merge(p);
            }
        }

        return grouped;
    }

    /// <summary>
    /// Build the pieces in the namespaces.
    /// </summary>
    private void buildPieces(XmlElementNode node, int startIndex, ValueHolder<String> namespace, ValueHolder<String> current) throws Exception {
        NamedAttribute attribute = node.getAttributes().getAttribute("aid");
        namespace.set("P");
        // Pieces created before any nested call get namespace "P" and this node's aid; recursion
        // only enters elements with an aid, and the first call gets the body, which is listed in
        // blockTags.
        current.set(node.getAttributes().getAttribute("aid").getValue());

        // Marks where this call's pieces begin in the list, pieces from nested calls included.
        int index = this.pieces.size();
        for (int i = 0x0; i < node.getChildren().getCount(); i++) {
            ChildNode next = node.getChildren().get(i);
            if (next instanceof XmlElementNode) {
                XmlElementNode p = (XmlElementNode) next;
                String tgt = NodeHelper.render(p, this.context);
                attribute = p.getAttributes().getAttribute("aid");
                // An element over 8192 bytes that has an aid is either taken whole when it is a
                // plain text span or opened up by recursion; any smaller element, and any without
                // an aid, becomes a single piece.
                if (this.context.getFontSource().byteCount(tgt) > 8192 && attribute != null) {
                    if ("span".equals(p.getName()) && p.getChildren().getCount() == 1 && p.getChildren().get(0) instanceof TextNode) {
                        ExtensionElement pieceSpan = new ExtensionElement(tgt, this.context.getFontSource(), namespace.get(), current.get(), this.pageNumber, startIndex);
                        ListUtil.add(this.pieces, pieceSpan);
                        node.getChildren().remove(p);
                        // Removal shifts later children left, so i is stepped back to visit the
                        // next child at the same index.
                        --i;
                    }
                    else {
                        // The opening tag runs up to the first '>', and its byte length moves the
                        // start offset for the element's children; this element itself stays in
                        // the tree.
                        String fragment = tgt.substring(0, StringUtil.indexOf(tgt, ">", MatchOptions.ORDINAL) + 1 + 0);
                        buildPieces(p, startIndex + this.context.getFontSource().byteCount(fragment), namespace, current);
                    }
                }
                else {
                    int currentLength = this.context.getFontSource().byteCount(tgt);
                    ExtensionElement piece = new ExtensionElement(tgt, this.context.getFontSource(), namespace.get(), current.get(), this.pageNumber, startIndex);
                    ListUtil.add(this.pieces, piece);
                    node.getChildren().remove(p);
                    --i;
                }

                // tgt was rendered before any removal or recursion, so startIndex advances by the
                // element's full original byte size.
                startIndex += this.context.getFontSource().byteCount(tgt);
            }
        }

        if (this.pieces.size() > index) {
            // When this call produced pieces, the first gets the current value in its children
            // list and the last in its links list; after a nested call, current holds that inner
            // element's aid.
            ListUtil.add(this.pieces.get(index).getChildren(), current.get());
            ListUtil.add(this.pieces.get(this.pieces.size() - 1).getLinks(), current.get());
        }

        namespace.set("S");
        // On return namespace is "S" and current is this node's aid, so the caller tags its
        // following pieces with the element just processed.
        current.set(node.getAttributes().getAttribute("aid").getValue());
    }

    /// <summary>
    /// Preliminary building of the skleleton record.
    /// </summary>
    private void build() throws Exception {
        // Spans are split before ids are assigned, so each chunk copy gets its own aid.
        collectOversizedSpans(this.body);
        splitSpanText();
        this.layout.registerRoot(this.body);
        // The long cast comes before the multiply, so a page number of 3000 gives 3000000000
        // without int overflow; each page's ids start at a multiple of one million.
        long blockId = (long) this.pageNumber * 1000000;
        Cursor aidCount = new Cursor(0);
        assignIds(this.body, blockId, aidCount);
        int idCount = aidCount.getPosition();
        String bodyTag = this.renderRootHtml();
        int idx = StringUtil.indexOf(bodyTag, "<body", MatchOptions.ORDINAL);
        // renderRootHtml renders the document with an empty body, so the text up to the first '>'
        // after "<body" is the body's opening tag, and its byte length is the offset of the first
        // child.
        String bodyIntro = bodyTag.substring(0, StringUtil.indexOfFrom(bodyTag, ">", idx, MatchOptions.ORDINAL) + 1 + 0);
        int introLength = this.context.getFontSource().byteCount(bodyIntro);
        this.body.getAttributes().getAttribute("aid");
        String namespace = "";
        String current = "";
        ValueHolder<String> namespaceRef = new ValueHolder<String>(namespace);
        ValueHolder<String> currentRef = new ValueHolder<String>(current);
        buildPieces(this.body, introLength, namespaceRef, currentRef);
        namespace = namespaceRef.get();
        current = currentRef.get();
        this.pieces = mergePieces(this.pieces);
        // Rendered after buildPieces has removed the pieces' elements, so the block text holds the
        // page without their content.
        String blockText = NodeHelper.render(this.document.getRoot(), this.context);
        this.block = new SkeletonRecord(blockText, this.context.getFontSource(), this.pageNumber, this.pieces);
    }

    /// <summary>
    /// Renders the tree's html code.
    /// </summary>
    private String renderRootHtml() throws Exception {
        // Children are copied out first so the body's list is not changed while being iterated;
        // they are added back in the same order once rendering is done.
        ArrayList<ChildNode> children = new ArrayList<ChildNode>();
        for (ChildNode p : this.body.getChildren()) {
            ListUtil.add(children, p);
        }
        for (ChildNode p : children) {
            this.body.getChildren().remove(p);
        }
        String html = NodeHelper.render(this.document.getRoot(), this.context);
        for (ChildNode p : children) {
            this.body.getChildren().add(p);
        }

        return html;
    }

    /**
     * Elements with these tag names receive an aid and so can become pieces or be opened up by
     * buildPieces; body is listed, which the first buildPieces call relies on.
     */
    private static String[] blockTags = new String[]
                                            { "a", "abbr", "address", "article", "aside", "audio", "b", 
                                                    "bdo", "blockquote", "body", "button", "cite", "code", "dd", 
                                                    "del", "details", "dfn", "div", "dl", "dt", "em", "fieldset", 
                                                    "figcaption", "figure", "footer", "h1", "h2", "h3", "h4", "h5", 
                                                    "h6", "header", "hgroup", "i", "ins", "kbd", "label", 
                                                    "legend", "li", "map", "mark", "meter", "nav", "ol", "output", 
                                                    "p", "pre", "progress", "q", "rp", "rt", "samp", "section", 
                                                    "select", "small", "span", "strong", "sub", "summary", "sup", 
                                                    "textarea", "time", "ul", "var", "video" 
                                            };
}
