/*
 * Replays a point record as a line from the renderer's current position to the stored position,
 * then runs the base replay. The int constructor sets that position directly.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

public final class PointPairRecord extends PointRecordBase {
    public PointPairRecord() {
    }

    public PointPairRecord(int i, int i2) {
        super(i, i2);
    }

    @Override
    public int getType() {
        return 531;
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.lineTo(this.position.x, this.position.y);
        super.play(metafileRenderer, renderContext2, i);
    }
}
