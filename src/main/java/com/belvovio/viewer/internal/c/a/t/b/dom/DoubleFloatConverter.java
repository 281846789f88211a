package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.platform.runtime.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.platform.runtime.data.xml.NumberText;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class DoubleFloatConverter extends ConverterBase {
    protected DoubleFloatConverter(ConversionContext context) {
        super(context);
    }

    /**
     * Factory that returns a fresh converter bound to the given context; the constructor is
     * protected, so code outside this package and its subclasses goes through here.
     */
    public static Converter create(ConversionContext context) {
        return new DoubleFloatConverter(context);
    }

    @Override
    public double parseDouble(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            // With options 15 the text is parsed as a float and then widened, so the result has
            // float precision: if parseFloat yields 0.1f, the returned double is
            // 0.10000000149011612 rather than 0.1.
            return this.getOptions() == 15 ? (double)NumberText.parseFloat(value) : NumberText.parseDouble(value);
        }
    }

    @Override
    public double toDouble(Object value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            // Types are compared by identity against the shared TypeInfo2 constants, so a value
            // whose type is none of the four listed falls to convertDefault below.
            if (sourceType == DOUBLE_TYPE) {
                return TypeHelper.requireNonNull(value, Double.TYPE).doubleValue();
            } else if (sourceType == FLOAT_TYPE) {
                return (double)((Float)value).floatValue();
            } else if (sourceType == STRING_TYPE) {
                return this.parseDouble((String)value);
            } else if (sourceType == CONVERTED_VALUE_TYPE) {
                // A ConvertedValue supplies its own double through getDouble instead of being
                // converted by this class.
                return ((ConvertedValue)value).getDouble();
            } else {
                // The null scope means no namespace context reaches convertDefault for numeric
                // targets; the result must unbox to a double or the call fails.
                return TypeHelper.requireNonNull(this.convertDefault(value, DOUBLE_TYPE, (NamespaceScope)null), Double.TYPE).doubleValue();
            }
        }
    }

    @Override
    public float doubleToFloat(Double value) {
        // Plain Java narrowing: values beyond float range become infinity (1e40 gives Infinity),
        // and a null argument throws NullPointerException on unboxing, since nothing checks it
        // first.
        return (float)value.doubleValue();
    }

    @Override
    public float stringToFloat(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            // Outside options 15 the text is parsed at double precision and only then narrowed, so
            // both paths end in a float but round through different steps.
            return this.getOptions() == 15 ? NumberText.parseFloat(value) : (float)NumberText.parseDouble(value);
        }
    }

    @Override
    public float toFloat(Object value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (sourceType == DOUBLE_TYPE) {
                // A Double source is narrowed with a Java cast, so out-of-range magnitudes become
                // infinity rather than failing.
                return (float)TypeHelper.requireNonNull(value, Double.TYPE).doubleValue();
            } else if (sourceType == FLOAT_TYPE) {
                return TypeHelper.requireNonNull(value, Float.TYPE).floatValue();
            } else if (sourceType == STRING_TYPE) {
                return this.stringToFloat((String)value);
            } else if (sourceType == CONVERTED_VALUE_TYPE) {
                return TypeHelper.requireNonNull(((ConvertedValue)value).convertTo(FLOAT_TYPE), Float.TYPE).floatValue();
            } else {
                return TypeHelper.requireNonNull(this.convertDefault(value, FLOAT_TYPE, (NamespaceScope)null), Float.TYPE).floatValue();
            }
        }
    }

    @Override
    public String doubleToString(Double value) {
        // With options 15 a double is first narrowed through doubleToFloat and formatted as a
        // float, so 0.1 is printed from 0.1f and digits past float precision are dropped.
        if (this.getOptions() == 15) {
            float narrowed = this.doubleToFloat(value);
            return NumberText.formatFloat(narrowed);
        } else {
            return NumberText.formatDouble(value.doubleValue());
        }
    }

    @Override
    public String floatToString(Float value) {
        // Outside options 15 the float is widened before formatDouble, so 0.1f is formatted from
        // 0.10000000149011612, not from 0.1.
        return this.getOptions() == 15 ? NumberText.formatFloat(value.floatValue()) : NumberText.formatDouble((double)value.floatValue());
    }

    @Override
    public String toStringValue(Object value, NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (sourceType == DOUBLE_TYPE) {
                return this.doubleToString(TypeHelper.requireNonNull(value, Double.TYPE));
            } else if (sourceType == FLOAT_TYPE) {
                return this.floatToString(TypeHelper.requireNonNull(value, Float.TYPE));
            } else if (sourceType == STRING_TYPE) {
                // A String source comes back as the same instance, without reparsing or
                // reformatting.
                return (String)value;
            } else {
                // Only this path passes the caller's scope on to convertDefault; the numeric
                // fallbacks above pass null.
                return sourceType == CONVERTED_VALUE_TYPE ? ((ConvertedValue)value).getString() : (String)this.convertDefault(value, STRING_TYPE, scope);
            }
        }
    }

    @Override
    public Object convertFromDouble(Double value, TypeInfo2 destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            // An unspecified destination is replaced by the converter's default type before
            // dispatch, so it then follows whichever branch that type matches.
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DOUBLE_TYPE) {
                return value.doubleValue();
            } else if (destinationType == FLOAT_TYPE) {
                return (float)value.doubleValue();
            } else if (destinationType == STRING_TYPE) {
                // The primitive is boxed back into a Double so the options-15 float formatting in
                // doubleToString applies here too.
                return this.doubleToString(value.doubleValue());
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value.doubleValue());
            } else {
                // VARIANT_TYPE and CONVERTED_VALUE_TYPE both produce a new ConvertedValue holding
                // the double.
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value.doubleValue()) : this.convertDefault(value, destinationType, (NamespaceScope)null);
            }
        }
    }

    @Override
    public Object convertFromString(String value, TypeInfo2 destinationType, NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DOUBLE_TYPE) {
                return this.parseDouble(value);
            } else if (destinationType == FLOAT_TYPE) {
                return this.stringToFloat(value);
            } else if (destinationType == STRING_TYPE) {
                return value;
            } else if (destinationType == CONVERTED_VALUE_TYPE) {
                return new ConvertedValue(this.getContext(), value);
            } else {
                return destinationType == VARIANT_TYPE ? new ConvertedValue(this.getContext(), value) : this.convertDefault(value, destinationType, scope);
            }
        }
    }

    @Override
    public Object convertFromObject(Object value, TypeInfo2 destinationType, NamespaceScope scope) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if (destinationType == null) {
            throw new ArgumentNullException3("destinationType");
        } else {
            TypeInfo2 sourceType = ObjectUtils.getTypeOf(value);
            if (destinationType == UNSPECIFIED_TYPE) {
                destinationType = this.getDefaultType();
            }

            if (destinationType == DOUBLE_TYPE) {
                return this.toDouble(value);
            } else if (destinationType == FLOAT_TYPE) {
                return this.toFloat(value);
            } else if (destinationType == STRING_TYPE) {
                return this.toStringValue(value, scope);
            } else {
                if (destinationType == CONVERTED_VALUE_TYPE) {
                    if (sourceType == DOUBLE_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object) TypeHelper.requireNonNull(value, Double.TYPE));
                    }

                    if (sourceType == FLOAT_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)value);
                    }

                    if (sourceType == STRING_TYPE) {
                        return new ConvertedValue(this.getContext(), (String)value);
                    }

                    if (sourceType == CONVERTED_VALUE_TYPE) {
                        // An existing ConvertedValue is returned as is, not wrapped a second time.
                        return (ConvertedValue)value;
                    }
                }

                if (destinationType == VARIANT_TYPE) {
                    if (sourceType == DOUBLE_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)TypeHelper.requireNonNull(value, Double.TYPE));
                    }

                    if (sourceType == FLOAT_TYPE) {
                        return new ConvertedValue(this.getContext(), (Object)value);
                    }

                    if (sourceType == STRING_TYPE) {
                        return new ConvertedValue(this.getContext(), (String)value);
                    }

                    if (sourceType == CONVERTED_VALUE_TYPE) {
                        return (ConvertedValue)value;
                    }
                }

                // Reached for any other destination, or for a ConvertedValue or variant
                // destination whose source type matched none of the four checks.
                return this.convertDefault(value, destinationType, scope);
            }
        }
    }
}
