/*
 * Fetches a record list from the context's object table, converts it to a path builder and passes
 * the builder with an indent value to the inner render context. As in the other table-based
 * handlers, the list must already be stored in the slot given by the status byte.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.c.a.e.a.structures.RecordList;
import com.belvovio.viewer.internal.core.common.engine.format.records.IndentRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.converters.PathConverter2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * INDENT handler.
 * Converts recorded list to path builder and applies indentation.
 */
public class IndentHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        IndentRecord rec = (IndentRecord)record;
        // The index is the status byte read as unsigned 0..255; a different object type in that
        // slot throws ClassCastException.
        RecordList recordList = (RecordList)context.getObject(rec.getStatusByte() & 0xFF);
        PathBuilder builder = PathConverter2.toPath(recordList);
        // The indent is masked the same way, so a raw -1 arrives as 255.
        int indent = rec.getIndentByte() & 0xFF;
        context.getRenderContext().setPathBuilder(builder, indent);
    }
}
