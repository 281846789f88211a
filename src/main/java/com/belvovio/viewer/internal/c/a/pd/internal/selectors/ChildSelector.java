/*
 * Implements the CSS child combinator: an element matches when it satisfies the right selector and
 * its direct parent, which must be an element, satisfies the left one. Its priority of 11 and its
 * ' > ' text set it apart from the base binary selector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * CSS child selector
 * <F> > <S>    e.g. body > p
 *
 */
public class ChildSelector extends BinarySelector {
    /**
     * Constructor
     *
     * @param parent   Selector2
     * @param selector Selector2
     */
    public ChildSelector(Selector2 parent, Selector2 selector) {
        super(parent, selector);
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public String getText() {
        return StringHelper.concat(
                new String[]
                        {
                                getLeft().getText(), " > ", getRight().getText()
                        });
    }

    @Override
    public boolean matches(Element element, String pseudo) {
        Element parent = TypeHelper.tryCast(element.getParentNode(), Element.class);
        // A parent that is absent or is not an element rejects the match at once.
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }

        // The parent is tested with a null pseudo argument because the pseudo applies only to the
        // element itself, and only the immediate parent is checked, never further ancestors.
        return getLeft().matches(parent, null) && getRight().matches(element, pseudo);
    }
}
