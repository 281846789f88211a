/*
 * Turns a named document in a PropertyMap into a binary property value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.MemoryStream2;

class ResourceRecordHandler extends Handler {
    @Override
    public void write(PropertySet properties, FileEntry2 entry, PropertyMap documents) {
        Preconditions.requireNonNull(documents, XorStrings.decode(new byte[]{}));
        MemoryStream2 stream = documents.getDocument(entry.getName());
        if (stream != null) {
            long available = stream.getLength() - stream.getPosition();
            int length = (int)Math.max(0L, Math.min((long)entry.getSize(), available));
            byte[] data = new byte[length];
            stream.read(data, 0, length);
            properties.addProperty(new PropertyValue2(entry.getName(), this.size12(), 6L, data));
        }

    }

    @Override
    public long size12() {
        return 9223372036854774808L;
    }
}
