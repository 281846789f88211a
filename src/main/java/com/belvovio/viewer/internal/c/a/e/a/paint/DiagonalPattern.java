/*
 * Marks the pixels of an 8x8 hatch cell that form an anti-diagonal pattern: a pixel counts when it
 * lies on x == 7 - y, sits next to that line horizontally or vertically, or is one of the corners
 * (0,0) and (7,7), which the line misses.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

class DiagonalPattern extends PatternPaintContext
{
    public DiagonalPattern( HatchBrushProperty brushProperty )
    {
        super(brushProperty, false);
    }


    // anti-diagonal of the 8x8 pattern cell
    private boolean isAntiDiagonal( int x, int y )
    {
        return x == 7 - y;
    }

    @Override
    protected boolean isPatternPixel( int w, int h )
    {
        return isAntiDiagonal( w, h ) || isEdgePixel( w, h );
    }

    @Override
    protected boolean isEdgePixel( int w, int h )
    {
        return isAntiDiagonal( w + 1, h ) || isAntiDiagonal( w - 1, h ) || isAntiDiagonal( w, h + 1 ) || isAntiDiagonal( w, h - 1 ) || isBorderPixel( w, h );
    }

    @Override
    protected boolean isBorderPixel( int w, int h )
    {
        return (w == 0 && h == 0) || (w == 7 && h == 7);
    }
}
