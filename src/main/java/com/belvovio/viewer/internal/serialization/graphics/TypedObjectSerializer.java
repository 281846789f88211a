/*
 * Converts graphics effect and element objects to and from a binary stream, keyed by the type
 * descriptor each object reports. serialize writes a presence flag and the type's description
 * string, then branches on that type to a private writer. deserialize reads the flag and the
 * string, resolves the type, constructs a fresh instance with its no-argument constructor and
 * fills it through the matching reader. Each writer emits the type's own fields first, then one of
 * two shared tails (a pen target or a FloatHolder provider), and ends with four integers common to
 * every EffectBase; nested values go through serializers looked up in SerializerRegistry. This
 * serializer writes no field tags or lengths of its own, so every reader must consume values in
 * exactly the order its writer produced them.
 */
package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BlendMode;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BrushElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ChannelEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ClipFillElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ClipStrokeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.EffectBase;
import com.belvovio.viewer.internal.c.a.cd.g.effects.FloatArrayEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.GroupDrawEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.GroupEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.IndexedPointEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.LineElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MaskEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixBlendEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixMaskEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MergeEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.OffsetElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.OffsetMatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ParametricEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PatternEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PointShapeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ProviderEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.RasterImageEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.RectangleElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ScaleMatrixEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ShapeEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ShapeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.TextElement2;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ThresholdArrayEffect;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;

/**
 * Holds no fields; every helper is static and works only on its arguments and the serializers it
 * looks up in SerializerRegistry and ValueDispatch.
 */
