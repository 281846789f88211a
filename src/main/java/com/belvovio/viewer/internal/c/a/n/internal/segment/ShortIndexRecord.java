/*
 * Replays a short-valued index record by setting the renderer's ROP2 mode from it, then running
 * the base replay. The short constructor lets callers supply that value directly.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

public final class ShortIndexRecord extends IndexRecordBase {
    public ShortIndexRecord() {
    }

    public ShortIndexRecord(short s) {
        this.shortValue = s;
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setRop2(this.shortValue);
        super.play(metafileRenderer, renderContext2, i);
    }
}
