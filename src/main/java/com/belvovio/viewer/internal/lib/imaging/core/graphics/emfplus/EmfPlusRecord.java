/*
 * Base for EMF+ records played through the metafile record interface. Playback first applies the
 * context's render hints, then hands the record to the handler that RecordRegistry maps to its
 * kind. Writing the record back to bytes always throws.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

public abstract class EmfPlusRecord implements MetafileRecord {
    @Override // com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord
    public int writeTo(byte[] bytes, int offset) {
        throw new NotImplementedException2("Emf+ Record does not implement 'write' method");
    }

    /**
     * Being final, this dispatch is the only way any subclass plays. It casts the context to
     * MetafileContext and the record to RecordBase, so other types fail with ClassCastException.
     */
    @Override // com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord
    public final void play(GraphicsContext context, Metafile2 metafile, int n) throws GraphicsException {
        ((MetafileContext) context).applyRenderHints();
        RecordRegistry.getHandler(((RecordBase) this).getKind()).play((RecordBase) this, (MetafileContext) context, metafile);
    }
}
