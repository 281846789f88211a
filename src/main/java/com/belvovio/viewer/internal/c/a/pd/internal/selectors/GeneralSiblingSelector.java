package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The "A ~ B" combinator. B must match the element, and A must match some earlier element sibling.
 */
public class GeneralSiblingSelector
        extends CombinatorSelector {
    /// 
    /// Creates new combinator selector instance.
    /// 
    /// <param name="left">
    /// The left selector.
    /// </param>
    /// <param name="right">
    /// The right selector.
    /// </param>
    public GeneralSiblingSelector(Selector2 left, Selector2 right) {
        super(left, right);
    }

    /// 
    /// Get priority
    /// 
    @Override
    public int getPriority() {
        return 13;
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        return StringExtensions.concat(new String[]{
                getLeft().getText(),
                " ~ ",
                getRight().getText()});
    }

    /// 
    /// Element matches.
    /// 
    /// <param name="element">
    /// Current element to check.
    /// </param>
    /// <param name="relativeElement">
    /// Possible pseudo element.
    /// </param>
    /// <returns>
    /// True, if matches, otherwise false.
    /// </returns>
    @Override
    public boolean matches(Element element, String relativeElement) {
        // Testing the right side first skips the sibling walk for elements that cannot match.
        if (!getRight().matches(element, relativeElement))
            return false;

        // Every earlier sibling is visited, not only the adjacent one, so the cost grows with the
        // number of preceding siblings.
        Node previousSibling = element.getPreviousSibling();
        while (previousSibling != null) {
            // Non-element nodes such as text and comments are skipped. The left side is tested
            // with a null relativeElement because it selects the sibling itself.
            if (previousSibling.getNodeType() == Node.ELEMENT_NODE)
                if (getLeft().matches((Element) previousSibling, null))
                    return true;

            previousSibling = previousSibling.getPreviousSibling();
        }

        return false;
    }
}
