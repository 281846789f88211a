package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;

/**
 * Extension set object holding two integer values and two string lists.
 */
public class DxfExtensionSet extends DwgObject2 {
    /**
     * The primary value
     */
    private IntegerValue primaryValue;
    /**
     * The secondary value
     */
    private IntegerValue secondaryValue;
    /**
     * The first container
     */
    private GenericList<StringValue> itemsA;
    /**
     * The second container
     */
    private GenericList<StringValue> itemsB;

    /**
     * Initializes a new instance of the {@link DxfExtensionSet} class.
     */
    public DxfExtensionSet() {
        // Each set starts with type code 57, both integer values built with the same argument 90,
        // and two empty lists rather than null.
        setTypeCode(57);
        this.primaryValue = new IntegerValue(90);
        this.secondaryValue = new IntegerValue(90);
        this.itemsA = new GenericList<StringValue>();
        this.itemsB = new GenericList<StringValue>();
    }

    /**
     * The primary value
     *
     * @return The integer value
     */
    public final IntegerValue getPrimaryValue() {
        return this.primaryValue;
    }

    /**
     * Lets you set primary
     *
     * @param value Source value
     */
    public final void setPrimaryValue(IntegerValue value) {
        // Stores the reference as given, with no null check, so a null here is returned as is by
        // getPrimaryValue.
        primaryValue = value;
    }

    /**
     * The secondary value
     *
     * @return The integer value
     */
    public final IntegerValue getSecondaryValue() {
        return this.secondaryValue;
    }

    /**
     * Lets you set secondary
     *
     * @param value Source value
     */
    public final void setSecondaryValue(IntegerValue value) {
        secondaryValue = value;
    }

    /**
     * The first container
     *
     * @return List of strings
     */
    public final GenericList<StringValue> getItemsA() {
        // Returns the live list, so items a caller adds or removes change this object's contents.
        return itemsA;
    }

    /**
     * Sets the first container
     *
     * @param value Source value
     */
    public final void setItemsA(GenericList<StringValue> value) {
        itemsA = value;
    }

    /**
     * The second container
     *
     * @return List of strings
     */
    public final GenericList<StringValue> getItemsB() {
        return this.itemsB;
    }

    /**
     * Sets the second container
     *
     * @param value Source value
     */
    public final void setItemsB(GenericList<StringValue> value) {
        itemsB = value;
    }

    /**
     * Calls the visitor overload for this type, so a visitor sees the concrete DxfExtensionSet
     * rather than the base type.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
