/*
 * Holds an object with type code 51 whose content is a list of string values that starts empty.
 * Callers read the list or replace it, and accept passes the object to the visitor's matching
 * visit overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

public class DwgStringListObject extends DwgObject2 {
    private ItemList<StringValue> strings;

    public DwgStringListObject() {
        setTypeCode(51);
        strings = new ItemList<StringValue>();
    }

    public final ItemList<StringValue> getStrings() {
        return strings;
    }

    public final void setStrings(ItemList<StringValue> value) {
        strings = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
