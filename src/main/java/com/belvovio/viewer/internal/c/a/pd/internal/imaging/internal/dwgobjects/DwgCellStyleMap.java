/*
 * Represents a cell style map object that keeps a list of DxfClassRecord entries and a name value,
 * made by DataValueFactory.create with group code 1 and the "AcDbCellStyleMap" group, and hands
 * itself to a DxfEntityVisitor in accept. The constructor sets object type code 86 and starts with
 * an empty style list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class DwgCellStyleMap extends DwgObject2 {
    private ItemList<DxfClassRecord> styles;

    private final StringValue name;

    public DwgCellStyleMap() {
        setObjectTypeCode(86);
        // The group-90 value from the factory is not stored in a field, so this class has no
        // getter or setter for it.
        DataValueFactory.create(90, this, "AcDbCellStyleMap");
        name = (StringValue) DataValueFactory.create(1, this, "AcDbCellStyleMap");
        styles = new ItemList<DxfClassRecord>();
    }

    public final ItemList<DxfClassRecord> getStyles() {
        return styles;
    }

    /**
     * Replaces the list reference itself, so the caller's list is shared rather than copied, and
     * null is stored as is.
     */
    public final void setStyles(ItemList<DxfClassRecord> value) {
        styles = value;
    }

    public final String getName() {
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
