/*
 * Converts a fixed set of drawing element types to and from a binary stream, acting as a
 * Serializer. serialize writes a presence flag and the runtime type's display name, then picks a
 * per-type writer by comparing that type with each supported element class; deserialize reads the
 * same flag and name, builds an empty instance of the matching class and fills it with the mirror
 * reader. Each per-type writer emits its own fields and then a shared tail: a pen brush or a mask,
 * followed by four edge integers. Readers must consume fields in exactly the writer's order. The
 * memory context held on the instance is passed on when masks and some images are read back.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.serialization;

import com.belvovio.viewer.internal.core.api.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.api.imaging.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ArrayHolderElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ArrayHolderVariantElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.BoundsElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ColorOffsetElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.CountedElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.Element;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ElementMode;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.EnumHolderElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.FirstWrapperVariantElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.GenericElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.IndexedPointsElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.KernelElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.LinkedHolderElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.MaskedColorElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.MaskedElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.MaskedShapeElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.NamedElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.PairElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.PenElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.PenShapeElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PointArrayElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.RadiusColorElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.RecordElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.RecordVariantElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.RectangleElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.ReferenceHolderElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.RegionElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.SecondWrapperVariantElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.StringArrayElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.WrapperElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements.WrapperWithArrayElement;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.Pattern;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.core.api.imaging.internal.values.ValueSerializer;
import com.belvovio.viewer.internal.core.api.imaging.internal.variants.Countable;

/**
 * Apart from the memory context, the instance keeps no state between calls, and every writer is
 * static. Whatever context is set when deserialize runs is the one that masked elements and
 * wrapper-with-array images receive.
 */
public class AntiDiagonalPaintContext implements Serializer {
    /**
     * Memory context that is forwarded to the mask dispatcher and to image load options during
     * deserialization; no serialization path reads it.
     */
    private MemoryManager context;

    /**
     * Gets the context.
     *
     * @return The context.
     */
    public final MemoryManager getContext() {
        return context;
    }

    /**
     * Sets the context.
     *
     * @param value The value.
     */
    public final void setContext(MemoryManager value) {
        // Keeps the given reference as is, so later deserialize calls use this context until it is
        // replaced again.
        context = value;
    }

    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        // The presence flag comes first so that a null input costs a single boolean, and
        // deserialize can return null right after reading it without touching any other bytes.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // The display name of the object's runtime type becomes the type tag. deserialize turns it
        // back into a type with RuntimeType.getType, so that name must still resolve to the same
        // type for stored data to read back.
        final RuntimeType objectType = TypeNames.typeOf(obj);
        binaryWriter.writeString(objectType.getDisplayName());

