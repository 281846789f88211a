/*
 * Turns a field whose code holds a character number into result content: each code range is read
 * as a hexadecimal (0x prefix) or decimal character code and emitted as a one-character text
 * element, ranges that are not numbers are copied, and nested fields contribute their formattable
 * children. All copies go through one NodeRemapper, which owns a detached scaffold tree and
 * records source-to-copy node pairs so edge characters can later be trimmed on the copies.
 * buildResult runs processNodes and then picks one of three outcomes: an error step, a field
 * wrapping the collected nodes, or an empty-text field. Parsing returns small integer codes that
 * errorMessageFor turns into messages.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

final class CharCodeEscaper
{
    // Fields
    private Field2 source;
    /**
     * Range over the copied scaffold; stays null when nothing was ever handed to the remapper,
     * which makes buildResult fall back to empty text.
     */
    private ContentRange2 resultNodes;
    /**
     * Recreated on every processNodes call, so content from an earlier build never carries into
     * the next one.
     */
    private NodeRemapper remapper;
    /**
     * Non-null only after a parse error; buildResult checks it before any collected nodes.
     */
    private String errorMessage;

    // Constructor method
    CharCodeEscaper(Field2 source)
    {
        if (source.getType() != 35)
        {
            source.getType();
        }
        this.source = source;
    }

    final ChildHandler buildResult() throws Exception
    {
        processNodes();

        if (errorMessage != null)
        {
            return new TextWriterStep(source, errorMessage);
        }
        else if (resultNodes != null)
        {
            return new DefaultField(source, new SourceWrapper(resultNodes));
        }
        else
        {
            return new DefaultField(source, "");
        }
    }

    // Private methods
    private void processNodes() throws Exception
    {
        errorMessage = null;
        resultNodes = null;
        // The field code is refreshed before its ranges are read, so the loop below sees current
        // ranges.
        source.getFieldCode().update();
        // The scaffold's cell is cloned from the cell containing the field's start, so copied
        // content lands under an equivalent cell.
        remapper = new NodeRemapper(source.getStartNode().getDocument(), source.getStartNode().getParentCell());
        TextRunSelector selector = new TextRunSelector(source);
        // The selected formatting is applied to every character element produced from a parsed
        // code.
        ShapeFrame textProps = selector.select();

        for (ContentRange ctrg : source.getFieldCode().getRanges())
        {
            // Only non-empty ranges without the trailing flag are parsed; the others go straight
            // to processBoundaries, where the trailing flag triggers edge trimming.
            if (!ctrg.isIncludeTrailing() && !ctrg.isEmpty())
            {
                CharCodeEscaper.CharHolder value = new CharCodeEscaper.CharHolder();
                // Example: a range reading 65 has no 0x prefix, so it is parsed as decimal,
                // returns 0 and yields a one-character element holding 'A'.
                int result = parseNode(ctrg, value);
                switch (result)
                {
                    case 0:
                        ImageElement node = new ImageElement(source.getStartNode().getDocument(), Character.toString(value.getValue()), textProps.getFormat());
                        remapper.appendNode(node);
                        // continue skips the processBoundaries call at the bottom of the loop, so
                        // a parsed or delegated range is not copied a second time.
                        continue;
                    case 1:
                        processNode(remapper, ctrg);
                        continue;
                    default:
                        // The first error stops processing, and resultNodes is never assigned, so
                        // partial content is dropped.
                        errorMessage = errorMessageFor(result);
                        return;
                }
            }
            processBoundaries(remapper, ctrg);
        }

        // pending stays true until the first processRange, so a field whose ranges produced
        // nothing leaves resultNodes null.
        if (!remapper.isPending())
        {
            resultNodes = remapper.getResult();
        }

    }

    /**
     * Handles a range that is not a number: if it contains a nested field start, that field's
     * children are copied; otherwise the range itself is copied.
     */
    private void processNode(NodeRemapper nodes, ContentRange ctr) throws Exception
    {
        FieldBegin fstart;
        if ((fstart = findContainer(ctr.getNodesValue())) != null)
        {
            // A nested field met before anything has been added is skipped, because the remapper
            // is still pending.
            if (nodes.isPending())
            {
                return;
            }
            else
            {
                processChildren(nodes, fstart);
            }
        }
        else
        {
            processBoundaries(nodes, ctr);
        }

    }

    /**
     * Linear scan for the first node with type code 5, returned as the nested field start; null
     * when there is none, including for an empty range.
     */
    private static FieldBegin findContainer(ContentRange2 range)
    {
        Iterator iterator = range.iterator();

        Node2 node;
        do
        {
            if (!iterator.hasNext())
            {
                return null;
            }

            node = (Node2) iterator.next();
        }
        while (node.getNodeType() != 5);

        return (FieldBegin) node;
    }

    /**
     * Shallow-clones every Formattable node in each tab of each paragraph of the nested field into
     * a throwaway cell, then hands that sibling run to the remapper as one range.
     */
    private void processChildren(NodeRemapper nodes, FieldBegin container) throws Exception
    {
        Cell newCell = new Cell(source.getStartNode().getDocument());
        Iterator paragraphs = container.getParagraphs().iterator();

        while (paragraphs.hasNext())
        {
            for (CellNode cellRow : ((Paragraph4) paragraphs.next()).getTabs()) {
                for (Node2 objChild : new ContentRange2(cellRow, cellRow)) {
                    if (objChild instanceof Formattable) {
                        newCell.appendChild(objChild.deepClone(false));
                    }
                }
            }
        }

        // With no children there are no first and last nodes to bound a range, so nothing is
        // passed on.
        if (!newCell.hasChildNodes())
        {
            return;
        }

        nodes.processRange(new ContentRange2(newCell.getFirstChild(), newCell.getLastChild()));
    }

    /**
     * Copies the range, then for trailing ranges looks up the copies of its first and last nodes
     * in the remapper's forward map, so trimming acts on the copies.
     */
    private static void processBoundaries(NodeRemapper nodes, ContentRange ctr) throws Exception
    {
        nodes.processRange(ctr.getNodesValue());
        if (!ctr.isIncludeTrailing())
        {
            return;
        }

        // A null lookup result is tolerated because trimEdgeChar returns at once on null.
        ImageElement start = (ImageElement) ArchiveUtil.asType(nodes.mapNode(ctr.getNodesValue().getStart().getNode()), ImageElement.class);
        ImageElement end = (ImageElement) ArchiveUtil.asType(nodes.mapNode(ctr.getNodesValue().getEnd().getNode()), ImageElement.class);
        trimEdgeChar(start, true);
        trimEdgeChar(end, false);
    }

    /**
     * Removes one character at the start or end of the copied text only when FormulaParser2
     * classes it as an operator. Example: isStart false and text of length 4 give idx 3, so only
     * the last character is checked and possibly removed.
     */
    private static void trimEdgeChar(ImageElement nodeChar, boolean isStart)
    {
        if (nodeChar == null || StringUtil.isNullOrEmpty(nodeChar.getText()))
        {
            return;
        }

        int idx = isStart ? 0 : nodeChar.getText().length() - 1;
        if (!FormulaParser2.isOperatorChar(nodeChar.getText().charAt(idx)))
        {
            return;
        }

        nodeChar.setText(StringUtil.removeRange(nodeChar.getText(), idx, 1));
    }

    // Result codes: 0 = character parsed, 1 = not a number, 2..4 = error (see errorMessageFor)
    private static int parseNode(ContentRange ctrg, CharCodeEscaper.CharHolder value)
    {
        // Hex is tried first; only a result of 1 (no 0x prefix) falls through to decimal, so hex
        // errors are reported rather than retried as decimal.
        String nodeValue = ctrg.getText(true);
        int result = parseHex(nodeValue, value);
        return result != 1 ? result : parseDecimal(nodeValue, value);
    }

    private static int parseHex(String nodeValue, CharCodeEscaper.CharHolder value)
    {
        if (!StringUtils.startsWith(nodeValue, "0x"))
        {
            return 1;
        }
        else if (nodeValue.length() == 2)
        {
            // A bare 0x has no digits and maps to the Digit expected message.
            return 2;
        }
        else
        {
            // At most four digits after the prefix are read: for 0x123456 only 1234 is parsed.
            // Four hex digits fit in the 16-bit char range.
            int charCode = IntFormatter.parseHex(nodeValue.substring(2, 2 + Math.min(nodeValue.length() - 2, 4)));
            return handleChar(charCode, 3, value);
        }
    }

    private static int parseDecimal(String rawText, CharCodeEscaper.CharHolder value)
    {
        if (StringUtils.hasText(rawText) && StringUtils.isDigit(rawText.charAt(0)))
        {
            // At most three leading characters are parsed, so 12345 is read as 123.
            int charLen = Math.min(rawText.length(), 3);
            String subText = rawText.length() > charLen ? rawText.substring(0, 0 + charLen) : rawText;
            int charCode = IntFormatter.parseDecimal(subText);
            return handleChar(charCode, 2, value);
        }
        else
        {
            return 1;
        }
    }

    private static int handleChar(int charCode, int errorResult, CharCodeEscaper.CharHolder value)
    {
        // Integer.MIN_VALUE is treated as a parse failure and mapped to the caller's code: 3 for
        // hex, 2 for decimal.
        if (charCode == -2147483648)
        {
            return errorResult;
        }
        else
        {
            value.setValue((char) charCode);
            // A carriage return is rejected with code 4; decimal 13 or 0xD both give '\r' and
            // produce the Cannot insert return character message.
            return value.getValue() == '\r' ? 4 : 0;
        }
    }

    private static String errorMessageFor(int result)
    {
        switch (result)
        {
            case 2:
                return "Error! Digit expected.";
            case 3:
                return "Error! Not a valid Hex digit.";
            case 4:
                return "Error! Cannot insert return character.";
            default:
                // Codes 0 and 1 never reach this method because processNodes handles them first.
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: errorResult");
        }
    }

    // Nested Classes: NodeRemapper, CharHolder

    static final class NodeRemapper implements CopyContext
    {
        /**
         * Source node to copy, filled through onNodeCloned and read by mapNode when edge
         * characters are trimmed.
         */
        private HashMap<Node2, Node2> forwardMap = new HashMap();
        /**
         * Copy to source, used by removeRedundant to tell whether two adjacent copied paragraphs
         * came from the same source paragraph.
         */
        private HashMap<Node2, Node2> reverseMap = new HashMap();
        private DocumentModel factory;
        private Node2 root;
        /**
         * Anchor after which new content goes; set once in the constructor to the scaffold's empty
         * text element.
         */
        private Node2 tail;
        private boolean pending;

        @Override
        public final void onNodeCloned(Node2 original, Node2 copy)
        {
            this.forwardMap.put(original, copy);
            this.reverseMap.put(copy, original);
        }

        final Node2 mapNode(Node2 node)
        {
            return (Node2) ArchiveUtil.getValue(this.forwardMap, node);
        }

        final boolean isPending()
        {
            return this.pending;
        }

        /**
         * Builds a detached column, section, cell and empty text element chain; the cell is a
         * shallow clone of the given prototype.
         */
        NodeRemapper(DocumentModel doc, Cell prot)
        {
            this.pending = true;
            ImageElement firstCh = new ImageElement(doc);
            Cell newCell = (Cell) prot.deepClone(false);
            Section phantomSection = new Section(doc);
            ColumnNode2 phantomSegment = new ColumnNode2(doc);
            phantomSegment.appendChild(phantomSection);
            phantomSection.appendChild(newCell);
            newCell.appendChild(firstCh);
            this.tail = firstCh;
            this.factory = doc;
            this.root = phantomSegment;
        }

        final void appendNode(Node2 node) throws Exception
        {
            // The node is first given a parent in a throwaway cell, so tryMerge can look up its
            // ancestors.
            Cell newCell = new Cell(this.factory);
            newCell.appendChild(node);
            this.processRange(new ContentRange2(node, node));
        }

        final void processRange(ContentRange2 ctrg) throws Exception
        {
            this.pending = false;
            if (!this.tryMerge(ctrg))
            {
                this.applyRange(ctrg, this.tail);
            }

        }

        /**
         * Merging needs both ends under the same root paragraph and one shared immediate parent. A
         * clone of the ancestor chain is then inserted after tail, the range is copied relative to
         * the cloned start node, and that placeholder node is removed again.
         */
        private boolean tryMerge(ContentRange2 trggr) throws Exception
        {
            Paragraph commonParent;
            if ((commonParent = findCommonParent(trggr)) == null)
            {
                return false;
            }
            else
            {
                CompositeNode umsnode = trggr.getStart().getNode().getParentNode();
                CompositeNode umennode = trggr.getEnd().getNode().getParentNode();
                if (!NodeHelper.nodesEqual(umennode, umsnode))
                {
                    return false;
                }
                else
                {
                    Node2 newNode = this.moveChildren(trggr.getStart().getNode(), commonParent);
                    this.applyRange(trggr, newNode);
                    newNode.remove();
                    return true;
                }
            }
        }

        private static Paragraph findCommonParent(ContentRange2 trggr)
        {
            // Both ends resolve to the root of their nearest type-35 ancestor; differing roots
            // give null, and so do two ends with no such ancestor.
            Paragraph parent0 = getParentOfType35(trggr.getStart().getNode());
            if (parent0 != getParentOfType35(trggr.getEnd().getNode()))
            {
                parent0 = null;
            }

            return parent0;
        }

        private static Paragraph getParentOfType35(Node2 node)
        {
            CompositeNode parentNode;
            if ((parentNode = node.getAncestorByType(35)) == null)
            {
                return null;
            }
            else
            {
                return ((Paragraph) parentNode).getRootParagraph();
            }
        }

        /**
         * Walks up from the source node's parent, shallow-cloning each ancestor with this remapper
         * as copy context and nesting the previous clone inside the next one, so the chain is
         * rebuilt bottom-up. The lowest clone receives a clone of the source node, which is
         * returned. The loop ends only when commonParent is reached; the whole chain is then
         * inserted after tail.
         */
        private Node2 moveChildren(Node2 sourceNode, Paragraph commonParent)
        {
            Node2 targetNode = null;
            CompositeNode targetParent = null;
            CompositeNode node = sourceNode.getParentNode();

            while (true)
            {
                CompositeNode targetNode0 = (CompositeNode) node.cloneNode(false, this);
                if (targetNode == null)
                {
                    targetNode = targetNode0.addLast(sourceNode.deepClone(false));
                }

                if (targetParent != null)
                {
                    targetNode0.addLast(targetParent);
                }

                targetParent = targetNode0;
                if (node == commonParent)
                {
                    this.tail.getParentNode().insertAfter(targetParent, this.tail);
                    return targetNode;
                }

                node = node.getParentNode();
            }
        }

        private void applyRange(ContentRange2 trggr, Node2 newBottomNode) throws Exception
        {
            RangeCopier.copy(trggr, newBottomNode, null, this, 6);
        }

        final ContentRange2 getResult()
        {
            this.removeRedundant();
            return RangeFactory.create(this.root, this.root);
        }

        private void removeRedundant()
        {
            Iterator iterator = NodeCollector.collectByType(new ContentRange2(this.root, this.root), 35).iterator();

            // A paragraph is removed when its next sibling is a paragraph, both share a source in
            // reverseMap or the paragraph has a non-paragraph parent, and allChildrenMatch moved
            // all of its children into that sibling. Because of short-circuiting, children are
            // moved only once the first test already holds.
            while (true)
            {
                Node2 obj;
                Paragraph target;
                Paragraph nextPara;
                do
                {
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            return;
                        }

                        obj = (Node2) iterator.next();
                        target = (Paragraph) obj;
                    }
                    while ((nextPara = (Paragraph) ArchiveUtil.asType(target.getNextSibling(), Paragraph.class)) == null);
                }
                while (((Node2) this.reverseMap.get(target) != (Node2) this.reverseMap.get(nextPara) && !target.hasNonParagraphParent()) || !allChildrenMatch(target, nextPara));

                target.remove();
            }
        }

        private static boolean allChildrenMatch(CompositeNode src, CompositeNode tgt)
        {
            // Children are copied into an array before the loop, so adding them to tgt does not
            // disturb the iteration.
            Node2[] children = src.createNodeList(0, false).toArray();
            int count = children.length;

            for (int i = 0; i < count; ++i)
            {
                Node2 obj = children[i];
                // Stops at the first child tgt cannot contain; children added before it stay in
                // tgt.
                if (!tgt.canContain(obj))
                {
                    return false;
                }

                tgt.addLast(obj);
            }

            return true;
        }
    }

    /**
     * Mutable out-parameter that lets the parse helpers return a status code and the parsed
     * character together.
     */
    static final class CharHolder
    {
        // Fields
        private char value = 0;

        // Constructor method
        CharHolder()
        {
        }

        // Getters and setters methods
        final char getValue()
        {
            return this.value;
        }

        final void setValue(char value)
        {
            this.value = value;
        }
    }
}
