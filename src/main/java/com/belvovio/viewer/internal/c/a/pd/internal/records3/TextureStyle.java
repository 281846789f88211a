/*
 * Extends a named style with a fill brush and copies the name, title and description that
 * NamedStyle's constructor leaves unset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public final class TextureStyle extends NamedStyle
{

    private SignatureBlock fillBrush;

    public TextureStyle(NamedStyle style)
    {
        super(style);
        setName(style.getName());
        setTitle(style.getTitle());
        setDescription(style.getDescription());
    }

    public SignatureBlock getFillBrush()
    {
        return fillBrush;
    }

    public void setFillBrush(SignatureBlock value)
    {
        fillBrush = value;
    }

    @Override
    public ImagePath deepClone()
    {
        TextureStyle clone = (TextureStyle) super.deepClone();
        // fillBrush must be set before cloning, since it is dereferenced here without a null
        // check.
        clone.fillBrush = (SignatureBlock) fillBrush.deepClone();
        return clone;
    }
}
