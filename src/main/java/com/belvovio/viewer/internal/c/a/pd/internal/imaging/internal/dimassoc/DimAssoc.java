/*
 * Holds the values of an object tagged with the name AcDbDimAssoc: four scalar values and a list
 * of OsnapPointRef entries, shown to callers as plain Java types. Each scalar wrapper is built
 * once in the constructor and never replaced, so setters write into it and getters unwrap it. The
 * list, by contrast, can be swapped out whole. accept passes the object to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimassoc;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class DimAssoc extends DwgObject2 {
    /**
     * These final wrappers are each created once from DataValueFactory with their number, this
     * object and the name AcDbDimAssoc; after that only their contents change.
     */
    private final StringValue handle;
    private final IntegerValue flags;
    private final ShortValue status;
    private final ShortValue subtype;
    /**
     * Not final, unlike the wrappers above: it starts empty, and setOsnapPoints stores whatever
     * reference it is given, which getOsnapPoints then returns.
     */
    private ItemList<OsnapPointRef> osnapPoints;

    public DimAssoc() {
        // Each cast in this constructor assumes the factory returns that exact wrapper type for
        // the number; any other type throws ClassCastException when the object is built.
        this.handle = (StringValue) DataValueFactory.create(330, this, "AcDbDimAssoc");
        this.flags = (IntegerValue) DataValueFactory.create(90, this, "AcDbDimAssoc");
        this.status = (ShortValue) DataValueFactory.create(70, this, "AcDbDimAssoc");
        this.subtype = (ShortValue) DataValueFactory.create(71, this, "AcDbDimAssoc");
        this.osnapPoints = new ItemList<OsnapPointRef>();
        this.setTypeCode(46);
    }

    /**
     * Returns the live list, not a copy, so items a caller adds become part of this object.
     */
    public final ItemList<OsnapPointRef> getOsnapPoints() {
        return this.osnapPoints;
    }

    public final void setOsnapPoints(ItemList<OsnapPointRef> value) {
        this.osnapPoints = value;
    }

    public final String getHandle() {
        return this.handle.getValue();
    }

    public final void setHandle(String value) {
        this.handle.setValueObject(value);
    }

    public final int getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(int value) {
        // The value is boxed because the wrapper is set through an Object; getFlags reads it back
        // as an int.
        this.flags.setValueObject(Integer.valueOf(value));
    }

    public final short getStatus() {
        return this.status.getValue();
    }

    public final void setStatus(short value) {
        this.status.setValueObject(Short.valueOf(value));
    }

    public final short getSubtype() {
        return this.subtype.getValue();
    }

    public final void setSubtype(short value) {
        this.subtype.setValueObject(Short.valueOf(value));
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Calls the visitor's overload for DimAssoc, so each visitor handles this type in its own
        // visit method.
        visitor.visit(this);
    }
}
