/*
 * Decodes one record into a Node2 in which the constructor's bit mask decides which of 13 optional
 * fields are present. read tests the bits from 1 up to 4096 in a fixed order and reads each
 * present field directly after the previous one, so the order of the tests must match the layout
 * of the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Node2;

class FontDataReader {
    private final int flags;

    public FontDataReader(int flags) {
        this.flags = flags;
    }

    public final Node2 read(BinaryReader reader) {
        Node2 node = new Node2();
        // A clear bit consumes nothing; for example flags 0x6 reads left and then top as two ints,
        // eight bytes in all, and leaves every other setter uncalled.
        if ((this.flags & 1) > 0) {
            node.setColor(ExtraParser.read(reader));
        }

        if ((this.flags & 2) > 0) {
            node.setLeft(reader.readInt());
        }

        if ((this.flags & 4) > 0) {
            node.setTop(reader.readInt());
        }

        if ((this.flags & 8) > 0) {
            node.setWidth(reader.readInt());
        }

        if ((this.flags & 16) > 0) {
            node.setOpacity(reader.readFloat());
        }

        if ((this.flags & 32) > 0) {
            node.setRadius(reader.readInt());
        }

        if ((this.flags & 64) > 0) {
            node.setHeight(reader.readInt());
        }

        if ((this.flags & 128) > 0) {
            node.setAngle(reader.readFloat());
        }

        if ((this.flags & 256) > 0) {
            node.setEffects(EffectsReader.read(reader));
        }

        if ((this.flags & 512) > 0) {
            node.setMode(reader.readInt());
        }

        if ((this.flags & 1024) > 0) {
            node.setImage(ImageReader.read(reader));
        }

        if ((this.flags & 2048) > 0) {
            node.setShadow(ShadowReader.read(reader));
        }

        if ((this.flags & 4096) > 0) {
            node.setText(PathDataReader2.readPathData(reader));
        }

        return node;
    }
}
