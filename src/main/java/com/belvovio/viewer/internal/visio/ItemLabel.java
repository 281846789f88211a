/*
 * Formula built from a byte record: the factory creates an object-field reference from the data
 * four bytes past offset.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class ItemLabel extends Formula{
    private Formula pageRef;
    private ObjectFieldRefFactory factory;
    private byte[] data;
    private int offset;

    public ItemLabel(byte[] data, int offset, ObjectFieldRefFactory factory) throws Exception {
        super(12);
        this.data = data;
        this.offset = offset;
        this.factory = factory;
        this.pageRef = this.factory.createObjectFieldRef(data, offset + 5-1);
    }

    @Override
    public String format(String... args) throws Exception {
        if (this.pageRef == null)
            return "";
        else
            return MessageFormatter.format("{0}!{1}", new Object[]{"ThePage", this.pageRef.format(new String[0])});
    }
}
