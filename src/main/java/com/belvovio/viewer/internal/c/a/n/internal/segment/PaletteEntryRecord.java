/*
 * Replays a point record by setting the renderer's window origin to the stored position, then
 * running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class PaletteEntryRecord extends PointRecordBase {
    PaletteEntryRecord() {
    }

    @Override
    public int getType() {
        return 523;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setWindowOrigin(this.position);
        super.play(metafileRenderer, renderContext2, i);
    }
}
