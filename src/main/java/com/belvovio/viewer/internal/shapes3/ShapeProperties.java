/*
 * Layout data that pairs an optional paragraph format for the body with a style identifier. The
 * identifier is created up front, and copyStyleTo writes its value into a caller-supplied object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

class ShapeProperties extends LayoutBase
{
    private ParagraphFormat2 bodyProperties;

    public final ParagraphFormat2 getBodyProperties()
    {
        return bodyProperties;
    }

    public final void setBodyProperties(ParagraphFormat2 value)
    {
        bodyProperties = value;
    }

    private StyleGuid style = new StyleGuid();

    public final StyleGuid getStyle()
    {
        return style;
    }

    public final void copyStyleTo(StyleGuid target)
    {
        target.copyFrom(style);
    }
}
