/*
 * Converts a Shape2 record to and from a fixed sequence of ints and floats, followed by optional
 * arrays whose sizes come from the flags and alpha fields. The order of reads and writes must
 * match exactly, because no field carries a tag.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.buffers2.ShortCast;
import com.belvovio.viewer.internal.drawing.nodes.Shape2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class RecordIo {
    public static Shape2 readRecord(InputStreamReader2 s) {
        Shape2 num = new Shape2();
        num.setGeometry(HandleRecordCodec.readHandle(s));
        num.setTimestamp(s.readInt());
        // The style is stored as a 32-bit int but narrowed to a short through ShortCast.
        num.setStyle(ShortCast.toShort(s.readInt()));
        num.setLayer(s.readInt());
        num.setColor(s.readInt());
        num.setX(s.readInt());
        num.setKind(ShortCast.toShort(s.readInt()));
        num.setY(s.readFloat());
        num.setWidth(s.readInt());
        num.setWeight(s.readFloat());
        num.setScaleY(s.readFloat());
        num.setScaleX(s.readFloat());
        num.setZOrder(s.readInt());
        // The flags and alpha values must be read before readOptional, because they size the
        // weight and point arrays.
        num.setFlags(s.readInt());
        num.setAlpha(s.readInt());
        // The float in this slot is read and dropped; writeRecord fills the same slot with the
        // ScaleY value.
        s.readFloat();
        num.setGeometry2(OptionalArrayIo.readOptional(num, s));
        return num;
    }

    public static void writeRecord(Shape2 num, BinaryWriter bw) {
        HandleRecordCodec.writeHandle(num.getGeometry(), bw);
        // The timestamp is narrowed to int to fill the 32-bit slot that readRecord reads.
        bw.writeInt((int) num.getTimestamp());
        bw.writeInt(num.getStyle());
        bw.writeInt(num.getLayer());
        bw.writeInt(num.getColor());
        bw.writeInt(num.getX());
        bw.writeInt(num.getKind());
        bw.writeFloat(num.getY());
        bw.writeInt(num.getWidth());
        bw.writeFloat(num.getWeight());
        bw.writeFloat(num.getScaleY());
        bw.writeFloat(num.getScaleX());
        bw.writeInt(num.getZOrder());
        bw.writeInt(num.getFlags());
        bw.writeInt(num.getAlpha());
        bw.writeFloat(num.getScaleY());
        OptionalArrayIo.writeOptional(num.getGeometry2(), num, bw);
    }
}
