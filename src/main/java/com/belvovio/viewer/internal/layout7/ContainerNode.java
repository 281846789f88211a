/*
 * A drawable node that holds a target, anchor, level, label and a list of child drawables, and
 * hands itself to a ChartVisitor. copy makes a deep copy in two steps. memberwiseClone first makes
 * a field-by-field clone through Object.clone. The child list is then rebuilt from each child's
 * own copy() result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

/**
 * Represents a node with child nodes.
 */
final class ContainerNode extends Drawable implements Cloneable {
    private String target;

    final String getTarget() {
        return target;
    }

    final void setTarget(String value) {
        target = value;
    }

    private String anchor;

    final String getAnchor() {
        return anchor;
    }

    final void setAnchor(String value) {
        anchor = value;
    }

    private int level = 0;

    final int getLevel() {
        return level;
    }

    final void setLevel(int value) {
        level = value;
    }

    private String label;

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    private ArrayList<Drawable> children;

    final ArrayList<Drawable> getChildren() {
        return children;
    }

    final void setChildren(ArrayList<Drawable> value) {
        children = value;
    }

    @Override
    final void applyTo(ChartVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    final int getSize() {
        // Returns the fixed value 3, whatever the number of children.
        return 3;
    }

    // This method returns a deep clone instead of regular MemberwiseClone.
    @Override
    final Drawable copy() {
        // Copying this node:
        final ContainerNode clone = (ContainerNode) memberwiseClone();
        // Setting cloned children:
        clone.children = new ArrayList<Drawable>(children.size());
        // children must be set before copy runs, since its size and elements are read here. The
        // new list keeps the original order of the children.
        for (Drawable child : children) {
            ListUtil.add(clone.children, child.copy());
        }
        // Done, returning the object:
        return clone;
    }

    /**
     * Object.clone copies every field, so the clone shares the original's children list until copy
     * gives it a new one. The class implements Cloneable, so the catch only wraps the checked
     * exception.
     */
    @Override
    protected final Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
