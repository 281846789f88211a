/*
 * Keeps an ordered, growable list of child blocks and writes them as a type code, then an element
 * count, then each child without its key name. The size is derived from the children in the same
 * way, so changing how entries are written means changing getSize as well.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class ListItem extends ResourceBlock2 {
    public static final int TYPE_ID = 0x566c4c73; // 'VlLs'
    /**
     * Created once and never reassigned; setItems clears and refills it rather than storing the
     * caller's array.
     */
    private final ObjectList<ResourceBlock2> items = new ObjectList();

    public ListItem(ClassId keyName) {
        super(keyName);
    }

    public static ListItem create(ClassId keyName, ResourceBlock2[] items) {
        ListItem result = new ListItem(keyName);
        result.setItems(items);
        return result;
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public int getCount() {
        return items.size();
    }

    public ResourceBlock2[] getItems() {
        return items.toArray(new ResourceBlock2[0]);
    }

    public void setItems(ResourceBlock2[] newItems) {
        items.clear();
        // A null argument leaves the list empty instead of failing.
        if (newItems != null) {
            items.addRange(newItems);
        }
    }

    @Override
    public int getSize() {
        int size = 0;
        size += getKeyName().getSize();
        size += 4; // TypeCode
        size += 4; // Length
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            // For example, a child whose getSize is 20 and whose key name has size 8 adds 12 to
            // the total.
            ResourceBlock2 item = (ResourceBlock2) iterator.next();
            // list entries are written without their key names
            size += item.getSize() - item.getKeyName().getSize();
        }
        return size;
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(getCount()));
        for (ResourceBlock2 item : getItems()) {
            item.writeWithoutKeyName(stream);
        }
    }
}
