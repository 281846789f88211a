/*
 * Serializes a layer filter object. The base serializer writes the common fields, and then each
 * layer name in the filter's list is written under group code 8.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FilterObjectWriter extends CadObjectSerializer {

    @Override
    protected String getSubclassName() {
        return "AcDbFilter";
    }

    @Override
    protected void writeFields(final CadBaseObject baseobj, final DxfWriter writer) {
        // The base fields are written first so that the layer names follow them.
        super.writeFields(baseobj, writer);

        // The cast throws ClassCastException if this writer receives anything other than a
        // CadLayerFilter.
        final CadLayerFilter obj = (CadLayerFilter) baseobj;
        Iterator tmpLayerName_item = obj.getLayerNameList().iterator();
        try {
            while (tmpLayerName_item.hasNext()) {
                String layerName = (String) tmpLayerName_item.next();
                {
                    writer.writeString(8, layerName);
                }
            }
        } finally {
            // Disposes the iterator if it is Disposable, even when writing a name throws.
            if (TypeHelper.isInstanceOf(tmpLayerName_item, Disposable.class)) {
                ((Disposable) tmpLayerName_item).dispose();
            }
        }
    }
}
