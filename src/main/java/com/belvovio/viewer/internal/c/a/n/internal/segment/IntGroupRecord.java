/*
 * Replays an index record by passing its short value to the renderer as the text character extra,
 * then running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class IntGroupRecord extends IndexRecordBase {
    IntGroupRecord() {
    }

    @Override
    public int getType() {
        return 264;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setTextCharExtra(this.shortValue);
        super.play(metafileRenderer, renderContext2, i);
    }
}
