/*
 * Writes a CadTableGeometry object as the base fields followed by each entry of its table geometry
 * parameter list, using the group code each CadParameter reports through getType.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class TableGeometryWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbTableGeometry";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        CadTableGeometry tabElement = (CadTableGeometry) cadObject;
        // Codes and order come entirely from the list: an empty list writes only the base fields,
        // and a duplicated entry is written twice.
        Iterator<CadParameter> enumerator4 = tabElement.getTableGeometryParamList().iterator();
        try {
            while (enumerator4.hasNext()) {
                CadParameter item = enumerator4.next();
                writer.writeValue(item.getType(), item);
            }
        } finally {
            // Iterators that implement Disposable are disposed in finally, whether or not a write
            // fails.
            if (CastHelper.isInstanceOf(enumerator4, Disposable.class))
                ((Disposable) enumerator4).dispose();
        }
    }
}
