/*
 * Holds the fields of a proxy object: five integer counts, a short flags value, two long
 * references, two byte payloads, a string item list, a parameter record list and an enabled
 * switch. Most scalar fields are DxfParameter instances obtained from DxfParameterFactory with
 * this object and the AcDbProxyObject subclass marker. Their getters and setters go through
 * getValueOrDefault and setValue. The two payloads are built directly with group codes 310 and 311
 * and start as empty arrays. acceptPrimary passes the object to a visitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.LongParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ProxyObject extends DwgCompositeObject {
    // group code 90 ("AcDbProxyObject")
    private final IntegerParameter primaryCount;
    // group code 91 ("AcDbProxyObject")
    private final IntegerParameter secondaryCount;
    // group code 95 ("AcDbProxyObject")
    private final IntegerParameter quinaryCount;
    // group code 70 ("AcDbProxyObject")
    private final ShortParameter flags;
    // group code 93 ("AcDbProxyObject")
    private final IntegerParameter tertiaryCount;
    // group code 161 ("AcDbProxyObject")
    private LongParameter objectRef;
    // group code 162 ("AcDbProxyObject")
    private LongParameter secondaryRef;
    // group code 311
    private ByteArrayParameter extraPayload;
    // group code 310
    private final ByteArrayParameter payload;
    /**
     * No group code is attached to this list here; callers fill it through getItemList or replace
     * it.
     */
    private ObjectList<StringParameter> itemList;
    // group code 94 ("AcDbProxyObject")
    private final IntegerParameter quaternaryCount;


    /**
     * A plain boolean that starts false and has no DXF parameter behind it.
     */
    private boolean enabled;
    private ObjectList<DxfParameter> records;

    public ProxyObject() {
        setTypeCode(3);
        // Each cast relies on the factory returning the parameter type that matches its group
        // code; a mismatch raises ClassCastException during construction.
        primaryCount = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbProxyObject");
        secondaryCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbProxyObject");
        tertiaryCount = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbProxyObject");
        objectRef = (LongParameter) DxfParameterFactory.createFromObject(161, this, "AcDbProxyObject");
        quaternaryCount = (IntegerParameter) DxfParameterFactory.createFromObject(94, this, "AcDbProxyObject");
        quinaryCount = (IntegerParameter) DxfParameterFactory.createFromObject(95, this, "AcDbProxyObject");
        flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbProxyObject");

        itemList = new ObjectList<StringParameter>();

        // Created directly rather than through the factory, then given an empty array so that
        // getPayload has bytes to return before anything is read in.
        payload = new ByteArrayParameter(310, 1);
        payload.setBytes(new byte[0]);

        secondaryRef = (LongParameter) DxfParameterFactory.createFromObject(162, this, "AcDbProxyObject");


        // Built the same way as the 310 payload, and likewise starts as an empty array.
        extraPayload = new ByteArrayParameter(311, 1);
        extraPayload.setBytes(new byte[0]);

        // Dictionary
        DxfParameterFactory.createFromObject(281, this, "AcDbDictionary");
        // Together with the 281 call above, these dictionary codes are created under the
        // AcDbDictionary marker, and no field keeps the results. This object is linked to them
        // only through the factory call it was passed to.
        DxfParameterFactory.createFromObject(3, this, "AcDbDictionary");
        DxfParameterFactory.createFromObject(350, this, "AcDbDictionary");

        // Starts empty; the getter hands out this live list.
        records = new ObjectList<DxfParameter>();
    }

    public final LongParameter getSecondaryRef() {
        return secondaryRef;
    }

    /**
     * Swaps in the given parameter object; unlike the one built in the constructor, it does not go
     * through the factory.
     */
    public final void setSecondaryRef(LongParameter value) {
        secondaryRef = value;
    }

    public final ByteArrayParameter getExtraPayload() {
        return extraPayload;
    }

    /**
     * Replaces the 311 parameter object itself, whereas setPayload writes into the existing 310
     * parameter.
     */
    public final void setExtraPayload(ByteArrayParameter value) {
        extraPayload = value;
    }

    public final ObjectList<DxfParameter> getRecords() {
        return records;
    }

    public final void setRecords(ObjectList<DxfParameter> value) {
        records = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Reads group code 93's sibling code 94, returning the parameter's default when no value has
     * been set.
     */
    public final int getQuaternaryCount() {
        return quaternaryCount.getValueOrDefault();
    }

    public final void setQuaternaryCount(int value) {
        quaternaryCount.setValue(value);
    }

    public final ObjectList<StringParameter> getItemList() {
        return itemList;
    }

    public final void setItemList(ObjectList<StringParameter> value) {
        itemList = value;
    }

    // group code 310
    public final byte[] getPayload() {
        return payload.getBytes();
    }

    /**
     * Writes into the existing 310 parameter rather than replacing it, so the parameter object and
     * its group code stay in place.
     */
    public final void setPayload(byte[] value) {
        payload.setBytes(value);
    }

    // group code 161
    public final LongParameter getObjectRef() {
        return objectRef;
    }

    /**
     * Swaps in the given object without passing it through the factory.
     */
    public final void setObjectRef(LongParameter value) {
        objectRef = value;
    }

    // group code 93
    public final int getTertiaryCount() {
        return tertiaryCount.getValueOrDefault();
    }

    public final void setTertiaryCount(int value) {
        tertiaryCount.setValue(value);
    }

    /**
     * Reads group code 90; setPrimaryCount writes the same parameter.
     */
    public final int getPrimaryCount2() {
        return primaryCount.getValueOrDefault();
    }

    public final void setPrimaryCount(int value) {
        primaryCount.setValue(value);
    }

    public final int getSecondaryCount() {
        return secondaryCount.getValueOrDefault();
    }

    public final void setSecondaryCount(int value) {
        secondaryCount.setValue(value);
    }

    public final int getQuinaryCount() {
        return quinaryCount.getValueOrDefault();
    }

    public final void setQuinaryCount(int value) {
        quinaryCount.setValue(value);
    }

    /**
     * Group code 70, read as a short through its ShortParameter, with the default returned when
     * unset.
     */
    public final short getFlags() {
        return flags.getValueOrDefault();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
