/*
 * Writes a persistent subentity manager. After the base fields, it writes each stored value as an
 * integer under code 90, in list order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PersSubentManagerWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbPersSubentManager";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadAcDbPersSubentManager acDbPersSubentManager = (CadAcDbPersSubentManager) obj;
        // An empty value list writes no pairs after the base fields. The iterator is disposed in
        // finally only if it implements IDisposable.
        Iterator enumerator = acDbPersSubentManager.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                Object bite = enumerator.next();
                // Each element is unboxed to int before writing. For example, values [3, 7]
                // produce two code-90 pairs, 3 and then 7.
                writer.writeInt(90, TypeHelper.unbox(bite, int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }


}
