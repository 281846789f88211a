/*
 * Base for resources identified by a DescriptorKey, which both the constructor and the setter
 * refuse to accept as null. write emits the key and then the subclass body through writeData,
 * while writeBody emits the body alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public abstract class KeyedResource {
    private DescriptorKey keyName;

    public KeyedResource(DescriptorKey keyName) {
        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }
        this.keyName = keyName;
    }

    public abstract int getSignature();

    public DescriptorKey getKeyName() {
        return this.keyName;
    }

    public void setKeyName(DescriptorKey value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.keyName = value;
    }

    public abstract int getLength();

    public void write(OffsetStream stream) {
        keyName.write(stream);
        this.writeData(stream);
    }

    public final void writeBody(OffsetStream stream) {
        this.writeData(stream);
    }

    /**
     * Single hook used by both write and writeBody, so a subclass only has to serialize its own
     * body here.
     */
    protected abstract void writeData(OffsetStream stream);

    /**
     * Counts a fixed 4 bytes plus the key's own length and does not add getLength; a key that
     * reports length 6 gives 10.
     */
    public int getTotalLength() {
        int length = 4;
        if (keyName != null) {
            length += keyName.getLength();
        }
        return length;
    }
}
