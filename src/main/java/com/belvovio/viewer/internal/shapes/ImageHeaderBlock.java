/*
 * Packs a Color3 into a 36-byte record with tag 314: seven Color3 values fill the first 28 bytes
 * in 4-byte slots, and two counts fill the last 8.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.render.shapes.framework.system.ByteConverter2;

class ImageHeaderBlock extends RecordEncoder {
    ImageHeaderBlock(Color3 color3) {
        tag = 314;
        bytes = new byte[36];
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt0), 0, bytes, 0, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt4), 0, bytes, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt8), 0, bytes, 8, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt12), 0, bytes, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt16), 0, bytes, 16, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt20), 0, bytes, 20, 4);
        System.arraycopy(ByteConverter2.getBytes(color3.valueAt24), 0, bytes, 24, 4);
        // With no items the last 8 bytes stay zero, as a new Java byte array starts zeroed.
        if (color3.getItems().getCount() > 0) {
            // If either count is -1, the item count goes at 28 and 1 at 32; 5 items give 5 and 1.
            if (color3.majorCount != -1 && color3.minorCount != -1) {
                System.arraycopy(ByteConverter2.getBytes(color3.majorCount), 0, bytes, 28, 4);
                System.arraycopy(ByteConverter2.getBytes(color3.minorCount), 0, bytes, 32, 4);
            } else {
                // unset counts: all items along one line
                System.arraycopy(ByteConverter2.getBytes(color3.getItems().getCount()), 0, bytes, 28, 4);
                System.arraycopy(ByteConverter2.getBytes(1), 0, bytes, 32, 4);
            }
        }
    }
}
