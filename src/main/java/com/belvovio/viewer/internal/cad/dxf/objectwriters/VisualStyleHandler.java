/*
 * Writes a visual style object by emitting each of its entries after the inherited fields, in the
 * order the entries collection yields them.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class VisualStyleHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbVisualStyle";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadVisualStyle vs = (CadVisualStyle) cadBaseObject;
        // An empty entries collection writes only the inherited fields, and the iterator is
        // disposed in the finally block either way.
        Iterator iterator = vs.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                // Unlike the other writers here, the group code comes from the entry's key, cast
                // to Integer, not from the parameter's type, and the value is cast to
                // CadParameter; an entry holding other types fails the cast.
                KeyValuePair2 param = (KeyValuePair2) iterator.next();
                dxfWriter.writeParameter(((Integer) param.getKey()).intValue(), (CadParameter) param.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }
}
