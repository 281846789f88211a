/*
 * Holds an xrecord's data: a duplicate flag (group 280) created by DxfParameterFactory under
 * AcDbXrecord, a primary byte block (310), a secondary byte block (311) and a list of Variant
 * entries. The constructor sets each to an empty, non-null value. acceptPrimary passes the object
 * to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class XRecordObject extends DwgCompositeObject {
    private final ShortParameter duplicateFlag;
    private ObjectList<Variant> entries;
    private ByteArrayParameter primaryData;
    private ByteArrayParameter secondaryData;

    public XRecordObject() {
        setTypeCode(85);
        // Final, so the duplicate flag is always read and written through this one parameter
        // object.
        this.duplicateFlag = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbXrecord");
        // Both byte blocks start with zero-length arrays, so callers get an empty array rather
        // than null until data is set.
        this.primaryData = new ByteArrayParameter(310, 1);
        this.primaryData.setBytes(new byte[0]);
        this.secondaryData = new ByteArrayParameter(311, 1);
        this.secondaryData.setBytes(new byte[0]);
        this.entries = new ObjectList<>();
    }

    public final ObjectList<Variant> getEntries6() {
        return this.entries;
    }

    public final void setEntries6(ObjectList<Variant> value) {
        this.entries = value;
    }

    public final short getDuplicateFlag() {
        return this.duplicateFlag.getValueOrDefault().shortValue();
    }

    public final void setDuplicateFlag(short value) {
        this.duplicateFlag.setValue(value);
    }

    public final ByteArrayParameter getPrimaryData() {
        return this.primaryData;
    }

    /**
     * Replaces the parameter object, unlike setDuplicateFlag, which changes the value inside its
     * final parameter.
     */
    public final void setPrimaryData(ByteArrayParameter value) {
        this.primaryData = value;
    }

    public final ByteArrayParameter getSecondaryData() {
        return this.secondaryData;
    }

    public final void setSecondaryData(ByteArrayParameter value) {
        this.secondaryData = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
