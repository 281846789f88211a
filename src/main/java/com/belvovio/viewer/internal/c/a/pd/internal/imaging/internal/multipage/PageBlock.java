/*
 * Holds one page's position in the source stream and the object decoded from it, and owns that
 * object's disposal. disposeData frees the object, and the elements of an ElementMap, then drops
 * the reference; disposing the block itself does the same.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class PageBlock extends DisposableObject2 {
    private long offset;
    private long length;
    /**
     * Anything stored here is disposed by disposeData or when the block is disposed.
     */
    private Object data;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object value) {
        data = value;
    }

    public final void disposeData() {
        if (data != null) {
            ElementMap map = TypeHelper.as(data, ElementMap.class);
            // For an ElementMap, each Disposable element is disposed first; then the data itself
            // is disposed if it is Disposable as well.
            if (map != null) {
                Iterator iterator = map.iterator();
                while (iterator.hasNext()) {
                    Disposable disposable = TypeHelper.as(iterator.next(), Disposable.class);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            }

            Disposable disposable = TypeHelper.as(data, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }

            // Clearing the reference makes a second call do nothing, as when releasePage is
            // followed by disposal of the block.
            data = null;
        }
    }

    @Override
    protected void releaseManagedResources() {
        disposeData();
        super.releaseManagedResources();
    }
}
