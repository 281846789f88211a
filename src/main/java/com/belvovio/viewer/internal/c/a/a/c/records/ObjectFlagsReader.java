/*
 * Reads a font description whose fields are present only when the matching bit of a flag word is
 * set. Bits are tested from 1 up to 4096, and fields are read in that order because they sit back
 * to back in the stream. A clear bit reads nothing and leaves that property unset.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.engine.core.common.objects.FontInfo;
import com.belvovio.viewer.internal.io.StreamReader2;

class ObjectFlagsReader {
    /**
     * Bit mask chosen by the caller; TextRecordReader passes the int it stores as the font id.
     */
    private final int flags;

    public ObjectFlagsReader(int flags) {
        this.flags = flags;
    }

    public final FontInfo readObjectFlags(StreamReader2 reader) {
        FontInfo fontInfo = new FontInfo();
        // Example: flags 18 (2 + 16) read an int family and then a float height, skipping every
        // other field.
        if ((this.flags & 1) > 0) {
            fontInfo.setBounds(RectReader.read(reader));
        }
        if ((this.flags & 2) > 0) {
            fontInfo.setFamily(reader.readInt());
        }
        if ((this.flags & 4) > 0) {
            fontInfo.setStyle(reader.readInt());
        }
        if ((this.flags & 8) > 0) {
            fontInfo.setCharset(reader.readInt());
        }
        if ((this.flags & 16) > 0) {
            fontInfo.setHeight(reader.readFloat());
        }
        if ((this.flags & 32) > 0) {
            fontInfo.setWeight(reader.readInt());
        }
        if ((this.flags & 64) > 0) {
            fontInfo.setPitch(reader.readInt());
        }
        if ((this.flags & 128) > 0) {
            fontInfo.setWidth(reader.readFloat());
        }
        if ((this.flags & 256) > 0) {
            fontInfo.setLabel(LabelReader.readLabel(reader));
        }
        if ((this.flags & 512) > 0) {
            fontInfo.setOrientation(reader.readInt());
        }
        if ((this.flags & 1024) > 0) {
            fontInfo.setTransform(TransformReader.readTransform(reader));
        }
        if ((this.flags & 2048) > 0) {
            fontInfo.setEffect(LinkReader.read(reader));
        }
        if ((this.flags & 4096) > 0) {
            fontInfo.setLink(ImageObjectReader.readImageObject(reader));
        }
        return fontInfo;
    }
}
