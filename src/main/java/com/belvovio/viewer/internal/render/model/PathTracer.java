/*
 * Converts a packed one-bit bitmap from a MetricsTable into rectangle outlines on the owner's
 * bounds path. traceBitmap scans rows, gathers runs of set pixels into a Segment and hands each
 * finished run to emitBoundary, which scales it and appends a closed five-point outline.
 * Segment.EMPTY is a shared sentinel whose (-1, -1) values mark that no run is open, and the
 * working segment is reset by copying the sentinel into it.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.font.opentype.closure.MetricsTable;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class PathTracer {
    private FontBoundsCalculator owner;
    private double scale;

    public PathTracer(FontBoundsCalculator owner, double scale) {
        this.owner = owner;
        this.scale = scale;
    }

    public final void traceBitmap(MetricsTable metrics) {
        // Work on a copy so extending and resetting never touch the shared sentinel.
        Segment segment = Segment.EMPTY.copy();
        for (int y = 0; y < metrics.getDepth(); y++) {
            for (int x = 0; x < metrics.getHeight(); x++) {
                // Bits run on continuously across rows, so with a row width (getHeight) of 5 the
                // pixel at x 3, y 1 is number 8, the top bit of byte 1.
                int pixelNumber = y * metrics.getHeight() + x;
                int index = TypeHelper.toInt(pixelNumber / 8.0);
                byte octet = metrics.getBitmap()[index];
                // pixels are packed eight to a byte, most significant bit first
                boolean pixel = ((octet & 0xFF) & (1 << (7 - (pixelNumber - index * 8)))) != 0;
                if (pixel) {
                    if (segment.isEmpty()) {
                        // new segment
                        segment = new Segment(x, y);
                    } else {
                        // concatenation to previous one
                        segment.endX++;
                    }
                } else {
                    if (!segment.isEmpty()) {
                        // just finished segment
                        emitBoundary(metrics, segment.copy());
                        Segment.EMPTY.copyTo(segment);
                    }
                }
            }

            // Flush a run that reaches the row end so that no run spans two rows.
            if (!segment.isEmpty()) {
                emitBoundary(metrics, segment.copy());
                Segment.EMPTY.copyTo(segment);
            }
        }
    }

    private void emitBoundary(MetricsTable metrics, Segment segment) {
        // endX is inclusive, so the right edge adds one pixel width below; both edges shift by
        // getFlags() before scaling.
        double bx1 = (segment.startX + metrics.getFlags()) * scale;
        double bx2 = (segment.endX + metrics.getFlags()) * scale;

        // Simplifies to (getWeight() - y) * scale; with weight 10, y 3 and scale 2 this gives 14,
        // so row 0 lies highest.
        double by = (metrics.getDepth() - segment.y - (metrics.getDepth() - metrics.getWeight())) * scale;
        owner.getBounds().getPath().add(new Offset(bx1, by));
        owner.getBounds().getPath().add(new Vector2D(bx1, by + 1 * scale));
        owner.getBounds().getPath().add(new Vector2D(bx2 + 1 * scale, by + 1 * scale));
        owner.getBounds().getPath().add(new Vector2D(bx2 + 1 * scale, by));
        owner.getBounds().getPath().add(new Point2D2(bx1, by));

    }

    private static class Segment extends TypedBase implements Cloneable {

        public static Segment EMPTY = new Segment(-1, -1);

        public int startX;
        public int endX;
        public int y;

        public Segment() {
        }

        public Segment(int startX, int y) {
            this.startX = startX;
            this.endX = this.startX;
            this.y = y;
        }

        public final boolean isEmpty() {
            // Only startX and y decide emptiness; endX is ignored.
            return (this.startX == EMPTY.startX) && (this.y == EMPTY.y);
        }

        public void copyTo(Segment other) {
            other.startX = this.startX;
            other.endX = this.endX;
            other.y = this.y;
        }

        public Segment copy() {
            Segment other = new Segment();
            this.copyTo(other);
            return other;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(Segment other) {
            return other.startX == this.startX && other.endX == this.endX && other.y == this.y;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Segment)) {
                return false;
            }
            return sameAs((Segment) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object other) {
            this.copyTo((Segment) other);
        }
    }

}
