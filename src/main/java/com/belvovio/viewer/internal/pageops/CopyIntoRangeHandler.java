/*
 * Copies entry ids from a polygon record's points into a palette's id array. Copying starts at the
 * slot given by the record's count and covers as many points as its offset names. Any write that
 * falls past the palette's entries, the points or the id array is skipped rather than failing.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord;

public class CopyIntoRangeHandler extends ContentRenderer {
    @Override
    public void paintBody(DocumentObject r, GraphicsState s) {
        PolygonRecord rec = (PolygonRecord) r;
        ColorPalette2 palette = TypeUtil.cast(s.getObjectTable().getObject(rec.getIndex()), ColorPalette2.class);

        if (palette != null) {
            int[] ids = palette.getEntryIds();
            // Masking keeps the low 32 bits as a non-negative start, and the target is masked
            // again so the sum stays in that range.
            long start = rec.getCount() & 0xFFFFFFFFL;
            for (int i = 0; i < (int) rec.getOffset(); i++) {
                long target = (start + i) & 0xFFFFFFFFL;
                // Example: with start 2, offset 3 and four id slots, points 0 and 1 land in slots
                // 2 and 3, while point 2 targets slot 4 and is skipped.
                if (i < palette.getEntries().length && i < rec.getPoints().length && target < ids.length) {
                    ids[(int) target] = rec.getPoints()[i].getEntryId();
                }
            }
            // Writing the array back makes the change hold whether or not getEntryIds hands out
            // the palette's own array.
            palette.setEntryIds(ids);
        }
    }
}
