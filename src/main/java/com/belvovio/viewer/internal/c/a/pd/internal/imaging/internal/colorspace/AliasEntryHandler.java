/*
 * Handles one AliasEntry with a String key: it writes the key's characters into a shared
 * PdfObjectWrapper buffer, pushes a wrapper over that written span onto an ExecutionState, and
 * then passes an ObjectArray to the store method of the resources of the HelperStep's owner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PdfObjectWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.ExecutionState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;

class AliasEntryHandler extends ItemHandler<AliasEntry<String, Object>> {

    final HelperStep outer;
    final PdfObjectWrapper buffer;
    final ExecutionState target;
    final ObjectArray value;

    AliasEntryHandler(HelperStep outer, PdfObjectWrapper buffer, ExecutionState target, ObjectArray value) {
        this.outer = outer;
        this.buffer = buffer;
        this.target = target;
        this.value = value;
    }

    @Override
    public void handle(AliasEntry<String, Object> item) {
        // The whole key, from index 0 to its length, is appended, and the wrapper built on the
        // next line covers exactly that span of the buffer.
        this.buffer.append(item.getKey(), 0, item.getKey().length());
        PdfObjectWrapper result = new PdfObjectWrapper(this.buffer, 0, item.getKey().length());
        this.target.push(result);
        this.outer.owner.getResources().store(this.value);
    }
}
