/*
 * Replays an extent record by setting the renderer's window extent to the stored extent, then
 * running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class PaletteIndexRecord extends PenRecordBase {
    PaletteIndexRecord() {
    }

    @Override
    public int getType() {
        return 524;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setWindowExtent(this.extent);
        super.play(metafileRenderer, renderContext2, i);
    }
}
