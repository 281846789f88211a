/*
 * Matches a node when its position among its parent's children satisfies the stored index rule,
 * and prints itself in pseudo-class and plain selector form.
 */
package com.belvovio.viewer.internal.layout7;

final class NthChildSelector extends DefaultVersionedBase
{
    private Bounds2 nthChild;

    NthChildSelector(Bounds2 nthChild)
    {
        this.nthChild = nthChild;
    }

    @Override
    final boolean matchesNode(Node5 node, int pseudoClassMatch)
    {
        Node5 parent = node.getParent();
        // A node without a parent never matches.
        if (parent == null)
            return false;
        Node5[] subnodes = parent.getChildNodes();
        for (int i = 0; i < subnodes.length; i++)
        {
            // Finds the node by identity and tests its zero-based position: the third child is
            // tested with 2.
            if (subnodes[i] == node)
                return nthChild.matches(i);
        }
        return false;
    }

    @Override
    final String toPseudoClassString()
    {
        // The pseudo-class form is the selector form with a leading colon.
        return new StringBuilder(":nth-child(").append(nthChild.toFormatString()).append(")").toString();
    }

    @Override
    protected final String toSelectorString()
    {
        return new StringBuilder("nth-child(").append(nthChild.toFormatString()).append(")").toString();
    }
}
