/*
 * Base for positional pseudo-classes. It computes an element's 1-based position among its
 * siblings, counting from the start or from the end, and asks the NthExpression argument whether
 * that position is accepted. The fromStart and ofType flags are fixed by the subclass constructor,
 * and elements whose parent is not an element never match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nth.NthExpression;

public abstract class IndexedSelector extends PseudoClassSelector {
    private NthExpression argument;
    private boolean fromStart;
    private boolean ofType;

    protected IndexedSelector(NthExpression argument, String name, boolean fromStart, boolean ofType) {
        super(name);
        this.argument = argument;
        this.fromStart = fromStart;
        this.ofType = ofType;
    }

    protected NthExpression getArgument() {
        return this.argument;
    }

    /**
     * Dispatches on fromStart; counting from the end walks the following siblings instead of the
     * preceding ones.
     */
    protected int getIndex(Element element) {
        if (this.fromStart) {
            return indexFromStart(element);
        }
        return indexFromEnd(element);
    }

    /**
     * Starts at 1 and adds one per counted preceding sibling, so an element with two counted
     * siblings before it gets index 3. Non-element nodes are skipped.
     */
    private int indexFromStart(Element element) {
        Node currentNode;
        String elementName = element.getTagName();
        int i = 1;
        for (currentNode = element.getPreviousSibling(); currentNode != null; currentNode = currentNode.getPreviousSibling()) {
            if (currentNode.getNodeType() == 1) {
                if (this.ofType) {
                    i++;
                } else if (StringHelper.areEqual(((Element) currentNode).getTagName(), elementName)) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Mirror of indexFromStart over the following siblings, so the last counted element gets index
     * 1.
     */
    private int indexFromEnd(Element element) {
        Node currentNode;
        int i = 1;
        String elementName = element.getTagName();
        for (currentNode = element.getNextSibling(); currentNode != null; currentNode = currentNode.getNextSibling()) {
            if (currentNode.getNodeType() == 1) {
                if (this.ofType) {
                    i++;
                } else if (StringHelper.areEqual(((Element) currentNode).getTagName(), elementName)) {
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        // The mask reads the short node type as unsigned before comparing it with the element type
        // 1. The root element, whose parent is the document, is excluded.
        if (element.getParentNode() == null || (element.getParentNode().getNodeType() & 0xffff) != 1) {
            return false;
        }
        return getArgument().matches(getIndex(element));
    }

    @Override
    public String getText() {
        // Renders as a colon, the name, and the expression text in parentheses.
        return StringHelper.concat(':', getName(), "(", this.argument.getText(), ")");
    }
}
