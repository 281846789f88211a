/*
 * Converts values among Decimal, int, long, string and ConvertedValue forms, and among the smaller
 * and unsigned integer types. Entry points either check the runtime source type (to*,
 * toStringValue) or the requested destination (convertFrom*), then dispatch. Unmatched sources go
 * through convertPrimitive, which widens byte, short, sbyte, ushort, uint and ulong values into
 * int, long or Decimal and re-enters convertFromInt, convertFromLong or convertFromNumber.
 * Unmatched destinations go through convertFallback, which reads the value as int, long or Decimal
 * and passes it to one of the wrap* helpers. Anything left reaches the inherited convertDefault.
 * Options 14 switches text parsing and Decimal formatting to the strict decimal path, and options
 * 51 changes how Byte sources are read.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.platform.runtime.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.platform.runtime.data.xml.NumberText;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class IntegerLongConverter extends ConverterBase {
    protected IntegerLongConverter(ConversionContext context) {
        super(context);
    }

    public static Converter create(ConversionContext context) {
        return new IntegerLongConverter(context);
    }

    @Override
    public Decimal parseNumber(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            // parseDecimalStrict is used only when getOptions() returns 14; every other option
            // value takes parseDecimalLoose.
            return this.getOptions() == 14 ? NumberText.parseDecimalStrict(value) : NumberText.parseDecimalLoose(value);
        }
    }

    @Override
    public Decimal toNumber(Object value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            // Decimal, Integer and Long sources are handled directly; small and unsigned types
            // reach convertPrimitive through the last branch.
            if (sourceType == DECIMAL_TYPE) {
                return TypeHelper.requireNonNull(value,Decimal.class);
            } else if (sourceType == INT_TYPE) {
                // The same tag 9 is used by convertFromInt, so an int becomes the same Decimal on
                // either path; long sources use 11.
                return TypeHelper.toVariant((Integer)value, 9);
            } else if (sourceType == LONG_TYPE) {
                return TypeHelper.toVariant((Long)value, 11);
            } else if (sourceType == STRING_TYPE) {
                return this.parseNumber((String)value);
            } else if (sourceType == CONVERTED_VALUE_TYPE) {
                // A ConvertedValue is asked for DECIMAL_TYPE and the result must be a Decimal,
                // otherwise the requireNonNull call rejects it.
                return TypeHelper.requireNonNull(((ConvertedValue)value).convertTo(DECIMAL_TYPE), Decimal.class);
            } else {
                // For example, a Short 7 reaches convertPrimitive, becomes Integer 7 and returns
                // through convertFromInt's DECIMAL_TYPE branch as the int-tagged Decimal.
                return TypeHelper.requireNonNull(this.convertPrimitive(value, DECIMAL_TYPE, (NamespaceScope)null), Decimal.class);
            }
        }
    }

    @Override
    public int longToInt(Long value) {
        // Range handling on narrowing is left to the inherited narrowLongToInt; convertFromLong
        // and toInt use the same helper, so all long-to-int paths agree.
        return narrowLongToInt(value);
    }

    @Override
    public int stringToInt(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            // With options 14 the text goes through a strict Decimal parse and decimalToInt, so it
            // follows Decimal rules instead of parseInt; other options use parseInt directly.
            return this.getOptions() == 14 ? decimalToInt(NumberText.parseDecimalStrict(value).copy()) : NumberText.parseInt(value);
        }
    }

    @Override
    public int toInt(Object value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (sourceType == DECIMAL_TYPE) {
                // A Decimal source is narrowed with decimalToInt, the same helper stringToInt uses
                // under options 14.
                return decimalToInt(TypeHelper.requireNonNull(value, Decimal.class).copy());
            } else if (sourceType == INT_TYPE) {
                return TypeHelper.requireNonNull(value, Integer.TYPE).intValue();
            } else if (sourceType == LONG_TYPE) {
                return narrowLongToInt(TypeHelper.requireNonNull(value, Long.TYPE));
            } else if (sourceType == STRING_TYPE) {
                return this.stringToInt((String)value);
            } else if (sourceType == CONVERTED_VALUE_TYPE) {
                // A ConvertedValue supplies its own int through getInt.
                return ((ConvertedValue)value).getInt();
            } else {
                // For a ushort stored as Integer -1, convertPrimitive masks it to 65535 and
                // convertFromInt returns that for INT_TYPE.
                return TypeHelper.requireNonNull(this.convertPrimitive(value, INT_TYPE, (NamespaceScope)null), Integer.TYPE).intValue();
            }
        }
    }

    @Override
    public long intToLong(Integer value) {
        // Widening int to long is exact for every int, so no range check is needed.
        return (long)value.intValue();
    }

    @Override
    public long stringToLong(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            // Mirrors stringToInt: options 14 parses a strict Decimal and narrows with
            // decimalToLong, otherwise parseLong is used.
            return this.getOptions() == 14 ? decimalToLong(NumberText.parseDecimalStrict(value).copy()) : NumberText.parseLong(value);
        }
    }

    @Override
    public long toLong(Object value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (sourceType == DECIMAL_TYPE) {
                return decimalToLong(TypeHelper.requireNonNull(value, Decimal.class).copy());
            } else if (sourceType == INT_TYPE) {
                return (long)((Integer)value).intValue();
            } else if (sourceType == LONG_TYPE) {
                return TypeHelper.requireNonNull(value, Long.TYPE).longValue();
            } else if (sourceType == STRING_TYPE) {
                return this.stringToLong((String)value);
            } else if (sourceType == CONVERTED_VALUE_TYPE) {
                return ((ConvertedValue)value).getLong();
            } else {
                // A uint stored as Long -1 is masked to 4294967295 in convertPrimitive and
                // returned unchanged by convertFromLong for LONG_TYPE.
                return TypeHelper.requireNonNull(this.convertPrimitive(value, LONG_TYPE, (NamespaceScope)null), Long.TYPE).longValue();
            }
        }
    }

    @Override
    public String numberToString(Decimal value) {
        // Under options 14 the Decimal is formatted as given; otherwise it first goes through
        // Decimal.truncate, so only the truncated value reaches the text.
        return this.getOptions() == 14 ? NumberText.formatDecimal(value.copy()) : NumberText.formatDecimal(Decimal.truncate(value.copy()).copy());
    }

    @Override
    public String intToString(Integer value) {
        return NumberText.formatInt(value.intValue());
    }

    @Override
    public String longToString(Long value) {
        return NumberText.formatLong(value.longValue());
    }

    @Override
    public String toStringValue(Object value, NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (sourceType == DECIMAL_TYPE) {
                // Decimal sources go through numberToString so the options 14 rule applies, while
                // Integer and Long are formatted directly.
                return this.numberToString(TypeHelper.requireNonNull(value, Decimal.class).copy());
            } else if (sourceType == INT_TYPE) {
                return NumberText.formatInt(TypeHelper.requireNonNull(value, Integer.TYPE).intValue());
            } else if (sourceType == LONG_TYPE) {
                return NumberText.formatLong(TypeHelper.requireNonNull(value, Long.TYPE).longValue());
            } else if (sourceType == STRING_TYPE) {
                return (String)value;
            } else {
                // Only this fallback passes the caller's scope to convertPrimitive; the numeric
                // to* methods pass null.
                return sourceType == CONVERTED_VALUE_TYPE ? ((ConvertedValue)value).getString() : (String)this.convertPrimitive(value, STRING_TYPE, scope);
            }
        }
    }

    @Override
    public Object convertFromNumber(Decimal value, TypeInfo2 destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            // An unspecified destination becomes the converter's default type first and then takes
            // whichever branch that type matches.
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DECIMAL_TYPE) {
                // The DECIMAL_TYPE branch returns the argument itself, while every other branch
                // works on value.copy().
                return value;
            } else if (destinationType == INT_TYPE) {
                return decimalToInt(value.copy());
            } else if (destinationType == LONG_TYPE) {
                return decimalToLong(value.copy());
            } else if (destinationType == STRING_TYPE) {
                return this.numberToString(value.copy());
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value.copy());
            } else {
                // Destinations not listed, such as BYTE_TYPE or ULONG_TYPE, go to convertFallback,
                // which rereads the value through toInt, toLong or toNumber.
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value.copy()) : this.convertFallback(value.copy(), destinationType, (NamespaceScope)null);
            }
        }
    }

    @Override
    public Object convertFromInt(Integer value, TypeInfo2 destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DECIMAL_TYPE) {
                // Tag 9 matches the int branch of toNumber.
                return TypeHelper.toVariant(value.intValue(), 9);
            } else if (destinationType == INT_TYPE) {
                return value.intValue();
            } else if (destinationType == LONG_TYPE) {
                return (long)value.intValue();
            } else if (destinationType == STRING_TYPE) {
                return NumberText.formatInt(value.intValue());
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value.intValue());
            } else {
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value.intValue()) : this.convertFallback(value, destinationType, (NamespaceScope)null);
            }
        }
    }

    @Override
    public Object convertFromLong(Long value, TypeInfo2 destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DECIMAL_TYPE) {
                return TypeHelper.toVariant(value.longValue(), 11);
            } else if (destinationType == INT_TYPE) {
                // Uses narrowLongToInt, the same narrowing as longToInt and toInt.
                return narrowLongToInt(value.longValue());
            } else if (destinationType == LONG_TYPE) {
                return value.longValue();
            } else if (destinationType == STRING_TYPE) {
                return NumberText.formatLong(value.longValue());
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value.longValue());
            } else {
                // For BYTE_TYPE, convertFallback calls toInt on this Long, which narrows it with
                // narrowLongToInt before wrapByte sees it.
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value.longValue()) : this.convertFallback(value, destinationType, (NamespaceScope)null);
            }
        }
    }

    @Override
    public Object convertFromString(String value,
                                    TypeInfo2 destinationType,
                                    NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            // Each primitive destination parses the text with its own method, so options 14
            // applies to Decimal, int and long alike.
            if (destinationType == DECIMAL_TYPE) {
                return this.parseNumber(value);
            } else if (destinationType == INT_TYPE) {
                return this.stringToInt(value);
            } else if (destinationType == LONG_TYPE) {
                return this.stringToLong(value);
            } else if (destinationType == STRING_TYPE) {
                return value;
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value);
            } else {
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value) : this.convertFallback(value, destinationType, scope);
            }
        }
    }

    @Override
    public Object convertFromObject(Object value,
                                    TypeInfo2 destinationType,
                                    NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            // The source type is taken before the destination is resolved; the branches below use
            // it only for ConvertedValue, variant and widening cases.
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            // Primitive destinations delegate to the to* methods, which repeat the source-type
            // lookup and may reach convertPrimitive.
            if (destinationType == DECIMAL_TYPE) {
                return this.toNumber(value);
            } else if (destinationType == INT_TYPE) {
                return this.toInt(value);
            } else if (destinationType == LONG_TYPE) {
                return this.toLong(value);
            } else if (destinationType == STRING_TYPE) {
                return this.toStringValue(value, scope);
            } else {
                // For ConvertedValue and variant destinations a known source is wrapped, and an
                // existing ConvertedValue is returned unchanged; other sources fall through to the
                // checks below.
                if (destinationType == CONVERTED_VALUE_TYPE) {
                    if (sourceType == DECIMAL_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)value);
                    }

                    if (sourceType == INT_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object) TypeHelper.requireNonNull(value, Integer.TYPE));
                    }

                    if (sourceType == LONG_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)TypeHelper.requireNonNull(value, Long.TYPE));
                    }

                    if (sourceType == STRING_TYPE) {
                        return new ConvertedValue(this.getContext(), (String)value);
                    }

                    if (sourceType == CONVERTED_VALUE_TYPE) {
                        return (ConvertedValue)value;
                    }
                }

                if (destinationType == VARIANT_TYPE) {
                    if (sourceType == DECIMAL_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)value);
                    }

                    if (sourceType == INT_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)TypeHelper.requireNonNull(value, Integer.TYPE));
                    }

                    if (sourceType == LONG_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)TypeHelper.requireNonNull(value, Long.TYPE));
                    }

                    if (sourceType == STRING_TYPE) {
                        return new ConvertedValue(this.getContext(), (String)value);
                    }

                    if (sourceType == CONVERTED_VALUE_TYPE) {
                        return (ConvertedValue)value;
                    }
                }

                // These destination checks match convertFallback; byte, short, sbyte and ushort
                // read the value as int, uint as long and ulong as Decimal.
                if (destinationType == BYTE_TYPE) {
                    return wrapByte(this.toInt(value));
                } else if (destinationType == SHORT_TYPE) {
                    return wrapShort(this.toInt(value));
                } else if (destinationType == SBYTE_TYPE) {
                    return wrapSByte(this.toInt(value));
                } else if (destinationType == USHORT_TYPE) {
                    return wrapUShort(this.toInt(value));
                } else if (destinationType == UINT_TYPE) {
                    return wrapUInt(this.toLong(value));
                } else if (destinationType == ULONG_TYPE) {
                    return wrapULong(this.toNumber(value).copy());
                } else if (sourceType == BYTE_TYPE && this.getOptions() == 51) {
                    // Masking with 0xFF reads the byte as unsigned: (byte)-1 becomes 255 before
                    // convertFromInt.
                    return this.convertFromInt((int)((Byte) value) & 0xFF, destinationType);
                } else if (sourceType == SHORT_TYPE) {
                    // Short and sbyte sources are sign-extended, so a Short -1 reaches
                    // convertFromInt as -1.
                    return this.convertFromInt(Integer.valueOf(((Short)value).shortValue()), destinationType);
                } else if (sourceType == SBYTE_TYPE) {
                    return this.convertFromInt(Integer.valueOf(((Byte) value).byteValue()), destinationType);
                } else if (sourceType == USHORT_TYPE) {
                    // A ushort is held as Integer; masking keeps the low 16 bits, so -1 becomes
                    // 65535.
                    return this.convertFromInt((Integer)value & '\uffff', destinationType);
                } else if (sourceType == UINT_TYPE) {
                    // A uint is held as Long; masking keeps the low 32 bits, so -1 becomes
                    // 4294967295.
                    return this.convertFromLong((Long)value & 4294967295L, destinationType);
                } else {
                    // A ulong is held as Long and turned into a Decimal with tag 12 before
                    // convertFromNumber, so values above the long range are not carried as
                    // negative longs.
                    return sourceType == ULONG_TYPE ? this.convertFromNumber(TypeHelper.toVariant((Long)value, 12).copy(), destinationType) : this.convertDefault(value, destinationType, scope);
                }
            }
        }
    }

    // Widens small and unsigned source values before converting them.
    private Object convertPrimitive(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
        // BYTE_TYPE and SBYTE_TYPE sources are both Byte objects told apart only by getTypeOf; a
        // BYTE source under any option other than 51 matches no branch and goes to convertDefault.
        TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
        if (sourceType == BYTE_TYPE && this.getOptions() == 51) {
            return this.convertFromInt((int)((Byte) value) & 0xFF, destinationType);
        } else if (sourceType == SHORT_TYPE) {
            return this.convertFromInt(Integer.valueOf(((Short)value).shortValue()), destinationType);
        } else if (sourceType == SBYTE_TYPE) {
            return this.convertFromInt(Integer.valueOf(((Byte) value).byteValue()), destinationType);
        } else if (sourceType == USHORT_TYPE) {
            return this.convertFromInt((Integer)value & '\uffff', destinationType);
        } else if (sourceType == UINT_TYPE) {
            // With destination INT_TYPE the masked uint takes convertFromLong's INT_TYPE branch
            // and is narrowed by narrowLongToInt.
            return this.convertFromLong((Long)value & 4294967295L, destinationType);
        } else {
            return sourceType == ULONG_TYPE ? this.convertFromNumber(TypeHelper.toVariant((Long)value, 12).copy(), destinationType) : this.convertDefault(value, destinationType, scope);
        }
    }

    // Handles the small and unsigned destination types.
    private Object convertFallback(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
        // Called by the convertFrom* methods for destinations they do not list; the value is read
        // back with toInt, toLong or toNumber, so any source type those accept can arrive here.
        if (destinationType == BYTE_TYPE) {
            return wrapByte(this.toInt(value));
        } else if (destinationType == SHORT_TYPE) {
            return wrapShort(this.toInt(value));
        } else if (destinationType == SBYTE_TYPE) {
            return wrapSByte(this.toInt(value));
        } else if (destinationType == USHORT_TYPE) {
            return wrapUShort(this.toInt(value));
        } else if (destinationType == UINT_TYPE) {
            return wrapUInt(this.toLong(value));
        } else {
            // A ulong destination reads the value as a Decimal so values wider than a long can
            // reach wrapULong; anything else goes to convertDefault with the caller's scope.
            return destinationType == ULONG_TYPE ? wrapULong(this.toNumber(value).copy()) : this.convertDefault(value, destinationType, scope);
        }
    }
}
