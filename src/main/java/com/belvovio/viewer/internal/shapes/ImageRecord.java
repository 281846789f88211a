/*
 * Creates a record with tag 185 whose eight-byte payload begins with the four converted bytes of
 * the image value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class ImageRecord extends Record {
    ImageRecord(BaseImage image) {
        tag = 185;
        bytes = new byte[8];
        System.arraycopy(ByteConverter2.getBytes(DecimalValues.convert(image.getValue())), 0, bytes, 0, 4);
    }
}
