/*
 * Replays a 4-byte integer record by passing its value to the renderer as the ROP2 mode, then
 * running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class IntIndexRecord extends IntValueRecord {
    IntIndexRecord() {
    }

    @Override
    public int getType() {
        return 20;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setRop2(this.value);
        super.play(metafileRenderer, renderContext2, i);
    }
}
