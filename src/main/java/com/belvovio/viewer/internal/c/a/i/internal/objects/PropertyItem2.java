/*
 * Stores a reference made of a required ClassId, an optional UTF-16 name and an int value. The
 * body is written as the type code, the name, the ClassId and the value. getSize adds the ClassId
 * size, the name size and four bytes for the value to the inherited header size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class PropertyItem2 extends ResourceBlock2 {
    public static final int TYPE_ID = 0x72656c65; // 'rele'
    private ClassId classId;
    private String name;
    private int value;

    public PropertyItem2(ClassId keyName, ClassId classId) {
        super(keyName);
        // Rejected here and in setClassId, since getSize and writeBody both call into the ClassId
        // without a null check.
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classId;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getSize() {
        return getHeaderSize()
                + classId.getSize()
                + BinaryStreamHelper.getUtf16StringSize(name)
                + 4;
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        // The name is written before the ClassId even though getSize adds them in the other order.
        // Only the sum matters for the size, but this write order is the layout a reader sees.
        BinaryStreamHelper.writeUtf16String(stream, name);
        classId.writeTo(stream);
        stream.write(ByteConverter2.intToBytes(value));
    }
}
