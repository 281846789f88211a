/*
 * Describes a class reference whose type code is set per instance rather than fixed. It carries a
 * required ClassId and an optional UTF-16 name. The body is written as the type code, then the
 * name, then the ClassId, and getSize adds the ClassId and name sizes to the inherited header
 * size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class ClassItem extends ResourceBlock2 {
    public static final int CLASS_KEY = 0x436c7373; // 'Clss'
    public static final int TYPE_KEY = 0x74797065; // 'type'
    public static final int GLOBAL_CLASS_KEY = 0x476c6243; // 'GlbC'
    /**
     * Set once in the constructor and returned by getTypeCode, so the same class can be built with
     * CLASS_KEY, TYPE_KEY, GLOBAL_CLASS_KEY or any other code a caller passes.
     */
    private final int typeId;
    private ClassId classId;
    private String name;

    public ClassItem(ClassId keyName, ClassId classId, int typeId) {
        super(keyName);
        // A null ClassId is rejected here and in setClassId, because getSize and writeBody call
        // methods on it without checking.
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classId;
        this.typeId = typeId;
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
    public int getTypeCode() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getSize() {
        return getHeaderSize()
                + classId.getSize()
                + BinaryStreamHelper.getUtf16StringSize(name);
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(typeId));
        BinaryStreamHelper.writeUtf16String(stream, name);
        classId.writeTo(stream);
    }
}
