/*
 * Models a text element at a position, with a fixed flag, a font and an opaque tag. Its SizeF2
 * location gives the width and height of its bounds, while X and Y come from the inherited matrix.
 * Every block starts with the same static font object, created once when the class loads, until
 * setFont replaces it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;

public class TextBlock extends TextElement2
{
    private static final TextFontMetrics DEFAULT_FONT = FontFolderSearcher.getInstance().createFont("Times New Roman", 12.0F, 0);
    private TextFontMetrics font = DEFAULT_FONT;
    private SizeF2 location  = SizeF2.Empty.copy();
    private boolean fixed = false;
    private Object tag;

    public TextBlock(PointF2 position, SizeF2 location, boolean fixed)
    {
        super(position.copy(), "");
        location.copyTo(this.location);
        this.fixed = fixed;
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        
    }

    public TextFontMetrics getFont()
    {
        return font;
    }

    public void setFont(TextFontMetrics value)
    {
        font = value;
    }

    @Override
    public Rectangle2 getBounds()
    {
        // The matrix translation supplies the origin and location supplies the size: for example,
        // a matrix X of 10 and Y of 20 with a location of 100 by 30 gives a 100 by 30 rectangle at
        // (10, 20).
        return new Rectangle2(getMatrix().getX(), getMatrix().getY(), location.getWidth(), location.getHeight());
    }

    public SizeF2 getLocation()
    {
        return location;
    }

    public void copyLocationTo(SizeF2 value)
    {
        value.copyTo(location);
    }

    public boolean isFixed()
    {
        return fixed;
    }

    public void setFixed(boolean value)
    {
        fixed = value;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object value)
    {
        tag = value;
    }
}
