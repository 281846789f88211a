/*
 * Handles an object-handle record by deleting whatever object sits at its handle, with no type
 * check. The graphics state is passed along to the table's delete.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectHandleRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

/**
 * Deletes the referenced object from the object table.
 */
public class ForwardNodeHandler extends ContentRenderer {


    @Override
    public void paintBody(DocumentObject r, GraphicsState s)
    {
        ObjectHandleRecord rec = (ObjectHandleRecord) r;
        s.getObjectTable().deleteObject(rec.getObjectHandle(), s);
    }
}
