/*
 * Packs four form-field values into a tag-449 record whose payload holds each value at a fixed
 * offset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.runtime.util.ByteConverter2;

class HeaderRecord5 extends Record
{
    HeaderRecord5(final FormField formField) {
        this.tag = 449;
        int offset = 0;
        // 10-byte payload: 2 + 4 + 2 + 2 bytes
        this.bytes = new byte[10];
        // Each field takes bytes from the start of its converted value, so permissions fills
        // offsets 0-1, pageIndex 2-5, quadding 6-7 and maxLength 8-9.
        System.arraycopy(ByteConverter2.getBytes(formField.permissions), 0, this.bytes, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter2.getBytes(formField.pageIndex), 0, this.bytes, offset, 4);
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(formField.quadding), 0, this.bytes, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter2.getBytes(formField.maxLength), 0, this.bytes, offset, 2);
        offset += 2;
    }
}
