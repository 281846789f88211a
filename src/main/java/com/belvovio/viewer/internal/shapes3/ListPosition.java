/*
 * Wraps a Connection record and exposes its fields under position names: level, row and column
 * keys, an order, and prefix and suffix links. A position either wraps an existing Connection or
 * builds a fresh one for a level, with a new GUID string in braces as its model id.
 * assignColumnIndex and assignRowIndex store a key taken from a shape's getText10, then derive an
 * ordinal by counting matching peers in a ShapeCollection2. compareTo orders positions by the
 * column ordinal alone.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

class ListPosition implements Comparable {
    /**
     * The only state; every accessor reads or writes this Connection directly.
     */
    private final com.belvovio.viewer.internal.c.a.s.c.elements.Connection layoutItem;

    public final int getLevel() {
        return layoutItem.getType();
    }

    public final String getRowKey() {
        return layoutItem.getDestId();
    }

    public final String getColumnKey() {
        return layoutItem.getSrcId();
    }

    public final long getOrder() {
        return layoutItem.getSrcOrd();
    }

    public final String getPrefix() {
        return layoutItem.getParTransId();
    }

    public final String getSuffix() {
        return layoutItem.getSibTransId();
    }

    public ListPosition(com.belvovio.viewer.internal.c.a.s.c.elements.Connection layoutItem) {
        this.layoutItem = layoutItem;
    }

    public ListPosition(int level) {
        layoutItem = new com.belvovio.viewer.internal.c.a.s.c.elements.Connection();
        // setPrefixPoint and setSuffixPoint later copy this model id onto the shapes they link.
        layoutItem.setModelId(com.belvovio.viewer.internal.arrays2.StringUtil.concat3("{", com.belvovio.viewer.internal.arrays2.StringUtil.toUpperInvariant(com.belvovio.viewer.internal.arrays2.StyleGuid.newGuid().toString()), "}"));
        layoutItem.setType(level);
        layoutItem.setPresId(com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT);
        layoutItem.setDestId(com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT);
        layoutItem.setParTransId("0");
        layoutItem.setSibTransId("0");
    }

    public final void assignColumnIndex(SmartArtShape point, ShapeCollection2 positions) {
        if (point == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("point");
        }

        // The key is stored before counting because getColumnKey reads srcId back, and the loop
        // compares peers against it.
        layoutItem.setSrcId(point.getText10());

        long absoluteColumnKey = 0;
        Iterator iterator = positions.openIterator();
        try {
            while (iterator.hasNext()) {
                ListPosition listPoint = (ListPosition) iterator.next();
                // Peers are other positions, compared by reference, that have the same column key
                // and level. With two such peers srcOrd becomes 2, and it is recomputed from the
                // collection as it stands at each call.
                if ((listPoint != this) && com.belvovio.viewer.internal.arrays2.StringUtil.equals(listPoint.getColumnKey(), getColumnKey()) && (listPoint.getLevel() == getLevel())) {
                    ++absoluteColumnKey;
                }
            }
        } finally {
            // Runs even when the loop throws, and disposes the iterator only if it implements
            // Disposable.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }
        layoutItem.setSrcOrd(absoluteColumnKey);
    }

    public final void assignRowIndex(SmartArtShape point, ShapeCollection2 positions) {
        if (point == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("point");
        }

        // Same scheme on destId and destOrd; compareOrder ignores destOrd.
        layoutItem.setDestId(point.getText10());

        long absoluteRowKey = 0;
        Iterator iterator = positions.openIterator();
        try {
            while (iterator.hasNext()) {
                ListPosition listPoint = (ListPosition) iterator.next();
                if ((listPoint != this) && com.belvovio.viewer.internal.arrays2.StringUtil.equals(listPoint.getRowKey(), getRowKey()) && (listPoint.getLevel() == getLevel())) {
                    ++absoluteRowKey;
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }
        layoutItem.setDestOrd(absoluteRowKey);
    }

    public final void setPrefixPoint(SmartArtShape point) {
        if (point == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("point");
        }

        layoutItem.setParTransId(point.getText10());
        // Links both ways: the shape's getText10 goes into the connection, and the connection's
        // model id goes into the shape's alt text.
        point.setAltText(layoutItem.getModelId());
    }

    public final void setSuffixPoint(SmartArtShape point) {
        if (point == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("point");
        }

        layoutItem.setSibTransId(point.getText10());
        point.setAltText(layoutItem.getModelId());
    }

    public final void setLayoutId(String layoutId) {
        if (layoutId == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("layoutId");
        }
        layoutItem.setPresId(layoutId);
    }

    public final int compareOrder(ListPosition listPoint) {
        // Compares only the low 32 bits, as unsigned values: orders 0x100000002 and 3 compare as 2
        // against 3, giving -1.
        if ((getOrder() & 0xFFFFFFFFL) > (listPoint.getOrder() & 0xFFFFFFFFL)) {
            return 1;
        } else if ((getOrder() & 0xFFFFFFFFL) < (listPoint.getOrder() & 0xFFFFFFFFL)) {
            return -1;
        } else {
            return 0;
        }
    }

    public static com.belvovio.viewer.internal.c.a.s.c.elements.Connection unwrap(ListPosition o) {
        // Returns the wrapped Connection itself, so changes made through it show up in this
        // position.
        return o.layoutItem;
    }

    @Override
    public int compareTo(Object obj) {
        // A non-ListPosition argument makes the cast throw ClassCastException.
        return compareOrder((ListPosition) obj);
    }

}
