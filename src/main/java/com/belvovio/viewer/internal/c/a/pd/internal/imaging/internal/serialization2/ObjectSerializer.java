/*
 * Serializes layer-tree elements polymorphically: after a presence flag it writes a type
 * description string, then a layout chosen by that type. Four kinds are handled, Document2,
 * Layer2, Shape and Border, each by a private pair of write and read helpers; anything else raises
 * NotSupportedException in either direction. Layer2, Shape and Border end with their child
 * elements, written through ObjectCollectionFactory with LayerElement as the element type. Reading
 * builds a Document2, LayerItem, ShapeItem or ElementCollection from the decoded fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements2.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.items.LayerItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.items.ShapeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collection.ObjectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collection.ObjectCollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.LayerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.LayerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Shape;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ObjectModel;

public class ObjectSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        // collection instances are tagged with their base type
        TypeDescriptor type = TypeHelper.isInstanceOf(value, ObjectCollection.class)
                ? ObjectUtils.getType(value).getSuperType()
                : ObjectUtils.getType(value);
        // The type string is what deserialize dispatches on, so it must come before any payload.
        writer.writeString(type.describe());
        // A value that is not a LayerElement fails this cast with ClassCastException rather than
        // reaching the NotSupportedException branch.
        LayerElement element = (LayerElement) value;
        // Branches are tested in this order, so an object that is an instance of more than one
        // listed type is written with the first matching layout.
        if (TypeHelper.isInstanceOf(element, Document2.class)) {
            ObjectSerializer.serializeGroup((Document2) element, writer);
        } else if (TypeHelper.isInstanceOf(element, Layer2.class)) {
            ObjectSerializer.serializeAnnotation((Layer2) element, writer);
        } else if (TypeHelper.isInstanceOf(element, Shape.class)) {
            ObjectSerializer.serializeShape((Shape) element, writer);
        } else if (TypeHelper.isInstanceOf(element, Border.class)) {
            ObjectSerializer.serializeBoxedObject((Border) element, writer);
        } else {
            // The message names this serializer's class and the full name of the type that was
            // about to be written.
            throw new NotSupportedException(StringUtils.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{
                            ObjectUtils.getType(this).getFullName(),
                            type.getFullName()
                    }
            ));
        }
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        // Matching uses == on descriptors, so a branch is taken only when getType returns the very
        // instance that getTypeOf yields for that class.
        TypeDescriptor type = TypeDescriptor.getType(reader.readString());
        if (type == TypeHelper.getTypeOf(Document2.class)) {
            return ObjectSerializer.deserializeGroup(reader);
        }
        if (type == TypeHelper.getTypeOf(Layer2.class)) {
            return ObjectSerializer.deserializeAnnotation(reader);
        }
        if (type == TypeHelper.getTypeOf(Shape.class)) {
            return ObjectSerializer.deserializeShape(reader);
        }
        if (type == TypeHelper.getTypeOf(Border.class)) {
            return ObjectSerializer.deserializeBoxedObject(reader);
        }
        throw new NotSupportedException(StringUtils.format(
                "The {0} does not supported deserialize operation for objects with type {1}.",
                new Object[]{
                        ObjectUtils.getType(this).getFullName(),
                        type.getFullName()
                }
        ));
    }

    /**
     * Group layout is RenderNode metadata, then the GraphicsState header, then the options. The
     * options go through ObjectHelper with ObjectModel as the declared type, and deserializeGroup
     * passes the same type so both sides agree.
     */
    private static void serializeGroup(Document2 group, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(RenderNode.class))
                .serialize(group.getMetadata(), writer);
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(GraphicsState.class))
                .serialize(group.getHeader(), writer);
        ObjectHelper.serializeObject(group.getOptions(), TypeHelper.getTypeOf(ObjectModel.class), writer);
    }

    /**
     * Reads the three parts in the order serializeGroup wrote them and sets them on a fresh
     * Document2.
     */
    private static Document2 deserializeGroup(BinaryReader reader) {
        RenderNode renderNode = (RenderNode) SerializerFactory.getSerializer(TypeHelper.getTypeOf(RenderNode.class))
                .deserialize(reader);
        GraphicsState graphicsState = (GraphicsState) SerializerFactory.getSerializer(TypeHelper.getTypeOf(GraphicsState.class))
                .deserialize(reader);
        ObjectModel model = (ObjectModel) ObjectHelper.deserializeObject(TypeHelper.getTypeOf(ObjectModel.class), reader);
        Document2 group = new Document2();
        group.setMetadata(renderNode);
        group.setHeader(graphicsState);
        group.setOptions(model);
        return group;
    }

    /**
     * Annotation layout is the flags as an unsigned 32-bit int, the name through the String
     * serializer, the number, the visibility, then the child elements.
     */
    private static void serializeAnnotation(Layer2 annotation, BinaryWriter writer) {
        writer.writeUInt32(annotation.getFlags());
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(String.class)).serialize(annotation.getName(), writer);
        writer.writeInt32(annotation.getNumber());
        writer.writeBoolean(annotation.isVisible());
        ObjectSerializer.serializeElements((LayerBase) annotation, writer);
    }

    private static Layer2 deserializeAnnotation(BinaryReader reader) {
        // The flags are read into a long, which holds the full unsigned 32-bit range; the
        // LayerItem is built around the elements before the scalar fields are set.
        long flags = reader.readUInt32();
        String name = (String) SerializerFactory.getSerializer(TypeHelper.getTypeOf(String.class)).deserialize(reader);
        int number = reader.readInt32();
        boolean visible = reader.readBoolean();
        EffectCollection<LayerElement> elements = ObjectSerializer.readElements(reader);
        LayerItem item = new LayerItem(elements);
        item.setFlags(flags);
        item.setName(name);
        item.setNumber(number);
        item.setVisible(visible);
        return item;
    }

    /**
     * The Shape and boxed-object layouts are identical, a bound box followed by elements, so only
     * the type string written by serialize tells them apart on reading.
     */
    private static void serializeShape(Shape shape, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(RectangleF.class)).serialize(shape.getBoundBox(), writer);
        ObjectSerializer.serializeElements((LayerBase) shape, writer);
    }

    /**
     * Reads the bound box and elements written by serializeShape and returns them as a ShapeItem.
     */
    private static Shape deserializeShape(BinaryReader reader) {
        RectangleF boundBox = TypeHelper.castValue(
                SerializerFactory.getSerializer(TypeHelper.getTypeOf(RectangleF.class)).deserialize(reader),
                RectangleF.class);
        EffectCollection<LayerElement> elements = ObjectSerializer.readElements(reader);
        ShapeItem item = new ShapeItem(elements);
        item.setBoundBox(boundBox);
        return item;
    }

    private static void serializeBoxedObject(Border boxedObject, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(RectangleF.class))
                .serialize(boxedObject.getBoundBox(), writer);
        ObjectSerializer.serializeElements((LayerBase) boxedObject, writer);
    }

    /**
     * Performs the same reads as deserializeShape, but the result is an ElementCollection, which
     * this method returns as a Border.
     */
    private static Border deserializeBoxedObject(BinaryReader reader) {
        RectangleF boundBox = TypeHelper.castValue(
                SerializerFactory.getSerializer(TypeHelper.getTypeOf(RectangleF.class)).deserialize(reader),
                RectangleF.class);
        EffectCollection<LayerElement> elements = ObjectSerializer.readElements(reader);
        ElementCollection item = new ElementCollection(elements);
        item.setBoundBox(boundBox);
        return item;
    }

    /**
     * Each caller passes a Layer2, Shape or Border cast to LayerBase, and the children go out as a
     * collection of LayerElement.
     */
    private static void serializeElements(LayerBase layer, BinaryWriter writer) {
        ObjectCollectionFactory.serialize(LayerElement.class, layer.getElements(), writer);
    }

    /**
     * This is the counterpart of serializeElements and must be called at the same point in each
     * layout, after the fields that precede the elements.
     */
    private static EffectCollection<LayerElement> readElements(BinaryReader reader) {
        return ObjectCollectionFactory.deserialize(LayerElement.class, reader);
    }
}
