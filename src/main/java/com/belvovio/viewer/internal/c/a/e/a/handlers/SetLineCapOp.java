/*
 * Fills a region. The clip-mode value yields a brush, PathConverter2 turns a record list from the
 * context into a path, and the canvas's fillRegion fills that path with the brush.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.PathConverter2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.ClipRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.RecordList;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetLineCapOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        ClipRecord crec = (ClipRecord) resr;
        MatrixPaint brush;

        // Flag 15 set means the clip mode is a packed ARGB color; otherwise it indexes a stored
        // brush object.
        if (crec.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(crec.getClipMode()));
        } else {
            ReferenceBlock refbl = (ReferenceBlock) context.getObject(crec.getClipMode());
            brush = BrushConverter.convertBrush(refbl);
        }

        // The masked status byte picks a slot from 0 to 255, so a byte of -1 selects 255. The
        // object there must be a RecordList, or the cast throws ClassCastException.
        RecordList lst = (RecordList) context.getObject(crec.getStatusByte() & 0xFF);
        PathBuilder sp = PathConverter2.toPath(lst);
        context.getCanvas().fillRegion(brush, sp);
    }
}
