/*
 * Replays a 4-byte integer record by passing its value to the renderer as the polygon fill mode,
 * then running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class IntHandleRecord extends IntValueRecord {
    IntHandleRecord() {
    }

    @Override
    public int getType() {
        return 19;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setPolyFillMode(this.value);
        super.play(metafileRenderer, renderContext2, i);
    }
}
