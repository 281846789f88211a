/*
 * Builds an arc from the renderer's current arc direction, fills it, and strokes it only when
 * stroking is enabled. It then hands control to the base class's replay, so the base step always
 * runs after drawing.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.geom.Arc2D;

final class ArcRecord extends ArcRecordBase {
    public ArcRecord() {
    }

    @Override
    public int getType() {
        return 2096;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        Arc2D.Float arc = createArc(metafileRenderer.state.arcDirection, 1);
        metafileRenderer.fillShape(arc);
        if (metafileRenderer.isStrokeEnabled()) {
            metafileRenderer.drawShape(arc);
        }
        super.play(metafileRenderer, renderContext2, i);
    }
}
