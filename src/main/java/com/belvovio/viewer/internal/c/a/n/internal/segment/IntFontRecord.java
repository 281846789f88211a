/*
 * Replays a 4-byte integer record by passing its value to the renderer as the text alignment, then
 * running the base replay.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class IntFontRecord extends IntValueRecord {
    IntFontRecord() {
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setTextAlign(this.value);
        super.play(metafileRenderer, renderContext2, i);
    }
}
