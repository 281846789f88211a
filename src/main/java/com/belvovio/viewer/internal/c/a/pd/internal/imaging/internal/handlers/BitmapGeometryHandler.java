/*
 * Supplies a rounded-rectangle path, built by RenderGeometry from the element's RoundedRectNode,
 * as the clip geometry for ClipNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RoundedRectNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class BitmapGeometryHandler extends ClipNode {
    @Override
    protected GraphicsPath2 buildPath(ObjectContext element, RenderContext renderContext) {
        // Returns null, not an empty path, when the element has no RoundedRectNode.
        RoundedRectNode clip = TypeHelper.findNode(element, RoundedRectNode.class);
        if (clip == null) {
            return null;
        }

        return RenderGeometry.buildRoundedRectPath(clip);
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
