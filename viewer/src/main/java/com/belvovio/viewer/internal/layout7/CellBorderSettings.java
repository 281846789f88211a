/*
 * Holds a cell's border and span settings. There are four borders, selected by index as top, left,
 * bottom and right; both spans start at 1; and a fixed set of layout flags is set at construction.
 * Only the spans and the mutable flag can be changed afterwards. Every border in the default
 * constructor is the shared DEFAULT_BORDER.
 */
package com.belvovio.viewer.internal.layout7;

final class CellBorderSettings
{
    /**
     * The static block at the end creates this object during class initialisation, before any
     * constructor can run, so default instances never receive null.
     */
    private static RenderMode DEFAULT_BORDER;
    private int rowSpan;
    private int colSpan;
    private boolean outline;
    private boolean inside;
    private boolean wrap;
    private boolean mutable;
    private RenderMode topBorder;
    private RenderMode leftBorder;
    private RenderMode bottomBorder;
    private RenderMode rightBorder;
    private boolean fixed;
    private boolean autoFit;
    
    CellBorderSettings()
    {
        // By default, outline, inside and fixed are false, and wrap and autoFit are true.
        this(CellBorderSettings.DEFAULT_BORDER, CellBorderSettings.DEFAULT_BORDER, CellBorderSettings.DEFAULT_BORDER, CellBorderSettings.DEFAULT_BORDER, false, false, true, false, true);
    }
    
    /**
     * The four border arguments are taken in the order top, left, bottom and right, which is the
     * same order getBorder uses for indexes 0 to 3.
     */
    CellBorderSettings(final RenderMode renderMode, final RenderMode renderMode2, final RenderMode renderMode3, final RenderMode renderMode4, final boolean outline, final boolean inside, final boolean wrap, final boolean fixed, final boolean autoFit)
    {
        this.topBorder = renderMode;
        this.leftBorder = renderMode2;
        this.bottomBorder = renderMode3;
        this.rightBorder = renderMode4;
        this.rowSpan = 1;
        this.colSpan = 1;
        this.outline = outline;
        this.inside = inside;
        this.wrap = wrap;
        this.fixed = fixed;
        this.autoFit = autoFit;
    }
    
    final int getRowSpan()
    {
        return this.rowSpan;
    }
    
    final void setRowSpan(final int rowSpan)
    {
        this.rowSpan = rowSpan;
    }
    
    final int getColSpan()
    {
        return this.colSpan;
    }
    
    final void setColSpan(final int colSpan)
    {
        this.colSpan = colSpan;
    }
    
    final boolean isWrap()
    {
        return this.wrap;
    }
    
    final boolean isOutline()
    {
        return this.outline;
    }
    
    final boolean isInside()
    {
        return this.inside;
    }
    
    final boolean isFixed()
    {
        return this.fixed;
    }
    
    final boolean isAutoFit()
    {
        return this.autoFit;
    }
    
    final boolean isMutable()
    {
        return this.mutable;
    }
    
    final void setMutable(final boolean mutable)
    {
        this.mutable = mutable;
    }
    
    /**
     * Any index outside 0 to 3 returns the shared default border instead of throwing.
     */
    final RenderMode getBorder(final int n)
    {
        switch (n)
        {
            case 0:
            {
                return this.topBorder;
            }
            case 1:
            {
                return this.leftBorder;
            }
            case 2:
            {
                return this.bottomBorder;
            }
            case 3:
            {
                return this.rightBorder;
            }
            default:
            {
                return CellBorderSettings.DEFAULT_BORDER;
            }
        }
    }
    
    static {
        CellBorderSettings.DEFAULT_BORDER = RenderMode.of(UnitValue.ZERO, 1, true);
    }
}
