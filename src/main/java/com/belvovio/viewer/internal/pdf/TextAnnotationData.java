/*
 * Exposes an owning item collection, a text string and a text style through getters, with a static
 * name index for the Text type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;

public final class TextAnnotationData
{
    public ItemCollection2 getOwner()
    {
        return owner;
    }

    public String getText()
    {
        return text;
    }

    public TextStyle getStyle()
    {
        return style;
    }

    private ItemCollection2 owner;
    private String text;
    private TextStyle style;

    private static final NameIndex TEXT_TYPE = new NameIndex("Text");
}
