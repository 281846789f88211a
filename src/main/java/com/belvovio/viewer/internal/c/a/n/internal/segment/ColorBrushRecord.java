/*
 * Replays a color record by setting the renderer's text color to the stored color, then running
 * the base replay. The Color constructor lets callers build such a record directly instead of
 * reading it from bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.Color;

public final class ColorBrushRecord extends ColorRecordBase {
    public ColorBrushRecord() {
    }

    public ColorBrushRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 521;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.setTextColor(this.colorValue);
        super.play(metafileRenderer, renderContext2, i);
    }
}
