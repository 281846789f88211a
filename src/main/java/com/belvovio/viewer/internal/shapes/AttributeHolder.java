/*
 * Keeps per-item attribute data: an owner, an allocation table built around this holder, an
 * optional list of byte arrays and an optional DataBlock, with the list and block created on first
 * use. copyFrom replaces the list and block with copies from another holder, getByteLength
 * estimates a serialized size from the helper and the entries, and resolve and lookupEntry pass
 * their work to the helper and the block.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class AttributeHolder {

    private RenderContext2 owner;
    DataBlock block;
    private AllocationTable helper;
    private ArrayList entries;
    private int size;

    AttributeHolder(RenderContext2 propItem, int size) {
        this.owner = propItem;
        this.helper = new AllocationTable(this);
        this.size = size;
    }

    /**
     * Each byte array is copied into a fresh array, so later edits to the other holder's arrays do
     * not reach this one; a null list or block in the source sets this holder's to null. Owner,
     * helper and size are not copied.
     */
    void copyFrom(AttributeHolder other) {
        if (other.entries != null) {
            this.entries = new ArrayList();
            for (byte[] data : (ArrayList<byte[]>) other.entries) {
                byte[] newData = new byte[data.length];
                System.arraycopy(data, 0, newData, 0, data.length);
                ListUtils.add(this.entries, newData);
            }
        } else {
            this.entries = null;
        }
        if (other.block != null) {
            this.block = new DataBlock();
            block.copyFrom(other.block);
        } else {
            block = null;
        }
    }

    int getSize() {
        return size;
    }

    DataBlock getOrCreateBlock() {
        if (this.block == null) {
            this.block = new DataBlock();
        }
        return this.block;
    }

    AllocationTable getHelper() {
        return this.helper;
    }

    ShapeRecord resolve(ShapeCollection2 tbCollection, AttributeHolder propItem) {
        return getHelper().allocate(tbCollection, propItem);
    }

    ArrayList getOrCreateEntries() {
        if (entries == null) {
            entries = new ArrayList();
        }
        return entries;
    }

    ArrayList getEntries() {
        return entries;
    }

    /**
     * Example: a helper size of 10 with entries of 3 and 5 bytes gives 8 + 10 + 8 = 26; with a
     * null or empty list the entries count as a flat 50, giving 68.
     */
    int getByteLength() {
        int result = 8 + getHelper().computeSize();
        if (entries == null || entries.size() == 0) {
            result += 50;
        } else {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                byte[] data = (byte[]) it.next();
                result += data.length;
            }
        }
        return result;
    }

    /**
     * The block is created here if it does not exist yet, so a lookup never sees a null block.
     */
    int lookupEntry(byte[] key, String value) {
        return getOrCreateBlock().lookup(key, value);
    }
}
