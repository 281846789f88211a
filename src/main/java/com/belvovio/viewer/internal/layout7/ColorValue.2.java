/*
 * Wraps a DrColor2 as a CSS value that writes itself as a hex colour string and compares equal to
 * another colour value when the red, green and blue channels all match.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

class ColorValue extends CssValue
{
    private DrColor2 color;

    ColorValue(DrColor2 color)
    {
        super(2, color);
        this.color = color;
    }

    @Override
    final void appendTo(StringBuilder sb)
    {
        // Writes red, green and blue in that order through the x2 pattern, giving a form such as
        // #ff0010 when each channel renders as two hex digits.
        ArchiveUtil.formatTo(sb, "#{0:x2}{1:x2}{2:x2}", new Object[]{color.getRed(), color.getGreen(), color.getBlue()});
    }

    @Override
    protected final boolean equalsValue(CssValue other)
    {
        // The cast requires other to be a ColorValue; equality looks at the three channels only.
        ColorValue otherValue = (ColorValue)other;
        return (color.getRed() == otherValue.color.getRed())
            && (color.getGreen() == otherValue.color.getGreen())
            && (color.getBlue() == otherValue.color.getBlue());
    }

    final DrColor2 getColor()
    {
        return this.color;
    }

    @Override
    final Object getValue()
    {
        return color;
    }
}
