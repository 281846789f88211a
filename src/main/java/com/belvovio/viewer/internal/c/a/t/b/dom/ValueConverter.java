/*
 * Converts single values to and from the ConvertedValue wrapper. Each toXxx accessor rejects null,
 * reads directly from a ConvertedValue when given one, and otherwise goes through
 * convertOrDefault. The typed convert overloads first replace AnyType with getDefaultType(). When
 * the target is ConvertedValueType they build a ConvertedValue tagged with a fixed context type
 * code; otherwise they go through convertToTarget. The Object overload does the same by runtime
 * type and also handles Item and Descriptor targets. The typeCode passed to the base constructor
 * decides whether descriptors may pass through.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.system.xml.arrays.DateOffset;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.platform.system.xml.arrays.TypeInfo;
import com.belvovio.viewer.internal.core.platform.system.xml.items.Descriptor;
import com.belvovio.viewer.internal.core.platform.system.xml.items.Item;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ValueConverter extends ConverterBase {
    /**
     * The two shared instances differ only in the type code passed to ConverterBase.
     * ArgumentArrayConverter uses them as item converters, and only the one built with code 1 lets
     * descriptors through requireSingleDimension.
     */
    public static final Converter Single = new ValueConverter(1);
    public static final Converter Multi = new ValueConverter(10);

    protected ValueConverter(int typeCode) {
        super(typeCode);
    }

    /**
     * A ConvertedValue answers directly through getBooleanValue. Any other value is converted to
     * BooleanType by convertOrDefault and passed through TypeHelper.requireNonNull before
     * unboxing. The accessors below follow the same steps for their own types.
     */
    @Override
    public boolean toBoolean(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).getBooleanValue();
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, BooleanType, null), boolean.class).booleanValue();
    }

    @Override
    public DateValue toDateTime(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).getDateValue();
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, DateValueType, null), DateValue.class);
    }

    /**
     * Reads a ConvertedValue through the generic getValueAs(DateOffsetType) and checks it with
     * requireNonNull, as toDecimal and toSingle also do; the other accessors use typed getters.
     */
    @Override
    public DateOffset toGuid(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return TypeHelper.requireNonNull(((ConvertedValue) value).getValueAs(DateOffsetType), DateOffset.class);
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, DateOffsetType, null), DateOffset.class);
    }

    @Override
    public Decimal toDecimal(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return TypeHelper.requireNonNull(((ConvertedValue) value).getValueAs(DecimalType), Decimal.class);
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, DecimalType, null), Decimal.class);
    }

    @Override
    public double toDouble(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).getDoubleValue();
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, DoubleType, null), double.class).doubleValue();
    }

    @Override
    public int toInt32(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).getIntValue();
        }
        // For example, a String "42" is not a ConvertedValue, so convertOrDefault hands it to
        // convertValue with IntType, and the boxed result is unboxed here.
        return TypeHelper.requireNonNull(convertOrDefault(value, IntType, null), int.class).intValue();
    }

    @Override
    public long toInt64(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).getLongValue();
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, LongType, null), long.class).longValue();
    }

    @Override
    public float toSingle(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return TypeHelper.requireNonNull(((ConvertedValue) value).getValueAs(FloatType), float.class).floatValue();
        }
        return TypeHelper.requireNonNull(convertOrDefault(value, FloatType, null), float.class).floatValue();
    }

    /**
     * A null destinationType is rejected. AnyType is replaced before the comparisons below, so a
     * default type of ConvertedValueType leads to wrapping. A boolean target wrapper uses context
     * type code 13; any other target goes through convertToTarget.
     */
    @Override
    public Object convert(Boolean value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(13), value.booleanValue());
        }

        return convertToTarget(value, destinationType, null);
    }

    /**
     * Only the date from getDate() is used, both for the wrapper under type code 18 and for other
     * targets.
     */
    @Override
    public Object convert(DateValue value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(18), value.getDate());
        }

        return convertToTarget(value.getDate(), destinationType, null);
    }

    /**
     * Passes value.getValue() rather than the Decimal itself. The Object overload, by contrast,
     * wraps the Decimal object as is.
     */
    @Override
    public Object convert(Decimal value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(14), value.getValue());
        }

        return convertToTarget(value.getValue(), destinationType, null);
    }

    @Override
    public Object convert(Double value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(16), value.doubleValue());
        }

        return convertToTarget(value, destinationType, null);
    }

    @Override
    public Object convert(Integer value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            // Example: convert(7, ConvertedValueType) returns a ConvertedValue with context 44
            // holding 7. convert(7, ItemType) reaches a wrapper through convertToTarget and the
            // Object overload.
            return new ConvertedValue(ConversionContext.forTypeCode(44), value.intValue());
        }

        return convertToTarget(value, destinationType, null);
    }

    @Override
    public Object convert(Long value, TypeInfo destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(43), value.longValue());
        }

        return convertToTarget(value, destinationType, null);
    }

    /**
     * This is the only typed overload that rejects a null value and forwards nsResolver; the
     * others pass null.
     */
    @Override
    public Object convert(String value, TypeInfo destinationType, NamespaceScope nsResolver) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }

        if (destinationType == ConvertedValueType) {
            return new ConvertedValue(ConversionContext.forTypeCode(12), value);
        }

        return convertToTarget(value, destinationType, nsResolver);
    }

    /**
     * Branch order matters. Typed reads from a ConvertedValue come first, then wrapping into
     * ConvertedValue, then Item and Descriptor targets, and last the generic paths. Example: a
     * ConvertedValue with destination IntType returns getIntValue() here and never reaches
     * convertTo.
     */
    @Override
    public Object convert(Object value, TypeInfo destinationType, NamespaceScope nsResolver) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (destinationType == null) {
            throw new ArgumentNullException("destinationType");
        }
        // The runtime type is taken once and reused by the branches below.
        TypeInfo type = ObjectUtils.getTypeOf(value);
        if (destinationType == AnyType) {
            destinationType = getDefaultType();
        }
        if (destinationType == BooleanType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getBooleanValue();
        }
        if (destinationType == DateValueType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getDateValue();
        }
        if (destinationType == DateOffsetType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getValueAs(DateOffsetType);
        }
        if (destinationType == DecimalType && type == ConvertedValueType) {
            // Decimal and Float reads use the generic getValueAs and are checked with
            // requireNonNull.
            return TypeHelper.requireNonNull(((ConvertedValue) value).getValueAs(DecimalType), Decimal.class);
        }
        if (destinationType == DoubleType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getDoubleValue();
        }
        if (destinationType == IntType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getIntValue();
        }
        if (destinationType == LongType && type == ConvertedValueType) {
            return ((ConvertedValue) value).getLongValue();
        }
        if (destinationType == FloatType && type == ConvertedValueType) {
            return TypeHelper.requireNonNull(((ConvertedValue) value).getValueAs(FloatType), float.class);
        }

        // Each runtime type maps to its own context type code, and an existing ConvertedValue is
        // returned unchanged. Uri and qualified-name checks use isAssignableTo rather than
        // equality, so assignable types match too. Only the qualified-name wrapper receives
        // nsResolver. If no branch matches, control falls through to the code below.
        if (destinationType == ConvertedValueType) {
            if (type == ConvertedValueType) {
                return (ConvertedValue) value;
            } else if (type == BooleanType) {
                return new ConvertedValue(ConversionContext.forTypeCode(13), TypeHelper.requireNonNull(value, boolean.class));
            } else if (type == UnsignedByteType) {
                return new ConvertedValue(ConversionContext.forTypeCode(51), value);
            } else if (type == ByteArrayType) {
                return new ConvertedValue(ConversionContext.forTypeCode(27), value);
            } else if (type == DateValueType) {
                // DateValue and DateOffset both land under type code 18, as a date taken from
                // getDate() or getDateTime() respectively.
                return new ConvertedValue(ConversionContext.forTypeCode(18), TypeHelper.requireNonNull(value, DateValue.class).getDate());
            } else if (type == DateOffsetType) {
                return new ConvertedValue(ConversionContext.forTypeCode(18), ((DateOffset) value).getDateTime());
            } else if (type == DecimalType) {
                return new ConvertedValue(ConversionContext.forTypeCode(14), value);
            } else if (type == DoubleType) {
                return new ConvertedValue(ConversionContext.forTypeCode(16), TypeHelper.requireNonNull(value, double.class));
            } else if (type == ShortType) {
                return new ConvertedValue(ConversionContext.forTypeCode(45), value);
            } else if (type == IntType) {
                return new ConvertedValue(ConversionContext.forTypeCode(44), TypeHelper.requireNonNull(value, int.class));
            } else if (type == LongType) {
                return new ConvertedValue(ConversionContext.forTypeCode(43), TypeHelper.requireNonNull(value, long.class));
            } else if (type == ByteType) {
                return new ConvertedValue(ConversionContext.forTypeCode(46), value);
            } else if (type == FloatType) {
                return new ConvertedValue(ConversionContext.forTypeCode(15), value);
            } else if (type == StringType) {
                return new ConvertedValue(ConversionContext.forTypeCode(12), (String) value);
            } else if (type == DurationType) {
                return new ConvertedValue(ConversionContext.forTypeCode(17), value);
            } else if (type == UnsignedShortType) {
                return new ConvertedValue(ConversionContext.forTypeCode(50), value);
            } else if (type == UnsignedIntType) {
                return new ConvertedValue(ConversionContext.forTypeCode(49), value);
            } else if (type == UnsignedLongType) {
                return new ConvertedValue(ConversionContext.forTypeCode(48), value);
            } else if (isAssignableTo(type, UriType)) {
                return new ConvertedValue(ConversionContext.forTypeCode(28), value);
            } else if (isAssignableTo(type, QualifiedNameType)) {
                return new ConvertedValue(ConversionContext.forTypeCode(29), value, nsResolver);
            }

        }

        // For an ItemType target, a ConvertedValue or any value assignable to DescriptorType is
        // already acceptable and is returned as is.
        if (destinationType == ItemType) {
            if (type == ConvertedValueType) {
                return (ConvertedValue) value;
            } else if (isAssignableTo(type, DescriptorType)) {
                return (Descriptor) value;
            }
        } else if (destinationType == DescriptorType && isAssignableTo(type, DescriptorType)) {
            return requireSingleDimension((Descriptor) value);
        }

        // Any other value bound for ItemType is wrapped by re-entering this method with
        // ConvertedValueType. For example, an Integer becomes a wrapper under code 44. If the wrap
        // block has no branch for its type, that nested call ends in convertValue with
        // ConvertedValueType.
        if (destinationType == ItemType) {
            return (Item) convert(value, ConvertedValueType, nsResolver);
        }

        // Remaining ConvertedValue inputs convert themselves through convertTo; plain values go to
        // the inherited convertValue.
        if (type == ConvertedValueType) {
            return ((ConvertedValue) value).convertTo(destinationType, nsResolver);
        }

        return convertValue(value, destinationType, nsResolver);
    }

    /**
     * Picks convertTo for a ConvertedValue and convertValue otherwise. The toXxx accessors call it
     * with a null nsResolver and check its result with requireNonNull.
     */
    private Object convertOrDefault(Object value, TypeInfo destinationType, NamespaceScope nsResolver) {
        if (ObjectUtils.getTypeOf(value) == ConvertedValueType) {
            return ((ConvertedValue) value).convertTo(destinationType, nsResolver);
        } else {
            return convertValue(value, destinationType, nsResolver);
        }
    }

    /**
     * The shared tail of the typed convert overloads. An ItemType target is wrapped through the
     * Object overload with ConvertedValueType; any other target goes to convertValue.
     */
    private Object convertToTarget(Object value, TypeInfo destinationType, NamespaceScope nsResolver) {
        if (destinationType == ItemType) {
            return (Item) convert(value, ConvertedValueType, nsResolver);
        } else {
            return convertValue(value, destinationType, nsResolver);
        }
    }

    // Descriptors pass through only for the converter created with type code 1.
    private Descriptor requireSingleDimension(Descriptor value) {
        if (getTypeCode() != 1) {
            // Any other type code is refused with a cast exception that names DescriptorType as
            // both source and target.
            throw createCastException(DescriptorType, DescriptorType);
        }
        return value;
    }
}
