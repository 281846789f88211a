/*
 * Base for records that are played through the shared record registry. play switches the renderer
 * into EMF+ mode, then looks up the handler for this record's header and lets it process the
 * record. It assumes the renderer is a MetafileGraphics and the record is a RecordBase; otherwise
 * the casts throw ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.RecordRegistry;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public abstract class Record implements MetafileRecord {

    @Override
    public final void play(GraphicsRenderer graphicsRenderer, Metafile2 metafile, int pageNumber) throws ViewerException {
        MetafileGraphics metafileGraphics = (MetafileGraphics) graphicsRenderer;
        metafileGraphics.useEmfPlusMode();
        RecordBase recordBase = (RecordBase) this;
        RecordRegistry.find(recordBase.getHeader()).processBlock(recordBase, metafileGraphics, metafile);
    }

}
