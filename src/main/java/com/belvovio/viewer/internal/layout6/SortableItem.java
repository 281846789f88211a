package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public final class SortableItem implements Comparable {

    @Override
    public int compareTo(Object that) {
        return compareByKey((SortableItem) that);
    }

    /**
     * Comparer definition order for sorting.
     *
     * @param other Another sortable item.
     * @return Zero if it is the same, negative if current comes first, positive
     *     if current definition secondary.
     */
    public final int compareByKey(SortableItem other) {
        if (other == null) {
            return 1;
        }
        return IntFormatter.compare(this.getKey(), other.getKey());
    }


    public final boolean keyEquals(SortableItem other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        return getKey() == other.getKey();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeOf(obj) != ObjectUtils.getTypeOf(this)) {
            return false;
        }

        return keyEquals((SortableItem) obj);
    }

    /**
     * Context for expressions.
     */
    private Expression context;

    /**
     * Position in group.
     */
    private int position;

    /**
     * Natural index in group.
     */
    private int index;

    /**
     * Name to match.
     */
    private String name;

    /**
     * Group of this object.
     */
    private Context group;

    /**
     * Visibility flag.
     */
    private boolean visible;

    /**
     * Item enable/disable state.
     */
    private boolean enabled;

    /**
     * Item key.
     */
    private int key;

    public final void setContext(Expression value) {
        context = value;
    }

    public final int getPosition() {
        return position;
    }

    final void setPosition(int value) {
        position = value;
    }

    final void setIndex(int value) {
        index = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Group of item.
     *
     * @deprecated
     */
    @Deprecated
    final void setGroup(Context value) {
        group = value;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final int getKey() {
        return key;
    }

    final void setKey(int value) {
        key = value;
    }

    @Override
    public int hashCode() {
        return getKey();
    }
}
