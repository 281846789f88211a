/*
 * Segment for tag 8 that sends its payload through the renderer's extended-payload call before the
 * base segment writes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

class TagEightSegment extends BaseSegment {
    public TagEightSegment() {
    }

    @Override
    public int getTag() {
        return 8;
    }

    @Override
    public void writeTo(MetafileRenderer renderer, RenderContext context, int baseOffset) throws CodecException {
        // The payload goes out ahead of whatever the base writeTo emits, so that order is fixed.
        renderer.writeExtendedPayload(this.payload);
        super.writeTo(renderer, context, baseOffset);
    }
}
