/*
 * Builds a clip path for ClipNode from the start and end of an element's PathRef, going through
 * PathFactory and then RenderGeometry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PathRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class RectangleGeometryHandler extends ClipNode {
    @Override
    protected GraphicsPath2 buildPath(ObjectContext element, RenderContext renderContext) {
        PathRef ref = TypeHelper.findNode(element, PathRef.class);
        if (ref == null) {
            return null;
        }

        // Without a PathRef the method returns null; otherwise the two points go straight to
        // PathFactory with no null or empty check of their own.
        PathFactory path = PathFactory.create(ref.getStart(), ref.getEnd());
        return RenderGeometry.buildPathGeometry(path);
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
