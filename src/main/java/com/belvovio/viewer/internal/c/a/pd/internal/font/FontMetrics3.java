/*
 * Answers metrics for a parsed TrueTypeFont2 by reading its top-level ParseContext. Ascent and
 * descent are the bounding box's yMax and yMin, and the font matrix falls back to identity. Units
 * per em is derived once from that matrix. For fonts with sub-fonts, getAdvance picks a sub-font
 * context through the glyph-to-sub-font dictionary. Widths come from each glyph's DrawingObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;

public class FontMetrics3 extends FontMetricsBase
{
    private TrueTypeFont2 font;
    private long inverseScale;
    private Object syncLock = new Object();

    FontMetrics3(TrueTypeFont2 font)
    {
        this.font = font;
    }

    @Override
    public double getAscent()
    {
        return getBoundingBox().getYMax();
    }

    @Override
    public double getDescent()
    {
        return getBoundingBox().getYMin();
    }

    @Override
    public BoundingBox getBoundingBox()
    {
        return font.getParseContext().getBuffer().getSource();
    }

    @Override
    public AffineMatrix2 getFontMatrix()
    {
        if (font.getParseContext().getBuffer().getMetrics() != null)
        {
            return font.getParseContext().getBuffer().getMetrics();
        }
        return com.belvovio.viewer.internal.c.a.pd.internal.font.MatrixConstants.IDENTITY;
    }

    public AffineMatrix2 getAdvance(Paint2 code)
    {
        int index;
        if (code instanceof LongObject)
        {
            index = (int)((LongObject)code).getValue();
        }
        else
        {
            index = font.getGlyphIndex(((GlyphName)code).getName());
        }

        ParseContext ctx = font.getParseContext();
        // get metrics for correct font
        if (font.getSubFonts() != null && font.getSubFonts().length != 0)
        {
            // The dictionary maps a glyph index to a sub-font number. A number past the end of the
            // sub-font array keeps the top-level context instead of failing.
            byte offset = font.getParseContext().getDictionary().lookup(index);
            if (((int)(byte)offset & 0xff) < font.getSubFonts().length)
            {
                ctx = font.getSubFonts()[offset & 0xff];
            }
        }

        // A sub-font's matrix is used only when that sub-font has a char map. It is multiplied by
        // the top-level matrix when the top level has a char map too, and otherwise returned
        // alone. All other cases return the top-level matrix.
        if (ctx != font.getParseContext() && ctx.getBuffer().getCharMap() != null)
        {
            if (font.getParseContext().getBuffer().getCharMap() != null)
            {
                return ctx.getBuffer().getMetrics().multiply(font.getParseContext().getBuffer().getMetrics());
            }
            return ctx.getBuffer().getMetrics();
        }
        return font.getParseContext().getBuffer().getMetrics();
    }

    @Override
    public long getUnitsPerEm()
    {
        // Double-checked lazy initialisation under syncLock: a matrix whose a is 0.001 gives 1000.
        // Zero means not yet computed, so a reciprocal that truncates to 0 is recomputed on each
        // call.
        if (inverseScale == 0)
        {
            synchronized (syncLock)
            {
                if (inverseScale == 0)
                {
                    inverseScale = (long)(1 / getFontMatrix().getA());
                }
            }
        }
        return inverseScale;
    }

    @Override
    public double getGlyphWidth(Paint2 glyph)
    {
        double width = super.getGlyphWidth(glyph);
        // A zero base width falls back to the glyph's DrawingObject and its getSkew value.
        if (width == 0)
        {
            DrawingObject bmp = font.getDrawingObject(glyph);
            if (bmp != null)
            {
                return bmp.getSkew();
            }
        }
        return width;
    }

    @Override
    public double getStringWidth(String str, double fontSize)
    {
        double advance = 0;
        for (int i = 0; i < str.length(); i++)
        {
            Paint2 glyph = font.getGlyphMapper().getGlyph((char)str.charAt(i));
            DrawingObject bmp = font.getDrawingObject(glyph);
            if (bmp != null)
            {
                advance += bmp.getSkew();
            }
        }
        // Per-character widths are summed in thousandths and scaled to the font size: 500 + 250 at
        // size 12 gives 750 × 12 / 1000 = 9. Characters without a DrawingObject add nothing.
        advance = advance * fontSize / 1000;
        return advance;
    }

    @Override
    int getGlyphHashCode(Paint2 glyph)
    {
        LongObject longCode = TypeHelper.tryCast(glyph, LongObject.class);
        if (longCode != null)
        {
            // Numeric codes hash by value, so two LongObject instances with the same code hash
            // alike.
            return LongHelper.getHashCode(longCode.getValue());
        }
        return glyph.hashCode();
    }
}
