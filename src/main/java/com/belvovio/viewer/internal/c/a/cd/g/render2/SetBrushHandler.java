/*
 * Handles a mask record by fetching an entry-table object from the context by slot and converting
 * it to a DefaultGraphics through PathConverter2. It passes that result, with the low byte of the
 * packed value, to the device's applyBrush.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.convert.PathConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryTableRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.MaskRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetBrushHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        MaskRecord maskRecord = (MaskRecord)record;
        // The slot is the low byte of the flags, 0..255; the object stored there must be an
        // EntryTableRecord or the cast fails before the device is touched.
        DefaultGraphics graphics = PathConverter2.toPath((EntryTableRecord) context.getObject(maskRecord.getFlagsByte() & 255));
        // Only the low eight bits of the packed value are kept, e.g. 0x1A3 becomes 0xA3, which is
        // 163.
        int value = maskRecord.getPackedValue() & 255;
        context.getDevice().applyBrush(graphics, value);
    }
}
