/*
 * Pairs a UTF-16 name with two ids and writes them after the type tag in a fixed order: name,
 * class id, key id. The base class receives its own id, and the record keeps a separate class id
 * and key id. Both of these are required to be non-null from construction onward. getLength adds
 * the parts in the same order writeContent writes them, so the two must change together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.components.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class ClassNameRecord extends ResourceBlock2 {
    private ClassId classId;
    private ClassId keyId;
    private String name;

    /**
     * classId is handed to the base class, while customId becomes this record's own class id. A
     * null customId throws with the name "classID", and a null keyId throws with the name "keyID".
     */
    public ClassNameRecord(ClassId classId, ClassId customId, ClassId keyId) {
        super(classId);
        if (customId == null)
            throw new ArgumentNullException("classID");
        if (keyId == null)
            throw new ArgumentNullException("keyID");
        this.classId = customId;
        this.keyId = keyId;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public static final int TYPE_ID = 1886547824;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ClassId getClassId() {
        return classId;
    }

    /**
     * Rejecting null here keeps the invariant from the constructor, so getLength and writeContent
     * can call classId without a check.
     */
    public void setClassId(ClassId value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.classId = value;
    }

    public ClassId getKeyId() {
        return keyId;
    }

    /**
     * Same non-null rule as setClassId, since keyId is also used unchecked when sizing and
     * writing.
     */
    public void setKeyId(ClassId value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.keyId = value;
    }

    /**
     * Sums the header, the UTF-16 size of the name and the serialized sizes of both ids. The terms
     * follow the order of the fields in writeContent.
     */
    @Override
    public int getLength() {
        /* uint type*/ return getHeaderLength()
                /* string*/ + BinaryStreamHelper.getUtf16StringSize(this.name)
                /* classId*/ + classId.getSize()
                /* keyId*/ + keyId.getSize();
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        BinaryStreamHelper.writeUtf16String(stream, this.name);
        classId.writeTo(stream);
        keyId.writeTo(stream);
    }
}
