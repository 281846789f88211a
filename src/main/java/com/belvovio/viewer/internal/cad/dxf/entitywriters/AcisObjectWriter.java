/*
 * Shared base for writers of entities that carry ACIS modeler data. writeAcisData copies the
 * entity's proprietary key/value pairs to the DXF writer unchanged, in the order the collection
 * yields them.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ext.lib.cad.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectWithAcisData;

import java.util.Iterator;

public abstract class AcisObjectWriter extends EntityWriterBase {
    /**
     * Final, so every subclass uses this one path. Callers write the modeler-geometry marker and
     * version before calling it. An empty collection writes nothing. The iterator is disposed in
     * finally even when a pair fails to write.
     */
    final void writeAcisData(CadObjectWithAcisData entity, DxfWriter e2000Writer) {
        Iterator iterator = entity.getProprietaryDataParameters().iterator();
        try {
            while (iterator.hasNext()) {
                e2000Writer.writePair((KeyValuePair2) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
