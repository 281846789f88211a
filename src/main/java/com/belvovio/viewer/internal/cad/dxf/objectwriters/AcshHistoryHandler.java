/*
 * Writes a shape-history object to DXF: after the inherited fields, every raw parameter of the
 * object goes out in list order, each under the group code its own type reports. getSubclassName
 * pairs the object with a fixed subclass name.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class AcshHistoryHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbShHistory";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        // Inherited fields come first, so the parameters follow them in the output.
        super.writeFields(cadBaseObject, dxfWriter);
        CadAcshHistoryClass shh = (CadAcshHistoryClass) cadBaseObject;
        // The iterator is disposed in the finally block when it is a DisposableIterator, so it is
        // released even if a write throws; an empty list writes nothing beyond the inherited
        // fields.
        Iterator iterator = shh.getAcshHistoryClassParametersRaw().iterator();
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
