/*
 * Holds a list of DXF parameter records, which starts empty, on a composite object with type code
 * 1, and passes itself to a visitor in acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Dictionary3 extends DwgCompositeObject {
    private ObjectList<DxfParameter> records;

    public Dictionary3() {
        setTypeCode(1);
        records = new ObjectList<DxfParameter>();
    }

    public final ObjectList<DxfParameter> getRecords() {
        return records;
    }

    /**
     * Replaces the whole list. The getter returns the live list, so callers can also add to it in
     * place.
     */
    public final void setRecords(ObjectList<DxfParameter> value) {
        records = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
