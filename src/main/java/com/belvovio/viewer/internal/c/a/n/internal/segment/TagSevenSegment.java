/*
 * Base segment for tag 7 that writes its payload through the renderer's plain payload call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class TagSevenSegment extends BaseSegment {
    public TagSevenSegment() {
    }

    @Override
    public int getTag() {
        return 7;
    }

    @Override
    public void writeTo(MetafileRenderer renderer, RenderContext context, int baseOffset) throws CodecException {
        // The payload goes out before the base segment's own writing, the same order as the tag 90
        // segment.
        renderer.writePayload(this.payload);
        super.writeTo(renderer, context, baseOffset);
    }
}
