/*
 * Abstract tree node that keeps its children in a list created only when first needed. Parent,
 * child index, line and column are fixed stubs here, so subclasses that track them must override.
 * addChild treats a flat-list node as a bag of children to splice in, not as a single child.
 * deleteChild and the reindex methods keep each child's stored index and parent equal to its list
 * position. toStringTree renders the subtree in parenthesized prefix form.
 */
package com.belvovio.viewer.internal.c.a.s.c.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentNode implements TreeNode
{
    /**
     * Stays null until the first child is added, so every reader checks for null first.
     */
    protected List children;
    
    public ParentNode() {
    }
    
    public ParentNode(final TreeNode treeNode) {
    }
    
    @Override
    public int getLine() {
        return 0;
    }
    
    @Override
    public int getColumn() {
        return 0;
    }
    
    @Override
    public TreeNode getChild(final int n) {
        // An index at or past the end gives null instead of an exception. A negative index still
        // reaches List.get and throws.
        if (this.children != null && n < this.children.size()) {
            return (TreeNode) this.children.get(n);
        }
        return null;
    }
    
    @Override
    public int getChildCount() {
        return (this.children == null) ? 0 : this.children.size();
    }
    
    @Override
    public void addChild(final TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // Every non-null child must be a ParentNode, or this cast throws ClassCastException.
        final ParentNode parentNode = (ParentNode)treeNode;
        if (parentNode.isFlatList()) {
            // Splicing a flat list whose list object is this node's own would loop over a list
            // that grows as it is read, so it is rejected.
            if (this.children != null && this.children == parentNode.children) {
                throw new RuntimeException("attempt to add child list to itself");
            }
            if (parentNode.children == null) {
                return;
            }
            if (this.children != null) {
                // Each spliced child gets the index of its new slot. For example, with [a,b]
                // present, adding a flat list [c,d] gives c index 2 and d index 3.
                for (int size = parentNode.children.size(), i = 0; i < size; ++i) {
                    final TreeNode treeNode2 = (TreeNode) parentNode.children.get(i);
                    this.children.add(treeNode2);
                    treeNode2.setParent(this);
                    treeNode2.setChildIndex(this.children.size() - 1);
                }
            }
            else {
                // Take over the child list and point each child back at this node
                this.children = parentNode.children;
                this.reindexAll();
            }
        }
        else {
            if (this.children == null) {
                // The list comes from createChildList, which subclasses can override to choose
                // another List type.
                this.children = this.createChildList();
            }
            this.children.add(treeNode);
            parentNode.setParent(this);
            parentNode.setChildIndex(this.children.size() - 1);
        }
    }
    
    @Override
    public Object deleteChild(final int n) {
        if (this.children == null) {
            return null;
        }
        // An index that is out of range throws from List.remove. Reindexing from n shifts the
        // later children down: removing index 1 from [a,b,c] gives c index 1.
        final TreeNode treeNode = (TreeNode) this.children.remove(n);
        this.reindexFrom(n);
        return treeNode;
    }
    
    protected List createChildList() {
        return new ArrayList();
    }
    
    @Override
    public boolean isFlatList() {
        return false;
    }
    
    @Override
    public int getChildIndex() {
        return 0;
    }
    
    @Override
    public void setChildIndex(final int n) {
    }
    
    @Override
    public TreeNode getParent() {
        return null;
    }
    
    @Override
    public void setParent(final TreeNode treeNode) {
    }
    
    public void reindexAll() {
        this.reindexFrom(0);
    }
    
    public void reindexFrom(final int n) {
        // Also resets each child's parent to this node, which is what adopted children need after
        // addChild.
        for (int count = this.getChildCount(), i = n; i < count; ++i) {
            final TreeNode child = this.getChild(i);
            child.setChildIndex(i);
            child.setParent(this);
        }
    }
    
    @Override
    public abstract String toString();
    
    @Override
    public String toStringTree() {
        // A node with no children prints only its own text. A normal node X with leaf children Y
        // and Z prints (X Y Z). A flat list prints just its children separated by spaces, without
        // its own text or parentheses.
        if (this.children == null || this.children.size() == 0) {
            return this.toString();
        }
        final StringBuffer sb = new StringBuffer();
        if (!this.isFlatList()) {
            sb.append("(");
            sb.append(this.toString());
            sb.append(' ');
        }
        for (int i = 0; i < ((this.children != null) ? this.children.size() : 0); ++i) {
            final TreeNode treeNode = (TreeNode) this.children.get(i);
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(treeNode.toStringTree());
        }
        if (!this.isFlatList()) {
            sb.append(")");
        }
        return sb.toString();
    }
}
