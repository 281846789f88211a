/*
 * Holds one run of text with its font, color, length, spacing, widths, scale, tracking and flags,
 * which are fixed at construction, plus layout results such as column, line, offsets, baseline,
 * glyph codes and glyph runs that other code sets later. The second constructor starts a run for
 * another piece of text with all formatting taken from a parent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TextRun
{
    private final Font2 font;
    private final Color2 style;
    private final int length;
    private final double lineSpacing;
    private final int flags;
    private final int baseWidth;
    private final int fixedWidth;
    private final float scale;
    private final double tracking;
    private String text;
    private int index;
    private int column;
    private double offsetX;
    private double offsetY;
    private int lineCount;
    private int lineIndex;
    private int[] codes;
    private ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> glyphRuns;
    private double baseline;

    public TextRun(String text, int startIndex, Font2 font, Color2 color, int length, double lineSpacing, int baseWidth, int fixedWidth, float scale, double tracking, int flags)
    {
        this.text = text;
        this.font = font;
        // The color goes in and out through copy, so the stored instance is never handed to a
        // caller.
        this.style = color.copy();
        this.length = length;
        this.lineSpacing = lineSpacing;
        this.index = startIndex;
        this.baseWidth = baseWidth;
        // A zero fixed width is derived from font size times scale, e.g. size 12 at scale 1.5
        // gives 18.
        if (fixedWidth != 0)
        {
            this.fixedWidth = fixedWidth;
        }
        else
        {
            this.fixedWidth = TypeHelper.toInt(MathHelper.RoundToEven(font.getSize() * scale));
        }

        this.scale = scale;
        this.tracking = tracking;
        this.flags = flags;
    }

    public TextRun(com.belvovio.viewer.internal.c.a.i.internal.graphics2.TextRun parent, int index, String text)
    {
        // Only formatting is taken from the parent; offsets, line data, codes, glyph runs and
        // baseline start at 0 or null, and the font object is shared.
        this(text, index, parent.font, parent.getStyle(), parent.length, parent.lineSpacing, parent.baseWidth, parent.fixedWidth, parent.scale, parent.tracking, parent.flags);
    }

    public final String getText()
    {
        return this.text;
    }

    public final void setText(String value)
    {
        this.text = value;
    }

    public final int getIndex()
    {
        return this.index;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }

    public final Font2 getFont()
    {
        return this.font;
    }

    public final Color2 getStyle()
    {
        return this.style.copy();
    }

    public final void setLineIndex(int value)
    {
        this.lineIndex = value;
    }

    public final int getLength()
    {
        return this.length;
    }

    public final double getLineSpacing()
    {
        return this.lineSpacing;
    }

    public final int getFlags()
    {
        return this.flags;
    }

    public final int getBaseWidth()
    {
        return this.baseWidth;
    }

    public final int getFixedWidth()
    {
        return this.fixedWidth;
    }

    public final float getScale()
    {
        return this.scale;
    }

    public final int getTracking()
    {
        // Computed on each call from font size times scale, not from the tracking field; size 10
        // at scale 2 gives 20.
        return Convert2.toInt(this.font.getSize() * this.scale);
    }

    public final int getDefaultWidth()
    {
        // A base width of 0 selects the font size times scale, any other value the fixed width.
        return this.baseWidth == 0 ? this.getTracking() : this.fixedWidth;
    }

    public final double getFontSize()
    {
        // Returns the tracking value given to the constructor.
        return this.tracking;
    }

    public final void setColumn(int value)
    {
        this.column = value;
    }

    public final int getColumn()
    {
        return this.column;
    }

    public final void setOffsetX(double value)
    {
        this.offsetX = value;
    }

    public final double getOffsetX()
    {
        return this.offsetX;
    }

    public final void setOffsetY(double value)
    {
        this.offsetY = value;
    }

    public final double getOffsetY()
    {
        return this.offsetY;
    }

    public final int getLineCount()
    {
        return this.lineCount;
    }

    public final void setLineCount(int value)
    {
        this.lineCount = value;
    }

    public final int getLineIndex()
    {
        return this.lineIndex;
    }

    public final int[] getCodes()
    {
        // The stored array itself is returned, so changes by a caller are seen by this run.
        return this.codes;
    }

    public final void setCodes(int[] value)
    {
        this.codes = value;
    }

    public final double getBaseline()
    {
        return this.baseline;
    }

    public final void setBaseline(double value)
    {
        this.baseline = value;
    }

    public final ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> getGlyphRuns()
    {
        // Null until setGlyphRuns is called; the list is stored and returned as given.
        return this.glyphRuns;
    }

    public final void setGlyphRuns(ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> value)
    {
        this.glyphRuns = value;
    }
}
