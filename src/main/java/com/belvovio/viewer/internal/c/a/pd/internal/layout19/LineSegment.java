/*
 * Holds one measured piece of an inline item on a line: its owner, the start and end character
 * offsets stored in index and position, its width, height and ascent, and start and end spacing in
 * two variants. isFirst tests for a start offset of 0, while isLast reports the flag given to the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.InlineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class LineSegment {
    public InlineItem owner;
    public int index;
    public int position;
    private int width;
    private int height;
    private int ascent;
    private int startSpacing;
    private int startSpacingWide;
    private int endSpacing;
    private int endSpacingWide;
    private boolean last;

    public LineSegment(InlineItem owner, int startChar, int endChar, boolean nextLine, int wd, int hgt, int asc,
                       int startSpace, int startSpaceWithNbsp, int endSpace, int endSpaceWithNbsp) {
        this.owner = owner;
        this.index = startChar;
        this.position = endChar;
        this.last = nextLine;
        this.width = wd;
        this.height = hgt;
        this.ascent = asc;
        this.startSpacing = startSpace;
        this.startSpacingWide = startSpaceWithNbsp;
        this.endSpacing = endSpace;
        this.endSpacingWide = endSpaceWithNbsp;
    }

    public boolean isFirst() {
        return index == 0;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * A true argument selects the values passed in as the WithNbsp arguments.
     */
    public int getStartSpacing(boolean nobreak) {
        return nobreak ? startSpacingWide : startSpacing;
    }

    public int getEndSpacing(boolean nobreak) {
        return nobreak ? endSpacingWide : endSpacing;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAscent() {
        return ascent;
    }

    @Override
    public String toString() {
        TextBuilder str = new TextBuilder("IPart: ");
        str.appendInt(index).append("-").appendInt(position);
        str.append(" [").append(isFirst() ? "F" : "-").append(isLast() ? "L" : "-");
        str.append("] ").append(owner);
        return str.toString();
    }
}
