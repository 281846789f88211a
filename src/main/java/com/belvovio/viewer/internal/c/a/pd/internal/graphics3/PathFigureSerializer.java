/*
 * Serializes a BezierPath as a "PathFigure" entry whose only stored field is IsClosed, written in
 * writeFields and restored by readFields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class PathFigureSerializer extends BaseBrushSerializer {

    @Override
    protected String getTypeName() {
        return "PathFigure"; //$NON-NLS-1$
    }

    @Override
    public boolean accepts(Element2 value) {
        return TypeHelper.isInstance(value, BezierPath.class);
    }

    @Override
    protected void writeFields(Element2 value, ObjectWriter2 writer) {
        BezierPath path = TypeHelper.cast(value, BezierPath.class);
        writer.getWriter().writeRef("IsClosed", path.isClosed()); //$NON-NLS-1$
    }

    @Override
    protected Element2 readFields(ActiveBlock reader) {
        // readFields never returns null: it always builds a fresh BezierPath and calls setClosed
        // only when IsClosed was read, otherwise leaving the constructor's closed state.
        BezierPath path = new BezierPath();
        boolean closed = false;

        boolean[] tempVar_closed = new boolean[] { false };
        boolean tempVar_hasClosed = reader.readBoolean("IsClosed", tempVar_closed); //$NON-NLS-1$
        closed = tempVar_closed[0];
        if (tempVar_hasClosed) {
            path.setClosed(closed);
        }
        return path;
    }
}
