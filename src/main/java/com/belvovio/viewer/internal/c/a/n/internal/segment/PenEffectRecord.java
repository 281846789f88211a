/*
 * Replays an extent record by setting the renderer's viewport extent to the stored extent, then
 * running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class PenEffectRecord extends PenRecordBase {
    PenEffectRecord() {
    }

    @Override
    public int getType() {
        return 526;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setViewportExtent(this.extent);
        super.play(metafileRenderer, renderContext2, i);
    }
}
