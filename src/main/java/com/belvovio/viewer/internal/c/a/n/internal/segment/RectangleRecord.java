/*
 * Replays a rectangle record by clipping the renderer to the stored rectangle, passing the
 * constant 4, then running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class RectangleRecord extends RectRecordBase {
    RectangleRecord() {
    }

    @Override
    public int getType() {
        return 29;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.clipRect(this.rect, 4);
        super.play(metafileRenderer, renderContext2, i);
    }
}
