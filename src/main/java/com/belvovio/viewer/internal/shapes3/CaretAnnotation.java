/*
 * Holds one boolean flag: the public constructor sets it to true, and the package constructor
 * copies it from a ScrollbarOption's show-scrollbar value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ScrollbarOption;

public class CaretAnnotation extends SettingBase
{
    private boolean showCaret;

    public CaretAnnotation()
    {
        this.setShowCaret(true);
    }

    CaretAnnotation(final ScrollbarOption option)
    {
        this.setShowCaret(option.getShowScrollbar());
    }

    public final boolean isShowCaret()
    {
        return this.showCaret;
    }

    public final void setShowCaret(final boolean value)
    {
        this.showCaret = value;
    }
}
