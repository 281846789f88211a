/*
 * Extends the LoadOptions2 settings with arrays of Huffman and quantisation tables and a count.
 * The setters store the given array references as they are, and the getters return them unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.pd.internal.color.Color2;

public class RenderState extends LoadOptions2
{
    private HuffmanTable[] entries;
    private Color2 source;
    private QuantTable[] palette;
    private int count;

    public HuffmanTable[] getEntries()
    {
        return entries;
    }

    public void setEntries(HuffmanTable[] entries)
    {
        this.entries = entries;
    }

    public QuantTable[] getPalette() { return palette; }

    public void setPalette(QuantTable[] palette)
    {
        this.palette = palette;
    }

    /**
     * The count is stored separately and is never checked against the length of either array.
     */
    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }
}
