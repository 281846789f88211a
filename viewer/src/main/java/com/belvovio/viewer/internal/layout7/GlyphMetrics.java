/*
 * Stores one glyph's bounding coordinates, a start and end index and an array of values, all fixed
 * at construction and exposed through getters.
 */
package com.belvovio.viewer.internal.layout7;

final class GlyphMetrics
{
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    private int startIndex;
    private int endIndex;
    private double[] values;

    GlyphMetrics(String name, double minX, double minY, double unusedFirst, double maxX, double maxY, double unusedSecond, int startIndex, int endIndex, double[] values)
    {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // The array is kept by reference, not copied, so later changes made by the caller or
        // through getValues show through here.
        this.values = values;
    }

    final double getMinX()
    {
        return minX;
    }

    final double getMinY()
    {
        return minY;
    }

    final double getMaxX()
    {
        return maxX;
    }

    final double getMaxY()
    {
        return maxY;
    }

    final int getStartIndex()
    {
        return startIndex;
    }

    final int getEndIndex()
    {
        return endIndex;
    }

    final double[] getValues()
    {
        return values;
    }
}
