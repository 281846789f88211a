/*
 * Groups child blocks under one key and writes a type tag, a four-byte child count and then each
 * child's body. The child list is owned by the record and is replaced as a whole through setItems.
 * getLength mirrors writeContent: the container's key and tag are counted once, and each child is
 * counted without its own key name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class ContainerRecord extends ResourceBlock2 {
    public static final int TYPE_ID = 1868720672;
    /**
     * Final, so setItems clears and refills this list in place rather than replacing it.
     */
    private final ObjectList<ResourceBlock2> items = new ObjectList<ResourceBlock2>();

    public ContainerRecord(ClassId classId) {
        super(classId);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Returns a fresh array each call, so changing the returned array does not alter the stored
     * children.
     */
    public ResourceBlock2[] getItems() {
        return this.items.toArray(new ResourceBlock2[0]);
    }

    /**
     * Passing null leaves the container empty instead of failing.
     */
    public void setItems(ResourceBlock2[] value) {
        this.items.clear();
        if (value != null)
            this.items.addRange(Array2.asList(value));
    }

    /**
     * Example: a 4-byte key and two children of length 20, each with a 4-byte key, give 4 + 4 + 4
     * + 16 + 16 = 44.
     */
    @Override
    public int getLength() {
        int length = 0;
        /* keyId*/
        length += getKeyName().getSize();
        /* uint type*/
        length += 4;
        /* uint count*/
        length += 4;
        /* items*/
        for (ResourceBlock2 item : items)
            length += item.getLength() - item.getKeyName().getSize();
        return length;
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        getItems();
        // The count is written before the bodies, so a reader can loop over exactly that many
        // children.
        stream.write(ByteConverter2.intToBytes(getItems().length));
        for (ResourceBlock2 item : getItems())
            item.writeBody(stream);
    }
}
