package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class ClassObjectItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x4f624172; // 'ObAr'
    private final int version;
    private ClassId classId;
    private String name;
    private ResourceBlock2[] items;

    public ClassObjectItem(String keyName, String classId, ResourceBlock2[] items) {
        this(16, new ClassId(keyName), new ClassId(classId), "\u0000", items);
    }

    public ClassObjectItem(int version, ClassId keyName, ClassId classId, String name, ResourceBlock2[] items) {
        super(keyName);
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        this.version = version;
        this.classId = classId;
        this.name = name;
        this.items = items;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public int getItemCount() {
        int res = 0;
        if (getItems() != null) {
            res = getItems().length;
        }

        return res;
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
        if (items == null) {
            throw new ArgumentNullException("value");
        }
        this.items = items;
    }

    @Override
    public int getSize() {
        int size = 0;
        size += getKeyName().getSize();
        size += 4; // TypeCode
        size += 4; // version
        size += BinaryStreamHelper.getUtf16StringSize(name);
        size += classId.getSize();
        size += 4; // collection size
        if (items != null) {
            for (ResourceBlock2 item : items) {
                size += item.getSize();
            }
        }
        return size;
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(version));
        BinaryStreamHelper.writeUtf16String(stream, name);
        classId.writeTo(stream);
        int count = getItemCount();
        stream.write(ByteConverter2.intToBytes(count));
        ResourceBlock2[] items = getItems();
        for (int i = 0; i < count; i++) {
            items[i].writeTo(stream);
        }
    }
}
