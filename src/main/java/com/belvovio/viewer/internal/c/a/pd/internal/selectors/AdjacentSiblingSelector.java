package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Adjacent sibling selector class
 * F + S matches elements satisfying S that are *immediately* preceded
 * by a sibling element satisfying F
 * e.g. p + table will select all tables which were preceded by paragraphs
 *
 */
public class AdjacentSiblingSelector extends CombinatorSelector {
    /**
     * Constructor
     *
     * @param parent   Selector2
     * @param selector Selector2
     */
    public AdjacentSiblingSelector(Selector2 parent, Selector2 selector) {
        super(parent, selector);
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public String getText() {
        return StringHelper.concat(new String[]
                {
                        getLeft().getText(), " + ", getRight().getText()
                });
    }

    @Override
    public boolean matches(Element element, String pseudo) {
        // The element itself must match before any sibling is looked at.
        if (!getRight().matches(element, pseudo)) {
            return false;
        }

        // Only the nearest preceding element sibling is checked
        for (Node sibling = element.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
            // Non-element siblings such as text are skipped, and the first element found decides
            // the result.
            if (sibling.getNodeType() == Node.ELEMENT_NODE) {
                return getLeft().matches((Element) sibling, null);
            }
        }
        // With no preceding element sibling, e.g. for a first child, there is never a match.
        return false;
    }

    @Override
    public boolean isPseudoElement() {
        // Only the right part can produce a pseudo-element, because the left part matches a
        // sibling rather than this element.
        return ((Selector3)(getRight())).isPseudoElement();
    }
}