public class TypedObjectSerializer implements ObjectSerializer {
    // Layout: a presence flag, the full type name, then the fields of the concrete type.
    @Override
    public final void serialize(Object graphicsObject, BinaryWriter writer) {
        // A null object becomes a single false flag and nothing else, and deserialize returns null
        // on reading that false flag, so no type string is needed for it.
        boolean isNotNull = (graphicsObject != null);
        writer.writeBoolean(isNotNull);
        if (!isNotNull) {
            return;
        }
        // The descriptor is compared with == against each supported type below, so only exact
        // matches are handled; an object whose descriptor is not named in the chain reaches the
        // exception at the end.
        TypeDescriptor objectType = DelegateUtils.getTypeInfo(graphicsObject);
        // This string is what deserialize later passes to TypeDescriptor.getTypeByName to choose
        // the class to construct, so it must precede every field.
        writer.writeString(objectType.getDescription());
        // A GroupDrawEffect is written through the GroupEffect writer, so only its Color2
        // collector and the common integers are stored.
        if (objectType == TypeHelper.typeOf(GroupDrawEffect.class)) {
            writeGroupNode((GroupEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ScaleMatrixEffect.class)) {
            writeLinkNode((ScaleMatrixEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ChannelEffect.class)) {
            writeQuadNode((ChannelEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ThresholdArrayEffect.class) || objectType == TypeHelper.typeOf(FloatArrayEffect.class)) {
            writeArrayNode((ThresholdArrayEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(MatrixMaskEffect.class)) {
            writePairNode((MatrixMaskEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ShapeElement.class) || objectType == TypeHelper.typeOf(ClipFillElement.class) || objectType == TypeHelper.typeOf(ClipStrokeElement.class)) {
            writeTypedNode((ShapeElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(PointShapeElement.class)) {
            writeRawTypedNode((PointShapeElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(LineElement.class)) {
            writeDualNode((LineElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(BrushElement.class)) {
            writeHandleNode((BrushElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(OffsetElement.class)) {
            writeLinkedPairNode((OffsetElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(PolylineElement.class)) {
            writeSeqNode((PolylineElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(RectangleElement.class)) {
            writeRefNode((RectangleElement) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(TextElement2.class) || objectType == TypeHelper.typeOf(RasterImageEffect.class)) {
            writeTextNode((TextElement2) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ParametricEffect.class)) {
            writeIndexedNode((ParametricEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(MatrixEffect.class)) {
            writeMarkedNode((MatrixEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(PatternEffect.class)) {
            writeWrapperNode((PatternEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(OffsetMatrixEffect.class)) {
            writeValueNode((OffsetMatrixEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(IndexedPointEffect.class)) {
            writeIndexedArrayNode((IndexedPointEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(MatrixBlendEffect.class)) {
            writeHolderNode((MatrixBlendEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(ShapeEffect.class)) {
            writeRecordNode((ShapeEffect) graphicsObject, writer);
        } else if (objectType == TypeHelper.typeOf(MergeEffect.class)) {
            writeEnumNode((MergeEffect) graphicsObject, writer);
        } else {
            throw new NotSupportedException2(Strings.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{DelegateUtils.getTypeInfo(this).getName(), objectType.getName()}));
        }
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        // Mirrors serialize: a false flag means the object was null, and nothing else follows for
        // it.
        boolean isNotNull = reader.readBoolean();
        if (!isNotNull) {
            return null;
        }
        // Resolves the type from the string serialize wrote; the branches below compare by
        // identity again, so the name must resolve to exactly one of the listed descriptors.
        TypeDescriptor typeOfObject = TypeDescriptor.getTypeByName(reader.readString());
        // Each branch builds the instance with its no-argument constructor, then fills it in place
        // through the reader that mirrors the writer used for that type.
        if (typeOfObject == TypeHelper.typeOf(GroupDrawEffect.class)) {
            GroupDrawEffect instance = new GroupDrawEffect();
            readGroupNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ScaleMatrixEffect.class)) {
            ScaleMatrixEffect instance = new ScaleMatrixEffect();
            readLinkNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ChannelEffect.class)) {
            ChannelEffect instance = new ChannelEffect();
            readQuadNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(FloatArrayEffect.class)) {
            FloatArrayEffect instance = new FloatArrayEffect();
            readArrayNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ThresholdArrayEffect.class)) {
            ThresholdArrayEffect instance = new ThresholdArrayEffect();
            readArrayNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(MatrixMaskEffect.class)) {
            MatrixMaskEffect instance = new MatrixMaskEffect();
            readPairNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ShapeElement.class)) {
            ShapeElement instance = new ShapeElement();
            readTypedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(PointShapeElement.class)) {
            PointShapeElement instance = new PointShapeElement();
            readRawTypedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ClipFillElement.class)) {
            ClipFillElement instance = new ClipFillElement();
            readTypedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ClipStrokeElement.class)) {
            ClipStrokeElement instance = new ClipStrokeElement();
            readTypedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(LineElement.class)) {
            LineElement instance = new LineElement();
            readDualNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(BrushElement.class)) {
            BrushElement instance = new BrushElement();
            readHandleNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(OffsetElement.class)) {
            OffsetElement instance = new OffsetElement();
            readLinkedPairNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(PolylineElement.class)) {
            PolylineElement instance = new PolylineElement();
            readSeqNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(RectangleElement.class)) {
            RectangleElement instance = new RectangleElement();
            readRefNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(TextElement2.class)) {
            TextElement2 instance = new TextElement2();
            readTextNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(RasterImageEffect.class)) {
            RasterImageEffect instance = new RasterImageEffect();
            readTextNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ParametricEffect.class)) {
            ParametricEffect instance = new ParametricEffect();
            readIndexedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(MatrixEffect.class)) {
            MatrixEffect instance = new MatrixEffect();
            readMarkedNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(PatternEffect.class)) {
            PatternEffect instance = new PatternEffect();
            readWrapperNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(OffsetMatrixEffect.class)) {
            OffsetMatrixEffect instance = new OffsetMatrixEffect();
            readValueNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(IndexedPointEffect.class)) {
            IndexedPointEffect instance = new IndexedPointEffect();
            readIndexedArrayNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(MatrixBlendEffect.class)) {
            MatrixBlendEffect instance = new MatrixBlendEffect();
            readHolderNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(ShapeEffect.class)) {
            ShapeEffect instance = new ShapeEffect();
            readRecordNode(instance, reader);
            return instance;
        } else if (typeOfObject == TypeHelper.typeOf(MergeEffect.class)) {
            MergeEffect instance = new MergeEffect();
            readEnumNode(instance, reader);
            return instance;
        } else {
            throw new NotSupportedException2(Strings.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{DelegateUtils.getTypeInfo(this).getName(), typeOfObject.getName()}));
        }
    }

    /**
     * Layout: matrix rectangle, scale X and scale Y as two floats, then the MaskEffect tail of pen
     * target and common integers; readLinkNode consumes the same sequence.
     */
    private static void writeLinkNode(ScaleMatrixEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getMatrix(), writer);
        writer.writeFloat(instance.getScaleX());
        writer.writeFloat(instance.getScaleY());
        writeBaseNode(instance, writer);
    }

    /**
     * One PointF2 serializer, looked up once, writes four points in red, green, blue, alpha order;
     * readQuadNode assigns them back in that order, so swapping two lines here swaps channels on
     * read without any error.
     */
    private static void writeQuadNode(ChannelEffect instance, BinaryWriter writer) {
        ObjectSerializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        pointSerializer.serialize(instance.getRed(), writer);
        pointSerializer.serialize(instance.getGreen(), writer);
        pointSerializer.serialize(instance.getBlue(), writer);
        pointSerializer.serialize(instance.getAlpha(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * Shared by ThresholdArrayEffect and FloatArrayEffect: the point array goes through the
     * PointF2[] serializer, followed by the threshold float and the MaskEffect tail.
     */
    private static void writeArrayNode(ThresholdArrayEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(instance.getPoints(), writer);
        writer.writeFloat(instance.getThreshold());
        writeBaseNode(instance, writer);
    }

    /**
     * Only the matrix rectangle precedes the MaskEffect tail for this type.
     */
    private static void writePairNode(MatrixMaskEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getMatrix(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * Bounds rectangle first, then the pen target and common integers.
     */
    private static void writeRefNode(RectangleElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getBounds(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * Used for ShapeElement and both clip subtypes. The same rectangle serializer writes bounds
     * before clip bounds, and readTypedNode relies on that order since two consecutive rectangles
     * carry nothing else to tell them apart.
     */
    private static void writeTypedNode(ShapeElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageDrawingContext.class)).serialize(instance.getPattern(), writer);
        // Storing the ordinal ties the stream to the constant order of the alignment enum: an
        // ordinal of 2 is read back as SampleMode.getValues()[2], so reordering or inserting
        // constants changes what stored data decodes to.
        writer.writeInt(instance.getAlignment().ordinal());
        ObjectSerializer rectangleSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        rectangleSerializer.serialize(instance.getBounds(), writer);
        rectangleSerializer.serialize(instance.getClipBounds(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RasterImage2.class)).serialize(instance.getCanvas(), writer);
        writeCommonFields(instance, writer);
    }

    /**
     * Like writeTypedNode, except that a PointF2 array takes the place of the clip bounds
     * rectangle; it also ends directly with the common integers, with no pen or provider tail.
     */
    private static void writeRawTypedNode(PointShapeElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageDrawingContext.class)).serialize(instance.getPattern(), writer);
        writer.writeInt(instance.getAlignment().ordinal());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getBounds(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(instance.getPoints(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RasterImage2.class)).serialize(instance.getCanvas(), writer);
        writeCommonFields(instance, writer);
    }

    /**
     * Also used for RasterImageEffect. Bounds, font, paragraph format and text each go through
     * their own registered serializer, then writeSlotBase adds the FloatHolder provider and the
     * common integers.
     */
    private static void writeTextNode(TextElement2 instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getBounds(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class)).serialize(instance.getFont(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class)).serialize(instance.getParagraphFormat(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class)).serialize(instance.getText(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * Start point then end point, followed by the MaskEffect tail; a LineElement therefore appears
     * as true, type string, start, end, pen target, then the integers second, third, first,
     * tertiary.
     */
    private static void writeDualNode(LineElement instance, BinaryWriter writer) {
        ObjectSerializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        pointSerializer.serialize(instance.getStartPoint(), writer);
        pointSerializer.serialize(instance.getEndPoint(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * The fill goes through the GraphicsPath serializer before the pen target and common integers.
     */
    private static void writeHandleNode(BrushElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).serialize(instance.getFill(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * Bounds rectangle, then offset X and offset Y as floats, then the MaskEffect tail.
     */
    private static void writeLinkedPairNode(OffsetElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getBounds(), writer);
        writer.writeFloat(instance.getOffsetX());
        writer.writeFloat(instance.getOffsetY());
        writeBaseNode(instance, writer);
    }

    /**
     * The point array is the only field before the MaskEffect tail.
     */
    private static void writeSeqNode(PolylineElement instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(instance.getPoints(), writer);
        writeBaseNode(instance, writer);
    }

    /**
     * Matrix rectangle followed by the ProviderEffect tail of FloatHolder provider and common
     * integers.
     */
    private static void writeMarkedNode(MatrixEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getMatrix(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * The source path goes through the GraphicsPath serializer before the provider tail.
     */
    private static void writeWrapperNode(PatternEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).serialize(instance.getSource(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * Same leading fields as writeLinkedPairNode, a rectangle and two offset floats, but with the
     * provider tail instead of the pen tail; only the type string written by serialize tells the
     * two layouts apart.
     */
    private static void writeValueNode(OffsetMatrixEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getMatrix(), writer);
        writer.writeFloat(instance.getOffsetX());
        writer.writeFloat(instance.getOffsetY());
        writeSlotBase(instance, writer);
    }

    /**
     * The index integer is written before the point array, and readIndexedArrayNode sets it first
     * in the same order.
     */
    private static void writeIndexedArrayNode(IndexedPointEffect instance, BinaryWriter writer) {
        writer.writeInt(instance.getIndex());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(instance.getPoints(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * Same layout as writeMarkedNode, a matrix rectangle then the provider tail, distinguished
     * only by the type string.
     */
    private static void writeHolderNode(MatrixBlendEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).serialize(instance.getMatrix(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * The shape goes through the Region serializer, followed by the provider tail.
     */
    private static void writeRecordNode(ShapeEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Region.class)).serialize(instance.getShape(), writer);
        writeSlotBase(instance, writer);
    }

    /**
     * Fill value, then two enum ordinals, placement and then mode, then the common integers with
     * no pen or provider tail.
     */
    private static void writeEnumNode(MergeEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorValue.class)).serialize(instance.getFill(), writer);
        // Placement is read back from MatrixOrder.getValues() and mode from
        // BlendMode.copyValues(), so these two ints must keep this order and each must fall within
        // the length of its array when read.
        writer.writeInt(instance.getPlacement().ordinal());
        writer.writeInt(instance.getMode().ordinal());
        writeCommonFields(instance, writer);
    }

    /**
     * Count is stored as its own int ahead of the weights array, then the alpha float and the
     * provider tail; readIndexedNode restores count before the weights.
     */
    private static void writeIndexedNode(ParametricEffect instance, BinaryWriter writer) {
        writer.writeInt(instance.getCount());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(instance.getWeights(), writer);
        writer.writeFloat(instance.getAlpha());
        writeSlotBase(instance, writer);
    }

    /**
     * The Color2 collector is the only field before the common integers; readGroupNode hands it to
     * appendTo.
     */
    private static void writeGroupNode(GroupEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class)).serialize(instance.getCollector(), writer);
        writeCommonFields(instance, writer);
    }

    /**
     * Tail shared by every MaskEffect writer: the pen target through the GraphicsPen serializer,
     * then the common integers. Changing it changes the layout of each caller, and readBaseNode
     * must change with it.
     */
    private static void writeBaseNode(MaskEffect instance, BinaryWriter writer) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPen.class)).serialize(instance.getTarget(), writer);
        writeCommonFields(instance, writer);
    }

    /**
     * Tail shared by every ProviderEffect writer. The provider goes through ValueDispatch keyed on
     * FloatHolder rather than through SerializerRegistry, and readSlotBase reads it back the same
     * way.
     */
    private static void writeSlotBase(ProviderEffect instance, BinaryWriter writer) {
        ValueDispatch.writeValue(instance.getProvider(), TypeHelper.typeOf(FloatHolder.class), writer);
        writeCommonFields(instance, writer);
    }

    /**
     * Writes the four integers every EffectBase carries in second, third, first, tertiary order;
     * readCommonFields uses the same order, so the getter names do not match stream position.
     */
    private static void writeCommonFields(EffectBase instance, BinaryWriter writer) {
        writer.writeInt(instance.getSecond());
        writer.writeInt(instance.getThird());
        writer.writeInt(instance.getFirst());
        writer.writeInt(instance.getTertiary());
    }

    /**
     * Mirrors writeLinkNode: the rectangle goes to transformInto, then scale X, scale Y, then the
     * pen and common tail.
     */
    private static void readLinkNode(ScaleMatrixEffect instance, InputStreamReader2 reader) {
        instance.transformInto(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        instance.setScaleX(reader.readFloat());
        instance.setScaleY(reader.readFloat());
        readBaseNode(instance, reader);
    }

    /**
     * One PointF2 serializer decodes four points, assigned to red, green, blue and alpha in the
     * order writeQuadNode wrote them.
     */
    private static void readQuadNode(ChannelEffect instance, InputStreamReader2 reader) {
        ObjectSerializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        instance.transformRedInto(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        instance.transformGreenInto(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        instance.transformBlueInto(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        instance.transformAlphaInto(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        readBaseNode(instance, reader);
    }

    /**
     * Called with either a ThresholdArrayEffect or a FloatArrayEffect; the points must be decoded
     * before the threshold float because their encoding precedes it.
     */
    private static void readArrayNode(ThresholdArrayEffect instance, InputStreamReader2 reader) {
        instance.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class));
        instance.setThreshold(reader.readFloat());
        readBaseNode(instance, reader);
    }

    /**
     * Mirrors writePairNode: the matrix rectangle, then the pen target and common integers.
     */
    private static void readPairNode(MatrixMaskEffect instance, InputStreamReader2 reader) {
        instance.transformInto(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        readBaseNode(instance, reader);
    }

    /**
     * Restores bounds, then the pen target and common integers, as writeRefNode stored them.
     */
    private static void readRefNode(RectangleElement instance, InputStreamReader2 reader) {
        instance.setBounds(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        readBaseNode(instance, reader);
    }

    /**
     * Receives ShapeElement or one of its clip subtypes. The alignment int indexes
     * SampleMode.getValues() directly, so a value outside the array throws
     * ArrayIndexOutOfBoundsException rather than falling back.
     */
    private static void readTypedNode(ShapeElement instance, InputStreamReader2 reader) {
        instance.setPattern((ImageDrawingContext) SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageDrawingContext.class)).deserialize(reader));
        instance.setAlignment(SampleMode.getValues()[reader.readInt()]);
        // One rectangle serializer decodes bounds and then clip bounds; the first rectangle read
        // is the bounds.
        ObjectSerializer rectangleSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        instance.setBounds(TypeHelper.cast(rectangleSerializer.deserialize(reader), RectangleF2.class));
        instance.setClipBounds(TypeHelper.cast(rectangleSerializer.deserialize(reader), RectangleF2.class));
        instance.setCanvas((RasterImage2) SerializerRegistry.getSerializer(TypeHelper.typeOf(RasterImage2.class)).deserialize(reader));
        readCommonFields(instance, reader);
    }

    /**
     * Mirrors writeRawTypedNode: pattern, alignment ordinal, bounds, point array, canvas, then the
     * common integers.
     */
    private static void readRawTypedNode(PointShapeElement instance, InputStreamReader2 reader) {
        instance.setPattern((ImageDrawingContext) SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageDrawingContext.class)).deserialize(reader));
        instance.setAlignment(SampleMode.getValues()[reader.readInt()]);
        instance.setBounds(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        instance.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class));
        instance.setCanvas((RasterImage2) SerializerRegistry.getSerializer(TypeHelper.typeOf(RasterImage2.class)).deserialize(reader));
        readCommonFields(instance, reader);
    }

    /**
     * Also fills RasterImageEffect instances. Bounds, font, paragraph format and text are each
     * decoded before readSlotBase consumes the provider and common integers.
     */
    private static void readTextNode(TextElement2 instance, InputStreamReader2 reader) {
        instance.setBounds(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        instance.setFont((Font2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class)).deserialize(reader));
        instance.setParagraphFormat((StringFormat2) SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class)).deserialize(reader));
        instance.setText((String) SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class)).deserialize(reader));
        readSlotBase(instance, reader);
    }

    /**
     * Start point is read before end point, as writeDualNode wrote them.
     */
    private static void readDualNode(LineElement instance, InputStreamReader2 reader) {
        ObjectSerializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        instance.setStartPoint(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        instance.setEndPoint(TypeHelper.cast(pointSerializer.deserialize(reader), PointF2.class));
        readBaseNode(instance, reader);
    }

    /**
     * The fill path precedes the pen target and common integers.
     */
    private static void readHandleNode(BrushElement instance, InputStreamReader2 reader) {
        instance.setFill((GraphicsPath) SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).deserialize(reader));
        readBaseNode(instance, reader);
    }

    /**
     * Bounds, offset X, offset Y, then the MaskEffect tail, matching writeLinkedPairNode.
     */
    private static void readLinkedPairNode(OffsetElement instance, InputStreamReader2 reader) {
        instance.setBounds(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        instance.setOffsetX(reader.readFloat());
        instance.setOffsetY(reader.readFloat());
        readBaseNode(instance, reader);
    }

    /**
     * The point array, then the pen target and common integers.
     */
    private static void readSeqNode(PolylineElement instance, InputStreamReader2 reader) {
        instance.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class));
        readBaseNode(instance, reader);
    }

    /**
     * The matrix rectangle is passed to transformInto before the provider tail is read.
     */
    private static void readMarkedNode(MatrixEffect instance, InputStreamReader2 reader) {
        instance.transformInto(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        readSlotBase(instance, reader);
    }

    /**
     * Source path, then provider tail, as writeWrapperNode stored them.
     */
    private static void readWrapperNode(PatternEffect instance, InputStreamReader2 reader) {
        instance.setSource((GraphicsPath) SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class)).deserialize(reader));
        readSlotBase(instance, reader);
    }

    /**
     * Same leading fields as readLinkedPairNode, followed by the provider tail instead of the pen
     * tail.
     */
    private static void readValueNode(OffsetMatrixEffect instance, InputStreamReader2 reader) {
        instance.transformInto(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        instance.setOffsetX(reader.readFloat());
        instance.setOffsetY(reader.readFloat());
        readSlotBase(instance, reader);
    }

    /**
     * Index first, then the point array, then the provider tail.
     */
    private static void readIndexedArrayNode(IndexedPointEffect instance, InputStreamReader2 reader) {
        instance.setIndex(reader.readInt());
        instance.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class));
        readSlotBase(instance, reader);
    }

    /**
     * Matrix rectangle then provider tail, the same layout readMarkedNode handles.
     */
    private static void readHolderNode(MatrixBlendEffect instance, InputStreamReader2 reader) {
        instance.transformInto(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        readSlotBase(instance, reader);
    }

    /**
     * The shape comes from the Region serializer before the provider tail.
     */
    private static void readRecordNode(ShapeEffect instance, InputStreamReader2 reader) {
        instance.setShape((Region) SerializerRegistry.getSerializer(TypeHelper.typeOf(Region.class)).deserialize(reader));
        readSlotBase(instance, reader);
    }

    /**
     * Fill, placement ordinal, mode ordinal, then the common integers.
     */
    private static void readEnumNode(MergeEffect instance, InputStreamReader2 reader) {
        instance.setFill((ColorValue) SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorValue.class)).deserialize(reader));
        // The ordinals index their enum arrays directly: a stored placement of 1 yields
        // MatrixOrder.getValues()[1], and any value outside the array length throws.
        instance.setPlacement(MatrixOrder.getValues()[reader.readInt()]);
        instance.setMode(BlendMode.copyValues()[reader.readInt()]);
        readCommonFields(instance, reader);
    }

    /**
     * Count is set before the weights array and alpha, in the order writeIndexedNode wrote them.
     */
    private static void readIndexedNode(ParametricEffect instance, InputStreamReader2 reader) {
        instance.setCount(reader.readInt());
        instance.setWeights(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(reader), PointF2[].class));
        instance.setAlpha(reader.readFloat());
        readSlotBase(instance, reader);
    }

    /**
     * The decoded Color2 is handed to appendTo, then the common integers follow.
     */
    private static void readGroupNode(GroupEffect instance, InputStreamReader2 reader) {
        instance.appendTo(TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class)).deserialize(reader), Color2.class));
        readCommonFields(instance, reader);
    }

    /**
     * Counterpart of writeBaseNode: pen target, then the common integers; every MaskEffect reader
     * calls it last, after its own fields.
     */
    private static void readBaseNode(MaskEffect instance, InputStreamReader2 reader) {
        instance.setTarget((GraphicsPen) SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPen.class)).deserialize(reader));
        readCommonFields(instance, reader);
    }

    /**
     * Counterpart of writeSlotBase: the provider is decoded through ValueDispatch keyed on
     * FloatHolder, then the common integers.
     */
    private static void readSlotBase(ProviderEffect instance, InputStreamReader2 reader) {
        instance.setProvider((FloatHolder) ValueDispatch.readValue(TypeHelper.typeOf(FloatHolder.class), reader));
        readCommonFields(instance, reader);
    }

    /**
     * Reads the four common integers in the writer's order of second, third, first, tertiary.
     * Because all four are plain ints, a change of order on one side would not fail but would
     * assign values to the wrong fields.
     */
    private static void readCommonFields(EffectBase instance, InputStreamReader2 reader) {
        instance.setSecond(reader.readInt());
        instance.setThird(reader.readInt());
        instance.setFirst(reader.readInt());
        instance.setTertiary(reader.readInt());
    }
}
