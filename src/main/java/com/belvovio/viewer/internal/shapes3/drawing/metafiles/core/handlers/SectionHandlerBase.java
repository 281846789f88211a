/*
 * Processor base for StackIndexRecord sections: it captures the context's graphics state,
 * transform, clip and page settings in a new CellType, lets the subclass act on it, and stores the
 * result through saveContainer rather than saveState.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.StackIndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateHolder;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.processing.CellType;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

public abstract class SectionHandlerBase extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        StackIndexRecord sectionRecord = (StackIndexRecord)record;
        CellType sectionState = new CellType();

        sectionState.setGraphicsState(context.getGraphics().getState());
        sectionState.setTransform(context.getTransform().copy());
        sectionState.setClip(context.getClip().copy());
        sectionState.setPageUnit(context.getPageUnit());
        sectionState.setPageScale(context.getPageScale());

        // The holder is cleared before processSection, unlike the snapshot in the other handler
        // bases, which is cleared afterwards, so a holder set by the subclass is kept in what
        // saveContainer receives.
        sectionState.setHolder((GraphicsStateHolder) null);

        processSection(sectionRecord, sectionState, context);

        // The stack index, narrowed to int, is the key for this container entry.
        context.saveContainer((int)sectionRecord.getStackIndex(), sectionState);
    }

    protected abstract  void processSection(StackIndexRecord sectionRecord, CellType sectionState, CopyContext context);
}
