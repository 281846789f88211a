/*
 * Holds a set of object identifiers for the AcDbIdSet subclass: a group-code-90 count created by
 * the factory and registered with this object, plus an initially empty list of string identifiers
 * that callers fill.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class IdSetObject extends DwgCompositeObject {
    private IntegerParameter count;
    /**
     * Not registered with the object, and no member here keeps its size in step with count.
     */
    private ObjectList<StringParameter> ids;

    public IdSetObject() {
        setTypeCode(48);
        count = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbIdSet");
        ids = new ObjectList<StringParameter>();
    }

    public final ObjectList<StringParameter> getIds() {
        return ids;
    }

    public final void setIds(ObjectList<StringParameter> ids) {
        this.ids = ids;
    }

    public final IntegerParameter getCount() {
        return count;
    }

    /**
     * Replaces the count parameter without registering the new one; the ids list is left
     * unchanged.
     */
    public final void setCount(IntegerParameter count) {
        this.count = count;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Hands this object to the visitor, where the overload for IdSetObject is chosen at
        // compile time.
        visitor.visit(this);
    }
}
