/*
 * Gives metafile records one fixed way to play: switch the render context into EMF+ mode, then
 * look up a handler by the record's header flags and let it draw the record. A subclass must also
 * be a RecordHeader and be played with an EmfRenderContext, or the casts throw ClassCastException.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandlerRegistry;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

public abstract class AbstractOperator implements MetafileRecord {
    @Override
    public final void play(RenderContext2 context, Metafile2 metafile, int index) throws EmfException {
        // Делаем безусловное включение режима EMF+
        ((EmfRenderContext) context).useEmfPlusMode();

        RecordHeader header = (RecordHeader) this;
        RecordHandlerRegistry.getHandler(header.getHeaderFlags()).play(header, (EmfRenderContext) context, metafile);
    }
}
