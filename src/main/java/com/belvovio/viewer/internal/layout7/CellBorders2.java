/*
 * Holds one border per cell side. The borders are loaded from style declarations by numeric side
 * index or set to "none", and the class can copy them into a border collection. Side indexes 0, 1,
 * 2 and 3 stand for top, left, bottom and right, both when reading and in getBorder.
 */
package com.belvovio.viewer.internal.layout7;

final class CellBorders2
{
    private Border left;
    private Border bottom;
    private Border right;
    private Border top;

    CellBorders2(Border right, Border bottom, Border top, Border left)
    {
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.left = left;
    }

    /**
     * Each side is loaded with its own index, and missingValue is passed unchanged to every load,
     * so all four sides treat an absent declaration the same way.
     */
    static CellBorders2 readBorders(StyleDeclarations style, boolean missingValue)
    {
        Border right = Border.loadBorder(style, 3, missingValue);
        Border bottom = Border.loadBorder(style, 2, missingValue);
        Border top = Border.loadBorder(style, 0, missingValue);
        Border left = Border.loadBorder(style, 1, missingValue);
        return new CellBorders2(right, bottom, top, left);
    }

    /**
     * All four sides share the same kind of value from Border.getNone, so callers can use the
     * result without null checks.
     */
    static CellBorders2 empty()
    {
        return new CellBorders2(Border.getNone(), Border.getNone(), Border.getNone(), Border.getNone());
    }

    final void applyTo(BorderCollection borders) throws Exception
    {
        this.right.writeTo(borders.getBottomBorder());
        this.bottom.writeTo(borders.getRightBorder());
        this.top.writeTo(borders.getLeftBorder());
        this.left.writeTo(borders.getTopBorder());
    }

    /**
     * Uses the same index numbering as readBorders. Any index outside 0 to 3 throws instead of
     * returning null.
     */
    final Border getBorder(int type)
    {
        switch (type)
        {
            case 0:
                return this.top;
            case 1:
                return this.left;
            case 2:
                return this.bottom;
            case 3:
                return this.right;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
    }

    final Border getLeft()
    {
        return this.left;
    }

    final Border getBottom()
    {
        return this.bottom;
    }

    final Border getRight()
    {
        return this.right;
    }

    final Border getTop()
    {
        return this.top;
    }
}
