/*
 * Holds a region's size, position, and bold and italic flags, all fixed at construction, plus a
 * selected flag that can change later.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

public class StyledRegion {
    private final int left;

    public final int getLeft() {
        return left;
    }

    private final int top;

    public final int getTop() {
        return top;
    }

    private final boolean bold;

    public final boolean isBold() {
        return bold;
    }

    private final boolean italic;

    public final boolean isItalic() {
        return italic;
    }

    private boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Arguments come size first, so new StyledRegion(10, 20, 3, 4, true, false) is a bold region
     * 10 wide and 20 high, placed at left 3 and top 4.
     */
    public StyledRegion(int width, int height, int left, int top, boolean bold, boolean italic) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.bold = bold;
        this.italic = italic;
    }

    private final int width;
    private final int height;
}
