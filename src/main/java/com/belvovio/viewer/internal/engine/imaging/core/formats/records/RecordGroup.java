/*
 * Extends RenderState with three plain properties: an array of HuffmanTable under the name pens,
 * an array of QuantizationTable under brushes, and a record count. Setters keep the given array
 * reference itself, so caller and object share one array.
 */
package com.belvovio.viewer.internal.engine.imaging.core.formats.records;

import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.jpeg8.QuantizationTable;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;

public class RecordGroup extends RenderState
{
    private HuffmanTable[] pens;

    public final HuffmanTable[] getPens()
    {
        return this.pens;
    }

    public final void setPens(HuffmanTable[] value)
    {
        this.pens = value;
    }

    private QuantizationTable[] brushes;

    public final QuantizationTable[] getBrushes()
    {
        return this.brushes;
    }

    public final void setBrushes(QuantizationTable[] value)
    {
        this.brushes = value;
    }

    /**
     * Not checked: any int, negative included, is stored as given.
     */
    private int recordCount;

    public final int getRecordCount()
    {
        return this.recordCount;
    }

    public final void setRecordCount(int value)
    {
        this.recordCount = value;
    }
}
