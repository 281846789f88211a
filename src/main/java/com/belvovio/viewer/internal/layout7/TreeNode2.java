/*
 * List definition node owned by a DocumentModel. It holds an index, a depth, an offset, a name, a
 * hidden flag and a collection of level formats. Its relation is a style id that is resolved
 * through the owner's style sheet to a type-4 style. Whether that style's table style is this node
 * decides isLastChild and isNotLastChild. Nodes that defer to another node are followed by
 * findRoot to the node whose levels apply. Equivalence and hashing compare structure, while
 * ordering uses the index only.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.NodeComparison;

import java.util.Iterator;

final class TreeNode2 implements Cloneable, Comparable {
    private DocumentModel owner;
    private int index;
    private int depth = 1;
    private int offset;
    private String name;
    private ListLevelCollection items;
    /**
     * Style id of the related node. Both 12 and 12287 mean no relation.
     */
    private int relation = 12;
    private boolean hidden;

    TreeNode2(DocumentModel owner) {
        this.owner = owner;
        items = new ListLevelCollection();
    }

    TreeNode2(DocumentModel owner, int index, int depth, int offset) {
        this.owner = owner;
        this.index = index;
        this.depth = depth;
        this.offset = offset;
        items = new ListLevelCollection(owner, depth);
    }

    /**
     * Ordering uses only the index, so nodes with equal indexes compare as 0 even if their levels
     * differ.
     */
    private int compareIndex(TreeNode2 entry) {
        return ArchiveUtil.compareInts(index, entry.index);
    }

    final TreeNode2 copyFor(DocumentModel targetDoc, int nameIdx) {
        // The shallow clone carries name, depth, offset, relation and hidden over unchanged.
        // Owner, index and items are replaced, with items taken from items.deepCopy(targetDoc).
        TreeNode2 newEntry = (TreeNode2)this.memberwiseClone();
        newEntry.owner = targetDoc;
        newEntry.index = nameIdx;

        newEntry.items = items.deepCopy(targetDoc);
        return newEntry;
    }

    final void resetItems() {
        items = new ListLevelCollection(owner, depth);
    }

    final boolean isEquivalent(TreeNode2 other, NodeArrayList<NodeComparison> memo) {
        if (other == null) {
            return false;
        } else if (depth != other.depth) {
            return false;
        } else if (items.getCount() != other.items.getCount()) {
            return false;
        } else if (isLastChild() != other.isLastChild()) {
            return false;
        } else if (isNotLastChild() != other.isNotLastChild()) {
            return false;
        } else {
            DocumentStyle relatedStyle;
            // Only this node's related style is compared. If this node has none, the other node's
            // related style is not examined.
            if ((relatedStyle = getRelatedNode()) != null && !relatedStyle.checkEquivalence(other.getRelatedNode(), memo)) {
                return false;
            } else {
                for(int i = 0; i < items.getCount(); ++i) {
                    ListFormat l1 = items.getLevel(i);
                    ListFormat l2 = other.items.getLevel(i);
                    if (!l1.isEquivalent(l2, memo)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Hash mixes depth, both relation flags and each level's hash with multiplier 397. Index,
        // name, offset and hidden are left out.
        int ret = depth * 397 ^ HashUtils.hashOf(isLastChild());
        ret = ret * 397 ^ HashUtils.hashOf(isNotLastChild());
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            ret = ret * 397 ^ ((ListFormat) iterator.next()).hashCode();
        }
        return ret;
    }

    final void setIndex(int i) {
        index = i;
    }

    final void setDepth(int lvl) {
        depth = lvl;
    }

    final void setOffset(int o) {
        offset = o;
    }

    final TreeNode2 findRoot() {
        TreeNode2 style;
        // Follows related styles while each one points to a different node. For example, A relates
        // to a style whose node is B, and B's style points back to B, so the loop stops at B.
        for (style = this; style.isNotLastChild(); style = style.getRelatedNode().getTableProperties().getStyle()) {
        }

        // If the node found has no levels, the node of the style sheet's style 12 is used instead.
        return style.items.getCount() > 0 ? style : (style.owner.getStyleSheet().findStyle(12, false)).getTableProperties().getStyle();
    }

    final int getIndex() {
        return index;
    }

    final int getDepth() {
        return depth;
    }

    final int getOffset() {
        return offset;
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden(boolean value) {
        hidden = value;
    }

    final ListLevelCollection getItems() {
        return items;
    }

    final boolean isLastChild() {
        DocumentStyle related;
        if ((related = getRelatedNode()) != null)
        {
            // Compares references, so only this exact instance counts.
            if (related.getTableProperties().getStyle() == this)
            {
                return true;
            }
        }

        return false;
    }

    final boolean isNotLastChild() {
        DocumentStyle related;
        if ((related = getRelatedNode()) != null)
        {
            // True when a related style exists but belongs to another node. With no related style,
            // both this and isLastChild are false.
            if (related.getTableProperties().getStyle() != this)
            {
                return true;
            }
        }

        return false;
    }

    final int getRelation() {
        return relation;
    }

    final void setRelation(int value) {
        // 12287 is stored as 12, so getRelation never returns 12287.
        if ((relation = value) == 12287) {
            relation = 12;
        }
    }

    final DocumentStyle getRelatedNode() {
        if (relation != 12287 && relation != 12) {
            DocumentStyle style;
            // A style found by id counts only if its type is 4. Any other type gives null.
            return (style = owner.getStyleSheet().findStyle(relation, true)) != null && style.getType() == 4 ? style : null;
        }

        return null;
    }

    final ListLevelCollection getVisibleItems() {
        // A node that defers to another node and has no levels of its own shows the root's levels
        // instead.
        return isNotLastChild() && items.getCount() == 0 ? findRoot().items : items;
    }

    final DocumentModel getOwner() {
        return owner;
    }

    private Object memberwiseClone() {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so clone does not throw here, and the catch only
            // wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final int compareTo(Object o) {
        return compareIndex((TreeNode2) o);
    }
}