        // Types are compared by identity with each supported class, so only these exact types are
        // accepted. Some variant types share a writer with their base type: for example, a
        // FirstWrapperVariantElement is written by serializeWrapper, while the tag written above
        // still names the variant class, so the reader can rebuild that variant.
        if (objectType == TypeHelper.typeOf(NamedElement.class)) {
            // Named elements go through the kernel writer, which emits a Color2 value followed by
            // the four edges and has no pen or mask tail.
            serializeNamed((KernelElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(ColorOffsetElement.class)) {
            serializeTyped((ColorOffsetElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(RectangleElement.class)) {
            serializeRectangle((RectangleElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(ArrayHolderElement.class)) {
            serializeArrayHolder((ArrayHolderElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(ArrayHolderVariantElement.class)) {
            serializeArrayHolder((ArrayHolderElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(ReferenceHolderElement.class)) {
            serializeReferenceHolder((ReferenceHolderElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(WrapperElement.class)) {
            serializeWrapper((WrapperElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(WrapperWithArrayElement.class)) {
            serializeWrapperWithArray((WrapperWithArrayElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(FirstWrapperVariantElement.class)) {
            serializeWrapper((WrapperElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(SecondWrapperVariantElement.class)) {
            serializeWrapper((WrapperElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(PairElement.class)) {
            serializePair((PairElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(PenShapeElement.class)) {
            serializePenShape((PenShapeElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(CountedElement.class)) {
            serializeCounted((CountedElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(PointArrayElement.class)) {
            serializeArrayOnly((PointArrayElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(LinkedHolderElement.class)) {
            serializeLinkedHolder((LinkedHolderElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(RecordElement.class)) {
            serializeRecord((RecordElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(RecordVariantElement.class)) {
            serializeRecord((RecordElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(StringArrayElement.class)) {
            serializeStringArray((StringArrayElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(BoundsElement.class)) {
            serializeBounds((BoundsElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(MaskedShapeElement.class)) {
            serializeMaskedShape((MaskedShapeElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(RadiusColorElement.class)) {
            serializeRadiusColor((RadiusColorElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(IndexedPointsElement.class)) {
            serializeIndexedPoints((IndexedPointsElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(MaskedColorElement.class)) {
            serializeMaskedColor((MaskedColorElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(RegionElement.class)) {
            serializeRegion((RegionElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(EnumHolderElement.class)) {
            serializeEnumHolder((EnumHolderElement) obj, binaryWriter);
        } else if (objectType == TypeHelper.typeOf(GenericElement.class)) {
            serializeGeneric((GenericElement) obj, binaryWriter);
        } else {
            // The exception is raised after the presence flag and type tag are already on the
            // stream, so a stream that hits this branch holds a partial record.
            throw new NotSupportedException(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{TypeNames.typeOf(this).getFullName(), objectType.getFullName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        // Mirrors the flag written by serialize; false means the stored object was null and
        // nothing else follows for it.
        boolean isNotNull = binaryReader.readBoolean();
        if (!isNotNull) {
            return null;
        }

        final String typeCode = binaryReader.readString();
        // The tag is resolved back to a type and matched against the same classes that serialize
        // accepts. Each branch creates an empty instance with its no-argument constructor, fills
        // it with the reader that mirrors the matching writer, and returns it.
        final RuntimeType objectType = RuntimeType.getType(typeCode);
        if (objectType == TypeHelper.typeOf(NamedElement.class)) {
            NamedElement obj = new NamedElement();
            deserializeNamed(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(ColorOffsetElement.class)) {
            ColorOffsetElement obj = new ColorOffsetElement();
            deserializeTyped(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(RectangleElement.class)) {
            RectangleElement obj = new RectangleElement();
            deserializeRectangle(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(ArrayHolderVariantElement.class)) {
            ArrayHolderVariantElement obj = new ArrayHolderVariantElement();
            deserializeArrayHolder(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(ArrayHolderElement.class)) {
            ArrayHolderElement obj = new ArrayHolderElement();
            deserializeArrayHolder(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(ReferenceHolderElement.class)) {
            ReferenceHolderElement obj = new ReferenceHolderElement();
            deserializeReferenceHolder(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(WrapperElement.class)) {
            WrapperElement obj = new WrapperElement();
            deserializeWrapper(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(WrapperWithArrayElement.class)) {
            WrapperWithArrayElement obj = new WrapperWithArrayElement();
            deserializeWrapperWithArray(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(FirstWrapperVariantElement.class)) {
            FirstWrapperVariantElement obj = new FirstWrapperVariantElement();
            deserializeWrapper(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(SecondWrapperVariantElement.class)) {
            SecondWrapperVariantElement obj = new SecondWrapperVariantElement();
            deserializeWrapper(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(PairElement.class)) {
            PairElement obj = new PairElement();
            deserializePair(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(PenShapeElement.class)) {
            PenShapeElement obj = new PenShapeElement();
            deserializePenShape(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(CountedElement.class)) {
            CountedElement obj = new CountedElement();
            deserializeCounted(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(PointArrayElement.class)) {
            PointArrayElement obj = new PointArrayElement();
            deserializeArrayOnly(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(LinkedHolderElement.class)) {
            LinkedHolderElement obj = new LinkedHolderElement();
            deserializeLinkedHolder(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(RecordElement.class)) {
            RecordElement obj = new RecordElement();
            deserializeRecord(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(RecordVariantElement.class)) {
            RecordVariantElement obj = new RecordVariantElement();
            deserializeRecord(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(StringArrayElement.class)) {
            StringArrayElement obj = new StringArrayElement();
            deserializeStringArray(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(BoundsElement.class)) {
            BoundsElement obj = new BoundsElement();
            deserializeBounds(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(MaskedShapeElement.class)) {
            MaskedShapeElement obj = new MaskedShapeElement();
            deserializeMaskedShape(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(RadiusColorElement.class)) {
            RadiusColorElement obj = new RadiusColorElement();
            deserializeRadiusColor(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(IndexedPointsElement.class)) {
            IndexedPointsElement obj = new IndexedPointsElement();
            deserializeIndexedPoints(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(MaskedColorElement.class)) {
            MaskedColorElement obj = new MaskedColorElement();
            deserializeMaskedColor(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(RegionElement.class)) {
            RegionElement obj = new RegionElement();
            deserializeRegion(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(EnumHolderElement.class)) {
            EnumHolderElement obj = new EnumHolderElement();
            deserializeEnumHolder(obj, binaryReader);
            return obj;
        } else if (objectType == TypeHelper.typeOf(GenericElement.class)) {
            GenericElement obj = new GenericElement();
            deserializeGeneric(obj, binaryReader);
            return obj;
        } else {
            // Reached for any tag that resolves to a type outside the supported set; the flag and
            // tag have already been consumed from the reader at this point.
            throw new NotSupportedException(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.",
                    new Object[]{TypeNames.typeOf(this).getFullName(), objectType.getFullName()}));
        }
    }

    /**
     * Layout is ARGB color, X offset and Y offset as floats, then the pen tail. deserializeTyped
     * reads the same fields in the same order.
     */
    private static void serializeTyped(ColorOffsetElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        binaryWriter.writeFloat(element.getOffsetX());
        binaryWriter.writeFloat(element.getOffsetY());
        serializePenElement(element, binaryWriter);
    }

    private static void serializeRectangle(RectangleElement element, BinaryWriter binaryWriter) {
        // The point serializer is looked up once and reused for all four values, which are written
        // in red, green, blue, alpha order.
        Serializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        pointFSerializer.serialize(element.getRed(), binaryWriter);
        pointFSerializer.serialize(element.getGreen(), binaryWriter);
        pointFSerializer.serialize(element.getBlue(), binaryWriter);
        pointFSerializer.serialize(element.getAlpha(), binaryWriter);

        serializePenElement(element, binaryWriter);
    }

    private static void serializeArrayHolder(ArrayHolderElement element, BinaryWriter binaryWriter) {
        // The weight points are written before the radius float; the pen tail follows, which is
        // the order deserializeArrayHolder expects.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(element.getWeights(), binaryWriter);
        binaryWriter.writeFloat(element.getRadius());
        serializePenElement(element, binaryWriter);
    }

    /**
     * Only an ARGB color precedes the pen tail; the layout is byte-for-byte the same as that of
     * serializeLinkedHolder.
     */
    private static void serializeReferenceHolder(ReferenceHolderElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        serializePenElement(element, binaryWriter);
    }

    /**
     * Same layout as serializeReferenceHolder: one ARGB color, then the brush and the four edges.
     */
    private static void serializeLinkedHolder(LinkedHolderElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        serializePenElement(element, binaryWriter);
    }

    /**
     * Layout is evaluation object, integer count, first and second ARGB colors, image, then the
     * four edges directly, with no pen or mask in between. The base wrapper and both wrapper
     * variants are all written here.
     */
    private static void serializeWrapper(WrapperElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(EvaluationException.class)).serialize(element.getEvaluation(), binaryWriter);
        binaryWriter.writeInt(element.getCount());
        Serializer argbSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class));
        argbSerializer.serialize(element.getFirstColor(), binaryWriter);
        argbSerializer.serialize(element.getSecondColor(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class)).serialize(element.getImage(), binaryWriter);
        serializeElement(element, binaryWriter);
    }

    /**
     * Layout is mask, opacity as an integer, bounds as an ARGB value, point array, image, then the
     * edges. The reader may route the image through a context-aware path, but both paths must
     * consume the same bytes the image serializer writes here.
     */
    private static void serializeWrapperWithArray(WrapperWithArrayElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(EvaluationException.class)).serialize(element.getMask(), binaryWriter);
        binaryWriter.writeInt(element.getOpacity());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getBounds(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(element.getPoints(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class)).serialize(element.getImage(), binaryWriter);
        serializeElement(element, binaryWriter);
    }

    /**
     * Layout is bounds, font, string format and text, followed by the mask tail. The text goes
     * through the registry's String serializer rather than writeString, so it uses that
     * serializer's encoding.
     */
    private static void serializeRecord(RecordElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getBounds(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class)).serialize(element.getFont(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class)).serialize(element.getFormat(), binaryWriter);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class)).serialize(element.getText(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    private static void serializePair(PairElement element, BinaryWriter binaryWriter) {
        // Two points, first and then second, come before the pen tail; the serializer is looked up
        // once and shared.
        Serializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        pointFSerializer.serialize(element.getFirst(), binaryWriter);
        pointFSerializer.serialize(element.getSecond(), binaryWriter);
        serializePenElement(element, binaryWriter);
    }

    private static void serializePenShape(PenShapeElement element, BinaryWriter binaryWriter) {
        // The shape is written with the DrawParams serializer, then the pen tail.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class)).serialize(element.getShape(), binaryWriter);
        serializePenElement(element, binaryWriter);
    }

    /**
     * Layout is ARGB color, strength float, spread float, then the pen tail, mirrored by
     * deserializeCounted.
     */
    private static void serializeCounted(CountedElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        binaryWriter.writeFloat(element.getStrength());
        binaryWriter.writeFloat(element.getSpread());
        serializePenElement(element, binaryWriter);
    }

    /**
     * Only the point array precedes the pen tail.
     */
    private static void serializeArrayOnly(PointArrayElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(element.getPoints(), binaryWriter);
        serializePenElement(element, binaryWriter);
    }

    /**
     * Bounds are written as an ARGB value and followed by the mask tail rather than a pen tail.
     */
    private static void serializeBounds(BoundsElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getBounds(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * One ARGB color, then the mask tail.
     */
    private static void serializeMaskedColor(MaskedColorElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * The integer count is written before the point array and the spacing float after it;
     * deserializeStringArray reads them in that order.
     */
    private static void serializeStringArray(StringArrayElement element, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(element.getCount());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(element.getPoints(), binaryWriter);
        binaryWriter.writeFloat(element.getSpacing());
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * Same shape payload as serializePenShape, but followed by the mask tail instead of a brush.
     */
    private static void serializeMaskedShape(MaskedShapeElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class)).serialize(element.getShape(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * Layout is ARGB color, X radius, Y radius, then the mask tail.
     */
    private static void serializeRadiusColor(RadiusColorElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).serialize(element.getColor(), binaryWriter);
        binaryWriter.writeFloat(element.getRadiusX());
        binaryWriter.writeFloat(element.getRadiusY());
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * The index integer comes before the point array, followed by the mask tail.
     */
    private static void serializeIndexedPoints(IndexedPointsElement element, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(element.getIndex());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).serialize(element.getPoints(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * The source region is written with the Region serializer, then the mask tail.
     */
    private static void serializeRegion(RegionElement element, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Region.class)).serialize(element.getSource(), binaryWriter);
        serializeMaskedElement(element, binaryWriter);
    }

    /**
     * Layout is the matrix, the count, the mode ordinal, then the edges. The mode is stored by
     * ordinal, so the third constant is written as 2; inserting or reordering ElementMode
     * constants changes how values already stored read back.
     */
    private static void serializeEnumHolder(EnumHolderElement enumHolder, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class)).serialize(enumHolder.getShape(), binaryWriter);
        binaryWriter.writeInt(enumHolder.getCount());
        binaryWriter.writeInt(enumHolder.getMode().ordinal());
        serializeElement(enumHolder, binaryWriter);
    }

    private static void serializeGeneric(GenericElement generic, BinaryWriter binaryWriter) {
        ValueSerializer serializer = new ValueSerializer();
        // A null pattern or fill is replaced by a fresh Countable or Region before writing, so
        // ValueSerializer never receives null and such a value comes back as a default object
        // rather than null.
        Pattern pattern = generic.getPattern() == null ? new Countable() : generic.getPattern();
        Region region = generic.getFill() == null ? new Region() : generic.getFill();
        // Both values are written through the underlying stream by ValueSerializer instead of the
        // BinaryWriter's own methods; the edges after them go through the writer again.
        serializer.serialize(binaryWriter.getBaseStream(), pattern);
        serializer.serialize(binaryWriter.getBaseStream(), region);
        serializeElement(generic, binaryWriter);
    }

    private static void serializeNamed(KernelElement element, BinaryWriter binaryWriter) {
        // The kernel is written as a Color2 value, and the edges follow with no pen or mask.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class)).serialize(element.getKernel(), binaryWriter);
        serializeElement(element, binaryWriter);
    }

    /**
     * Shared pen tail: the brush through the Pen serializer, then the edges. Every pen-based
     * writer ends by calling this.
     */
    private static void serializePenElement(PenElement penElement, BinaryWriter binaryWriter) {
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Pen.class)).serialize(penElement.getBrush(), binaryWriter);
        serializeElement(penElement, binaryWriter);
    }

    private static void serializeMaskedElement(MaskedElement maskedElement, BinaryWriter binaryWriter) {
        // Shared mask tail: the mask is written through ObjectDispatcher under the Translucent
        // type, then the edges. deserializeMaskedElement reads it back through the same
        // dispatcher.
        ObjectDispatcher.serialize(maskedElement.getMask(), TypeHelper.typeOf(Translucent.class), binaryWriter);
        serializeElement(maskedElement, binaryWriter);
    }

    /**
     * The four edges in left, top, right, bottom order form the fixed end of every layout;
     * deserializeElement reads them in that same order.
     */
    private static void serializeElement(Element element, BinaryWriter binaryWriter) {
        binaryWriter.writeInt(element.getLeft());
        binaryWriter.writeInt(element.getTop());
        binaryWriter.writeInt(element.getRight());
        binaryWriter.writeInt(element.getBottom());
    }

    private static void deserializeTyped(ColorOffsetElement element, BinaryReader binaryReader) {
        // Reads the fields in the order serializeTyped wrote them: color, X offset, Y offset, then
        // the pen tail.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        element.setOffsetX(binaryReader.readFloat());
        element.setOffsetY(binaryReader.readFloat());
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeRectangle(RectangleElement element, BinaryReader binaryReader) {
        // Reads the four points in the red, green, blue, alpha order used by serializeRectangle,
        // reusing one serializer for all of them.
        Serializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        element.copyRedTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        element.copyGreenTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        element.copyBlueTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        element.copyAlphaTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeArrayHolder(ArrayHolderElement element, BinaryReader binaryReader) {
        // The deserialized array is cast to PointF2[] before it is stored, and the radius is read
        // after it, matching the writer.
        element.setWeights(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(binaryReader), PointF2[].class));
        element.setRadius(binaryReader.readFloat());
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeReferenceHolder(ReferenceHolderElement element, BinaryReader binaryReader) {
        // Reads one ARGB color, then the pen tail.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeLinkedHolder(LinkedHolderElement element, BinaryReader binaryReader) {
        // Layout matches deserializeReferenceHolder: color, then brush and edges.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeWrapper(WrapperElement element, BinaryReader binaryReader) {
        // Reads evaluation, count, both colors and image in the writer's order, then the edges
        // with no pen or mask.
        element.setEvaluation((EvaluationException) SerializerRegistry.getSerializer(TypeHelper.typeOf(EvaluationException.class)).deserialize(binaryReader));
        element.setCount(binaryReader.readInt());
        Serializer argbSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class));
        element.setFirstColor(TypeHelper.unbox(argbSerializer.deserialize(binaryReader), ArgbPacker.class));
        element.setSecondColor(TypeHelper.unbox(argbSerializer.deserialize(binaryReader), ArgbPacker.class));
        element.setImage((Image2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class)).deserialize(binaryReader));
        deserializeElement(element, binaryReader);
    }

    /**
     * Declared as an instance method because the image may be read with load options that carry
     * the context field.
     */
    private void deserializeWrapperWithArray(WrapperWithArrayElement element, BinaryReader binaryReader) {
        element.setMask((EvaluationException) SerializerRegistry.getSerializer(TypeHelper.typeOf(EvaluationException.class)).deserialize(binaryReader));
        element.setOpacity(binaryReader.readInt());
        element.copyBoundsTo(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        element.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(binaryReader), PointF2[].class));
        Serializer imageSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class));
        // Serializers that take load options receive the current memory context.
        if (imageSerializer instanceof ContextAwareSerializer) {
            // New options are built on each call, so the image sees the context as it stands at
            // this read.
            LoadOptions2 loadOptions = new LoadOptions2();
            loadOptions.setContext(context);
            element.setImage((Image2) ((ContextAwareSerializer) imageSerializer).deserialize(binaryReader, loadOptions));
        } else {
            // Other image serializers read without load options, so the memory context does not
            // reach them.
            element.setImage((Image2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Image2.class)).deserialize(binaryReader));
        }
        deserializeElement(element, binaryReader);
    }

    /**
     * Declared as an instance method because the mask tail it ends with needs the context field.
     */
    private void deserializeRecord(RecordElement element, BinaryReader binaryReader) {
        element.copyBoundsTo(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        element.setFont((Font2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Font2.class)).deserialize(binaryReader));
        element.setFormat((StringFormat2) SerializerRegistry.getSerializer(TypeHelper.typeOf(StringFormat2.class)).deserialize(binaryReader));
        element.setText((String) SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class)).deserialize(binaryReader));
        deserializeMaskedElement(element, binaryReader);
    }

    private static void deserializePair(PairElement element, BinaryReader binaryReader) {
        // Reads the first point and then the second, the order serializePair wrote them in.
        Serializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2.class));
        element.copyFirstTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        element.copySecondTo(TypeHelper.unbox(pointFSerializer.deserialize(binaryReader), PointF2.class));
        deserializePenElement(element, binaryReader);
    }

    private static void deserializePenShape(PenShapeElement element, BinaryReader binaryReader) {
        // Reads the shape, then the pen tail.
        element.setShape((DrawParams) SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class)).deserialize(binaryReader));
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeCounted(CountedElement element, BinaryReader binaryReader) {
        // Reads color, strength and spread in writer order, then the pen tail.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        element.setStrength(binaryReader.readFloat());
        element.setSpread(binaryReader.readFloat());
        deserializePenElement(element, binaryReader);
    }

    private static void deserializeArrayOnly(PointArrayElement element, BinaryReader binaryReader) {
        // Reads only the point array before the pen tail.
        element.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(binaryReader), PointF2[].class));
        deserializePenElement(element, binaryReader);
    }

    /**
     * Reads the bounds as an ARGB value, then the mask tail.
     */
    private void deserializeBounds(BoundsElement element, BinaryReader binaryReader) {
        element.copyBoundsTo(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        deserializeMaskedElement(element, binaryReader);
    }

    private void deserializeMaskedColor(MaskedColorElement element, BinaryReader binaryReader) {
        // Reads one ARGB color, then the mask tail.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        deserializeMaskedElement(element, binaryReader);
    }

    private void deserializeStringArray(StringArrayElement element, BinaryReader binaryReader) {
        // Count first, then the point array, then spacing, as serializeStringArray wrote them.
        element.setCount(binaryReader.readInt());
        element.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(binaryReader), PointF2[].class));
        element.setSpacing(binaryReader.readFloat());
        deserializeMaskedElement(element, binaryReader);
    }

    private void deserializeMaskedShape(MaskedShapeElement element, BinaryReader binaryReader) {
        // Reads the shape, then the mask tail rather than a brush.
        element.setShape((DrawParams) SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class)).deserialize(binaryReader));
        deserializeMaskedElement(element, binaryReader);
    }

    private void deserializeRadiusColor(RadiusColorElement element, BinaryReader binaryReader) {
        // Reads color, X radius and Y radius, then the mask tail.
        element.setColor(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(ArgbPacker.class)).deserialize(binaryReader), ArgbPacker.class));
        element.setRadiusX(binaryReader.readFloat());
        element.setRadiusY(binaryReader.readFloat());
        deserializeMaskedElement(element, binaryReader);
    }

    private void deserializeRegion(RegionElement element, BinaryReader binaryReader) {
        // Reads the source region, then the mask tail.
        element.setSource((Region) SerializerRegistry.getSerializer(TypeHelper.typeOf(Region.class)).deserialize(binaryReader));
        deserializeMaskedElement(element, binaryReader);
    }

    private static void deserializeEnumHolder(EnumHolderElement enumHolder, BinaryReader binaryReader) {
        enumHolder.setShape((Matrix2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class)).deserialize(binaryReader));
        enumHolder.setCount(binaryReader.readInt());
        // The stored integer is used directly as an index into values(); a value outside 0 to
        // length minus 1 throws ArrayIndexOutOfBoundsException.
        ElementMode[] modeValues = ElementMode.values();
        enumHolder.setMode(modeValues[binaryReader.readInt()]);
        deserializeElement(enumHolder, binaryReader);
    }

    /**
     * Pattern and fill are read from the underlying stream in the order serializeGeneric wrote
     * them, and the edges are then read through the BinaryReader.
     */
    private static void deserializeGeneric(GenericElement generic, BinaryReader binaryReader) {
        ValueSerializer serializer = new ValueSerializer();
        generic.setPattern((Pattern) serializer.deserialize(binaryReader.getBaseStream()));
        generic.setFill((Region) serializer.deserialize(binaryReader.getBaseStream()));
        deserializeElement(generic, binaryReader);
    }

    private void deserializeIndexedPoints(IndexedPointsElement element, BinaryReader binaryReader) {
        // The index integer is read before the point array, then the mask tail.
        element.setIndex(binaryReader.readInt());
        element.setPoints(TypeHelper.castArray(SerializerRegistry.getSerializer(TypeHelper.typeOf(PointF2[].class)).deserialize(binaryReader), PointF2[].class));
        deserializeMaskedElement(element, binaryReader);
    }

    private static void deserializeNamed(KernelElement element, BinaryReader binaryReader) {
        // Reads the Color2 kernel, then the edges.
        element.copyKernelTo(TypeHelper.unbox(SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class)).deserialize(binaryReader), Color2.class));
        deserializeElement(element, binaryReader);
    }

    private static void deserializePenElement(PenElement penElement, BinaryReader binaryReader) {
        // Shared pen tail reader: brush, then edges; every pen-based reader ends here.
        penElement.setBrush((Pen) SerializerRegistry.getSerializer(TypeHelper.typeOf(Pen.class)).deserialize(binaryReader));
        deserializeElement(penElement, binaryReader);
    }

    private void deserializeMaskedElement(MaskedElement maskedElement, BinaryReader binaryReader) {
        // The mask is rebuilt by ObjectDispatcher with the current memory context, which is why
        // this method and every reader that calls it are instance methods.
        maskedElement.setMask((Translucent) ObjectDispatcher.invoke(TypeHelper.typeOf(Translucent.class), binaryReader, context));
        deserializeElement(maskedElement, binaryReader);
    }

    /**
     * Reads the edges in left, top, right, bottom order, the order serializeElement wrote them in.
     */
    private static void deserializeElement(Element element, BinaryReader binaryReader) {
        element.setLeft(binaryReader.readInt());
        element.setTop(binaryReader.readInt());
        element.setRight(binaryReader.readInt());
        element.setBottom(binaryReader.readInt());
    }
}
