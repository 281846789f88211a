/*
 * Replays a point record by moving the renderer's viewport origin to the stored position. The base
 * class's own replay runs afterwards.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class BrushTypeRecord extends PointRecordBase {
    BrushTypeRecord() {
    }

    @Override
    public int getType() {
        return 525;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setViewportOrigin(this.position);
        super.play(metafileRenderer, renderContext2, i);
    }
}
