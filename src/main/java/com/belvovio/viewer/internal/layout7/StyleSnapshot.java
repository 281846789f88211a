/*
 * A tree node holding StyleData whose copies do not share that data. copyNode shallow-clones the
 * node, then gives the copy its own result of data.copy() in place of the shared reference.
 */
package com.belvovio.viewer.internal.layout7;

class StyleSnapshot extends TreeNode implements Cloneable {
    private StyleData data = new StyleData();

    StyleSnapshot() {
        this(new StyleData());
    }

    StyleSnapshot(StyleData data) {
        this.data = data;
    }

    @Override
    final TreeNode copyNode() {
        StyleSnapshot node = (StyleSnapshot) memberwiseClone();
        // If data is null, the copy's data stays null rather than being copied.
        if (this.data != null) {
            node.data = this.data.copy();
        }
        return node;
    }

    final StyleData getData() {
        return data;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
