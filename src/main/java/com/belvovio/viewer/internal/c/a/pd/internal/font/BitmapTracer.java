/*
 * Traces a one-bit-per-pixel glyph bitmap into filled rectangles on a drawing object. traceBitmap
 * scans each row left to right, grows a Run over consecutive set bits and hands each finished run
 * to emitRun. emitRun appends a five-point closed rectangle, scaled by the constructor's factor,
 * to the canvas element list. A row's open run is flushed at the row's end, so runs never span
 * rows. The Run.EMPTY sentinel is shared by all tracers and is only read here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class BitmapTracer
{

    private DrawingObject canvas;
    private double scale;

    public BitmapTracer(DrawingObject drawingObject, double scale)
    {
        canvas = drawingObject;
        this.scale = scale;
    }

    public void traceBitmap(FontProgram3.FontHeaderRecord record)
    {
        // last1 holds the open run; starting from a copy of the sentinel makes it empty until the
        // first set bit.
        Run last1 = Run.EMPTY.copy();
        for (int y = 0; y < record.getHeight(); y++)
        {
            for (int x = 0; x < record.getWidth(); x++)
            {
                int bitmapIndex = y * record.getWidth() + x;
                // Pixels are numbered row-major across the whole bitmap, so rows are not
                // byte-padded; for width 5, pixel (3, 2) is index 13, byte 1, bit 13 - 8 = 5, mask
                // 1 << 2 = 0x04.
                int byteIndex = (int) (bitmapIndex / 8.0);
                // bits are packed most significant bit first
                boolean filled = (record.getBits()[byteIndex] & 0xFF & (1 << (7 - (bitmapIndex - (byteIndex * 8))))) != 0;
                if (filled)
                {
                    if (last1.isEmpty())
                    {
                        last1 = new Run(x, y);
                    } else
                    {
                        // endX is inclusive, so a one-pixel run has startX == endX.
                        last1.endX++;
                    }
                } else
                {
                    if (!last1.isEmpty())
                    {
                        // The run is passed as a copy and last1 is reset in place to the
                        // sentinel's values, so the next set bit starts a new run.
                        emitRun(record, last1.copy());
                        Run.EMPTY.copyTo(last1);
                    }
                }
            }
            //flush
            if (!last1.isEmpty())
            {
                // Without this flush, a run touching the right edge would merge with the next
                // row's leading pixels.
                emitRun(record, last1.copy());
                Run.EMPTY.copyTo(last1);
            }
        }
    }

    private void emitRun(FontProgram3.FontHeaderRecord glyph, Run run)
    {
        // Example: a run over 2..4 with left bearing 1 and scale 2 gives left 6 and right 10; the
        // right edge is then 12, because endX names the last filled pixel rather than the one past
        // it.
        double left = (run.startX + glyph.getLeftBearing()) *scale;
        double right = (run.endX + glyph.getLeftBearing()) * scale;
        // The expression reduces to (topBearing - row) * scale, so y grows upward and row 0 sits
        // at topBearing; each rectangle reaches one scaled pixel above bottom.
        double bottom = (glyph.getHeight() - run.row - (glyph.getHeight() - glyph.getTopBearing())) * scale;

        // The points go from (left, bottom) up, across, down and back to the start point, tracing
        // the rectangle's outline.
        canvas.getElements().getItems().add(new OffsetPoint(left, bottom));
        canvas.getElements().getItems().add(new Point2(left, bottom + 1*scale));
        canvas.getElements().getItems().add(new Point2(right + 1*scale, bottom + 1*scale));
        canvas.getElements().getItems().add(new Point2(right + 1*scale, bottom));
        canvas.getElements().getItems().add(new Point3(left, bottom));
    }

    /**
     * Mutable horizontal run of filled pixels in one row, with an inclusive end column.
     */
    private static class Run extends CloneableBase
    {
        public static Run EMPTY = new Run(-1, -1);
        public int startX;
        public int endX;
        public int row;

        public Run()
        {
        }

        public Run(int startX, int row)
        {
            this.startX = startX;
            this.endX = this.startX;
            this.row = row;
        }

        /**
         * Emptiness means that startX and row equal the sentinel's -1, whatever endX holds.
         */
        public boolean isEmpty()
        {
            return this.startX == EMPTY.startX && this.row == EMPTY.row;
        }

        public void copyTo(Run obj)
        {
            obj.startX = startX;
            obj.endX = endX;
            obj.row = row;
        }

        public Run copy()
        {
            Run clone = new Run();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean sameRun(Run obj)
        {
            return ((obj.startX == startX)) && (obj.endX == endX) && ((obj.row == row));
        }

        @Override
        public boolean equals(Object obj)
        {
            // With assertions enabled, a null argument raises AssertionError; otherwise the check
            // below returns false.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Run)) {
                return false;
            }

            return sameRun((Run) obj);
        }

        public static boolean equalRuns(Run r1, Run r2) {
            return r1.equals(r2);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object tgt)
        {
            copyTo((Run)tgt);
        }
    }
}
