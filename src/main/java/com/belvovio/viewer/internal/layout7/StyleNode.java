/*
 * Holds one style node's id, parent id, priority and spacing, plus a lazily made PageBreakBox of
 * properties. An optional child set is used only to test whether some node names this one as its
 * parent. removeDefaults prunes the property box, and deepCopy duplicates a node together with its
 * own property box.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class StyleNode implements Cloneable {
    private int nodeId;
    private int parentId;
    private PageBreakBox properties;
    private int priority = 0;
    private int spacing;
    private StyleSet children;
    private static int[] defaultKeys = new int[]{1592, 1593, 1594, 1595};

    StyleNode(int id) {
        nodeId = id;
    }

    @Override
    public final int hashCode() {
        // Mixes every field except children using the multiplier 397.
        return (((((((nodeId * 397) ^ parentId) * 397) ^
                (properties != null ? properties.hashCode() : 0)) *
                397) ^ priority) * 397) ^ spacing;
    }

    final int getNodeId() {
        return nodeId;
    }

    final int getParentId() {
        return parentId;
    }

    final void setParentId(int value) {
        parentId = value;
    }

    final int getSpacing() {
        return spacing;
    }

    final void setSpacing(int value) {
        spacing = value;
    }

    final PageBreakBox getProperties() {
        // Created on first access, so removeDefaults and other callers always get a box.
        if (properties == null) {
            properties = new PageBreakBox();
        }
        return properties;
    }

    final int getPriority() {
        return priority;
    }

    final void setPriority(int value) {
        priority = value;
    }

    // Indicates whether any node in the set names this node as its parent.
    final boolean hasMatchingChild() {
        if (children == null) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            StyleNode node = children.getAt(i);

            if (node.parentId == nodeId) {
                return true;
            }
        }
        return false;
    }

    // Removes zero-valued default keys and properties that hold the default value.
    final void removeDefaults() {
        // Each key in defaultKeys must yield an Integer here, or the cast fails.
        for (int key : defaultKeys) {
            if (((Integer) getProperties().getValue(key)).intValue() == 0) {
                getProperties().remove(key);
            }
        }
        for (int key : PageBreakBox.KEY_TABLE.getKeys()) {
            if (ArchiveUtil.areEqual(getProperties().getStoredValue(key), Countable.DEFAULT_VALUE)) {
                getProperties().remove(key);
            }
        }
    }

    // Returns a clone of this node with a cloned property set.
    final StyleNode deepCopy() {
        // The children set is shared with the copy; only the properties are cloned.
        StyleNode item = (StyleNode)memberwiseClone();
        if (properties != null) {
            item.properties = (PageBreakBox)properties.deepClone();
        }
        return item;
    }

    final void setChildren(StyleSet value) {
        children = value;
    }

    private Object memberwiseClone() {
        try {
            // Cannot normally throw, since the class implements Cloneable; the checked exception
            // is wrapped as unchecked.
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
