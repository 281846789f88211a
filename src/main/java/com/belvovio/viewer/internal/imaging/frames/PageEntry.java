/*
 * Holds one frame's stream offset and, once the frame is read, its decoded data. dispose releases
 * that data, including disposable items inside an IEnumerable2 or an object array, and then clears
 * it.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

class PageEntry implements Disposable {

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    private long offset;

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    private long length;

    public final Object getData() {
        return data;
    }

    public final void setData(Object value) {
        data = value;
    }

    private Object data;

    @Override
    public final void dispose() {
        // Data is cleared at the end, so later dispose calls return here and do nothing.
        if (data == null) {
            return;
        }

        IEnumerable2 enumerable = TypeHelper.as(data, IEnumerable2.class);
        if (enumerable != null) {
            Iterator iterator = enumerable.iterator();
            while (iterator.hasNext()) {
                Disposable disposableItem = TypeHelper.as(iterator.next(), Disposable.class);
                if (disposableItem != null) {
                    disposableItem.dispose();
                }
            }
        }

        // Primitive arrays are skipped. An object that is both an IEnumerable2 and Disposable has
        // its items disposed first and then itself.
        if (data.getClass().isArray() && !data.getClass().getComponentType().isPrimitive()) {
            for (Object item : (Object[]) data) {
                if (item instanceof Disposable) {
                    ((Disposable) item).dispose();
                }
            }
        } else if (data instanceof Disposable) {
            ((Disposable) data).dispose();
        }

        data = null;
    }

}
