/*
 * Sorts DOM nodes into two lists and three single-node slots by each element's computed display
 * value. A caller feeds nodes one at a time through addNode and then reads the grouped result
 * through the getters. The constructor creates both lists empty and leaves the slots null. After
 * that, addNode only adds to them and never clears them, so one collector accumulates across every
 * call. Text that is not element-content whitespace joins the inline list, and any node type other
 * than element or text throws.
 */
package com.belvovio.viewer.internal.html.columns;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

import java.util.Iterator;

public class ColumnNodeCollector {
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node> blockNodes;

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node>
    getBlockNodes() {
        return blockNodes;
    }

    private void setBlockNodes(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node> value) {
        blockNodes = value;
    }

    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node> inlineNodes;

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node>
    getInlineNodes() {
        return inlineNodes;
    }

    private void setInlineNodes(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node> value) {
        inlineNodes = value;
    }

    private Node leadingNode;

    public Node getLeadingNode() {
        return leadingNode;
    }

    private void setLeadingNode(Node value) {
        leadingNode = value;
    }

    private Node trailingNode;

    public Node getTrailingNode() {
        return trailingNode;
    }

    private void setTrailingNode(Node value) {
        trailingNode = value;
    }

    private Node lastNode;

    public Node getLastNode() {
        return lastNode;
    }

    private void setLastNode(Node value) {
        lastNode = value;
    }

    public ColumnNodeCollector() {
        setBlockNodes((new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node>()));
        setInlineNodes((new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Node>()));
        setLeadingNode(((Node) null));

        setTrailingNode(null);

        setLastNode(null);

    }

    /**
     * Compares display with each keyword in turn, and the first match decides. An element whose
     * display matches none of the listed keywords falls through to the inline list.
     */
    public void addNode(Node node) {
        // node type 1 is an element, 3 is a text node
        if (node.getNodeType() == 1) {
            CSSValue display =
                    com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles.getElementValue((HTMLElement) node,
                            PropertyId.display);
            // An element whose display is inline goes to the block list as a whole, without
            // looking at its children.
            if (CSSValue.op_Equality(display, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.inline)) {
                getBlockNodes().addItem((Node) node);
            } else if (CSSValue.op_Equality(display,
                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.block)) {
                // Tracks whether any direct child was taken, so the block element itself is added
                // only as a fallback. For example, a block with two inline children adds those two
                // children and not the block, while a block with no inline children adds the block
                // itself.
                boolean blockNodeAdded = (boolean) false;
                Iterator iterator = node.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node child = (Node) iterator.next();
                        // Only direct element children are examined here; text children and deeper
                        // descendants are not looked at.
                        if (child.getNodeType() == 1) {
                            if ((CSSValue.op_Equality(com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles.
                                            getElementValue((HTMLElement) child, PropertyId.display),
                                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.inline))) {
                                getBlockNodes().addItem((Node) child);
                                blockNodeAdded = (boolean) true;
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed in finally, so it is released even when a style
                    // lookup throws partway through the loop.
                    if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                if (!blockNodeAdded) {
                    getBlockNodes().addItem((Node) node);
                }
            } else if (CSSValue.op_Equality(display,
                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.float_)) {
                getInlineNodes().addItem((Node) node);
            } else if (CSSValue.op_Equality(display,
                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.floatLeft)) {
                // The first floatLeft element fills the trailing slot, and every later one is
                // added to the inline list instead.
                if (getTrailingNode() == null) {
                    setTrailingNode((Node) node);
                } else {
                    getInlineNodes().addItem((Node) node);
                }
            } else if (CSSValue.op_Equality(display,
                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.floatRight)) {
                // The first floatRight element fills the last slot, and every later one goes to
                // the inline list.
                if (getLastNode() == null) {
                    setLastNode((Node) node);
                } else {
                    getInlineNodes().addItem((Node) node);
                }
            } else if (CSSValue.op_Equality(display,
                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.leading)) {
                // Only the first leading element is kept; later ones are dropped and land in
                // neither list.
                if (getLeadingNode() == null) {
                    setLeadingNode((Node) node);
                }
            } else {
                getInlineNodes().addItem((Node) node);
            }
        } else if (node.getNodeType() == 3) {
            // Whitespace-only text is dropped, so indentation between tags adds nothing to the
            // inline list.
            if (!com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.cast(node,
                    Text.class).isElementContentWhitespace()) {
                getInlineNodes().addItem((Node) node);
            }
        } else {
            // Any other node type, such as a comment, is rejected with an exception rather than
            // ignored.
            throw new InvalidOperationException2("wrong node type");
        }
    }

}
