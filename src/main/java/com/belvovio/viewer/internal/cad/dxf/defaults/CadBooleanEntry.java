/*
 * Indexed property handler that stores a value's boolean reading into the target field of a CAD
 * object.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;

public class CadBooleanEntry extends CadIndexedPropertyHandler {

    public CadBooleanEntry(int groupCode, int minCount, String name) {
        super(groupCode, minCount, name);
    }

    @Override
    public void apply(CadObjectBase cadEntityBase, CadCodeValue value) {
        // The boolean is boxed with Boolean.valueOf before it goes through the field setter.
        CadObjectBase.setFieldValue(getField(), cadEntityBase, Boolean.valueOf(value.getBoolValue()));
    }
}
