/*
 * Indexed property handler that stores a value's binary data into the target field of a CAD
 * object.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;

public class CadBinaryEntry extends CadIndexedPropertyHandler {

    /**
     * Shared zero-length byte array constant.
     */
    public static final byte[] EMPTY_BYTES = new byte[] {};

    public CadBinaryEntry(int groupCode, int minCount, String name) {
        super(groupCode, minCount, name);
    }

    @Override
    public void apply(CadObjectBase cadEntityBase, CadCodeValue value) {
        CadObjectBase.setFieldValue(getField(), cadEntityBase, value.getBinaryData());
    }
}
