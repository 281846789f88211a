/*
 * Turns a glyph object held in the context's object table into a vector path and hands that path,
 * with an alignment value from the record, to the inner render context. The record's status byte
 * selects the table slot, so a glyph must already be stored there before this record is applied.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.AlignRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.converters.PathConverter;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * ALIGN handler.
 * Converts glyph object to path and applies alignment.
 */
public class AlignHandler implements RecordHandler {
    /**
     * The metafile argument is not read; all input comes from the record and the context's object
     * table.
     */
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        AlignRecord rec = (AlignRecord)record;
        // The status byte is masked to an unsigned index in 0..255, so a raw -1 selects slot 255;
        // any non-Glyph object in that slot makes the cast throw ClassCastException.
        Glyph glyph = (Glyph)context.getObject(rec.getStatusByte() & 0xFF);
        VectorPath path = PathConverter.convertPath(glyph);
        // Alignment is masked the same way, so the value passed on is always 0..255.
        int align = rec.getAlignByte() & 0xFF;
        context.getRenderContext().setPath(path, align);
    }
}
