/*
 * Gives every tree node its parent link and the upward walks shared across the tree. It climbs to
 * the root for the page and the parent tree, to the nearest structure element for the role map,
 * and to the nearest ancestor with a given index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.PageData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public abstract class TreeNodeBase implements TreeNode
{
    private ParentNode parent;

    public TreeNodeBase(ParentNode parent)
    {
        this.parent = parent;
    }

    @Override
    public ParentNode getParent()
    {
        return this.parent;
    }

    @Override
    public StructRoot getStructRoot()
    {
        TreeNode node;
        // Climbs until a parentless node that is a structure root is reached.
        for (node = this; node != null
                && (node.getParent() != null || !TypeHelper.isOfType(node, StructRoot.class)); node = node.getParent()) {}
        // If the topmost ancestor is not a StructRoot, the loop runs past the top and node is null
        // here.
        return TypeHelper.cast(node, StructRoot.class);
    }

    @Override
    public StructElementNode getStructElement()
    {
        TreeNode node;
        // The walk starts at this node, so a StructElementNode finds itself.
        for (node = this; node != null && !TypeHelper.isOfType(node, StructElementNode.class); node = node.getParent()) {}
        return TypeHelper.cast(node, StructElementNode.class);
    }

    @Override
    public PageData getPage()
    {
        return getStructRoot().getPage();
    }

    @Override
    public ParentTree getParentTree()
    {
        return getStructRoot().getParentTree();
    }

    @Override
    public RoleMap getRoleMap()
    {
        return getStructElement().getRoleMap();
    }

    @Override
    public IndexedNode findAncestorByIndex(int index)
    {
        // The search starts at the parent, not at this node, and yields null once it passes the
        // top. Among StructElements, an index of 2 picks the nearest enclosing Artifact.
        TreeNode node = this;
        while (node != null)
        {
            node = node.getParent();
            if (TypeHelper.isOfType(node, IndexedNode.class)
                    && TypeHelper.cast(node, IndexedNode.class).getIndex() == index)
            {
                break;
            }
        }
        return TypeHelper.cast(node, IndexedNode.class);
    }

    @Override
    public abstract GenericList<LeafNode> getLeafItems();
}
