/*
 * Writes the multileader context-data object: after the fields written by ObjectContextDataWriter,
 * every parameter item goes out in list order under the group code its own type gives.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class MLeaderObjectContextDataHandler extends ObjectContextDataWriter {
    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadAcDbMLeaderObjectContextDataClass cad = (CadAcDbMLeaderObjectContextDataClass) cadBaseObject;
        // Each parameter carries its own code, so this writer adds no fixed codes; the iterator is
        // disposed in the finally block when it is a DisposableIterator, even if a write throws.
        Iterator iterator = cad.getParameterItems().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter param = (CadParameter) iterator.next();
                dxfWriter.writeParameter(param.getType(), param);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }
}
