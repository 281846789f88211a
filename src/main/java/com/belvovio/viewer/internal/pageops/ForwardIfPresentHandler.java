/*
 * Handles a record by deleting the object-table entry at its object index, but only when that
 * entry is a HeaderRecord or a FileHeader. These are the same two types RemoveIfMarkedHandler
 * accepts as a color space, and entries of any other type stay. This handler does not itself touch
 * the state's color space reference.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.c.a.s.c.records4.FileHeader;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.core.engine.system.impl.records8.ChartTypes;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Deletes the referenced object from the object table when it is one of the color space types.
 */
public class ForwardIfPresentHandler extends ContentRenderer
{

    @Override
    public void paintBody(DocumentObject r, GraphicsState s)
    {
        ChartTypes rec = ((ChartTypes)(r));
        HeaderRecord header = TypeUtil.cast(s.getObjectTable().getObject(rec.getObjectIndex()), HeaderRecord.class);
        if (header != null)
        {
            s.getObjectTable().deleteObject(rec.getObjectIndex(), s);
        } else if (TypeUtil.cast(s.getObjectTable().getObject(rec.getObjectIndex()), FileHeader.class) != null)
        {
            s.getObjectTable().deleteObject(rec.getObjectIndex(), s);
        }
    }
}
