/*
 * Extends the enum block with a required ClassId and an optional UTF-16 name. Its size builds on
 * the parent's size, which already counts the type ID and the enum name. Its body, however, is
 * written entirely here: the 'Enmr' marker, then the name, the ClassId, and finally the inherited
 * type ID and enum name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class EnumItem extends EnumTypeItem {
    public static final int TYPE_ID2 = 0x456e6d72; // 'Enmr'
    private ClassId classId;
    private String name;

    public EnumItem(ClassId keyName, ClassId classId, ClassId typeID, ClassId enumName) {
        super(keyName, typeID, enumName);
        // Checked after the parent constructor, which has already rejected a null type ID or a
        // null enum name.
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classId;
    }

    @Override
    public int getTypeCode() {
        return EnumTypeItem.TYPE_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClassId getClassId() {
        return classId;
    }

    public void setClassId(ClassId value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.classId = value;
    }

    @Override
    public int getSize() {
        // Reuses the parent's sum of header, type ID and enum name sizes, and adds only the two
        // fields this class writes in addition.
        return super.getSize()
                + BinaryStreamHelper.getUtf16StringSize(name)
                + classId.getSize();
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID2));
        BinaryStreamHelper.writeUtf16String(stream, name);
        classId.writeTo(stream);
        getTypeId().writeTo(stream);
        getEnumName().writeTo(stream);
    }
}
