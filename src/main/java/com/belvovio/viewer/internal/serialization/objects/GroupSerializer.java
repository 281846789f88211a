/*
 * Converts a GroupItem to and from a binary stream. The layout is a presence flag, then index,
 * level and scale, then the rectangle array, the array of point paths and the point array. Each
 * array is handed to ObjectDispatcher with its declared array type. read consumes the fields in
 * exactly the order write produces them, so a change to one method must be mirrored in the other,
 * or every later field is misread.
 */
package com.belvovio.viewer.internal.serialization.objects;

import com.belvovio.viewer.internal.core.render.drawing.model.items.GroupItem;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GroupSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // A leading boolean records whether a value is present; for null only this false is
        // written, and read returns null after consuming it.
        writer.writeBoolean(value != null);
        if (value == null) return;
        GroupItem item = (GroupItem)value;
        writer.writeInt32(item.getIndex());
        writer.writeInt32(item.getLevel());
        writer.writeDouble(item.getScale());

        // The three arrays are keyed by the same type tokens, in the same order, that read passes
        // when decoding them.
        ObjectDispatcher.serialize(item.getRects(), TypeHelper.typeOf(Rectangle2[].class), writer);
        ObjectDispatcher.serialize(item.getPaths(), TypeHelper.typeOf(Point2[][].class), writer);
        ObjectDispatcher.serialize(item.getPoints(), TypeHelper.typeOf(Point2[].class), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) return null;

        int index = reader.readInt32();
        int level = reader.readInt32();
        double scale = reader.readDouble();

        // All fields are read into locals before the GroupItem is built; the stream order is
        // fixed, while the setters afterwards can run in any order.
        Rectangle2[] rects = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Rectangle2[].class), reader), Rectangle2[].class);
        Point2[][] paths = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Point2[][].class), reader), Point2[][].class);
        Point2[] points = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Point2[].class), reader), Point2[].class);
        GroupItem item = new GroupItem();
        item.setIndex(index);
        item.setLevel(level);
        item.setScale(scale);
        item.setRects(rects);
        item.setPaths(paths);
        item.setPoints(points);
        return item;
    }
}
