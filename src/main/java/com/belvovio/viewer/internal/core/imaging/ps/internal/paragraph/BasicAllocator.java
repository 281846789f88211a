/*
 * Bundles the drawing style of one cell: font, fill color, spacing, ascent, two indices, and a
 * width that the line and fragment layouts take the maximum of as leading. CellType holds one and
 * copies field values into it. copy, clone and Clone all give a new object with the same field
 * values, while the font and color objects stay shared.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.core.imaging.ps.formats.text.runs.style.TextRunStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.CloneableBase;

public class BasicAllocator extends CloneableBase implements Cloneable {
    public Font2 font = null;
    public Color2 color = new Color2();
    public int index = 0;
    public boolean noBreak = false;
    public float ascent = 0;
    public float tracking = 0;
    public float kerning = 0;
    public float width = 0;
    public int layoutIndex = 0;

    public BasicAllocator() {
    }

    /**
     * Kerning and tracking arrive in thousandths of the font size: size 12 and kerning 50 give 12
     * * 50 / 1000 = 0.6. A non-null style needs a non-null font. Without a style, the spacing is
     * 0, the color is Color2.getKnownColor35() and breaks are allowed.
     */
    public BasicAllocator(Font2 font, float width, int layoutIndex, float ascent, int index,
                          TextRunStyle style) {
        this.font = font;
        this.width = width;
        this.layoutIndex = layoutIndex;
        this.ascent = ascent;
        this.index = index;

        if (style != null)
        {
            this.kerning = (font.getSize() * style.getKerning() / 1000);
            this.tracking = (font.getSize() * style.getTracking() / 1000);
            this.color = style.getFillColor();
            this.noBreak = style.get_noBreak();
        }
        else
        {
            this.kerning = 0;
            this.tracking = 0;
            this.color = Color2.getKnownColor35();
            this.noBreak = false;
        }
    }

    public void copyTo(BasicAllocator obj) {
        obj.font = font;
        obj.color = color;
        obj.index = index;
        obj.noBreak = noBreak;
        obj.ascent = ascent;
        obj.tracking = tracking;
        obj.kerning = kerning;
        obj.width = width;
        obj.layoutIndex = layoutIndex;
    }

    public BasicAllocator copy() {
        com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph.BasicAllocator obj =
                new com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph.BasicAllocator();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares all nine fields, font and color through ObjectUtil.areEqual and the rest directly.
     */
    private boolean equalsFields(BasicAllocator other) {
        return ObjectUtil.areEqual(other.font, font) && ObjectUtil.areEqual(other.color,
                color) && ObjectUtil.areEqual(Integer.valueOf(other.index), Integer.valueOf(index)) && other.noBreak == noBreak && other.ascent == ascent &&
                other.tracking == tracking && other.kerning == kerning && other.width == width &&
                other.layoutIndex == layoutIndex;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BasicAllocator)) {
            return false;
        }

        return equalsFields((BasicAllocator) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * d1 must not be null, since equals is called on it.
     */
    public static boolean isEqual(BasicAllocator d1, BasicAllocator d2) {
        return d1.equals(d2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((BasicAllocator) obj);
    }
}
