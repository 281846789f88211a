/*
 * Carries the state of one markdown save pass: a root context built from save options and a text
 * writer, plus child contexts made by createChild for single nodes. Each child keeps a reference
 * to the root, and most accessors read and write through it. So the writer, pending output, list
 * index stack, flag stack, line, heading, code and quote flags, indent level, depth and children
 * list are shared across the pass. Node, serialization, visitor, links, block and item levels,
 * column index, closed flag, max list level and allow-inline stay per context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;

public class MarkdownContext {
    /**
     * Points to itself in the root context and to the top root in every child. Because createChild
     * passes this.root, even grandchildren share that same root rather than chaining through their
     * parents.
     */
    private final MarkdownContext root;

    private MarkdownSaveOptions saveOptions;

    /**
     * Ordered-list index stack, used only on the root. It starts with a single 0, so
     * getCurrentListIndex returns 0 before any pushListIndex.
     */
    private ObjectList<Integer> listIndexStack;

    // List index for a current list
    private int listIndex;

    private MarkdownWriter writer;

    private boolean atLineStart;

    /**
     * Boolean stack used only on the root. It is seeded with false so getFlag has a value before
     * any pushFlag.
     */
    private ObjectList<Boolean> flagStack;
    private int indentLevel;
    private PendingOutput pendingOutput;
    private boolean inHeading;
    private boolean inBlockQuote;
    /**
     * Array copy of the root's list index stack taken by snapshotState. It is null until the first
     * snapshot, and later pushes leave it unchanged.
     */
    private int[] listIndexSnapshot;
    /**
     * Written on the root by snapshotState, but getListLevel and isInline read the field of
     * whichever context they are called on.
     */
    private int listLevel;
    private boolean inline;
    private GenericList<MarkdownContext> children;
    /**
     * Highest list level seen by this context. createChild copies it to the child, and
     * updateMaxListLevel only raises it.
     */
    private int maxListLevel;
    private boolean allowInline;
    private boolean inCode;
    private int depth;
    private TextWriter outputStream;
    private MarkdownContext parentContext;
    private SerializationContext serialization;
    private Node node;
    private NodeVisitor visitor;
    private MarkdownContext previous;
    private int blockLevel;
    private int itemLevel;
    private MarkdownContext enclosing;
    private boolean closed;
    private int columnIndex;

    /**
     * Initializes a new instance of the {@link MarkdownContext} class.
     *
     * @param options
     *            The markdown save options to use on write
     * @param writer
     *            The text output to write the markdown code to
     */
    public MarkdownContext(MarkdownSaveOptions options, TextWriter writer) {
        this.outputStream = writer;
        this.children = new GenericList<>();
        this.pendingOutput = new PendingOutput();
        this.atLineStart = true;

        // Set save options
        this.saveOptions = options;

        // Create markdown writer
        this.writer = new MarkdownWriter();

        // Initialize an ordered list context
        this.listIndexStack = new ObjectList<>();
        this.listIndexStack.add(0);
        this.flagStack = new ObjectList<>();
        this.flagStack.add(false);

        // Setup root context
        // Used to pass some values between visits
        this.root = this;
        this.indentLevel = 0;
        this.allowInline = true;
    }

    /**
     * Initializes a new instance of the {@link MarkdownContext} class.
     *
     * @param parent
     *            The root context to share state with
     * @param node
     *            The node to process
     * @param context
     *            The context to use
     */
    private MarkdownContext(MarkdownContext parent, Node node, SerializationContext context) {
        // Root must be assigned first: getWriter below resolves through this.root, as does every
        // shared accessor on the new child. Fields such as children and pendingOutput stay unset
        // here because the child reaches them through root.
        this.root = parent;
        this.setNode(node);
        this.setSerialization(context);
        // Records the shared writer's length at the moment the child is created as the child's
        // block level.
        this.setBlockLevel(this.getWriter().length());
    }

    public void snapshotState() {
        // Stores this context's max list level and allow-inline flag on the root, then copies the
        // live list index stack into a fresh array. For example, a stack of [0, 3] gives a
        // snapshot of {0, 3}, which later pushes won't alter.
        this.root.listLevel = this.maxListLevel;
        this.root.inline = this.allowInline;
        this.root.listIndexSnapshot = new int[this.root.listIndexStack.size()];
        this.root.listIndexStack.copyTo(ArrayUtil.wrap(this.root.listIndexSnapshot), 0);
    }

    public int getListLevel() {
        return this.listLevel;
    }

    public boolean isInline() {
        return this.inline;
    }

    public int[] getListIndexes() {
        return this.root.listIndexSnapshot;
    }

    /**
     * Unlike getListIndexes, this builds a new array from the live stack on each call, so it
     * reflects pushes made since the last snapshotState.
     */
    public int[] copyListIndexes() {
        int[] indexes = new int[this.root.listIndexStack.size()];
        this.root.listIndexStack.copyTo(ArrayUtil.wrap(indexes), 0);
        return indexes;
    }

    public MarkdownSaveOptions getSaveOptions() {
        return this.root.saveOptions;
    }

    public int getDepth() {
        return this.root.depth;
    }

    public void setDepth(int value) {
        this.root.depth = value;
    }

    public int getCurrentListIndex() {
        return this.root.listIndexStack.last();
    }

    public TextWriter getOutputStream() {
        return this.root.outputStream;
    }

    public MarkdownWriter getWriter() {
        return this.root.writer;
    }

    public PendingOutput getPendingOutput() {
        return this.root.pendingOutput;
    }

    public SerializationContext getSerialization() {
        return this.serialization;
    }

    private void setSerialization(SerializationContext value) {
        this.serialization = value;
    }

    public Node getNode() {
        return this.node;
    }

    private void setNode(Node value) {
        this.node = value;
    }

    public NodeVisitor getVisitor() {
        return this.visitor;
    }

    public void setVisitor(NodeVisitor value) {
        this.visitor = value;
    }

    public MarkdownContext getPrevious() {
        return this.previous;
    }

    public void setPrevious(MarkdownContext value) {
        this.previous = value;
    }

    public int getBlockLevel() {
        return this.blockLevel;
    }

    public void setBlockLevel(int value) {
        this.blockLevel = value;
    }

    public int getItemLevel() {
        return this.itemLevel;
    }

    public void setItemLevel(int value) {
        this.itemLevel = value;
    }

    public MarkdownContext getEnclosing() {
        return this.enclosing;
    }

    public void setEnclosing(MarkdownContext value) {
        this.enclosing = value;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    /**
     * Keeps the larger value. With maxListLevel 2, level 1 leaves it at 2 and level 3 sets it to
     * 3.
     */
    public void updateMaxListLevel(int level) {
        if (level > this.maxListLevel) {
            this.maxListLevel = level;
        }
    }

    public int getMaxListLevel() {
        return this.maxListLevel;
    }

    public void setMaxListLevel(int value) {
        this.maxListLevel = value;
    }

    public boolean isAllowInline() {
        return this.allowInline;
    }

    public void setAllowInline(boolean value) {
        this.allowInline = value;
    }

    public MarkdownContext getParentContext() {
        return this.root.parentContext;
    }

    public void setParentContext(MarkdownContext value) {
        this.root.parentContext = value;
    }

    public boolean isAtLineStart() {
        return this.root.atLineStart;
    }

    public void setAtLineStart(boolean value) {
        this.root.atLineStart = value;
    }

    public boolean isInHeading() {
        return this.root.inHeading;
    }

    public void setInHeading(boolean value) {
        this.root.inHeading = value;
    }

    public boolean isInCode() {
        return this.root.inCode;
    }

    public void setInCode(boolean value) {
        this.root.inCode = value;
    }

    public boolean isInBlockQuote() {
        return this.root.inBlockQuote;
    }

    public void setInBlockQuote(boolean value) {
        this.root.inBlockQuote = value;
    }

    public int getIndentLevel() {
        return this.root.indentLevel;
    }

    /**
     * Same raise-only rule as updateMaxListLevel but on the shared root value. Only
     * resetIndentLevel lowers it, back to 0.
     */
    public void updateIndentLevel(int level) {
        if (level > this.root.indentLevel) {
            this.root.indentLevel = level;
        }
    }

    public void resetIndentLevel() {
        this.root.indentLevel = 0;
    }

    public void clearFlags() {
        this.root.flagStack.clear();
    }

    public boolean getFlag() {
        return this.root.flagStack.last();
    }

    public void pushFlag(boolean value) {
        this.root.flagStack.add(value);
    }

    public GenericList<MarkdownContext> getChildren() {
        return this.root.children;
    }

    public void setChildren(GenericList<MarkdownContext> value) {
        this.root.children = value;
    }

    public int getListIndex() {
        return this.root.listIndex;
    }

    public void setListIndex(int value) {
        this.root.listIndex = value;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public void setColumnIndex(int value) {
        this.columnIndex = value;
    }

    /**
     * Empties the shared list index stack, including its seeded 0, and then has the shared writer
     * flush into this context.
     */
    public void closeContext() {
        this.root.listIndexStack.clear();

        this.getWriter().flushTo(this);
    }

    public void pushListIndex(int value) {

        this.root.listIndexStack.add(value);
    }

    /**
     * Hands the child the top root, so shared state is common to the whole tree. The child's
     * enclosing link is this context, and it inherits this context's max list level, allow-inline
     * flag and column index. Its visitor, previous link, item level and closed flag start at their
     * defaults.
     */
    public MarkdownContext createChild(Node node, SerializationContext serialization) {
        MarkdownContext context = new MarkdownContext(this.root, node, serialization);

        context.setEnclosing(this);
        context.maxListLevel = this.maxListLevel;
        context.setAllowInline(this.isAllowInline());
        context.setColumnIndex(this.getColumnIndex());

        return context;
    }

}
