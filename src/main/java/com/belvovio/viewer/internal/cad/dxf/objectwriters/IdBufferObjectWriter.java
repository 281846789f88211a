/*
 * Serializes an id buffer object. After the base serializer's common fields, each stored handle
 * string is written as one group code 330 entry, in list order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.cad.objects.CadIdBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class IdBufferObjectWriter extends CadObjectSerializer {

    @Override
    protected String getSubclassName() {
        return "AcDbIdBuffer";
    }

    @Override
    protected void writeFields(final CadBaseObject baseobj, final DxfWriter writer) {
        super.writeFields(baseobj, writer);

        // The cast throws ClassCastException for anything other than a CadIdBuffer.
        final CadIdBuffer obj = (CadIdBuffer) baseobj;
        Iterator tmpHandle_item = obj.getItems().iterator();
        try {
            while (tmpHandle_item.hasNext()) {
                // Elements are cast to String, so a non-string item throws ClassCastException. An
                // empty list adds nothing after the base fields.
                String handle = (String) tmpHandle_item.next();
                {
                    writer.writeString(330, handle);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(tmpHandle_item, Disposable.class)) {
                ((Disposable) tmpHandle_item).dispose();
            }
        }
    }
}
