/*
 * Rebuilds a palette's id array at the length given by the record's entry count. Each slot is
 * filled from the matching palette entry's id, and slots beyond the existing entries stay zero.
 * The palette count is then set from the low 16 bits of that count. Ids are read from the entry
 * objects, not from the current id array.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.core.engine.system.impl.records8.AlphaSpec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Resizes the entry list of the referenced palette to the record's entry count.
 */
public class ResizeIntArrayHandler extends ContentRenderer
{
    @Override
    public void paintBody(DocumentObject r, GraphicsState s)
    {
        AlphaSpec rec = (AlphaSpec)r;
        ColorPalette2 palette = TypeUtil.cast(
            s.getObjectTable().getObject(rec.getPaletteIndex()),
            ColorPalette2.class);

        if (palette != null)
        {
            // The entry count must fit a non-negative int, since a negative array length throws
            // NegativeArraySizeException.
            int[] newIds = new int[(int)rec.getEntryCount()];
            for (int i = 0; i < (int)rec.getEntryCount(); i++)
            {
                // Example: three entries and a count of 5 give [id0, id1, id2, 0, 0] and a palette
                // count of 5.
                if (i < palette.getEntries().length)
                {
                    newIds[i] = palette.getEntries()[i].getEntryId();
                }
            }
            palette.setEntryIds(newIds);
            palette.setCount((int)(rec.getEntryCount() & 0xFFFF));
        }
    }
}
