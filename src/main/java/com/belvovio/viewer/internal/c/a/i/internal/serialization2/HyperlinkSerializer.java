/*
 * Serializes a TextStyle as a presence flag, its box, its family string, three ints (kind, weight,
 * index) and an underline flag. readObject reads all six fields back in that order before it looks
 * at any of them. It then rebuilds the TextStyle through one of three constructors, chosen by kind
 * and index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class HyperlinkSerializer implements Serializer {

    @Override
    public final void writeObject(Object data, BinaryWriter writer) {
        writer.writeBoolean(data != null);
        if (data == null)
            return;
        Serializer region = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer name = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        TextStyle item = (TextStyle) data;
        // The field order here is the wire format, and readObject must read it back in exactly
        // this sequence.
        region.writeObject(item.getBox(), writer);
        name.writeObject(item.getFamily(), writer);
        // All three ints are written whatever the kind, so the record has the same layout for
        // every link.
        writer.writeInt(item.getKind());
        writer.writeInt(item.getWeight());
        writer.writeInt(item.getIndex());
        writer.writeBoolean(item.getUnderline());
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;
        Serializer region = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer name = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));
        // The box is read first because it comes first in the stream; every branch below uses its
        // rectangle form.
        RectF box = TypeHelper.unbox(region.readObject(reader), RectF.class);
        String str = (String) name.readObject(reader);
        int kind = reader.readInt();
        int weight = reader.readInt();
        int index = reader.readInt();
        // Every field is read before branching, so the reader is left at the end of the record on
        // every path.
        boolean underline = reader.readBoolean();
        // Kind 0 is a text target; otherwise the link is rebuilt from one of the numeric values
        if (kind == 0) {
            // With kind 0 and the underline flag set, the string gets a "#" prefix, so "top"
            // becomes "#top".
            if (underline) {
                str = StringHelper.concat(new String[]{ "#", str });
            }
            return new TextStyle(box.toRectangle(), str);
        }
        // An index of -1 makes the rebuild use weight; any other index, such as 0 or 5, is passed
        // on unchanged.
        if (index == -1) {
            return new TextStyle(box.toRectangle(), weight);
        }
        return new TextStyle(box.toRectangle(), index);
    }

}
