/*
 * Collects character data into one pending TextNode and appends it as a child just before the next
 * child, or on complete, so text keeps its place among elements. pendingNode marks the start of a
 * run of children; complete passes that run to the document's layout manager, and removeChildren
 * disposes it. Node types 3, 44, 80, 7 and 53 decide where text is attached and whether the run is
 * cleared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public abstract class SvgNodeBase extends ConverterPolicy {
    /**
     * The first child of the tracked run. removeChildren clears it, and it moves to the next
     * sibling when that child is removed itself.
     */
    public CssValue pendingNode;
    public TextNode handler;
    private TextNode pendingHandler = null;

    protected SvgNodeBase(CssValue node) {
        super(node);
    }

    public static void insertNode(SvgNodeBase node, CssValue nextSibling) {
        node.getDocument().getLayoutManager().insertNodes(node, node.pendingNode, nextSibling);
    }

    @Override
    public void appendChars(char[] buffer, int offset, int lenght, StyleNode style, ElementHandler owner) {
        // The TextNode is made on the first characters and reused for later ones until
        // flushHandler appends it. The style is applied only once, and only when not deferred.
        if (pendingHandler == null) {
            pendingHandler = new TextNode(this);
            pendingHandler.setHandler(owner);
            if (!isDeferred()) {
                pendingHandler.init(style);
            }
        }
        pendingHandler.appendChars(buffer, offset, lenght, null, null);
    }

    @Override
    public void dispose() {
        super.dispose();

        if (!isDeferred() || getNodeType() == 44) {
            removeChildren();
        }
    }

    // Hands the collected text to the nearest enclosing block (type 3) before it is appended.
    private void flushHandler() {
        if (pendingHandler != null) {
            final TextNode value = pendingHandler;
            // Cleared before appendChild runs, because appendChild calls flushHandler again; if it
            // were left set, the same text node would be flushed again recursively.
            pendingHandler = null;
            if (getNodeType() == 3) {
                value.setOwner((FoBlock)this);
                this.handler = value;
            } else if (getNodeType() != 44 && getNodeType() != 80 && getNodeType() != 7) {
                // Walks up from ownerNode until a type 3 block or one of the stopping types 44,
                // 80, 7 or 53 is reached.
                CssValue ancestor = ownerNode;
                int type;
                for (type = ancestor.getNodeType(); type != 3 && type != 44 && type != 80 && type != 7 && type != 53; type = ancestor.getNodeType()) {
                    ancestor = ancestor.getParent();
                }
                if (type == 3) {
                    value.setOwner((FoBlock)ancestor);
                    ((SvgNodeBase)ancestor).handler = value;
                } else if (type == 53 && value.isWhitespaceOnly()) {
                }
            }
            appendChild(value);
        }
    }

    public void removeChildren() {
        if (pendingNode != null) {
            // Walks from pendingNode to the last child. Type 10 items are detached, and every item
            // is disposed.
            CssValue.Cursor cursor = cursorFrom(pendingNode);
            while (cursor.hasNext()) {
                CssValue item = cursor.takeNext();
                if (item.getNodeType() == 10) {
                    item.detach();
                }
                item.dispose();
            }
        }
        this.pendingNode = null;
    }

    @Override
    public void appendChild(CssValue value) {
        flushHandler();
        // With no owning document, the child is appended plainly, and pendingNode is left
        // untouched.
        if (ownerNode.getDocument() == null) {
            super.appendChild(value);
            return;
        }
        if (!isDeferred()) {
            // A child that is neither a TextNode nor type 10 disposes the current run; otherwise
            // the first such child starts the run.
            if (!(TypeHelper.isInstanceOf(value, TextNode.class)) && value.getNodeType() != 10) {
                removeChildren();
            } else if (this.pendingNode == null) {
                this.pendingNode = value;
            }
        }
        super.appendChild(value);
    }

    @Override
    public void removeChild(CssValue value) {
        super.removeChild(value);
        if (value == pendingNode) {
            pendingNode = value.siblings != null ? value.siblings[1] : null;
        }
    }

    @Override
    public void complete() {
        // Flushes pending text first, so it is in place before the layout manager receives the
        // run, with no following sibling given.
        flushHandler();
        if (!isDeferred() || getNodeType() == 44) {
            SvgNodeBase.insertNode(this, null);
        }
    }

    @Override
    public CharStream createIterator() {
        return new NodeIterator(this);
    }
}
