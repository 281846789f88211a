/*
 * Indexed property handler that stores a code value on the target object as a double. It reads the
 * value through getDoubleValue and writes it through the handler's field.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;

public class DoublePropertyHandler extends CadIndexedPropertyHandler {

    public DoublePropertyHandler(int index, int groupCode, String name) {
        super(index, groupCode, name);
    }

    @Override
    public void apply(CadObjectBase obj, CadCodeValue value) {
        CadObjectBase.setPropertyValue(getField(), obj, value.getDoubleValue());
    }
}
