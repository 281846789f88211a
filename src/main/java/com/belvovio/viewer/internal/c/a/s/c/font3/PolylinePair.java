/*
 * Builds two arrays of GlyphList from flat coordinate rows, one list per row: firstPoints rows
 * become BlendPoint lists and secondPoints rows become Point2D2 lists, reading values as x, y
 * pairs.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class PolylinePair implements ShapeMarker
{
    private GlyphList[] firstSet;
    private GlyphList[] secondSet;

    public PolylinePair(double[][] firstPoints, double[][] secondPoints)
    {
        firstSet = new GlyphList[firstPoints.length];
        secondSet = new GlyphList[secondPoints.length];
        for (int i = 0; i < firstPoints.length; i++)
        {
            firstSet[i] = new GlyphList();
            for (int j = 0; j < firstPoints[i].length; j++)
            {
                // j advances twice per pass, so each row needs an even length; {1, 2, 3, 4} gives
                // (1, 2) and (3, 4).
                firstSet[i].add(new BlendPoint(firstPoints[i][j], firstPoints[i][++j]));
            }
        }
        for (int i = 0; i < secondPoints.length; i++)
        {
            secondSet[i] = new GlyphList();

            for (int j = 0; j < secondPoints[i].length; j++)
            {
                secondSet[i].add(new Point2D2(secondPoints[i][j], secondPoints[i][++j]));
            }
        }
    }
}
