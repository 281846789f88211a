/*
 * Bitmap-based brush record reporting type 322; all other behaviour comes from BitmapRecordBase.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

public final class DibBrushRecord extends BitmapRecordBase {
    @Override
    public int getType() {
        return 322;
    }
}
