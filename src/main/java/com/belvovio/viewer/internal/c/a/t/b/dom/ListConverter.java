/*
 * Converts list values (sequences, plain Java arrays and strings) into a joined string, a typed
 * Java array or a generic collection, passing every item through an inner converter. convertObject
 * checks its arguments and hands off to convertValue. convertValue normalises the source and the
 * destination, then chooses one of three paths. A StringType destination goes to joinItems. An
 * array destination goes to convertToArray with an element class chosen from the destination's
 * item type. The remaining accepted destinations go to convertToCollection. Any other pair of
 * source and destination ends in typeMismatch. wrap returns a prebuilt list converter for three
 * shared item converters and builds a new ListConverter for anything else.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.collections.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.t.b.collections.Sequence;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.system.Guid;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.system.TimeSpan;
import com.belvovio.viewer.internal.c.a.t.b.system.TypeInfo;
import com.belvovio.viewer.internal.c.a.t.b.types.Descriptor;
import com.belvovio.viewer.internal.c.a.t.b.types.ReferenceType;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.ExceptionMessages;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.Tokenizer;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArrayTypeMismatchException;

import java.util.Iterator;

public class ListConverter extends ConverterBase {
    /**
     * Converts each item of a list; convertToArray, convertToCollection and joinItems all call it.
     */
    protected Converter innerConverter;

    protected ListConverter(ConverterBase innerConverter) {
        super(innerConverter);
        this.innerConverter = innerConverter;
    }

    protected ListConverter(ConverterBase innerConverter, TypeInfo clrType) {
        super(innerConverter, clrType);
        this.innerConverter = innerConverter;
    }

    /**
     * Unlike the other two constructors, this one does not assign innerConverter, so the field
     * starts as null.
     */
    protected ListConverter(ConversionContext context) {
        super(context);
    }

    /**
     * The comparisons are by identity, so only the exact shared instances map to the prebuilt
     * converters. Any other converter is cast to ConverterBase, which throws ClassCastException if
     * it is not one.
     */
    public static Converter wrap(Converter converter) {
        if (converter == AnyTypes.anyValue)
            return AnyTypes.anyValueList;
        else if (converter == ValueConverter.Single)
            return ArgumentArrayConverter.SingleArray;
        else if (converter == ValueConverter.Multi)
            return ArgumentArrayConverter.MultiArray;
        return new ListConverter((ConverterBase) converter);
    }

    @Override
    public Object convertObject(Object value, TypeInfo destinationType, NamespaceScope resolver) {
        // Nulls are rejected here because convertValue dereferences both arguments without
        // checking them.
        if (value == null)
            throw new ArgumentNullException("value");
        if (destinationType == null)
            throw new ArgumentNullException("destinationType");

        return convertValue(value, destinationType, resolver);
    }

    @Override
    protected Object convertValue(Object value, TypeInfo destinationType, NamespaceScope resolver) {
        // Plain Java arrays are wrapped so they can be enumerated.
        if (value.getClass().getName().startsWith("["))
            value = BaseArray.wrap(value);

        // The source type is read after the wrap, so a Java array is typed as its BaseArray
        // wrapper.
        TypeInfo sourceType = ObjectUtils.getTypeOf(value);

        // An objectType destination stands for this converter's default type. Replacing it first
        // lets the identity checks below see the real target.
        if (destinationType == objectType)
            destinationType = getDefaultType();

        // Both conditions must hold. A value that is not a Sequence, or a destination rejected by
        // isSimpleDestination, falls through to the mismatch at the end.
        if (TypeHelper.isInstanceOf(value, Sequence.class) && isSimpleDestination(destinationType)) {

            // For a string destination, a string source is returned as is and is not split and
            // rejoined.
            if (destinationType == StringType) {
                if (sourceType == StringType)
                    return value;

                return joinItems((Sequence) value, resolver);
            }

            // A string source is turned into a token list by Tokenizer, so each token is converted
            // separately below. For example, with an int32Type item type each token passes through
            // innerConverter with Integer's TypeInfo, which yields an Integer array.
            if (sourceType == StringType)
                value = parseList((String) value);

            if (destinationType.isCollection()) {

                TypeInfo dstItemType = destinationType.getItemType();

                // This check comes before the identity shortcut below, so an object-item
                // destination always gets a freshly built Object array, even when the source
                // already has the destination type.
                if (dstItemType == objectType)
                    return convertToArray(Object.class, value, resolver);

                // When the source already has the destination type, it is returned without
                // copying.
                if (sourceType == destinationType)
                    return value;

                // Maps the destination's item type to a Java element class. Several item types
                // share one class: byteType and sbyteType both use Byte, uint32Type uses Integer,
                // and int64Type, uint64Type and uint64Type2 all use Long.
                if (dstItemType == booleanType)
                    return convertToArray(Boolean.class, value, resolver);
                else if (dstItemType == byteType)
                    return convertToArray(Byte.class, value, resolver);
                else if (dstItemType == byteArrayType)
                    return convertToArray(byte[].class, value, resolver);
                else if (dstItemType == DateValueType)
                    return convertToArray(DateValue.class, value, resolver);
                else if (dstItemType == TimeSpanType)
                    return convertToArray(TimeSpan.class, value, resolver);
                else if (dstItemType == decimalType)
                    return convertToArray(Decimal.class, value, resolver);
                else if (dstItemType == doubleType)
                    return convertToArray(Double.class, value, resolver);
                else if (dstItemType == int16Type)
                    return convertToArray(Short.class, value, resolver);
                else if (dstItemType == int32Type)
                    return convertToArray(Integer.class, value, resolver);
                else if (dstItemType == int64Type)
                    return convertToArray(Long.class, value, resolver);
                else if (dstItemType == sbyteType)
                    return convertToArray(Byte.class, value, resolver);
                else if (dstItemType == singleType)
                    return convertToArray(Float.class, value, resolver);
                else if (dstItemType == StringType)
                    return convertToArray(String.class, value, resolver);
                else if (dstItemType == enumValueType)
                    return convertToArray(EnumValue.class, value, resolver);
                else if (dstItemType == uint32Type)
                    return convertToArray(Integer.class, value, resolver);
                else if (dstItemType == uint64Type)
                    return convertToArray(Long.class, value, resolver);
                else if (dstItemType == uint64Type2)
                    return convertToArray(Long.class, value, resolver);
                else if (dstItemType == guidType)
                    return convertToArray(Guid.class, value, resolver);
                else if (dstItemType == ConvertedValueType)
                    return convertToArray(ConvertedValue.class, value, resolver);
                else if (dstItemType == qualifiedNameType)
                    return convertToArray(QualifiedName.class, value, resolver);
                else if (dstItemType == referenceType)
                    return convertToArray(ReferenceType.class, value, resolver);
                else if (dstItemType == descriptorType)
                    return convertToArray(Descriptor.class, value, resolver);

                // Reached when the destination is a collection whose item type has no entry in the
                // chain above.
                throw typeMismatch(sourceType, destinationType);
            }

            // A source already of the default type is returned unchanged, except for
            // anyElementType, which is still rebuilt item by item.
            if (sourceType == getDefaultType() && sourceType != anyElementType)
                return value;

            // Each item is converted with objectType as its target.
            return convertToCollection(value, resolver);
        }

        throw typeMismatch(sourceType, destinationType);
    }

    /**
     * isCollection admits any collection destination. The enumerable, array list, collection and
     * string types are accepted by identity.
     */
    private boolean isSimpleDestination(TypeInfo destinationType) {
        return destinationType == enumerableType || destinationType == arrayListType || destinationType == collectionType ||
               destinationType == StringType || destinationType.isCollection();
    }

    /**
     * Indexed Enumerables fill an array of exactly their size by position. Any other Sequence is
     * iterated into a VersionedList, whose contents are then copied into an array sized to match.
     */
    private <T> T[] convertToArray(Class<T> itemClass, Object value, NamespaceScope resolver) {
        Enumerable enumerable = TypeHelper.coerce(value, Enumerable.class);
        if (enumerable != null) {
            Object[] result = TypeHelper.newArray(itemClass, enumerable.size());
            for (int index = 0; index < enumerable.size(); index++)
                result[index] = innerConverter.convertObject(enumerable.getAt(index), TypeHelper.getTypeInfo(itemClass), resolver);
            return (T[]) result;
        }

        // Callers reach this path only with a value already checked as a Sequence, or with the
        // list built by parseList; the coerce result is used without a null check.
        Sequence sequence = TypeHelper.coerce(value, Sequence.class);
        VersionedList<Object> list = new VersionedList<Object>();
        Iterator iterator = sequence.getEnumerator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            list.addItem(innerConverter.convertObject(item, TypeHelper.getTypeInfo(itemClass), resolver));
        }
        return list.toArray(TypeHelper.newArray(itemClass, list.size()));
    }

    /**
     * Has the same two paths as convertToArray, but the result type differs: an indexed source
     * comes back as a BaseArray wrapper and a plain sequence as an ElementList.
     */
    private Enumerable convertToCollection(Object value, NamespaceScope resolver) {
        Enumerable enumerable = TypeHelper.coerce(value, Enumerable.class);
        if (enumerable != null) {
            Object[] result = new Object[enumerable.size()];
            for (int index = 0; index < enumerable.size(); index++)
                result[index] = innerConverter.convertObject(enumerable.getAt(index), objectType, resolver);
            return BaseArray.wrap(result);
        }

        Sequence sequence = TypeHelper.coerce(value, Sequence.class);
        Enumerable list = new ElementList();
        Iterator iterator = sequence.getEnumerator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            list.add(innerConverter.convertObject(item, objectType, resolver));
        }
        return list;
    }

    /**
     * Wraps the tokens in a VersionedList so the rest of convertValue can handle them like any
     * other sequence.
     */
    private VersionedList<String> parseList(String value) {
        return new VersionedList<String>(BaseArray.asList(Tokenizer.tokenize(value)));
    }

    /**
     * Null items are skipped and add no separator. A space goes before an item only when the text
     * so far is non-empty. So items converting to "1", null and "2" give "1 2", and items
     * converting to "" and "a" give "a" with no leading space.
     */
    private String joinItems(Sequence sequence, NamespaceScope resolver) {
        TextBuilder text = new TextBuilder();
        Iterator iterator = sequence.getEnumerator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null) {
                if (text.getLength() != 0)
                    text.appendChar(' ');
                text.appendString(innerConverter.convertToText(value, resolver));
            }
        }
        return text.toString();
    }

    /**
     * If source and destination are the same type, the message names that type once; otherwise it
     * names both.
     */
    private RuntimeException typeMismatch(TypeInfo source, TypeInfo destination) {
        if (source == destination)
            return new ArrayTypeMismatchException(
                    ExceptionMessages.format(
                            "Xml type 'List of {0}' does not support Clr type '{1}'.",
                            getItemTypeName(), source.getClrName()));
        else
            return new ArrayTypeMismatchException(
                    ExceptionMessages.format(
                            "Xml type 'List of {0}' does not support a conversion from Clr type '{1}' to Clr type '{2}'.",
                             getItemTypeName(), source.getClrName(), destination.getClrName()));
    }
}
