/*
 * Reads and writes 4-bit samples packed two per byte, high nibble first. It toggles highNibble on
 * each call and advances position only after the low nibble.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

public class NibbleStream extends SampleStream {
    private boolean highNibble;

    public NibbleStream(int width, int height, byte[] data) {
        super(width, height, data);
        this.highNibble = true;
    }

    @Override
    public void writeByte(byte c) {
        if(this.highNibble) {
            // Writing the high nibble replaces the whole byte, which clears the low nibble before
            // the following write ORs it in.
            this.data[this.position] = (byte)((c & 15) << 4);
        } else {
            this.data[this.position] |= c & 15;
            ++this.position;
        }

        this.highNibble = !this.highNibble;
    }

    @Override
    public byte readByte() {
        byte current = this.data[this.position];
        byte b;
        if(this.highNibble) {
            b = (byte)(current >> 4 & 15);
        } else {
            b = (byte)(current & 15);
            ++this.position;
        }

        this.highNibble = !this.highNibble;
        return b;
    }

    @Override
    public void skipRow() {
        if(!this.highNibble) {
            // An odd row width ends with the low nibble unread, so one more byte is skipped: width
            // 5 leaves position 2 bytes on, plus 1, plus the padding held in height, giving 3 +
            // padding.
            this.position += this.height + 1;
        } else {
            this.position += this.height;
        }

        this.highNibble = true;
    }
}
