/*
 * Looks up the object-table slot named by a RangeRecord. When that slot holds an RleImage, it
 * returns the bounds of the image's palette; in every other case it returns an empty holder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RangeRecord;

public class ColorIndexHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final RangeRecord typedRecord = (RangeRecord) record;
        // The mask reads the index as an unsigned 16-bit value, so it is never negative. For
        // example, a raw -2 becomes 65534, which takes the early empty return against a 10-entry
        // table.
        final int index = typedRecord.getIndex() & 0xFFFF;
        final Object[] objectTable = state.getObjectTable();

        // Only the upper bound needs checking, because the mask already rules out negative
        // indexes.
        if (index >= objectTable.length) {
            return BoundsHolder.createEmpty();
        }

        // When tryCast yields null, the code skips the palette branch and falls through to the
        // empty holder.
        final RleImage image = TypeUtil.tryCast(objectTable[index], RleImage.class);
        if (image != null) {
            final IntRect paletteBounds = image.getPalette().getBounds().copy();
            return new BoundsHolder(paletteBounds);
        }

        return BoundsHolder.createEmpty();
    }
}
