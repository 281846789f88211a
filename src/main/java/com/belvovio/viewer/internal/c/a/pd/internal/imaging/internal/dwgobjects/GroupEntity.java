package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * A group record under the AcDbGroup marker: a description, two short flags and a list of member
 * handles.
 */
public class GroupEntity extends DwgObject2 {

    /**
     * These three fields are final. Their setters change the value held inside rather than the
     * object, so each factory-created instance stays in place for the life of the entity.
     */
    private final StringValue description;
    private final ShortValue unnamedFlag;
    private final ShortValue selectableFlag;
    private ItemList<StringValue> memberHandles;

    /**
     * Initializes a new instance of the GroupEntity class.
     */
    public GroupEntity() {
        this.setTypeCode(50);
        
		this.description = (StringValue) DataValueFactory.create(300, this, "AcDbGroup");
		this.unnamedFlag = (ShortValue) DataValueFactory.create(70, this, "AcDbGroup");
		this.selectableFlag = (ShortValue) DataValueFactory.create(71, this, "AcDbGroup");
		// Only the member list can be replaced as a whole. It starts empty.
		this.memberHandles = new ItemList<StringValue>();

    }

    /**
     * Gets the Description variable.
     */
    public final String getDescription() {
        return this.description.getValue();
    }

    /**
     * Sets the Description variable.
     */
    public final void setDescription(String value) {
        this.description.setValue(value);
    }

    /**
     * Gets the Unnamed flag.
     */
    public final short getUnnamedFlag() {
        return this.unnamedFlag.getValue().shortValue();
    }

    /**
     * Sets the Unnamed flag.
     */
    public final void setUnnamedFlag(short value) {
        this.unnamedFlag.setValue(value);
    }

    /**
     * Gets the Selectable flag.
     */
    public final short getSelectableFlag() {
        return this.selectableFlag.getValue().shortValue();
    }

    /**
     * Sets the Selectable flag.
     */
    public final void setSelectableFlag(short value) {
        this.selectableFlag.setValue(value);
    }

    /**
     * Gets the Member handles variable.
     */
    public final ItemList<StringValue> getMemberHandles() {
        // Returns the live list, so changes made through it affect this group.
        return this.memberHandles;
    }

    /**
     * Sets the Member handles variable.
     */
    public final void setMemberHandles(ItemList<StringValue> value) {
        this.memberHandles = value;
    }

    /**
     * Receives the specified entity visitor.
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Java picks the visit overload from the static type of this, so the visitor receives this
        // object as a GroupEntity.
        visitor.visit(this);
    }
}
