/*
 * Stores the root node's current depth as the RenderState level, and the next two lengths, read at
 * the context's colour depth, as its state point.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class ViewportOffsetRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        RenderState state = TypeHelper.<RenderState>as(objectContext, RenderState.class);
        if (state == null) return;

        state.setLevel(parseContext.getRootNode().getDepth());
        // Java evaluates arguments left to right, so the first length read becomes the point's x
        // value and the second its y value.
        state.setState(new DoublePoint(reader.readLength(parseContext.getColorDepth()), reader.readLength(parseContext.getColorDepth())));
    }
}
