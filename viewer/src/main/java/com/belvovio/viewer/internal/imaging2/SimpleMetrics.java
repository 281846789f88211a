/*
 * Plain mutable record of public fields with no logic of its own; PageLayout fills one for a
 * raster metafile and reads left, top, right and bottom back as its rectangle.
 */
package com.belvovio.viewer.internal.imaging2;

class SimpleMetrics
{
    public int kind;
    public int offset;
    public int mode;
    public int scale;

    public float dpiX;
    public float dpiY;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int stride;
    public int lineCount;
    public int columnCount;

    public SimpleMetrics()
    {
    }
}
