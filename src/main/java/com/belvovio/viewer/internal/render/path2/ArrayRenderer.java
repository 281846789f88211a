/*
 * Unpacks a Geometry2 record and hands each of its items to the inherited renderEntry, together
 * with the record's offset. Every item is therefore drawn through the same base-class path with
 * one shared graphics state.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Geometry2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ArrayRenderer extends RenderStateOperation {
    public ArrayRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject __object, GraphicsState __state)
    {
        Geometry2 __typedReference = (Geometry2)__object;
        // The length is masked to its low 32 bits as an unsigned value, so a stored -1 counts as
        // 4294967295 items instead of none.
        for (int __i = 0; __i < (__typedReference.getLength() & 4294967295L); __i++)
        {
            // Each call gets the same offset; only the item changes, taken from getItems() at
            // index __i.
            super.renderEntry(__typedReference.getOffset(), __typedReference.getItems()[__i], __state);
        }
    }
}
