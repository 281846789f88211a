/*
 * Carries a rectangle record whose serialized form is four ints (left, top, right, bottom), while
 * the object keeps left, top, width and height. The constructor passes fixed values to the record
 * base, and read and write convert between edges and extents.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class RectRecord2 extends RecordBase {
    private int left;
    private int top;
    private int width;
    private int height;

    RectRecord2() {
        super(61455, 0);
    }

    @Override
    protected final void read(BinaryReader br) throws Exception {
        left = br.readInt();
        top = br.readInt();
        // The third and fourth ints are edges, so subtracting gives extents: left 10 and right 50
        // give width 40, and write adds them back.
        width = br.readInt() - left;
        height = br.readInt() - top;
    }

    @Override
    protected final void write(ByteWriterWrapper bw) throws Exception {
        bw.writeInt(left);
        bw.writeInt(top);
        bw.writeInt(left + width);
        bw.writeInt(top + height);
    }

    final int getLeft() {
        return left;
    }

    final void setLeft(int value) {
        left = value;
    }

    final int getTop() {
        return top;
    }

    final void setTop(int value) {
        top = value;
    }

    final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        width = value;
    }

    final int getHeight() {
        return height;
    }

    final void setHeight(int value) {
        height = value;
    }
}
