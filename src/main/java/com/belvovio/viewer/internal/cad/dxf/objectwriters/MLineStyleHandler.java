/*
 * Writes a multiline style: after the inherited fields come the name, flags, description, fill
 * color and start and end angles, then an element count under code 71 and one offset, color and
 * linetype triple per element.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class MLineStyleHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbMlineStyle";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadMLineStyleObject mlso = (CadMLineStyleObject) cadBaseObject;
        dxfWriter.writeString(2, mlso.getStyleName());
        dxfWriter.writeValue(70, mlso.getFlags());
        dxfWriter.writeString(3, mlso.getStyleDescription());
        dxfWriter.writeValue(62, mlso.getFillColor());
        dxfWriter.writeValue(51, mlso.getStartAngle());
        dxfWriter.writeValue(52, mlso.getEndAngle());
        // The count comes from getElementsNumber while the loop walks getElementsInternal, so the
        // two must agree for the triples to match it; for example, a count of 2 with two elements
        // gives 71, then 49, 62, 6, 49, 62, 6.
        dxfWriter.writeValue(71, mlso.getElementsNumber());
        // Elements are written in list order, and the iterator is disposed in the finally block
        // when it is a DisposableIterator.
        Iterator iterator = mlso.getElementsInternal().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLineStyleElement element = (CadMLineStyleElement) iterator.next();
                dxfWriter.writeDouble(49, element.getElementOffset());
                dxfWriter.writeValue(62, element.getElementColor());
                dxfWriter.writeString(6, element.getElementLinetype());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }
}
