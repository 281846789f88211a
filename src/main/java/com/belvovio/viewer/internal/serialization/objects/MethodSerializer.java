/*
 * Converts a three-level family of drawing operations to and from binary. MethodBase holds the
 * shared fields, MethodItem adds an extra int, and ExtendedMethodItem adds point and rectangle
 * arrays, a list of IndexedItem entries, two flags and a second bounds rectangle. write emits the
 * shared fields, then one boolean per level saying whether the value goes deeper, stopping as soon
 * as a level is absent. read walks the same booleans and builds the deepest type they reach.
 * Nested values go through ObjectDispatcher by type token, and the field order in both methods
 * must stay identical.
 */
package com.belvovio.viewer.internal.serialization.objects;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.render.drawing.model.items.BaseItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.ExtendedMethodItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.GroupItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.IndexedItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.MethodItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.WrapperItem;
import com.belvovio.viewer.internal.core.render.drawing.model.items.MethodBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class MethodSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // Presence flag: null is written as this single false, and read returns null on seeing it.
        writer.writeBoolean(value != null);
        if (value == null) return;
        MethodBase item = (MethodBase)value;
        writer.writeInt32(item.getMethod());

        // false marks a WrapperItem target, true a GroupItem target
        if (TypeHelper.isInstanceOf(item.getTarget(), WrapperItem.class)) {
            writer.writeBoolean(false);
            ObjectDispatcher.serialize(item.getTarget(), TypeHelper.typeOf(WrapperItem.class), writer);
        } else {
            // Any target that is not a WrapperItem, including a null one, takes this branch and is
            // written under the GroupItem type, so it is read back through the GroupItem path.
            writer.writeBoolean(true);
            ObjectDispatcher.serialize(item.getTarget(), TypeHelper.typeOf(GroupItem.class), writer);
        }
        ObjectDispatcher.serialize(item.getBounds(), TypeHelper.typeOf(Rectangle2.class), writer);
        writer.writeBoolean(item.isFilled());
        ObjectDispatcher.serialize(item.getColor(), TypeHelper.typeOf(Color2.class), writer);
        // First depth marker. For example, a plain MethodBase ends with false here. A MethodItem
        // writes true, its extra int, then false. A value passing both checks writes true, extra,
        // true, and then the extended fields.
        if (!TypeHelper.isInstanceOf(item, MethodItem.class)) {
            writer.writeBoolean(false);
            return;
        }
        writer.writeBoolean(true);
        writer.writeInt32(((MethodItem)item).getExtra());
        if (!TypeHelper.isInstanceOf(item, ExtendedMethodItem.class)) {
            writer.writeBoolean(false);
            return;
        }
        writer.writeBoolean(true);
        ExtendedMethodItem extitem = (ExtendedMethodItem)item;

        ObjectDispatcher.serialize(extitem.getPoints1(), TypeHelper.typeOf(Point2[].class), writer);
        ObjectDispatcher.serialize(extitem.getPoints2(), TypeHelper.typeOf(Point2[].class), writer);
        ObjectDispatcher.serialize(extitem.getRects(), TypeHelper.typeOf(Rectangle2[].class), writer);

        // A null list is written as a lone false and read back as null; a non-null list is copied
        // into an IndexedItem array and written after a true.
        if (extitem.getObjects() != null) {
            writer.writeBoolean(true);
            ObjectDispatcher.serialize(extitem.getObjects().toArray(new IndexedItem[0]), TypeHelper.typeOf(IndexedItem[].class), writer);
        } else writer.writeBoolean(false);

        writer.writeBoolean(extitem.isFlag1());

        ObjectDispatcher.serialize(extitem.getBounds2(), TypeHelper.typeOf(Rectangle2.class), writer);
        // flag2 is the last field in the stream, so read consumes it last as well.
        writer.writeBoolean(extitem.isFlag2());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) return null;

        int method = reader.readInt32();
        BaseItem target;
        // The target is decoded with the type its flag names and held as BaseItem, since either
        // branch may produce it.
        if (reader.readBoolean())
            target = (BaseItem)ObjectDispatcher.invoke(TypeHelper.typeOf(GroupItem.class), reader);
        else
            target = (BaseItem)ObjectDispatcher.invoke(TypeHelper.typeOf(WrapperItem.class), reader);

        Rectangle2 bounds = TypeHelper.cast(ObjectDispatcher.invoke(TypeHelper.typeOf(Rectangle2.class), reader), Rectangle2.class);
        boolean filled = reader.readBoolean();
        Color2 color = TypeHelper.cast(ObjectDispatcher.invoke(TypeHelper.typeOf(Color2.class), reader), Color2.class);
        // False means the writer stopped after the shared fields, so a MethodBase is built from
        // the five values read so far.
        if (!reader.readBoolean()) {
            MethodBase methodBase = new MethodBase();
            methodBase.setMethod(method);
            methodBase.setTarget(target);
            methodBase.setBounds(bounds);
            methodBase.setFilled(filled);
            methodBase.setColor(color);
            return methodBase;
        }

        int extra = reader.readInt32();
        // Second depth marker: false means a MethodItem, which carries the extra int but none of
        // the extended fields.
        if (!reader.readBoolean()) {
            MethodItem methodItem = new MethodItem();
            methodItem.setMethod(method);
            methodItem.setTarget(target);
            methodItem.setBounds(bounds);
            methodItem.setFilled(filled);
            methodItem.setColor(color);
            methodItem.setExtra(extra);
            return methodItem;
        }

        Point2[] points1 = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Point2[].class), reader), Point2[].class);
        Point2[] points2 = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Point2[].class), reader), Point2[].class);
        Rectangle2[] rects = TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(Rectangle2[].class), reader), Rectangle2[].class);
        ObjectList<IndexedItem> objects = null;
        // A list is created and filled from the decoded array only when this flag is true;
        // otherwise objects stays null, reproducing a null list from the writer.
        if (reader.readBoolean()) {
            objects = new ObjectList<>();
            objects.addRange(TypeHelper.castArray(ObjectDispatcher.invoke(TypeHelper.typeOf(IndexedItem[].class), reader), IndexedItem[].class));
        }
        boolean flag1 = reader.readBoolean();
        Rectangle2 bounds2 = TypeHelper.cast(ObjectDispatcher.invoke(TypeHelper.typeOf(Rectangle2.class), reader), Rectangle2.class);
        boolean flag2 = reader.readBoolean();

        // The extended item is built only after every field is consumed; the setters may run in
        // any order, but the reads above must match write's order.
        ExtendedMethodItem extendedMethodItem = new ExtendedMethodItem();
        extendedMethodItem.setMethod(method);
        extendedMethodItem.setTarget(target);
        extendedMethodItem.setBounds(bounds);
        extendedMethodItem.setFilled(filled);
        extendedMethodItem.setColor(color);
        extendedMethodItem.setExtra(extra);
        extendedMethodItem.setPoints1(points1);
        extendedMethodItem.setPoints2(points2);
        extendedMethodItem.setRects(rects);
        extendedMethodItem.setObjects(objects);
        extendedMethodItem.setFlag1(flag1);
        extendedMethodItem.setBounds2(bounds2);
        extendedMethodItem.setFlag2(flag2);

        return extendedMethodItem;
    }
}
