/*
 * Splits the text of a node sequence into runs of similar characters for subclasses to act on.
 * moveNext pulls nodes through advance, which steps one character at a time through type 21 nodes
 * and skips nodes that isAcceptable rejects, while trackDepth keeps a nesting count from type 22,
 * 23 and 24 nodes. Each character is classed as word (1), space (2) or other (3), and a run ends
 * when shouldEmitChar sees the kind change; type 8 and type 5 nodes also end a run, as kinds 4 and
 * 5. Subclasses follow the walk through the protected on* hooks and read the position and
 * containers through the accessors.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.EnumeratorAdapter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

abstract class NodeTextScanner
{
    private EnumeratorAdapter<Node2> nodeIterator;
    private int charIndex;
    private Node2 currentNode;
    private boolean finished;
    /**
     * Nesting count kept by trackDepth; while it is above zero, isLocked makes advance reject
     * every node.
     */
    private int depth;
    /**
     * Last type 5 node met; isAcceptable rejects any node for which isInside returns true for it.
     */
    private FieldBegin endNode;
    private Paragraph2 currentContainer;
    private Paragraph2 previousContainer;
    /**
     * Kind of the run in progress; zero means nothing has been classified yet, and since no code
     * sets it back to zero, hasPending stays true after the first run.
     */
    private int lastKind = 0;
    private int currentKind;
    /**
     * Set by a digit inside a word run so that a following comma or period stays in that run, as
     * in 3.5.
     */
    private boolean digitSeen;
    
    /**
     * The given container stays current until a type 8 or type 5 node replaces it.
     */
    protected NodeTextScanner(final Iterable<Node2> nodes, final Paragraph2 container) {
        super();
        this.nodeIterator = new EnumeratorAdapter<Node2>(nodes.iterator());
        this.currentContainer = container;
    }
    
    boolean moveNext() throws Exception {
        if (this.finished) {
            return false;
        }
        // On a repeat call, the node or character that ended the previous run is still current, so
        // its effect is applied before advancing: a type 8 node becomes the current container, a
        // type 5 node clears it, and the old container is kept as the previous one.
        if (this.hasCurrent()) {
            if (this.isCommentNode()) {
                this.previousContainer = this.currentContainer;
                this.currentContainer = (Paragraph2)this.currentNode;
            }
            if (this.isEntityNode()) {
                this.previousContainer = this.currentContainer;
                this.currentContainer = null;
            }
            // The new run starts with the kind of whatever ended the last one.
            this.lastKind = this.currentKind;
            this.onStartRun();
        }
        while (this.advance()) {
            this.onAdvance();
            switch (this.currentNode.getNodeType()) {
                case 21: {
                    final char ch = this.getCurrentText().getText().charAt(this.charIndex);
                    this.currentKind = this.classifyChar(ch);
                    // A non-word character clears digitSeen and a digit sets it, while a letter
                    // leaves it as it was.
                    if (this.currentKind != 1) {
                        this.digitSeen = false;
                    }
                    else if (Character.isDigit(ch)) {
                        this.digitSeen = true;
                    }
                    // A character that ends the run goes to onEmitChar instead of onCharacter, and
                    // lastKind keeps the old run's kind until the next call; for "ab c", a and b
                    // stay in kind 1 and the space returns true.
                    if (this.shouldEmitChar()) {
                        this.onEmitChar(ch);
                        return true;
                    }
                    this.lastKind = this.currentKind;
                    this.onCharacter(ch);
                    continue;
                }
                case 5: {
                    this.currentKind = 5;
                    this.endNode = (FieldBegin)this.currentNode;
                    // With nothing seen yet there is no run to report, so the scan recurses; the
                    // recursive call's opening step applies this node and carries on.
                    if (!this.hasPending() && !this.moveNext()) {
                        return false;
                    }
                    return true;
                }
                case 8: {
                    this.currentKind = 4;
                    this.digitSeen = false;
                    if (!this.hasPending() && !this.moveNext()) {
                        return false;
                    }
                    return true;
                } default: {
                    continue;
                }
            }
        }
        // At the end of input the trailing run is reported if one exists; advance has already set
        // finished, so the next call returns false.
        return this.hasPending();
    }
    
    private boolean advance() throws Exception {
        do {
            // Inside a type 21 node the index moves by one; at the end of the text it reaches the
            // length, fails isAcceptable, and the next pass takes a new node, which also skips
            // empty text nodes.
            if (this.hasCurrent() && this.isTextNode() && this.charIndex < this.getCurrentText().getText().length()) {
                ++this.charIndex;
            }
            else {
                if (!this.nodeIterator.moveNext()) {
                    // Marks the input as exhausted so later moveNext calls return false at once.
                    return (this.finished = true) && false;
                }
                this.currentNode = this.nodeIterator.getCurrent();
                this.charIndex = 0;
                // Depth is updated for each new node before it is tested, so a type 22 node is
                // itself rejected.
                this.trackDepth(this.currentNode);
            }
        } while (!this.isAcceptable());
        return true;
    }
    
    private int classifyChar(final char ch) {
        // Apostrophe, hyphen, no-break space and the other listed code keep a word together, so
        // "don't" and "well-known" each form one run; comma and period join a word only after a
        // digit.
        switch (ch) {
            case '\u001e':
            case '\'':
            case '-':
            case '\u00a0': {
                return 1;
            }
            case ',':
            case '.': {
                if (this.digitSeen) {
                    return 1;
                }
                return 3;
            }
        }
        if (Character.isLetterOrDigit(ch)) {
            return 1;
        }
        if (ListUtil.isSpaceChar(ch)) {
            return 2;
        }
        return 3;
    }
    
    private boolean shouldEmitChar() {
        // Word and space characters group with their own kind, while a kind 3 character, a type 8
        // node or a type 5 node always ends the run, so each punctuation mark stands alone; with
        // lastKind zero the first character only starts a run.
        switch (this.lastKind) {
            case 0: {
                return false;
            }
            case 1: {
                return this.currentKind != 1;
            }
            case 3:
            case 4:
            case 5: {
                return true;
            }
            case 2: {
                return this.currentKind != 2;
            }
            default: {
                return false;
            }
        }
    }
    
    // Nodes after a type 22 node are skipped until the matching type 23 or 24 node.
    private void trackDepth(final Node2 node) throws Exception {
        // Only type 23 and type 24 nodes call onDepthChange, and a type 24 node lowers the depth
        // only when getEnabled is false.
        switch (node.getNodeType()) {
            case 23: {
                --this.depth;
                this.onDepthChange();
                break;
            }
            case 22: {
                ++this.depth;
                break;
            }
            case 24: {
                if (!((ToggleNode)node).getEnabled()) {
                    --this.depth;
                }
                this.onDepthChange();
                break;
            }
        }
    }
    
    private boolean isAcceptable() {
        if (this.isLocked()) {
            return false;
        }
        if (this.endNode != null && this.currentNode.isInside(this.endNode)) {
            return false;
        }
        // Type 28 nodes are accepted, so onAdvance sees them, though moveNext then moves on; types
        // other than 21, 8, 5 and 28 never reach moveNext.
        switch (this.currentNode.getNodeType()) {
            case 21: {
                return this.charIndex < this.currentNode.getText().length();
            }
            case 8: {
                return true;
            }
            case 5: {
                return true;
            }
            case 28: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    protected void onAdvance() {
    }
    
    protected void onDepthChange() throws Exception {
    }
    
    protected void onCharacter(final char ch) throws Exception {
    }
    
    protected void onEmitChar(final char ch) {
    }
    
    protected void onStartRun() throws Exception {
    }
    
    private boolean isLocked() {
        return this.depth > 0;
    }
    
    final boolean isCommentLast() {
        // True only when lastKind is 4, the kind moveNext gives to type 8 nodes.
        switch (this.lastKind) {
            case 0: {
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
                return false;
            }
            case 3: {
                return false;
            }
            case 4: {
                return true;
            }
            case 5: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * True only when lastKind is 5, the kind moveNext gives to type 5 nodes.
     */
    final boolean isEndNodeLast() {
        switch (this.lastKind) {
            case 0: {
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
                return false;
            }
            case 3: {
                return false;
            }
            case 4: {
                return false;
            }
            case 5: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean hasPending() {
        return this.lastKind != 0;
    }
    
    protected final int getCharIndex() {
        return this.charIndex;
    }
    
    /**
     * The cast holds only while isTextNode is true.
     */
    protected final Run getCurrentText() {
        return (Run)this.currentNode;
    }
    
    final boolean hasCurrent() {
        return this.currentNode != null;
    }
    
    final Paragraph2 getCurrentContainer() {
        return this.currentContainer;
    }
    
    final Paragraph2 getPreviousContainer() {
        return this.previousContainer;
    }
    
    protected final boolean isTextNode() {
        return this.currentNode.getNodeType() == 21;
    }
    
    protected final boolean isCommentNode() {
        return this.currentNode.getNodeType() == 8;
    }
    
    protected final boolean isEntityNode() {
        return this.currentNode.getNodeType() == 5;
    }
    
    final FieldBegin getEndNode() {
        return this.endNode;
    }
    
    abstract boolean matchesNode();
}
