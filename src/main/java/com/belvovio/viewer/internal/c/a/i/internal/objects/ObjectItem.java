/*
 * Represents a descriptor object made of a required ClassId, an optional UTF-16 name and an
 * optional array of child blocks. The body is written as the type code, the name, the ClassId, the
 * child count and then each child in turn. A null array is written as a count of 0. The class is
 * left open to subclassing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ObjectItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x4f626a63; // 'Objc'
    private ClassId classId;
    private String name;
    private ResourceBlock2[] items;

    public ObjectItem(ClassId keyName, ClassId classId, String name, ResourceBlock2[] items) {
        super(keyName);
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.classId = classId;
        this.name = name;
        this.items = items;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    @Override
    public int getSize() {
        // Sums the key name size, four bytes, and the name and ClassId sizes. It then adds four
        // for the child count and each child's full size. It does not call getHeaderSize.
        int size = 0
                + getKeyName().getSize()
                + 4 /* name length */
                + BinaryStreamHelper.getUtf16StringSize(name)
                + classId.getSize();
        size += 4; // list length
        // A null array adds nothing beyond the four-byte count, which matches the zero count that
        // writeBody writes in that case.
        if (items != null) {
            for (ResourceBlock2 item : items) {
                size += item.getSize();
            }
        }
        return size;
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

    public ResourceBlock2[] getItems() {
        return items;
    }

    public void setItems(ResourceBlock2[] items) {
        this.items = items;
    }

    @Override
    public int getHeaderSize() {
        return name.length();
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        BinaryStreamHelper.writeUtf16String(stream, name);
        classId.writeTo(stream);
        // The count is written before the children so a reader knows how many blocks follow.
        // Children go through writeTo rather than writeWithoutKeyName, and getSize counts each
        // child's full size to match.
        if (items != null) {
            stream.write(ByteConverter2.intToBytes(items.length));
            for (ResourceBlock2 item : items) {
                item.writeTo(stream);
            }
        } else {
            stream.write(ByteConverter2.intToBytes(0));
        }
    }
}
