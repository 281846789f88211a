/*
 * Handles a record by looking up the object-table entry at its value. When that entry is a
 * HeaderRecord or a FileHeader, it saves the index, not the object, as the state's color space
 * reference. Any other entry leaves the previous reference unchanged, and ForwardIfPresentHandler
 * deletes entries of these same two types.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.c.a.s.c.records4.FileHeader;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.LongValueRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Stores the referenced object as the current color space when it is one of the color space types.
 */
public class RemoveIfMarkedHandler extends ContentRenderer
{
    @Override
    public void paintBody(DocumentObject r, GraphicsState s)
    {
        LongValueRecord rec = (LongValueRecord)r;
        DeepCopyable obj = s.getObjectTable().getObject(rec.getValue());

        if (TypeUtil.isInstance(obj, HeaderRecord.class)
            || TypeUtil.isInstance(obj, FileHeader.class))
        {
            s.setColorSpaceRef(rec.getValue());
        }
    }
}
