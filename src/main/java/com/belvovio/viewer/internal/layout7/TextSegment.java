/*
 * Base visitor that pairs start, separator and toggle (end) nodes of a field and hands each
 * matched field to a subclass. Visible starts and separators are pushed on a stack as they are
 * visited. When a visible toggle arrives, visitToggle pops an optional separator and then a start,
 * checks them with isMatch, exposes the three nodes through the current fields and calls
 * process(). enterScope and exitScope swap in a fresh stack and state for the span of a
 * GlyphCharMap and restore them afterwards. The static helpers run ListLevelGroup or KeyIndexer
 * over a node tree or a PathSegment walk.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;
import java.util.Map;

abstract class TextSegment extends NodeVisitor3 {

    /**
     * Pending starts and separators, innermost on top; whatever remains here has not yet met its
     * toggle.
     */
    private NodeStack<Node2> nodeStack = new NodeStack<>();
    /**
     * A null or empty filter sets matchAll, so every start passes the type check in isMatch.
     */
    private int[] typeFilter;
    private boolean matchAll;
    /**
     * The current fields are non-null only while process() runs; the saved fields keep a single
     * level of that state across a GlyphCharMap scope.
     */
    private StartNode currentRule;
    private FieldSeparatorNode currentCondition;
    private ToggleNode currentSubject;
    private Field2 currentResult;
    private NodeStack<Node2> savedStack = new NodeStack<>();
    private StartNode savedRule;
    private FieldSeparatorNode savedCondition;
    private ToggleNode savedSubject;
    private Field2 savedResult;

    protected TextSegment(int... stateIds) {
        this.typeFilter = stateIds;
        this.matchAll = stateIds == null || stateIds.length == 0;
    }

    /**
     * this(null) passes a null array, which sets matchAll.
     */
    protected TextSegment() {
        this(null);
    }

    /**
     * Same as the three-argument overload with skipNested true and a null filter, so every field
     * type is collected.
     */
    static ArrayList<Field2> collect(Node2 rootNode) {
        return collect(rootNode, true, null);
    }

    static ArrayList<Field2> collect(Node2 rootNode, boolean skipNested, int... stateType) {
        ListLevelGroup fieldScanner = new ListLevelGroup(skipNested, stateType);
        fieldScanner.visit(rootNode);
        return fieldScanner.getEntries();
    }

    static ArrayList<Field2> collect(PathSegment treeWalker, boolean skipNested, int... stateType) throws Exception {
        ListLevelGroup fieldScanner = new ListLevelGroup(skipNested, stateType);
        fieldScanner.run(treeWalker);
        return fieldScanner.getEntries();
    }

    static Map<Node2, Field2> collectMap(Node2 rootNode) {
        KeyIndexer fieldScanner = new KeyIndexer();
        fieldScanner.visit(rootNode);
        return fieldScanner.getIndex();
    }

    /**
     * Checked exceptions from accept are rethrown wrapped in RuntimeException, so visit and
     * visitAll expose only unchecked ones.
     */
    final void visit(Node2 document) {
        try {
            document.accept(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final void visitAll(ArrayList<Node2> nodes) {
        for (Node2 item : nodes) {
            visit(item);
        }
    }

    /**
     * Walker forwards each node to visit both when entering and when leaving it.
     */
    final void run(PathSegment treeWalker) throws Exception {
        Walker walker = new Walker(treeWalker, this);
        try {
            walker.runTraversal();
        } finally {
        }
    }

    /**
     * Starts not visible to this visitor are never pushed, so their toggles later find no start
     * and are ignored.
     */
    @Override
    public int visitFieldStart(StartNode start) throws Exception {
        if (start.isVisibleTo(this)) {
            this.nodeStack.push(start);
        }
        return 0;
    }

    @Override
    public int visitFieldSeparator(FieldSeparatorNode separator) throws Exception {
        if (separator.isVisibleTo(this)) {
            this.nodeStack.push(separator);
        }
        return 0;
    }

    @Override
    public int visitToggle(ToggleNode toggle) throws Exception {
        if (!toggle.isVisibleTo(this)) {
            return 0;
        }

        // A separator is taken only if it is on top of the stack; a block-level separator is
        // popped but then treated as absent.
        FieldSeparatorNode separator = (FieldSeparatorNode) this.popNode(23);
        if (separator != null && separator.isBlockNode()) {
            separator = null;
        }

        // The start must then be on top, or the toggle is ignored while any separator already
        // popped stays removed. A stack of [start, separator] yields both nodes, while [start]
        // yields the start with a null separator.
        StartNode start = (StartNode) this.popNode(22);
        if (start == null) {
            return 0;
        }

        if (!this.isMatch(start, separator, toggle)) {
            return 0;
        }

        // The three nodes are published only for the duration of process(), which reads them
        // through getResult and getLength.
        this.currentRule = start;
        this.currentCondition = separator;
        this.currentSubject = toggle;
        this.process();

        // Clearing currentResult drops the object cached by getResult, so the next field builds
        // its own.
        this.currentRule = null;
        this.currentCondition = null;
        this.currentSubject = null;
        this.currentResult = null;
        return 0;
    }

    /**
     * Stashes the current state and stack and starts an empty stack, so starts inside the
     * GlyphCharMap cannot pair with toggles outside it. Only one level is kept, so each call must
     * be paired with exitScope before another enterScope.
     */
    @Override
    public int enterScope(GlyphCharMap drawingObject) {
        this.savedRule = this.currentRule;
        this.savedCondition = this.currentCondition;
        this.savedSubject = this.currentSubject;
        this.savedResult = this.currentResult;
        this.savedStack = this.nodeStack;

        this.currentRule = null;
        this.currentCondition = null;
        this.currentSubject = null;
        this.currentResult = null;
        this.nodeStack = new NodeStack<>();
        return 0;
    }

    @Override
    public int exitScope(GlyphCharMap drawingObject) {
        this.currentRule = this.savedRule;
        this.currentCondition = this.savedCondition;
        this.currentSubject = this.savedSubject;
        this.currentResult = this.savedResult;
        this.nodeStack = this.savedStack;

        return 0;
    }

    //region Filtering

    private boolean isMatch(StartNode start, FieldSeparatorNode separator, ToggleNode fieldEnd) {
        // Block nodes at either end never match.
        if (start.isBlockNode() || fieldEnd.isBlockNode()) {
            return false;
        }

        // NodeHelper.matches must accept the start together with the toggle, and also with the
        // separator when one is present.
        if (!NodeHelper.matches(start, fieldEnd)) {
            return false;
        }

        if (separator != null && !NodeHelper.matches(start, separator)) {
            return false;
        }

        // With a filter, start.getLength() must appear in typeFilter.
        if (!this.matchAll && ArrayReverser.indexOf(this.typeFilter, start.getLength(), 0, this.typeFilter.length) == -1) {
            return false;
        }

        return true;
    }

    //endregion

    private Node2 popNode(int nodeType) {
        // Returns null without touching the stack when it is empty or its top node has a different
        // type.
        Node2 result = null;

        if (this.nodeStack.size() > 0) {
            Node2 lastNode = this.nodeStack.peek();
            if (lastNode != null && lastNode.getNodeType() == nodeType) {
                result = this.nodeStack.pop();
            }
        }

        return result;
    }

    /**
     * Called once per matched field, with the current fields set.
     */
    protected abstract void process() throws Exception;

    /**
     * Builds the result from the current three nodes on the first call, then returns that cached
     * object until visitToggle clears it.
     */
    protected final Field2 getResult() {
        if (this.currentResult == null) {
            this.currentResult = NodeHelper.buildState(this.currentRule, this.currentCondition, this.currentSubject);
            this.currentResult = this.currentResult;
        }
        return this.currentResult;
    }

    /**
     * Only valid inside process(), while currentRule is set.
     */
    protected final int getLength() {
        return this.currentRule.getLength();
    }

    /**
     * True while unmatched starts or separators remain on the current stack.
     */
    protected final boolean hasNodes() {
        return this.nodeStack.size() > 0;
    }

    /**
     * Connects a PathSegment walk to this visitor through NodeRemover's enter and leave hooks.
     */
    static final class Walker extends NodeRemover {

        private TextSegment owner;

        Walker(PathSegment treeWalker, TextSegment owner) {
            super(treeWalker);
            this.owner = owner;
        }

        final void runTraversal() throws Exception {
            this.walk();
        }

        @Override
        protected final void onNodeEnter() {
            this.owner.visit(this.getNode());
        }

        @Override
        protected final void onNodeLeave() {
            this.owner.visit(this.getNode());
        }
    }

}
