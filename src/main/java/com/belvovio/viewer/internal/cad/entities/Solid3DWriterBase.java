/*
 * Loader for a 3D solid built on AcisSolid3DObject. After the inherited reference pass, it links
 * the solid to its history object by that object's handle.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class Solid3DWriterBase extends AcisSolid3DObject {
    private Cad3DSolid solid;

    protected final Cad3DSolid getSolid() {
        return solid;
    }

    protected final void setSolid(Cad3DSolid value) {
        solid = value;
    }

    public Solid3DWriterBase(Cad3DSolid cad3DSolid, int i, DrawingHeader drawingHeader) {
        super(cad3DSolid, i, drawingHeader);
        setSolid(cad3DSolid);
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        // The inherited pass runs first, so this method only adds the history handle on top of it.
        super.populateReferences(cadObjectCollection);
        Iterator it = getHandleRefs().iterator();
        try {
            // the first referenced history object supplies the handle
            while (it.hasNext()) {
                // Reference codes are not checked here: any entry whose offset resolves to an
                // AcshHistoryClassWriter qualifies, and entries that resolve to nothing or to
                // another type are skipped. If none match, the history handle stays as it was.
                AcshHistoryClassWriter acshHistoryClassWriter = TypeHelper.as(cadObjectCollection.getObject(((IndexEntry) it.next()).getOffset()), AcshHistoryClassWriter.class);
                if (acshHistoryClassWriter != null) {
                    getSolid().setHandleToHistoryObject(acshHistoryClassWriter.getAcshHistoryClass().getObjectHandle());
                    return;
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
