/*
 * Serializes a group object in a fixed order: the common fields from the base serializer, then the
 * description, the two flags, and one entry for each hard pointer handle.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class GroupObjectWriter extends CadObjectSerializer {

    @Override
    protected String getSubclassName() {
        return "AcDbGroup";
    }

    @Override
    protected void writeFields(final CadBaseObject baseobj, final DxfWriter writer) {
        super.writeFields(baseobj, writer);

        // The cast throws ClassCastException if the object is not a CadGroup.
        final CadGroup obj = (CadGroup) baseobj;
        // The description under 300, the unnamed flag under 70 and the selectability flag under 71
        // come before the handle list.
        writer.writeString(300, obj.getDescription());
        writer.write(70, obj.getUnnamedFlag());
        writer.write(71, obj.getSelectabilityFlag());
        Iterator tmpHandles_item = obj.getHardPointerHandleItems().iterator();
        try {
            while (tmpHandles_item.hasNext()) {
                // Each handle is written as its own 340 entry in list order, and an empty list
                // writes none.
                String handles = (String) tmpHandles_item.next();
                {
                    writer.writeString(340, handles);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(tmpHandles_item, Disposable.class)) {
                ((Disposable) tmpHandles_item).dispose();
            }
        }
    }

}
