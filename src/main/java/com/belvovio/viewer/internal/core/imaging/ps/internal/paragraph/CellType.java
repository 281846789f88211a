/*
 * Describes one piece of text in a line: its text, box, measured size, style, and the derived
 * baseline and margin. The constructor derives isSpace from whether the trimmed text is blank. The
 * baseline comes from the font's line spacing, and the margin from kerning, ascent, size and
 * tracking. AdaptiveResampler and ANSI_ENCODING read these fields.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.FontUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.CloneableBase;

public class CellType extends CloneableBase implements Cloneable {
    public BasicAllocator style = new BasicAllocator();

    public String text = "";
    public RectangleF2 box = new RectangleF2();
    public SizeF2 size = new SizeF2();
    public float baseline = 0;
    public RectangleF2 margin = new RectangleF2();
    public boolean isSpace = false;

    public CellType() {
    }

    /**
     * styleDescriptor must not be null. Its field values go into this cell's own style object, so
     * later assignments to the descriptor's fields don't reach the cell.
     */
    public CellType(String text, RectangleF2 box, SizeF2 size, BasicAllocator styleDescriptor) {
        this.text = text;
        this.isSpace = StringFormatter.isNullOrEmpty(StringFormatter.trim(this.text));
        this.box = box;
        this.size = size;
        styleDescriptor.copyTo(this.style);

        this.baseline = FontUtils.getLineSpacing(style.font);
        this.margin = measure(styleDescriptor.copy(), size);
    }

    /**
     * The right edge is kerning + width + tracking: kerning 0.6, width 10 and tracking 0.3 give
     * 10.9, the advance that line layout sums.
     */
    private static RectangleF2 measure(BasicAllocator style, SizeF2 size) {
        return new RectangleF2(style.kerning,
                -style.ascent,
                size.getWidth() + style.tracking,
                size.getHeight());
    }

    /**
     * Only style values are copied into the target's own style; text, box, size and margin are
     * handed over as the same objects.
     */
    public void copyTo(CellType obj) {
        obj.text = text;
        obj.box = box;
        obj.size = size;
        style.copyTo(obj.style);
        obj.baseline = baseline;
        obj.margin = margin;
        obj.isSpace = isSpace;
    }

    public CellType copy() {
        com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph.CellType obj =
                new com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph.CellType();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((CellType) obj);
    }
}
