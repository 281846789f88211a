/*
 * Walks the nodes of a range one step at a time and reports, as a state code, what the cursor
 * stands on, tracking nested fields so that their code parts stay hidden. Each isAutoSpacing call
 * advances the NodeCursor to the next accepted node. Field start, separator and end nodes adjust
 * two depth counters and a stack of open starts; other nodes are accepted only while no field code
 * is open. Outermost fields are reported as states 4, 5 and 6, and at their end the Handler
 * receives the start, separator and end nodes. The getters read the current node or position, and
 * extractText drives the loop to collect run text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DisposableResource;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class FormulaTextExtractor implements ParagraphFormat4, DisposableResource {
    /**
     * 0 is a run with text, 1 any other accepted leaf, 2 a type 8 node and 3 a type 2 node. 4 is
     * an outermost field start, 5 an outermost separator or locked end, and 6 an outermost end.
     */
    private int state;
    private boolean finished;
    /**
     * When the root itself matches the rule set, paragraph nodes are no longer filtered by the
     * rules.
     */
    private boolean leafRoot;
    private Handler handler;
    private NodeCursor cursor;
    /**
     * Raised at each field start and lowered at an unblocked separator or a locked end; while it
     * is above 0, leaf nodes are rejected.
     */
    private int depth;
    /**
     * Raised at each start and lowered at each end: 0 is outside all fields and 1 is inside an
     * outermost field.
     */
    private int groupDepth;
    /**
     * Start and separator of the outermost open field; they are handed to the Handler at its end
     * and then cleared.
     */
    private Node2 pendingBase;
    private Node2 pendingSub;
    /**
     * The attached document's cache when there is one, otherwise a private cache.
     */
    private PredicateCache ruleSet;
    private NodeStack<FieldBeginNode> nodeStack = new NodeStack<>();

    private FormulaTextExtractor(Field2 field) {
        this(field, false);
    }

    /**
     * With moveFirst the constructor advances once, so the cursor already stands on the first
     * accepted node.
     */
    FormulaTextExtractor(Field2 field, boolean moveFirst) {
        this.handler = new DocumentHandler(field);
        this.initialize(field.getTableFormat(), field.getRange(0), moveFirst, field.isAttached() ? field.getDocumentNodes().getDocumentRef() : null);
    }

    FormulaTextExtractor(ContentRange contentRange, boolean moveFirst) {
        contentRange.getOwner();
        this.handler = new SimpleHandler(contentRange);
        this.initialize(contentRange.getOwner().getTableFormat(), contentRange.getNodesValue(), moveFirst, contentRange.getOwner().isAttached() ? contentRange.getOwner().getDocumentNodes().getDocumentRef() : null);
        // An empty range starts groupDepth at 1, so isTopLevel is false from the outset and isBidi
        // holds before any field start.
        if (contentRange.isEmpty()) {
            ++this.groupDepth;
        }
    }

    /**
     * Always advances to the first node at once, has no handler to notify, and uses a fresh rule
     * cache.
     */
    FormulaTextExtractor(FieldBeginNode fieldStart, FieldPart endPart, boolean moveFirst) {
        this.handler = null;
        this.initialize(fieldStart, new ContentRange2(fieldStart, false, endPart, false), true, null);
    }

    private void initialize(FieldBeginNode root, ContentRange2 range, boolean moveFirst, PredicateCache predicateCache) {
        this.ruleSet = predicateCache != null ? predicateCache : new PredicateCache();
        this.leafRoot = this.matchesRule(root);
        this.cursor = new NodeCursor(range);
        if (moveFirst) {
            this.isAutoSpacing();
        }
    }

    /**
     * Appends the character under the cursor at each state 0 stop that is not at the end position.
     * Stops in other states add nothing, and an unknown state throws IllegalArgumentException.
     */
    static String extractText(Field2 field) {
        StringBuilder stringBuilder = new StringBuilder();
        FormulaTextExtractor formulaTextExtractor = new FormulaTextExtractor(field);
        try {
            while (formulaTextExtractor.isAutoSpacing()) {
                switch (formulaTextExtractor.state) {
                    case 0: {
                        if (formulaTextExtractor.cursor.getPosition().isAtEnd()) break;
                        stringBuilder.append(formulaTextExtractor.getFillChar());
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        break;
                    }
                    case 5: {
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException();
                    }
                }
            }
        } finally {
            formulaTextExtractor.dispose();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns false once the range is exhausted; checked exceptions are rethrown wrapped in a
     * RuntimeException.
     */
    @Override
    public final boolean isAutoSpacing() {
        try {
            // An outermost end first reported as state 5 is reported again as state 6 on the next
            // call, without moving the cursor.
            if (this.isTopLevel() && this.state == 5 && this.cursor.getNode().getNodeType() == 24) {
                this.state = 6;
                return true;
            }
            // Remembers a type 5 node that the cursor is leaving, unless the handler reports a
            // pending skip; acceptNode then rejects its ancestors.
            Node2 node2 = this.cursor.getNode() != null && this.cursor.getNode().getNodeType() == 5 && !this.hasPendingSkip() ? this.cursor.getNode() : null;
            do {
                if (!this.seekNextCandidate()) {
                    this.finished = true;
                    return false;
                }
            } while (!this.acceptNode(node2));
            return true;
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private boolean seekNextCandidate() {
        while (this.cursor.advance(true, this.isContainerNode())) {
            ParagraphNode2 paragraphNode2;
            // Paragraph nodes matching the rule set are skipped unless the root matched. Field
            // parts and non-paragraph nodes stop the search.
            if (this.leafRoot || this.cursor.getNode() instanceof FieldPart || (paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class)) == null || !this.matchesRule(paragraphNode2)) {
                return true;
            }
        }
        return false;
    }

    private boolean acceptNode(Node2 node2) throws Exception {
        boolean insideSkipped = node2 != null && this.cursor.getNode().isAncestorOf(node2);
        // Field parts update the counters even when they are then rejected as ancestors of the
        // remembered node.
        if (this.cursor.getNode() instanceof FieldPart) {
            if (this.handleCompositeNode() && !insideSkipped) {
                return true;
            }
            return false;
        }
        if (insideSkipped) {
            return false;
        }
        if (this.isLocked()) {
            return false;
        }
        return this.setStateForLeaf();
    }

    /**
     * Returns true only for outermost field parts for which isEmptyMarker is false; nested parts
     * only adjust the counters.
     */
    private boolean handleCompositeNode() throws Exception {
        switch (this.cursor.getNode().getNodeType()) {
            case 22: {
                ++this.depth;
                ++this.groupDepth;
                this.nodeStack.push((FieldBeginNode)this.cursor.getNode());
                // Only an outermost start, with groupDepth now 1, is recorded and reported as
                // state 4.
                if (!this.isBidi()) break;
                this.pendingBase = this.cursor.getNode();
                this.state = 4;
                if (this.isEmptyMarker(this.cursor.getNode())) break;
                return true;
            }
            case 23: {
                if (this.isBidi()) {
                    this.pendingSub = this.cursor.getNode();
                }
                FieldSeparatorNode fieldSeparatorNode = (FieldSeparatorNode)this.cursor.getNode();
                // Marker separators, and those whose start or end matches the rule set, leave
                // depth raised, so leaves stay hidden until the field's end.
                if (NodePredicate.isMarker(fieldSeparatorNode)) {
                    return false;
                }
                if (this.checkBoundary(this.nodeStack.size() > 0 ? this.nodeStack.peek() : null, fieldSeparatorNode, null)) {
                    return false;
                }
                --this.depth;
                if (!this.isBidi()) break;
                this.state = 5;
                if (this.isEmptyMarker(this.cursor.getNode())) break;
                return true;
            }
            case 24: {
                if (this.isBidi()) {
                    // The handler is notified before groupDepth drops, while the field still
                    // counts as outermost.
                    this.notifyHandler();
                    this.pendingBase = null;
                    this.pendingSub = null;
                }
                --this.groupDepth;
                FieldBeginNode fieldBeginNode = this.nodeStack.size() > 0 ? this.nodeStack.pop() : null;
                ToggleNode toggleNode = (ToggleNode)this.cursor.getNode();
                // stillLocked is 0 when the end is enabled, is not a marker, and neither the start
                // nor the end matches the rule set; otherwise it is 1, and only then is depth
                // lowered here.
                int stillLocked = toggleNode.getEnabled() && !NodePredicate.isMarker(toggleNode) && this.checkBoundary(fieldBeginNode, null, toggleNode) == false ? 0 : 1;
                if (stillLocked != 0) {
                    --this.depth;
                }
                if (!this.isTopLevel()) break;
                // Reported only once the cursor is back outside all fields.
                this.state = stillLocked != 0 ? 5 : 6;
                if (this.isEmptyMarker(this.cursor.getNode())) break;
                return true;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
        return false;
    }

    /**
     * Returns true when the field start or its end node matches the rule set; a null start gives
     * false.
     */
    private boolean checkBoundary(FieldBeginNode fieldStart, FieldSeparatorNode fieldSeparatorNode, ToggleNode toggleNode) {
        if (fieldStart == null) {
            return false;
        }
        if (this.matchesRule(fieldStart)) {
            return true;
        }
        if (toggleNode == null) {
            // resolve the end node from the separator
            toggleNode = NodeTriple.fillRange(new NodeTriple(), fieldSeparatorNode, true).getEndNode();
        }
        if (this.matchesRule(toggleNode)) {
            return true;
        }
        return false;
    }

    private static boolean isEmptyMarker(Node2 node2) {
        FieldPart part = (FieldPart)node2;
        return NodePredicate.matchesFlag(part.getValue());
    }

    private void notifyHandler() throws Exception {
        if (this.handler != null) {
            this.handler.handle(this);
        }
    }

    /**
     * Runs with empty text and nodes of types 9, 10, 13 to 16, 25, 27, 28, 33 and 34 are rejected;
     * any other type is accepted as state 1.
     */
    private boolean setStateForLeaf() {
        switch (this.cursor.getNode().getNodeType()) {
            case 2: {
                this.state = 3;
                break;
            }
            case 8: {
                this.state = 2;
                break;
            }
            case 21: {
                Run run = (Run)this.cursor.getNode();
                if (run.getText().length() != 0) {
                    this.state = 0;
                    break;
                }
                return false;
            }
            case 9: 
            case 10: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 25: 
            case 27: 
            case 28: 
            case 33: 
            case 34: {
                return false;
            }
            default: {
                this.state = 1;
            }
        }
        return true;
    }

    private boolean isContainerNode() {
        if (this.cursor.getNode() == null) {
            return false;
        }
        switch (this.cursor.getNode().getNodeType()) {
            case 22: 
            case 23: 
            case 24: 
            case 27: 
            case 28: 
            case 33: 
            case 34: 
            case 9: 
            case 10: {
                return true;
            }
        }
        return false;
    }

    /**
     * States 4 and 6 give a cursor at the node's start, and state 5 one at its end. Otherwise a
     * composite node other than type 18 gives its forward range when the position is at its start
     * and its backward range elsewhere; any other node gives a copy of the position.
     */
    @Override
    public final NodeCursor2 getBorders() {
        switch (this.state) {
            case 4: 
            case 6: {
                return NodeCursor2.createAtStart(this.cursor.getNode());
            }
            case 5: {
                return NodeCursor2.createAtEnd(this.cursor.getNode());
            }
        }
        if (this.cursor.getNode().isComposite() && this.cursor.getNode().getNodeType() != 18) {
            return this.cursor.getPosition().isAtStart() ? this.cursor.getNode().getNodeRangeForward() : this.cursor.getNode().getNodeRangeBackward();
        }
        return this.cursor.getPosition().copy();
    }

    @Override
    public final Node2 getTabAlignment() {
        return this.cursor.getNode();
    }

    private boolean isLocked() {
        if (this.depth > 0) {
            return true;
        }
        return false;
    }

    private boolean isBidi() {
        if (this.groupDepth == 1) {
            return true;
        }
        return false;
    }

    private boolean isTopLevel() {
        if (this.groupDepth == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int getLeftIndent() {
        return this.state;
    }

    @Override
    public final boolean isKeepLines() {
        return this.cursor.getPosition().isAtEnd();
    }

    /**
     * Valid only while the current node is a Run, whose text is indexed by the position's offset.
     */
    @Override
    public final char getFillChar() {
        String string = ((Run)this.cursor.getNode()).getText();
        return string.charAt(this.cursor.getPosition().getOffset());
    }

    @Override
    public final boolean isKeepNext() {
        return this.finished;
    }

    /**
     * Paragraph nodes give their rule set's value, and any other node gives 1024; the two getters
     * below work the same way.
     */
    @Override
    public final int getRightIndent() {
        ParagraphNode2 paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class);
        if (paragraphNode2 != null) {
            return paragraphNode2.getRuleSet().getSpacing();
        }
        return 1024;
    }

    @Override
    public final int getFirstLine() {
        ParagraphNode2 paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class);
        if (paragraphNode2 != null) {
            return paragraphNode2.getRuleSet().getFirstLine();
        }
        return 1024;
    }

    @Override
    public final int getHangingIndent() {
        ParagraphNode2 paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class);
        if (paragraphNode2 != null) {
            return paragraphNode2.getRuleSet().getHangingIndent();
        }
        return 1024;
    }

    @Override
    public final boolean isBidiFlag() {
        ParagraphNode2 paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class);
        if (paragraphNode2 != null && paragraphNode2.getRuleSet().isRtl()) {
            return true;
        }
        return false;
    }

    @Override
    public final String getStyleName() {
        ParagraphNode2 paragraphNode2 = ArchiveUtil.castOrNull(this.cursor.getNode(), ParagraphNode2.class);
        if (paragraphNode2 != null) {
            return paragraphNode2.getRuleSet().getName();
        }
        return null;
    }

    private boolean hasPendingSkip() {
        if (this.handler != null && this.handler.hasPendingSkip()) {
            return true;
        }
        return false;
    }

    private boolean matchesRule(ParagraphNode2 paragraphNode2) {
        return this.ruleSet.evaluateCached(paragraphNode2);
    }

    @Override
    public final void dispose() {
    }

    /**
     * Handler for plain ranges: it ignores field ends, and its pending-skip answer follows the
     * range's trailing flag.
     */
    static final class SimpleHandler
    implements Handler {
        private ContentRange source;

        SimpleHandler(ContentRange contentRange) {
            this.source = contentRange;
        }

        @Override
        public final void handle(FormulaTextExtractor formulaTextExtractor) {
        }

        @Override
        public final boolean hasPendingSkip() {
            return this.source.isIncludeTrailing();
        }
    }

    /**
     * Handler for fields: while the field is attached, it forwards each outermost field's start,
     * separator and end to the document and asks the document about pending skips.
     */
    static final class DocumentHandler
    implements Handler {
        private Field2 header;

        DocumentHandler(Field2 field) {
            this.header = field;
        }

        @Override
        public final void handle(FormulaTextExtractor formulaTextExtractor) throws Exception {
            if (this.header.isAttached()) {
                this.header.getDocumentRef().onFieldEnd((FieldBeginNode)formulaTextExtractor.pendingBase, (FieldSeparatorNode)formulaTextExtractor.pendingSub, (ToggleNode)formulaTextExtractor.getTabAlignment());
            }
        }

        @Override
        public final boolean hasPendingSkip() {
            if (this.header.isAttached() && this.header.getDocumentRef().hasPendingSkip()) {
                return true;
            }
            return false;
        }
    }

    /**
     * handle runs at each outermost field end, and hasPendingSkip is asked before a type 5 node is
     * remembered.
     */
    static interface Handler {
        public void handle(FormulaTextExtractor extractor) throws Exception;

        public boolean hasPendingSkip();
    }
}
