/*
 * Models a drawing object with type code 90 that holds a fixed set of coded values made at
 * construction and a replaceable list of typed values. Visitors reach it through accept, which
 * passes this concrete type to the visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ExtendedDataEntity extends DwgObject2 {

    private ItemList<TypedValue> extensionList;

    /**
     * Initializes a new instance of the ExtendedDataEntity class.
     */
    public ExtendedDataEntity() {
        this.setTypeCode(90);
        
		// Creates values for group codes 90, 91, 62, 92, 340, 93 and 40 under an empty subclass
		// name, passing this entity; none of the returned objects is kept in a field.
		DataValueFactory.create(90, this, "");
		DataValueFactory.create(91, this, "");
		DataValueFactory.create(62, this, "");
		DataValueFactory.create(92, this, "");
		DataValueFactory.create(340, this, "");
		DataValueFactory.create(93, this, "");
		DataValueFactory.create(40, this, "");
		// The list starts empty, and setExtensionList assigns whatever list it is given, null
		// included, without a check.
		this.extensionList = new ItemList<TypedValue>();

    }

    /**
     * Gets the Extension list variable.
     */
    public final ItemList<TypedValue> getExtensionList() {
        return this.extensionList;
    }

    /**
     * Sets the Extension list variable.
     */
    public final void setExtensionList(ItemList<TypedValue> value) {
        this.extensionList = value;
    }

    /**
     * Receives the specified entity visitor.
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
