/*
 * Takes the graphics mode and the EMR text out of a DefaultState record and passes them to the
 * inherited renderEntry, which draws it through the shared text path.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.records8.DefaultState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ShapeRenderer extends RenderStateOperation {
    public ShapeRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject __object, GraphicsState __state)
    {
        // The object must be a DefaultState, or the cast throws before renderEntry is reached.
        DefaultState __typedReference = (DefaultState)__object;
        super.renderEntry(__typedReference.getGraphicsMode(), __typedReference.getEmrText(), __state);
    }
}
