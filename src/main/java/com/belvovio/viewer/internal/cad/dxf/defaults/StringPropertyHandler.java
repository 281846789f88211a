/*
 * Indexed property handler that stores a code value on the target object as a string. It reads the
 * value through getStringValue and writes it through the handler's field.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;

public class StringPropertyHandler extends CadIndexedPropertyHandler {

    public StringPropertyHandler(int index, int groupCode, String name) {
        super(index, groupCode, name);
    }

    @Override
    public void apply(CadObjectBase obj, CadCodeValue value) {
        CadObjectBase.setPropertyValue(getField(), obj, value.getStringValue());
    }
}
