/*
 * Holds a one-byte-per-pixel bitmap in row-major order, where only a byte equal to 1 counts as set
 * and positions outside the grid read as unset. findNextSet locates a starting pixel, traceContour
 * walks the outline of the region at that corner into a CellType, and fillInterior flips the
 * pixels enclosed by a traced outline. isBoundaryRun settles ambiguous corners for the trace
 * styles that consult it.
 */
package com.belvovio.viewer.internal.core.imaging.port.drawing.tracing;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.geometry4.IntVector2;

public class PixelGrid {
    private int width;
    private int height;
    private byte[] pixels;
    private Color2 color = new Color2();

    public PixelGrid(int w, int h) {
        this.setWidth(w);
        this.setHeight(h);
        this.setPixels(new byte[this.getWidth() * this.getHeight()]);
    }

    public final PixelGrid copy() {
        PixelGrid pm = new PixelGrid(this.getWidth(), this.getHeight());
        for (int i = 0; i < this.getPixelCount(); ++i) {
            pm.getPixels()[i] = this.getPixels()[i];
        }
        return pm;
    }

    public final int getWidth() {
        return this.width;
    }

    private void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    private void setHeight(int value) {
        this.height = value;
    }

    public final byte[] getPixels() {
        return this.pixels;
    }

    public final void setPixels(byte[] value) {
        this.pixels = value;
    }

    public final Color2 getColor() {
        return this.color.copy();
    }

    public final void setColor(Color2 value) {
        this.color = value.copy();
    }

    public final int getPixelCount() {
        return this.getWidth() * this.getHeight();
    }

    public final boolean isSet(int x, int y) {
        if (x < 0 || x >= this.getWidth() || y < 0 || y >= this.getHeight()) {
            return false;
        }
        return (this.getPixels()[this.getWidth() * y + x] & 0xFF) == 1;
    }

    /**
     * Inverse of width * y + x: with width 10, index 23 gives y = 2 and x = 3.
     */
    public final IntVector2 indexToPoint(int index) {
        int y = index / this.getWidth();
        return new IntVector2(index - y * this.getWidth(), y);
    }

    public final void toggle(int x, int y) {
        if (this.isSet(x, y)) {
            this.getPixels()[this.getWidth() * y + x] = 0;
        } else {
            this.getPixels()[this.getWidth() * y + x] = 1;
        }
    }

    // compares set and unset pixels on growing squares around the point; the first non-zero balance decides
    public final boolean isBoundaryRun(int x, int y) {
        // Each radius samples 4 * (2r - 1) positions, 12 at r = 2, so the tally can tie at zero
        // and move on to the next radius; a tie at every radius gives false.
        for (int r = 2; r < 5; ++r) {
            int count = 0;
            for (int i = -r + 1; i <= r - 1; ++i) {
                count = count + (this.isSet(x + i, y + r - 1) ? 1 : -1)
                        + (this.isSet(x + r - 1, y + i - 1) ? 1 : -1)
                        + (this.isSet(x + i - 1, y - r) ? 1 : -1)
                        + (this.isSet(x - r, y + i) ? 1 : -1);
            }
            if (count > 0) {
                return true;
            }
            if (count < 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * The scan includes the start pixel itself and runs row-major to the end of the grid without
     * wrapping; the found point is copied into result[0], which must already hold an IntVector2.
     */
    public final boolean findNextSet(IntVector2 start, IntVector2[] result) {
        int index = this.getWidth() * start.y + start.x;
        for (; index < this.getPixelCount() && (this.getPixels()[index] & 0xFF) != 1; ++index) {
        }
        if (index >= this.getPixelCount()) {
            return false;
        }
        this.indexToPoint(index).copyInto(result[0]);
        return true;
    }

    /**
     * Coordinates are pixel corners: the walk starts heading (0, 1), records each vertex and
     * widens the bounding box, then steps one unit. The area term sums -x * dy over the vertical
     * steps, and the loop ends only when the walk returns to the start corner.
     */
    public final CellType traceContour(int traceStyle, IntVector2 start) {
        CellType ct = new CellType();
        int x = start.x;
        int y = start.y;
        int dx = 0;
        int dy = 1;
        ct.polarity = this.isSet(start.x, start.y) ? "+" : "-";
        while (true) {
            ct.points.addItem(new IntVector2(x, y));
            if (x > ct.maxX) {
                ct.maxX = x;
            }
            if (x < ct.minX) {
                ct.minX = x;
            }
            if (y > ct.maxY) {
                ct.maxY = y;
            }
            if (y < ct.minY) {
                ct.minY = y;
            }
            ++ct.pointCount;
            x += dx;
            y += dy;
            ct.area -= x * dy;
            if (x == start.x && y == start.y) {
                return ct;
            }
            // Near and far are the two pixels straddling the path just ahead, located by halving
            // sums of the direction components.
            boolean isNearSet = this.isSet(x + (dx + dy - 1) / 2, y + (dy - dx - 1) / 2);
            boolean isFarSet = this.isSet(x + (dx - dy - 1) / 2, y + (dy + dx - 1) / 2);
            if (isFarSet && !isNearSet) {
                // ambiguous corner: the trace style decides the turn direction
                if (traceStyle == 2 || traceStyle == 3 && "+".equals(ct.polarity) || traceStyle == 4 && "-".equals(ct.polarity) || traceStyle == 1 && this.isBoundaryRun(x, y) || traceStyle == 0 && !this.isBoundaryRun(x, y)) {
                    int tmp = dx;
                    dx = -dy;
                    dy = tmp;
                    continue;
                }
                int tmp = dx;
                dx = dy;
                dy = -tmp;
                continue;
            }
            // Both pixels set rotates to (-dy, dx); near set alone keeps the direction; neither
            // set rotates to (dy, -dx).
            if (isFarSet) {
                int tmp = dx;
                dx = -dy;
                dy = tmp;
                continue;
            }
            if (isNearSet) continue;
            int tmp = dx;
            dx = dy;
            dy = -tmp;
        }
    }

    /**
     * For each vertical step between consecutive outline points, toggles the row of the smaller y
     * from the step's x up to maxX - 1; horizontal steps are skipped. Since a toggle undoes
     * itself, only pixels reached by an odd number of such runs on their row end up changed.
     */
    public final void fillInterior(CellType ct) {
        int cy = ct.points.get_Item(0).y;
        int cnt = ct.pointCount;
        for (int i = 1; i < cnt; ++i) {
            int cx = ct.points.get_Item(i).x;
            int px = ct.points.get_Item(i).y;
            if (px == cy) continue;
            int sy = cy < px ? cy : px;
            int maxx = ct.maxX;
            for (int jx = cx; jx < maxx; ++jx) {
                this.toggle(jx, sy);
            }
            cy = px;
        }
    }
}
