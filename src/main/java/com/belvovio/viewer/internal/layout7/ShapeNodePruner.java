/*
 * A merge handler that ignores its first node and returns the second after pruning unwanted nodes
 * from it. A node is dropped when its type is on the ignored list, or when it is blank text whose
 * outermost blank ancestor is not a plain shape. With tracked set, composite children are pruned
 * recursively and removed in place.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeNodePruner implements MergeHandler
{
    private boolean keepEmpty;

    ShapeNodePruner(boolean treatAsInline)
    {
        keepEmpty = treatAsInline;
    }

    @Override
    public final Node2 merge(Node2 a, Node2 b, boolean tracked, CopyContext ctx)
    {
        return prune(b, tracked);
    }

    private Node2 prune(Node2 node, boolean processChildren)
    {
        if (isRemovable(node))
        {
            return null;
        }
        if (processChildren)
        {
            if (node.isComposite())
            {
                CompositeNode n = (CompositeNode)node;
                for (
                    Node2 child = n.getFirstChild()
                    ; child != null
                    ; )
                {
                    // The next sibling is read before pruning, so removing prev does not break the
                    // walk.
                    Node2 prev = child;
                    child = child.getNextSibling();
                    Node2 replacement = prune(prev, true);
                    if (replacement == null)
                    {
                        prev.remove();
                    }
                }
            }
        }
        return node;
    }

    private boolean isRemovable(Node2 node)
    {
        if (isIgnoredNodeType(node.getNodeType()))
        {
            return true;
        }
        if (NodeHelper.isBlankText(node) == false)
        {
            return false;
        }
        // climb to the outermost blank ancestor
        Node2 n = node;
        while ((n.getParentNode() != null) && NodeHelper.isBlankText(n.getParentNode()))
        {
            n = n.getParentNode();
        }
        // The outermost blank node is cast to Graphic, so blank text must sit under a shape. Its
        // blank content is kept only when that shape is a plain shape.
        Graphic shp = (Graphic)n;
        if (shp.isPlainShape() == false)
        {
            return true;
        }
        return false;
    }

    private boolean isIgnoredNodeType(int nt)
    {
        switch (nt)
        {
            // Types 19, 20, 33 and 34 are removed unless the pruner was built with treatAsInline
            // true. Other types are removed when NodeHelper reports them as structural.
            case 19:
            case 20:
            case 33:
            case 34:
                if (keepEmpty == false)
                {
                    return true;
                }
                return false;
            default:
                return NodeHelper.isStructural(nt);
        }
    }
}
