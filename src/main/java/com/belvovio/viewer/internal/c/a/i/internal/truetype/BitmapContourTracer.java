/*
 * Converts a packed one-bit-per-pixel bitmap held by a TrueType horizontal header object into
 * filled outline elements. trace walks the bitmap row by row and collects each horizontal run of
 * set bits in a TracePoint. It hands every finished run to addOutline, which appends a closed
 * five-element rectangle to the shared shape's element list. A run ends at the first cleared bit
 * or at the end of its row, so runs never span rows. Coordinates are shifted by the header's
 * bearing values and multiplied by the scale given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.core.base.impl.internal.resources2.ObjectHelper;

class BitmapContourTracer {
    /**
     * Receives the rectangles; elements are only appended here, never removed.
     */
    private ShapeState shape;
    private double scale;

    public BitmapContourTracer(ShapeState o,
                               double scale) {
        this.shape = o;
        this.scale = scale;
    }

    /**
     * Rows count up to getAdvanceWidthMax and columns up to getLineGap, with bits packed row by
     * row, most significant bit first. For example, with 10 columns, row 1 column 0 is bit
     * position 10, which is byte 1 with mask 1 << (7 - 2) = 0x20.
     */
    public void trace(TrueTypeFont.HorizontalHeader hhea) {
        // Starts from a copy so the in-place resets and endX increments below never alter the
        // shared NONE sentinel.
        TracePoint currentSegment = TracePoint.NONE.copy();
        for (int row = 0; row < hhea.getAdvanceWidthMax(); row++) {
            for (int col = 0; col < hhea.getLineGap(); col++) {
                int bitPosition = row * hhea.getLineGap() + col;
                int bytePos = (int) (bitPosition / 8.0);
                int bit = 1 << (7 - (bitPosition - bytePos * 8));
                boolean hit = ((hhea.getBits()[bytePos] & 0xff) & bit) != 0;
                if (hit) {
                    if (currentSegment.isEmpty()) {
                        currentSegment = new TracePoint(col, row);
                    } else {
                        currentSegment.endX++;
                    }
                } else if (!currentSegment.isEmpty()) {
                    // Passes a copy, then resets the working segment in place to the empty state.
                    addOutline(hhea, currentSegment.copy());
                    TracePoint.NONE.copyTo(currentSegment);
                }
            }
            // Flushes a run that reaches the last column so it does not join a run at the start of
            // the next row.
            if (!currentSegment.isEmpty()) {
                addOutline(hhea, currentSegment.copy());
                TracePoint.NONE.copyTo(currentSegment);
            }
        }
    }

    private void addOutline(TrueTypeFont.HorizontalHeader hhea,
                            TracePoint currentSegment) {
        // Bottom simplifies to minRightSideBearing minus the row, so later rows get lower y
        // values. Worked example: a run over columns 2..4 of row 1, with a min left side bearing
        // of 0, a min right side bearing of 10 and scale 2, gives left 4, right 8 and bottom 18.
        // The elements are then (4,18), (4,20), (10,20), (10,18) and back to (4,18).
        double leftShift = currentSegment.startX + hhea.getMinLeftSideBearing();
        double rightShift = currentSegment.endX + hhea.getMinLeftSideBearing();
        double bottomShift = hhea.getAdvanceWidthMax() - currentSegment.y -
                (hhea.getAdvanceWidthMax() - hhea.getMinRightSideBearing());
        leftShift *= this.scale;
        rightShift *= this.scale;
        bottomShift *= this.scale;
        this.shape.getItems().getElements().add(new PointElement(leftShift, bottomShift));
        this.shape.getItems().getElements().add(new PathPoint(leftShift, bottomShift + 1 * this.scale));
        // Adding one scaled unit to the right edge covers the last pixel, because endX is the
        // column of that pixel itself.
        this.shape.getItems().getElements().add(new PathPoint(rightShift + 1 * this.scale, bottomShift + 1 * this.scale));
        this.shape.getItems().getElements().add(new PathPoint(rightShift + 1 * this.scale, bottomShift));
        this.shape.getItems().getElements().add(new Point2(leftShift, bottomShift));
    }

    /**
     * A run of set bits in one row, with endX inclusive. NONE's (-1, -1) marks the empty state,
     * and isEmpty compares only startX and y against it.
     */
    private static class TracePoint extends DeepCloneable {
        public static TracePoint NONE = new TracePoint(-1, -1);
        public int startX;
        public int endX;
        public int y;

        public TracePoint() {
            super();
        }

        public TracePoint(int startX, int y) {
            this.startX = startX;
            this.endX = this.startX;
            this.y = y;
        }

        public boolean isEmpty() {
            return this.startX == NONE.startX && this.y == NONE.y;
        }

        public void copyTo(TracePoint dst) {
            dst.startX = this.startX;
            dst.endX = this.endX;
            dst.y = this.y;
        }

        public TracePoint copy() {
            TracePoint copy = new TracePoint();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two runs are equal only when start, end and row all match; objects of any other type
         * never match.
         */
        private boolean matches(TracePoint item) {
            return item.startX == this.startX && item.endX == this.endX && item.y == this.y;
        }

        @Override
        public boolean equals(Object Obj) {
            assert Obj != null;
            if (ObjectHelper.referenceEquals(null, Obj)) // Null never matches.
            {
                return false;
            } else if (ObjectHelper.referenceEquals(this, Obj)) // Reference compare.
            {
                return true;
            }

            if ((Obj instanceof TracePoint) == false) {
                return false;
            } else {
                TracePoint item = (TracePoint) ((Obj instanceof TracePoint) ? Obj : null);
                return matches((TracePoint) item);
            }
        }

        public static boolean areEqual(TracePoint one, TracePoint another) {
            return one.equals(another);
        }


        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object DstObject) {
            copyTo((TracePoint) DstObject);
        }
    }
}
