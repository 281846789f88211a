/*
 * Writes a CadSkyLightBackGround object. It emits the base serializer fields and then every
 * parameter in its sky-light background list, each under the group code the parameter reports
 * through getType.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class SkyBackgroundWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbSkyBackground";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        CadSkyLightBackGround camera = (CadSkyLightBackGround) cadObject;
        // No fixed layout is coded here: the parameter list sets both the codes and their order,
        // so an empty list writes only the base fields.
        Iterator<CadParameter> enumerator1 = camera.getSkyLightBackGroundParameterItems().iterator();
        try {
            while (enumerator1.hasNext()) {
                CadParameter item = enumerator1.next();
                writer.writeValue(item.getType(), item);
            }
        } finally {
            // The finally block disposes the iterator if it implements Disposable, even when a
            // write throws partway through the list.
            if (CastHelper.isInstanceOf(enumerator1, Disposable.class))
                ((Disposable) enumerator1).dispose();
        }
    }
}
