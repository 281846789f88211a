/*
 * Holds the per-record state attached to one Worksheet2: two packed flag words read and written
 * through boolean accessors, a small mode value, a bit count stored in a BitFlags, and several
 * helper objects. Most helpers are created only on first request and then reused. The pen and
 * brush data live on the PaintData made in the constructor, and line width, line style and fill go
 * straight through to it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.core.ColorInfo;

class RecordState {
    CellArea buffer = new CellArea();
    private int startIndex;
    private int endIndex;
    /**
     * Replaced in the constructor by the worksheet index plus one, so this 1 is never seen after
     * construction.
     */
    int index = 1;
    Worksheet2 source;
    String name;
    String label;
    /**
     * Packed bits for the first group of is/set pairs: 1, 2, 4, 8, 0x20, 0x80 and 0x100 through
     * 0x1000; bits 0x10 and 0x40 have no accessor here. Compound assignments narrow each result
     * back to short.
     */
    short flags;
    BitFlags flags2;
    PageLayout pageLayout;
    PageSettings2 textInfo;
    PageBreakCollection borderInfo;
    PageBreakCollection2 shadingInfo;
    ViewFlags mediaInfo;
    PaintData paintData;
    ColorInfo colorInfo;
    /**
     * Starts at 182, which is bits 2, 4, 16, 32 and 128: locked, auto-size, bold and italic read
     * as on, visible and wrapped as off, and enabled reads true because bit 256 is clear; bit 32
     * has no accessor in this class.
     */
    private int attributes = 182;
    private byte mode;
    /**
     * Returned and replaced as-is by its accessors, with no range check.
     */
    private int threshold = 64;
    boolean dirty = false;
    double scaleX = -1.0;
    double scaleY = -1.0;

    /**
     * paintData is created here, so the pen, brush, line and fill accessors never find it null.
     */
    RecordState(Worksheet2 worksheet2) {
        this.flags2 = new BitFlags(false);
        this.source = worksheet2;
        this.index = this.source.getIndex() + 1;
        this.flags = 0;
        this.paintData = new PaintData(worksheet2);
    }

    /**
     * Reports 0 without creating the layout, unlike getPageLayout.
     */
    int getSubsetCount() {
        return this.pageLayout == null ? 0 : this.pageLayout.getCount();
    }

    /**
     * Created on first call with this worksheet and this state, after which the same object is
     * returned every time.
     */
    PageLayout getPageLayout() {
        if (this.pageLayout == null) {
            this.pageLayout = new PageLayout(this.source, this);
        }
        return this.pageLayout;
    }

    /**
     * Stored lazily on paintData rather than here, so it is shared by anything holding the same
     * PaintData.
     */
    Bounds4 getPenData() {
        if (this.paintData.penData == null) {
            this.paintData.penData = new Bounds4(this.paintData);
        }
        return this.paintData.penData;
    }

    BrushInfo getBrushData() {
        if (this.paintData.brushData == null) {
            this.paintData.brushData = new BrushInfo(this.paintData);
        }
        return this.paintData.brushData;
    }

    PageSettings2 getTextInfo() {
        if (this.textInfo == null) {
            this.textInfo = new PageSettings2(this.source, this);
        }
        return this.textInfo;
    }

    PageBreakCollection getBorderInfo() {
        if (this.borderInfo == null) {
            this.borderInfo = new PageBreakCollection();
        }
        return this.borderInfo;
    }

    PageBreakCollection2 getShadingInfo() {
        if (this.shadingInfo == null) {
            this.shadingInfo = new PageBreakCollection2();
        }
        return this.shadingInfo;
    }

    /**
     * Unlike the other getters this never creates anything; it stays null until something assigns
     * the field.
     */
    ViewFlags getMediaInfo() {
        return this.mediaInfo;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int i) {
        this.startIndex = i;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    /**
     * The value is passed to BitMaskUtil.validate before it is stored; setStartIndex has no such
     * check.
     */
    public void setEndIndex(int i) {
        BitMaskUtil.validate(i);
        this.endIndex = i;
    }

    /**
     * Each flag pair tests or sets one bit of flags and leaves the others untouched; with flags
     * 0x05, setSelected(false) gives 0x01 and isHidden stays true.
     */
    boolean isHidden() {
        return (this.flags & 1) != 0;
    }

    void setHidden(boolean z) {
        if (z) {
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
    }

    boolean isReadOnly() {
        return (this.flags & 2) != 0;
    }

    void setReadOnly(boolean z) {
        if (z) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
    }

    boolean isSelected() {
        return (this.flags & 4) != 0;
    }

    void setSelected(boolean z) {
        if (z) {
            this.flags |= 4;
        } else {
            this.flags &= ~4;
        }
    }

    boolean isExpanded() {
        return (this.flags & 8) != 0;
    }

    void setExpanded(boolean z) {
        if (z) {
            this.flags |= 8;
        } else {
            this.flags &= ~8;
        }
    }

    boolean isDeleted() {
        return (this.flags & 0x20) != 0;
    }

    void setDeleted(boolean z) {
        if (z) {
            this.flags |= 0x20;
        } else {
            this.flags &= ~0x20;
        }
    }

    boolean isMarked() {
        return (this.flags & 0x80) != 0;
    }

    void setMarked(boolean z) {
        if (z) {
            this.flags |= 0x80;
        } else {
            this.flags &= ~0x80;
        }
    }

    boolean isLinked() {
        return (this.flags & 0x100) != 0;
    }

    void setLinked(boolean z) {
        if (z) {
            this.flags |= 0x100;
        } else {
            this.flags &= ~0x100;
        }
    }

    boolean isEmbedded() {
        return (this.flags & 0x200) != 0;
    }

    void setEmbedded(boolean z) {
        if (z) {
            this.flags |= 0x200;
        } else {
            this.flags &= ~0x200;
        }
    }

    boolean isPrinted() {
        return (this.flags & 0x400) != 0;
    }

    void setPrinted(boolean z) {
        if (z) {
            this.flags |= 0x400;
        } else {
            this.flags &= ~0x400;
        }
    }

    boolean isCompressed() {
        return (this.flags & 0x800) != 0;
    }

    void setCompressed(boolean z) {
        if (z) {
            this.flags |= 0x800;
        } else {
            this.flags &= ~0x800;
        }
    }

    boolean isEncrypted() {
        return (this.flags & 0x1000) != 0;
    }

    void setEncrypted(boolean z) {
        if (z) {
            this.flags |= 0x1000;
        } else {
            this.flags &= ~0x1000;
        }
    }

    /**
     * Attribute bits are cleared with 16-bit masks such as 65534, so any clear also drops every
     * bit above 0xFFFF.
     */
    boolean isVisible() {
        return (this.attributes & 1) != 0;
    }

    void setVisible(boolean z) {
        if (z) {
            this.attributes |= 1;
        } else {
            this.attributes = this.attributes & 65534;
        }
    }

    public boolean isLocked() {
        return (this.attributes & 2) != 0;
    }

    public void setLocked(boolean z) {
        if (z) {
            this.attributes |= 2;
        } else {
            this.attributes = this.attributes & 65533;
        }
    }

    public boolean isAutoSize() {
        return (this.attributes & 4) != 0;
    }

    public void setAutoSize(boolean z) {
        if (z) {
            this.attributes |= 4;
        } else {
            this.attributes = this.attributes & 65531;
        }
    }

    boolean isWrapped() {
        return (this.attributes & 8) != 0;
    }

    void setWrapped(boolean z) {
        if (z) {
            this.attributes |= 8;
        } else {
            this.attributes = this.attributes & 65527;
        }
    }

    /**
     * Inverted bit: 256 set means disabled, so setEnabled(true) clears it and setEnabled(false)
     * sets it.
     */
    boolean isEnabled() {
        return (this.attributes & 256) == 0;
    }

    void setEnabled(boolean z) {
        if (z) {
            this.attributes = this.attributes & 65279;
        } else {
            this.attributes |= 256;
        }
    }

    public boolean isBold() {
        return (this.attributes & 16) != 0;
    }

    public void setBold(boolean z) {
        if (z) {
            this.attributes |= 16;
        } else {
            this.attributes = this.attributes & 65519;
        }
    }

    public boolean isItalic() {
        return (this.attributes & 128) != 0;
    }

    public void setItalic(boolean z) {
        if (z) {
            this.attributes |= 128;
        } else {
            this.attributes = this.attributes & 65407;
        }
    }

    public int getLineWidth() {
        return this.paintData.getLineWidth();
    }

    public void setLineWidth(int i) {
        this.paintData.setLineWidth(i);
    }

    public int getLineStyle() {
        return this.paintData.lineStyle;
    }

    public void setLineStyle(int i) {
        this.paintData.lineStyle = i;
    }

    /**
     * Only 0, 1 and 2 come back; any other stored byte reads as 0.
     */
    public int getMode() {
        switch (this.mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Values outside 0 to 2 are ignored and the previous mode is kept.
     */
    public void setMode(int i) {
        switch (i) {
            case 0:
                this.mode = (byte) 0;
                return;
            case 1:
                this.mode = (byte) 1;
                return;
            case 2:
                this.mode = (byte) 2;
                return;
            default:
                return;
        }
    }

    public boolean isFilled() {
        return this.paintData.filled;
    }

    public void setFilled(boolean z) {
        this.paintData.filled = z;
    }

    /**
     * Counts of 64 or more set the full marker instead of being stored, so writeBitCount(70) later
     * reads back as 64.
     */
    void writeBitCount(int i) {
        if (i >= 64) {
            this.flags2.setFull(true);
        } else {
            this.flags2.setBits(3, i);
        }
    }

    /**
     * The full marker short-circuits to 64 without reading; otherwise the stored bits are read
     * through the worksheet's workbook.
     */
    int readBitCount() {
        if (this.flags2.isFull()) {
            return 64;
        }
        int count = 0;
        boolean[] result = {false};
        int value = this.flags2.readBits(this.source.workbook, 64, false, result);
        boolean flag = result[0];
        return value;
    }

    int getThreshold() {
        return this.threshold;
    }

    void setThreshold(int i) {
        this.threshold = i;
    }
}
