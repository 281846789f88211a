/*
 * Takes the graphics mode and the EMR text out of an ExtTextOutRecord and hands both to the
 * inherited renderEntry, so drawing this record reuses the shared text path.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextOutRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class PairRenderer extends RenderStateOperation {
    public PairRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject __object, GraphicsState __state)
    {
        // The object must be an ExtTextOutRecord, or the cast throws before anything is drawn.
        ExtTextOutRecord __typedReference = (ExtTextOutRecord)__object;
        super.renderEntry(__typedReference.getGraphicsMode(), __typedReference.getEmrText(), __state);
    }
}
