/*
 * Base for tree nodes that own children, and the builder that turns a flat content stream into a
 * nested tree. addContent keeps a cursor, currentParent. A marked-content begin operator creates a
 * StructElement under the cursor and moves the cursor into it. An end operator closes the cursor's
 * element and moves the cursor up, and any other element becomes a leaf under the cursor. The
 * query methods then walk the children recursively in child order to collect marked content by
 * index, nested structure elements and flattened leaves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SimpleMarkedContentOperator;

import java.util.Iterator;

public abstract class ParentNodeBase extends TreeNodeBase implements ParentNode
{
    /**
     * getChildren returns this list itself, so addContent appends to other nodes' lists through it
     * directly.
     */
    private GenericList<TreeNode> children = new GenericList<TreeNode>();
    /**
     * Builder cursor. It starts at this node and moves only through addContent.
     */
    private ParentNode currentParent = this;

    public ParentNodeBase(ParentNode parent)
    {
        super(parent);
    }

    @Override
    public GenericList<TreeNode> getChildren()
    {
        return this.children;
    }

    @Override
    public GenericList<IndexedNode> getMarkedContent()
    {
        // A null filter makes collectMarkedContent accept every indexed child.
        return collectMarkedContent((int[]) null);
    }

    @Override
    public GenericList<IndexedNode> getMarkedContentByMcid(int i)
    {
        // The filter is wrapped in a one-element array so that null can mean no filter.
        return collectMarkedContent(new int[]{i});
    }

    private GenericList<IndexedNode> collectMarkedContent(int[] iArr)
    {
        GenericList genericList = new GenericList();
        Iterator it = getChildren().iterator();
        while (it.hasNext())
        {
            TreeNode treeNode = (TreeNode) it.next();
            // A matching child is added whole and its subtree is not searched, while a
            // non-matching child that has children is searched instead. With no filter, indexed
            // nodes nested below an indexed child are therefore not listed separately. The match
            // compares getIndex values; e.g. a StructElement whose getIndex is 1 is skipped for a
            // filter of 3, but its children are still searched.
            if (TypeHelper.isOfType(treeNode, IndexedNode.class) && (iArr == null || TypeHelper.cast(treeNode, IndexedNode.class).getIndex() == iArr[0]))
            {
                genericList.addItem(TypeHelper.cast(treeNode, IndexedNode.class));
            }
            else if (TypeHelper.isOfType(treeNode, ParentNode.class))
            {
                if (iArr != null)
                {
                    genericList.addRange(TypeHelper.cast(treeNode, ParentNode.class).getMarkedContentByMcid(iArr[0]));
                }
                else
                {
                    genericList.addRange(TypeHelper.cast(treeNode, ParentNode.class).getMarkedContent());
                }
            }
        }
        return genericList;
    }

    @Override
    public GenericList<StructElementNode> getStructElements()
    {
        GenericList genericList = new GenericList();
        Iterator it = getChildren().iterator();
        while (it.hasNext())
        {
            TreeNode treeNode = (TreeNode) it.next();
            if (TypeHelper.isOfType(treeNode, StructElementNode.class))
            {
                genericList.addItem(TypeHelper.cast(treeNode, StructElementNode.class));
            }
            // Unlike collectMarkedContent this is a separate if, so an element that also has
            // children is both added and descended into, giving all nested elements in pre-order.
            if (TypeHelper.isOfType(treeNode, ParentNode.class))
            {
                genericList.addRange(TypeHelper.cast(treeNode, ParentNode.class).getStructElements());
            }
        }
        return genericList;
    }

    @Override
    public GenericList<LeafNode> getLeafItems()
    {
        GenericList genericList = new GenericList();
        Iterator it = getChildren().iterator();
        while (it.hasNext())
        {
            // Each child supplies its own leaves, so the result is every leaf of the subtree in
            // document order, including the LeafItems that hold begin and end operators.
            genericList.addRange(((TreeNode) it.next()).getLeafItems());
        }
        return genericList;
    }

    protected void addContent(AppearanceElement appearanceElement)
    {
        boolean addedRef = false;
        boolean addedImage = false;
        if (TypeHelper.isOfType(appearanceElement, EndMarkedContent.class))
        {
            if (this.currentParent != null)
            {
                // The end operator is stored as a leaf of the element it closes before moving up.
                // Once the root itself is closed, currentParent becomes null and all later
                // content, marked-content operators included, is dropped.
                this.currentParent.getChildren().addItem(new LeafItem(appearanceElement, this.currentParent));
                this.currentParent = this.currentParent.getParent();
            }
        }
        else if (this.currentParent != null
                && (TypeHelper.isOfType(appearanceElement, SimpleMarkedContentOperator.class)
                || TypeHelper.isOfType(appearanceElement, MarkedContentOperator.class)))
        {
            // The child list is taken before the cursor moves, so the new element is added to the
            // enclosing element and not to itself.
            GenericList children = this.currentParent.getChildren();
            this.currentParent = new StructElement(appearanceElement, this.currentParent);
            children.addItem(this.currentParent);
        }
        else if (this.currentParent != null)
        {
            if (TypeHelper.isOfType(appearanceElement, InvokeXObject.class))
            {
                // Both wrappers are built before either is tested. The form-backed reference item
                // is preferred, and the image item is used only when the form resource did not
                // resolve.
                StructRefSource structRefItem = new StructRefItem(TypeHelper.cast(appearanceElement, InvokeXObject.class), this.currentParent);
                ImageRefSource structImageItem = new StructImageItem(TypeHelper.cast(appearanceElement, InvokeXObject.class), this.currentParent);
                if (structRefItem.getResource() != null)
                {
                    this.currentParent.getChildren().addItem(structRefItem);
                    addedRef = true;
                }
                else if (structImageItem.getResource() != null)
                {
                    this.currentParent.getChildren().addItem(structImageItem);
                    addedImage = true;
                }
            }
            // An invocation that resolves to neither falls through and is stored as a plain
            // LeafItem, like any other operator.
            if (addedRef || addedImage)
            {
                return;
            }
            this.currentParent.getChildren().addItem(new LeafItem(appearanceElement, this.currentParent));
        }
    }
}
