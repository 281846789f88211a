/*
 * Holds a list of handle strings as an object with type code 55. The class exposes the list
 * directly and passes itself to a visitor through accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

/**
 * Handle collection object
 */
public class HandleCollectionObject extends DwgObject2 {
    /**
     * Starts as an empty list. setEntries stores the given list as-is and getEntries returns that
     * same list, so edits through either reference are shared.
     */
    private GenericList<StringValue> entries;

    public HandleCollectionObject() {
        setTypeCode(55);
        this.entries = new GenericList<StringValue>();
    }

    public final GenericList<StringValue> getEntries() {
        return this.entries;
    }

    public final void setEntries(GenericList<StringValue> value) {
        this.entries = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
