/*
 * Tracks a position in a cell grid and the cell style to apply there. Every setter calls reset,
 * which marks the cursor dirty and drops the current format, so setLevel must run again before
 * ensureWritable or formatText need a format. ensureWritable then replaces the font table's style
 * with a private copy once per reset, so edits do not reach the shared table entry.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class TextCursor {
    public TextCursor(CellGrid context) {
        this.context = context;
        this.styleSheet = context.getSettings().getFontTable();
    }

    /**
     * setOffset resets again and recomputes the line from the offset, so the line set first only
     * supplies the line index used for that lookup.
     */
    public void setPosition(Cell2 pos) {
        setLine(pos.anchor.line);
        setOffset(pos.offset);
    }

    public void setStart(int startAddr) {
        reset();
        this.charIndex = startAddr;
        this.lineIndex = -1;
        this.line = null;
    }

    /**
     * charIndex takes the line's length, and lineIndex becomes -1 when the row index is not below
     * the font table's size.
     */
    public void setLine(AbstractTermArray line) {
        reset();
        this.charIndex = line.length();
        this.lineIndex = Row.indexOf(line);
        if (this.lineIndex >= this.styleSheet.size()) {
            this.lineIndex = -1;
        }
        this.line = line;
    }

    public void setOffset(int offset) {
        reset();
        this.offset = offset;
        this.segment = null;
        // The line is looked up through the current lineIndex, so the result depends on the line
        // set before this call.
        setLine(Cell2.at(this.context, this.lineIndex, this.offset).anchor.line);
    }

    public void setSegment(CellValue segment) {
        reset();
        this.offset = segment.position;
        this.segment = segment;
        setLine(Cell2.at(this.context, lineIndex, this.segment).anchor.line);
    }

    /**
     * Any index outside the font table falls back to 15; for example, with a 10-entry table,
     * fontIdx 12 selects entry 15.
     */
    public void setLevel(int fontIdx) {
        if (fontIdx >= 0 && fontIdx < this.styleSheet.size()) {
            this.level = fontIdx;
        } else {
            this.level = 15;
        }
        this.format = this.styleSheet.getAt(this.level);
    }

    private void reset() {
        this.dirty = true;
        this.format = null;
        this.formatCache = null;
        this.pendingFormat = null;
    }

    /**
     * Copies at most once after each reset; a second call without an intervening setter keeps the
     * same copy. It needs a non-null format, which reset clears.
     */
    public void ensureWritable() {
        if (this.dirty) {
            this.dirty = false;
            CellStyle clon = new CellStyle(this.format.getOwner());
            clon.copyFrom(this.format, null);
            this.format = clon;
        }
    }

    /**
     * Without a segment this returns an empty string rather than formatting anything.
     */
    public String formatText(FormatHolder2 value) {
        if (this.segment == null) {
            return "";
        }
        else {
            return Cell2.format(segment.resolve(), value, this.format, this.context, false);
        }
    }

    final FontTable styleSheet;
    final CellGrid context;
    int charIndex;
    int lineIndex;
    AbstractTermArray line;
    int offset;
    int level;
    CellValue segment;
    boolean dirty;
    CellStyle format;
    HashMap formatCache;
    CellStyle pendingFormat = null;
}
