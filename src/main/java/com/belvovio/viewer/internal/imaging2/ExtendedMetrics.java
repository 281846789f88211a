/*
 * Plain mutable record of public fields with no logic of its own; PageLayout fills one for a
 * vector metafile and reads x, left, top and right back as its rectangle.
 */
package com.belvovio.viewer.internal.imaging2;

class ExtendedMetrics
{
    public int kind;
    public int offset;
    public int mode;

    public float dpiX;
    public float dpiY;

    public int x;
    public int left;
    public int top;
    public int right;

    public PageHeader header;
    public int stride;
    public int lineCount;
    public int columnCount;

    public ExtendedMetrics()
    {
    }
}
