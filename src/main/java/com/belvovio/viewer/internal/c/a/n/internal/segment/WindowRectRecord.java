/*
 * Parses, writes back and replays a block-transfer record. The record holds a 2-byte mode, a
 * rectangle and a source origin stored as 2-byte values, followed by clip region data that
 * ClipRegion reads. Replay hands the mode, the region's data, a source rectangle and the
 * destination bounds to the renderer's bitBlt. getSize and readFrom agree on the 14 bytes that
 * come before the region.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

final class WindowRectRecord extends WindowRecordBase {
    Rectangle bounds;
    ClipRegion clipRegion;
    int mode;
    Point origin;

    WindowRectRecord() {
    }

    @Override
    public void readFrom(byte[] data, int recordStart, int paramOffset) throws CodecException, IOException {
        this.mode = BinaryUtils.readShort(data, recordStart);
        int i2 = recordStart + 2;
        // Each pair is read second-first: x comes from the two bytes after y, and width from the
        // two bytes after height.
        this.bounds = new Rectangle(BinaryUtils.readShort(data, i2 + 2), BinaryUtils.readShort(data, i2), BinaryUtils.readShort(data, i2 + 6), BinaryUtils.readShort(data, i2 + 4));
        int i3 = i2 + 8;
        // The origin uses the same order, with x at i3 + 2 and y at i3.
        this.origin = new Point(BinaryUtils.readShort(data, i3 + 2), BinaryUtils.readShort(data, i3));
        this.clipRegion = new ClipRegion();
        // The clip region starts 14 bytes after the record start: 2 for mode, 8 for bounds and 4
        // for origin. This matches the 14 added in getSize.
        this.clipRegion.read(data, i3 + 4, paramOffset);
    }

    @Override
    public int getType() {
        return 2338;
    }

    @Override
    public int getSize() {
        return this.clipRegion.getSize() + 14;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        // Writes mode, the bounds' location, the bounds' size and the origin in steps of 2, 4, 4
        // and 4 bytes. It then returns whatever offset the clip region's writeTo gives.
        BinaryUtils.writeShort(data, offset, (short) this.mode);
        int i2 = offset + 2;
        BinaryUtils.writeShortPoint(data, i2, this.bounds.getLocation());
        int i3 = i2 + 4;
        BinaryUtils.writeShortSize(data, i3, this.bounds.getSize());
        int i4 = i3 + 4;
        BinaryUtils.writeShortPoint(data, i4, this.origin);
        return this.clipRegion.writeTo(data, i4 + 4);
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i2) throws CodecException {
        // The source rectangle takes its position from origin and its size from bounds, so source
        // and destination share width and height. For example, origin (5, 7) with bounds 10 by 20
        // gives a source of (5, 7, 10, 20).
        metafileRenderer.bitBlt(this.mode, this.clipRegion.data, new Rectangle(this.origin.x, this.origin.y, this.bounds.width, this.bounds.height), this.bounds);
        super.play(metafileRenderer, renderContext2, i2);
    }
}
