/*
 * Writes an ID set held in a CadFieldList. After the base fields it writes the 90 attribute, then
 * each handle under 330, then an AcDbFieldList subclass marker.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

import java.util.Iterator;

public class IdSetWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbIdSet";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadFieldList fieldList = (CadFieldList) obj;
        writer.writeInt(90, fieldList.getAttribute90());

        // The iterator is disposed in the finally block when it implements Disposable, so it is
        // released even if a write fails.
        Iterator idIterator = fieldList.getAttribute330ListData().iterator();
        try
        {
            while (idIterator.hasNext())
            {
                writer.writeString(330, (String) idIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(idIterator, Disposable.class))
            {
                ((Disposable) idIterator).dispose();
            }
        }

        // The AcDbFieldList marker closes the output, after all the 330 handles; nothing further
        // is written under it here.
        writer.writeSubclassMarker(100, "AcDbFieldList");
    }
}
