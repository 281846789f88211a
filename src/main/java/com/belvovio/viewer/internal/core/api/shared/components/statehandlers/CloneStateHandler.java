/*
 * After the base paint step runs, adds a new empty Shape3 as a child of the current surface and
 * makes it the surface, so later drawing nests under it; the surface must be a Shape3 or the cast
 * fails.
 */
package com.belvovio.viewer.internal.core.api.shared.components.statehandlers;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.render4.PathFlush;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class CloneStateHandler extends PathFlush
{
    @Override protected void paint(DocumentObject documentObject, GraphicsState state)
    {
        super.paint(documentObject, state);

        Shape3 currentNode = (Shape3) state.getSurface();
        Shape3 clonedNode = new Shape3();
        currentNode.addChild(clonedNode);
        state.setSurface(clonedNode);
    }
}
