/*
 * Holds an enumeration value as two required ClassIds, a type ID and an enum name, and writes them
 * after the type code in that order. The class is left open for EnumItem, which reuses its size
 * sum and getters but replaces the body layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class EnumTypeItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x656e756d; // 'enum'
    private ClassId typeId;
    private ClassId enumName;

    public EnumTypeItem(ClassId keyName, ClassId typeId, ClassId enumName) {
        super(keyName);
        // Both IDs are rejected when null, here and in their setters, because getSize and
        // writeBody call methods on them without checking.
        if (typeId == null) {
            throw new ArgumentNullException("typeID");
        }
        if (enumName == null) {
            throw new ArgumentNullException("enumName");
        }
        this.typeId = typeId;
        this.enumName = enumName;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public ClassId getTypeId() {
        return typeId;
    }

    public void setTypeId(ClassId value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.typeId = value;
    }

    public ClassId getEnumName() {
        return enumName;
    }

    public void setEnumName(ClassId value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.enumName = value;
    }

    @Override
    public int getSize() {
        // Adds both ClassId sizes to the inherited header size; EnumItem builds on this total, so
        // any change here also changes its size.
        return getHeaderSize()
                + typeId.getSize()
                + enumName.getSize();
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        typeId.writeTo(stream);
        enumName.writeTo(stream);
    }
}
