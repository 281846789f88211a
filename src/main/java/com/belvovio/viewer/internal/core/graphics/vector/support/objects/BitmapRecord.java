/*
 * Bitmap record reporting type 505; all parsing, writing and playback come from BitmapRecordBase.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

public final class BitmapRecord extends BitmapRecordBase {
    @Override
    public int getType() {
        return 505;
    }
}
