/*
 * Holds the state of one pass over a node list: start and end indices, a count, a page/line/column
 * position, a nesting level, a parent box, and the collected nodes and indices. The copy
 * constructor starts a new context from an existing one with a new read limit. It copies the
 * counters and the position values but gives the new context its own empty node and index lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class ListContext {
    int startIndex;
    final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode> nodes;
    int count = 0;
    int endIndex = 0;
    Position2 position = new Position2();
    private int mark;
    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> indices = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer>();
    private Dimensions parent;
    /**
     * Stays -1 until it is set, and the copy constructor passes the current value on.
     */
    private int level = -1;
    Fraction frame;

    /**
     * Equals -1000 × 65536.
     */
    static final int UNSET_VALUE = -65536000;

    ListContext(int position, int readLimit) {
        this();
        startIndex = position;
        this.endIndex = readLimit;
    }

    private ListContext() {
        nodes = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode>();
    }

    /**
     * parent and frame are not copied, and nodes and indices start empty rather than being shared
     * with the source.
     */
    ListContext(ListContext context, int readLimit) {
        this();
        startIndex = context.startIndex;
        count = context.count;
        endIndex = readLimit;
        // Copies the three values into this context's own Position2, so later changes to either
        // position leave the other unchanged.
        context.position.copyTo(this.position);
        mark = context.mark;
        this.level = context.level;
    }

    /**
     * Page, line and column are read and written through the Position2 object rather than through
     * separate fields.
     */
    int getPage() {
        return position.page;
    }

    void setPage(int value) {
        position.page = value;
    }

    int getLine() {
        return position.line;
    }

    void setLine(int value) {
        position.line = value;
    }

    int getColumn() {
        return position.column;
    }

    void setColumn(int value) {
        position.column = value;
    }

    Dimensions getParent() {
        return parent;
    }

    void setParent(Dimensions value) {
        parent = value;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int value) {
        level = value;
    }

    /**
     * A page/line/column triple that is copied and compared by value; copy, clone and Clone all
     * return a new instance filled by copyTo.
     */
    static class Position2 extends com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase {
        int page;
        int line;
        int column;

        public Position2() {
        }

        public void copyTo(Position2 target) {
            target.page = page;
            target.line = line;
            target.column = column;
        }

        public Position2 copy() {
            Position2 dest = new Position2();
            this.copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Position2 value) {
            return value.page == page &&
                    value.line == line &&
                    value.column == column;
        }

        @Override
        public boolean equals(Object value) {
            // With assertions enabled, a null argument fails here before the null check below is
            // reached.
            assert value != null;

            if (ObjectHelper.referenceEquals(null, value))
                return false;

            if (ObjectHelper.referenceEquals(this, value))
                return true;

            if (!(value instanceof Position2))
                return false;

            return sameAs((Position2) value);
        }

        /**
         * Calls equals on x, so a null x throws, while a null y goes through the checks in equals.
         */
        public static boolean equalPositions(Position2 x, Position2 y) {
            return x.equals(y);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast throws ClassCastException if target is not a Position2.
            this.copyTo((Position2) target);
        }
    }
}
