/*
 * Processor base for BitBltRecord commands: it captures the context's graphics state, page unit,
 * page scale, transform and clip in a new CellType, lets the subclass act on it, then stores it in
 * the context under the record's stack index.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitBltRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.processing.CellType;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

public abstract class CommandHandlerBase extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        BitBltRecord commandRecord = (BitBltRecord)record;
        CellType commandState = new CellType();
        // The captured values are read before processCommand runs, so the stored entry starts from
        // the context as it was when the record arrived, plus whatever the subclass changes.
        commandState.setGraphicsState(context.getGraphics().getState());
        commandState.setPageUnit(context.getPageUnit());
        commandState.setPageScale(context.getPageScale());
        // Transform and clip go through copy(), while the graphics state and page values are
        // stored as returned.
        commandState.setTransform(context.getTransform().copy());
        commandState.setClip(context.getClip().copy());

        processCommand(commandRecord, commandState, context);

        // the snapshot is not kept in the saved state
        commandState.setSnapshot((GraphicsStateSnapshot) null);

        // The record's stack index, narrowed to int, is the key under which saveState files this
        // state.
        context.saveState((int)commandRecord.getStackIndex(), commandState);
    }

    protected abstract void processCommand(BitBltRecord record, CellType commandState, CopyContext context);
}
