/*
 * Writes and reads layout elements as a presence flag, a type name, and a body whose layout
 * depends on which of four element kinds the object is. serialize picks the body writer by
 * instanceof checks in a fixed order: group, named node, boxed, container. An object matching
 * several kinds is written as the first of these it matches. deserialize resolves the stored name
 * to a RuntimeType and accepts only a name that resolves to GroupElement, NamedNode, BoxedElement
 * or ContainerElement. The named, boxed and container bodies end with their child elements,
 * written as a StreamList of Element.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.BoxedElement;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.ContainerElement;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.DisposableIterator;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.Element;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.GroupElement;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.NamedNode;
import com.belvovio.viewer.internal.drawing.model.PathElement;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ColorSetRecord;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.LineStyle;
import com.belvovio.viewer.internal.core.api.render.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.elements2.ElementContainer;
import com.belvovio.viewer.internal.c.a.i.internal.elements2.ElementGroup;
import com.belvovio.viewer.internal.c.a.i.internal.elements2.ElementSet;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.api.render.internal.lists.ProxyBase;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.StreamList;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.api.render.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public class ElementSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        // Proxy instances are written under the name of their base type.
        RuntimeType ref = TypeHelper.isInstance(instance, ProxyBase.class)
                ? TypeNames.typeOf(instance).getSuperclass()
                : TypeNames.typeOf(instance);
        // This name is what deserialize passes to RuntimeType.getType to choose a body reader; ref
        // is also reused in the error message below.
        writer.writeString(ref.getDisplayName());

        final Element element = (Element) instance;
        // Each branch returns right after writing its body, so exactly one body follows the type
        // name.
        if (TypeHelper.isInstance(element, GroupElement.class)) {
            writeGroup((GroupElement) element, writer);
            return;
        }

        if (TypeHelper.isInstance(element, NamedNode.class)) {
            writeNamedNode((NamedNode) element, writer);
            return;
        }

        if (TypeHelper.isInstance(element, BoxedElement.class)) {
            writeBoxed((BoxedElement) element, writer);
            return;
        }

        if (TypeHelper.isInstance(element, ContainerElement.class)) {
            writeContainer((ContainerElement) element, writer);
            return;
        }

        // Reached only when the element matches none of the four kinds; by then the presence flag
        // and the type name are already in the writer.
        throw new NotSupportedException(StringHelper.format(
                "The {0} does not supported serialize operation for objects with type {1}.",
                new Object[]{TypeNames.typeOf(this).getName(), ref.getName()}));
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // Types are compared with ==, so the name must resolve to the same RuntimeType that
        // TypeHelper.typeOf gives for one of the four classes.
        final RuntimeType type = RuntimeType.getType(reader.readString());
        if (type == TypeHelper.typeOf(GroupElement.class)) {
            return readGroup(reader);
        }

        if (type == TypeHelper.typeOf(NamedNode.class)) {
            return readNamedNode(reader);
        }

        if (type == TypeHelper.typeOf(BoxedElement.class)) {
            return readBoxed(reader);
        }

        if (type == TypeHelper.typeOf(ContainerElement.class)) {
            return readContainer(reader);
        }

        throw new NotSupportedException(StringHelper.format(
                "The {0} does not supported deserialize operation for objects with type {1}.",
                new Object[]{TypeNames.typeOf(this).getName(), type.getName()}));
    }

    /**
     * The group body is the color set, then the line style, then the path; the path is dispatched
     * through ObjectDispatcher with PathElement as its declared type, and readGroup reads the
     * three back in this order.
     */
    private static void writeGroup(GroupElement e, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorSetRecord.class))
                .serialize(e.getColorSet(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(LineStyle.class))
                .serialize(e.getLineStyle(), writer);
        ObjectDispatcher.serialize(e.getPath(), TypeHelper.typeOf(PathElement.class), writer);
    }

    /**
     * Builds a plain GroupElement and sets its three fields only after all of them have been read.
     */
    private static GroupElement readGroup(BinaryReader reader) {
        final ColorSetRecord colorSet = (ColorSetRecord) SerializerRegistry
                .getSerializer(TypeHelper.typeOf(ColorSetRecord.class)).deserialize(reader);
        final LineStyle lineStyle = (LineStyle) SerializerRegistry
                .getSerializer(TypeHelper.typeOf(LineStyle.class)).deserialize(reader);
        final PathElement path = (PathElement) ObjectDispatcher.invoke(TypeHelper.typeOf(PathElement.class), reader);
        final GroupElement e = new GroupElement();

        e.setColorSet(colorSet);
        e.setLineStyle(lineStyle);
        e.setPath(path);
        return e;
    }

    /**
     * The named-node body is the flags as a 64-bit value, the name through the registered String
     * serializer, the number, the visibility flag, and finally the child elements.
     */
    private static void writeNamedNode(NamedNode e, BinaryWriter writer) {
        writer.writeInt64(e.getFlags());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class))
                .serialize(e.getName(), writer);
        writer.writeInt32(e.getNumber());
        writer.writeBoolean(e.isVisible());
        writeElements(e, writer);
    }

    /**
     * Returns an ElementContainer constructed around the child list, which is read last; the four
     * scalar fields are set on it afterwards.
     */
    private static NamedNode readNamedNode(BinaryReader reader) {
        final long flags = reader.readInt64();
        final String name = (String) SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class))
                .deserialize(reader);
        final int number = reader.readInt32();
        final boolean visible = reader.readBoolean();
        final Collection3<Element> items = readElements(reader);
        final ElementContainer e = new ElementContainer(items);

        e.setFlags(flags);
        e.setName(name);
        e.setNumber(number);
        e.setVisible(visible);
        return e;
    }

    /**
     * Boxed and container bodies share one layout, bounding box then children, so only the type
     * name in front of them tells deserialize which reader to use.
     */
    private static void writeBoxed(BoxedElement e, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class))
                .serialize(e.getBoundBox(), writer);
        writeElements(e, writer);
    }

    /**
     * Yields an ElementGroup; TypeHelper.unbox turns the registry's Object result into a
     * RectangleF2.
     */
    private static BoxedElement readBoxed(BinaryReader reader) {
        final RectangleF2 bound = TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class);
        final Collection3<Element> items = readElements(reader);
        final ElementGroup e = new ElementGroup(items);

        e.setBoundBox(bound);
        return e;
    }

    private static void writeContainer(ContainerElement e, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class))
                .serialize(e.getBoundBox(), writer);
        writeElements(e, writer);
    }

    /**
     * Same layout as readBoxed, but the result is an ElementSet.
     */
    private static ContainerElement readContainer(BinaryReader reader) {
        final RectangleF2 bound = TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class);
        final Collection3<Element> items = readElements(reader);
        final ElementSet e = new ElementSet(items);

        e.setBoundBox(bound);
        return e;
    }

    /**
     * Children come from source.getElements(); the last argument to StreamList.create is passed as
     * null.
     */
    private static void writeElements(DisposableIterator source, BinaryWriter writer) {
        StreamList.create(Element.class, source.getElements(), writer, null);
    }

    /**
     * Reads back, as a Collection3 of Element, the list that writeElements wrote.
     */
    private static Collection3<Element> readElements(BinaryReader reader) {
        return StreamList.open(Element.class, reader);
    }
}
