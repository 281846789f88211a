/*
 * Sized segment for tag 90 that writes its payload through the renderer's plain payload call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class TagNinetySegment extends SizedSegment {
    public TagNinetySegment() {
    }

    @Override
    public int getTag() {
        return 90;
    }

    @Override
    public void writeTo(MetafileRenderer renderer, RenderContext context, int baseOffset) throws CodecException {
        // The payload is written first, and only then does the sized base segment's writing run.
        renderer.writePayload(this.payload);
        super.writeTo(renderer, context, baseOffset);
    }
}
