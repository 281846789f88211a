/*
 * Handles a ClipRegionRecord by passing its clip region and mode to setClipRegion while a detached
 * Shape3 is the surface, then putting the previous surface back.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.records.ClipRegionRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class StatefulNodeRenderer extends BaseRenderer {
    public StatefulNodeRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject obj, GraphicsState state) {
        // Any other record type fails here with ClassCastException.
        ClipRegionRecord clipRecord = (ClipRegionRecord)obj;
        Container2 saved = (Container2)state.getSurface();
        // work on a detached shape, then put the original surface back
        state.setSurface(new Shape3());
        // This setClipRegion is BaseRenderer's, which adds nothing. The surface swap keeps any
        // output of the call off the real tree.
        setClipRegion(clipRecord.getClipRegion(), clipRecord.getClipMode(), state);
        state.setSurface(saved);
    }
}
