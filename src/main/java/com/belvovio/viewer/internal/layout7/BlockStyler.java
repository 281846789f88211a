/*
 * Opens and closes nested div and blockquote elements through the context's font context so that
 * the output nesting follows each style node's chain of parents. A stack of levels holds the nodes
 * open inside each block. onBlockBegin pushes a fresh level and onBlockEnd closes and pops it,
 * while paragraph boundaries close every node on the top level but keep the level. For a span,
 * processNodeIndex builds the node's ancestor path, closes open nodes that the path does not keep,
 * and opens the remaining path entries not already open on any level. flushAll unwinds every level
 * at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayDeque;

final class BlockStyler {
    private DocumentContext3 context;
    private StyleSet nodeSource;
    /**
     * One level per open block; the constructor pushes a bottom level so currentLevel always has a
     * level to peek at.
     */
    private NodeStack<HashProvider> stack;

    /**
     * Passed to border rendering for every block style this instance creates.
     */
    private boolean relativeUnits;

    BlockStyler(DocumentContext3 context, StyleSet nodeSource, boolean useRelativeUnits) {
        this.context = context;
        this.nodeSource = nodeSource;
        this.stack = new NodeStack<HashProvider>();
        this.stack.push(new HashProvider());
        this.relativeUnits = useRelativeUnits;
    }

    final void onSpanBegin(Cell span) throws Exception {
        processNodeIndex(span.getAttributes().getIndex());
    }

    /**
     * The current level is closed only when the span reports itself as a first list item; other
     * spans leave open nodes alone.
     */
    final void onSpanEnd(Cell span) {
        if (span.isFirstListItem()) {
            closeCurrent();
        }
    }

    /**
     * The instruction's node is processed before the new level is pushed, so its blocks open on
     * the enclosing level and outlive this field's own level.
     */
    final void onBlockBegin(FieldBegin field) throws Exception {
        if (field.getInstruction() != null) {
            processNodeIndex(field.getInstruction().getProperties().getStyleIndex().getNodeIndex());
        }

        stack.push(new HashProvider());
    }

    /**
     * Closes the nodes opened inside this field, then drops its level; at the bottom level the
     * nodes are closed but the level stays.
     */
    final void onBlockEnd(FieldBegin field) {
        stack.size();
        currentLevel().size();
        closeCurrent();
        popLevel();
    }

    final void onParagraphEnd() {
        closeCurrent();
    }

    final void onParagraphStart() {
        closeCurrent();
    }

    /**
     * Runs once per level present at the call. Each pass closes the top level's nodes and pops it,
     * so with three levels two are popped and the third pass only closes the bottom level.
     */
    final void flushAll() {
        stack.size();
        currentLevel().size();
        for (int i = stack.size(); i > 0; i--) {
            closeCurrent();
            popLevel();
        }
    }

    // The bottom level is never removed.
    private void popLevel() {
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    /**
     * Returns at once when the node is already the innermost open node, so repeated spans with the
     * same style open nothing new. An id the style set does not resolve closes every node on the
     * current level.
     */
    private void processNodeIndex(int nodeId) throws Exception {
        if (isCurrentNode(nodeId)) {
            return;
        }

        StyleNode node = nodeSource.get(nodeId);
        if (node != null) {
            HashProvider path = collectAncestors(node);
            path.size();

            // The value from appendAll is used both as the count of open nodes to keep and as the
            // first path index to emit. For example, with three nodes open and start 2, one node
            // is popped and closed, and path entries from index 2 onward are emitted.
            int start = currentLevel().appendAll(path);
            currentLevel().size();

            closeBlocks(currentLevel().size() - start);
            for (int i = start; i < path.size(); i++) {
                StyleNode child = path.get(i);
                // Nodes already open on any level, including enclosing blocks, are skipped so a
                // shared parent is not opened twice.
                if (!isHandled(child)) {
                    emitNode(child);
                }
            }
        } else {
            closeCurrent();
        }
    }

    private boolean isHandled(StyleNode node) {
        for (HashProvider level : stack) {
            if (level.contains(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The node is pushed even when it has no properties, so closeBlock has to repeat the
     * hasContent check to skip closing an element that was never opened.
     */
    private void emitNode(StyleNode node) throws Exception {
        currentLevel().push(node);

        if (hasContent(node)) {
            openBlock(node);
        }
    }

    /**
     * The path starts with the outermost parent, one whose parent id is not positive, then lists
     * each child down to the node itself.
     */
    private HashProvider collectAncestors(StyleNode node) {
        // ArrayDeque.push adds at the front, so iterating the chain yields the outermost parent
        // first. Node 7 with parent 3, whose parent id is 0, gives the path [3, 7].
        HashProvider path = new HashProvider();
        ArrayDeque<StyleNode> chain = new ArrayDeque<StyleNode>();

        chain.push(node);
        while (node.getParentId() > 0) {
            node = nodeSource.get(node.getParentId());
            chain.push(node);
        }

        for (StyleNode entry : chain) {
            path.add(entry);
        }

        return path;
    }

    private boolean isCurrentNode(int nodeId) {
        if (currentLevel().size() == 0) {
            return false;
        }
        return currentLevel().top().getNodeId() == nodeId;
    }

    /**
     * A node counts as having content only when its properties hold at least one entry; only such
     * nodes open and close elements.
     */
    private static boolean hasContent(StyleNode node) {
        if (node.getProperties().getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Pops and closes nodes from the top of the current level; a count of zero or less closes
     * nothing.
     */
    private void closeBlocks(int count) {
        currentLevel().size();
        for (int i = 0; i < count; i++) {
            closeBlock(currentLevel().pop());
        }
    }

    /**
     * Priorities 0 and 2 open a div and priority 1 opens a blockquote. Any other priority returns
     * before a style is built, so no element and no style are added.
     */
    private void openBlock(StyleNode node) throws Exception {
        switch (node.getPriority()) {
            case 0:
            case 2:
                context.getFontContext().openElement("div", 0);
                break;
            case 1:
                context.getFontContext().openElement("blockquote", 0);
                break;
            default:
                return;
        }

        // The style is added after the element opens, so it lands at the position the new element
        // created.
        CssStyle2 style = createBlockStyle(node, relativeUnits);
        context.getCurrentPosition().add(style);
    }

    /**
     * Mirrors openBlock with the same content test and the same priority-to-tag mapping, so each
     * element is closed by the name it was opened with.
     */
    private void closeBlock(StyleNode node) {
        if (hasContent(node)) {
            switch (node.getPriority()) {
                case 0:
                case 2:
                    context.getFontContext().closeNamedElement("div");
                    break;
                case 1:
                    context.getFontContext().closeNamedElement("blockquote");
                    break;
            }
        }
    }

    /**
     * Builds the paragraph format from the node's own properties, renders its borders, and then
     * adds the four margins.
     */
    private static CssStyle2 createBlockStyle(StyleNode node, boolean useRelativeUnits) throws Exception {
        ParagraphFormat5 format = new ParagraphFormat5(node.getProperties(), null);
        CssStyle2 style = new CssStyle2();

        BorderCssWriter.renderBorders(style, format.getBorders(), false, false, useRelativeUnits);
        applyMargins(node, style);

        return style;
    }

    // Margins are stored in twips; 20 twips make one point.
    private static void applyMargins(StyleNode node, CssStyle2 style) {
        // Example: a top margin of 240 twips becomes 12.0 points.
        style.put("margin-top", node.getProperties().getMarginTop() / 20.0, 4);
        style.put("margin-bottom", node.getProperties().getMarginBottom() / 20.0, 4);
        style.put("margin-right", node.getProperties().getMarginRight() / 20.0, 4);
        style.put("margin-left", node.getProperties().getMarginLeft() / 20.0, 4);
    }

    /**
     * Closes every node on the top level but keeps the level itself.
     */
    private void closeCurrent() {
        closeBlocks(currentLevel().size());
    }

    private HashProvider currentLevel() {
        return stack.peek();
    }
}
