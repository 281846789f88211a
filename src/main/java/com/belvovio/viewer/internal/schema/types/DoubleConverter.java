/*
 * Converts between schema floating-point values and doubles, floats, strings and ObjectWrapper
 * instances. Each conversion compares the value's type handle by identity with the inherited
 * DOUBLE_TYPE, FLOAT_TYPE, STRING_TYPE and wrapper constants, and hands anything unmatched to
 * defaultConvert. Parsing and formatting of text go through ValueConverter, which uses the
 * single-precision routine when getDatatypeCode() returns 15 and the double routine otherwise.
 * convert is the general entry point: it resolves DEFAULT_TARGET through getDefaultClrType() and
 * then routes to the objectTo and format methods.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.xml3.ConvertContext;

public class DoubleConverter extends ValueConverterBase {
    protected DoubleConverter(TypeContent type) {
        super(type);
    }

    /**
     * Factory used in place of the protected constructor; each call builds a new converter for the
     * given type.
     */
    public static ValueConverter3 create(TypeContent type) {
        return new DoubleConverter(type);
    }

    @Override
    public double parseDouble(String value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");
        // For code 15 the text is parsed at single precision and then widened, so the result
        // carries float rounding rather than full double precision.
        if (getDatatypeCode() == 15) {
            return com.belvovio.viewer.internal.xml3.ValueConverter.parseSingle(value);
        }
        else {
            return com.belvovio.viewer.internal.xml3.ValueConverter.parseDouble(value);
        }
    }

    @Override
    public double objectToDouble(Object value) {
        // A null value throws ArgumentNullException3; it is not converted to zero.
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");

        ClrType valueType = ObjectUtils.getTypeHandle(value);
        if (valueType == DOUBLE_TYPE) {
            return TypeUtil.unbox(value, double.class).doubleValue();
        }
        else if (valueType == FLOAT_TYPE) {
            // Casts straight to Float instead of going through TypeUtil.unbox, and the widening to
            // double is exact.
            return ((Float) value).floatValue();
        }
        else if (valueType == STRING_TYPE) {
            // Strings go through parseDouble, so the single-precision rule for code 15 also
            // applies here.
            return parseDouble((String) value);
        }
        else if (valueType == OBJECT_WRAPPER_TYPE) {
            ObjectWrapper xsObj = (ObjectWrapper) value;
            return xsObj.getValueAsDouble();
        }
        else {
            // Other types go through defaultConvert with no conversion context, and the result is
            // unboxed as a double.
            Object obj = defaultConvert(value, DOUBLE_TYPE, null);
            return TypeUtil.unbox(obj, double.class).doubleValue();
        }
    }

    @Override
    public float doubleToFloat(Double value) {
        // Narrowing cast: doubles beyond float range become infinity and the rest round to the
        // nearest float; a null argument throws NullPointerException when it is unboxed.
        return (float) value.doubleValue();
    }

    @Override
    public float parseFloat(String value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");
        if (getDatatypeCode() == 15) {
            return com.belvovio.viewer.internal.xml3.ValueConverter.parseSingle(value);
        }
        else {
            // For codes other than 15 the text is parsed as a double and then narrowed to float.
            return (float) com.belvovio.viewer.internal.xml3.ValueConverter.parseDouble(value);
        }
    }

    @Override
    public float objectToFloat(Object value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");

        ClrType valueType = ObjectUtils.getTypeHandle(value);
        if (valueType == DOUBLE_TYPE) {
            return TypeUtil.unbox(value, double.class).floatValue();
        }
        else if (valueType == FLOAT_TYPE) {
            return TypeUtil.unbox(value, float.class).floatValue();
        }
        else if (valueType == STRING_TYPE) {
            return parseFloat((String) value);
        }
        else if (valueType == OBJECT_WRAPPER_TYPE) {
            ObjectWrapper xsObj = (ObjectWrapper) value;
            // The wrapper converts itself to FLOAT_TYPE; its value is not read as a double and
            // then narrowed.
            Object obj = xsObj.valueAs(FLOAT_TYPE);
            return TypeUtil.unbox(obj, float.class).floatValue();
        }
        else {
            Object obj = defaultConvert(value, FLOAT_TYPE, null);
            return TypeUtil.unbox(obj, float.class).floatValue();
        }
    }

    @Override
    public String formatDouble(Double value) {
        if (getDatatypeCode() == 15) {
            // For code 15 the double is narrowed to float before formatting, so the text shows
            // single precision; a value that float cannot hold exactly is printed as its nearest
            // float.
            return com.belvovio.viewer.internal.xml3.ValueConverter.formatSingle(doubleToFloat(value.doubleValue()));
        }
        else {
            return com.belvovio.viewer.internal.xml3.ValueConverter.formatDouble(value);
        }
    }

    @Override
    public String formatFloat(Float value) {
        if (getDatatypeCode() == 15) {
            return com.belvovio.viewer.internal.xml3.ValueConverter.formatSingle(value);
        }
        else {
            // For codes other than 15 the float is widened to double before formatting, and that
            // widening loses nothing.
            return com.belvovio.viewer.internal.xml3.ValueConverter.formatDouble(value.floatValue());
        }
    }

    @Override
    public String objectToString(Object value, ConvertContext ctx) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");

        ClrType valueType = ObjectUtils.getTypeHandle(value);
        if (valueType == DOUBLE_TYPE)
            return formatDouble(TypeUtil.unbox(value, double.class));
        else if (valueType == FLOAT_TYPE)
            return formatFloat(TypeUtil.unbox(value, float.class));
        else if (valueType == STRING_TYPE)
            return (String) value;
        else if (valueType == OBJECT_WRAPPER_TYPE) {
            ObjectWrapper xsObj = (ObjectWrapper) value;
            return xsObj.getValueString();
        }
        else {
            // Only this fallback uses the caller's context, and its result is cast to String.
            return (String) defaultConvert(value, STRING_TYPE, ctx);
        }
    }

    @Override
    public Object convertFromDouble(Double value, ClrType destinationType) {
        if (destinationType == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("destinationType");

        // DEFAULT_TARGET is replaced by the type's default before dispatch, so the branches below
        // also handle the default.
        if (destinationType == DEFAULT_TARGET)
            destinationType = getDefaultClrType();
        if (destinationType == DOUBLE_TYPE)
            return value.doubleValue();
        else if (destinationType == FLOAT_TYPE)
            return (float) value.doubleValue();
        else if (destinationType == STRING_TYPE)
            return formatDouble(value.doubleValue());
        else if (destinationType == OBJECT_WRAPPER_TYPE) {
            // Both wrapper targets build the same ObjectWrapper around the schema type and the
            // double.
            return new ObjectWrapper(getSchemaType(), value.doubleValue());
        }
        else if (destinationType == NULLABLE_WRAPPER_TYPE) {
            return new ObjectWrapper(getSchemaType(), value.doubleValue());
        }
        else {
            return defaultConvert(value, destinationType, null);
        }
    }

    @Override
    public Object convertFromString(String value, ClrType destinationType, ConvertContext ctx) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");
        if (destinationType == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("destinationType");

        if (destinationType == DEFAULT_TARGET)
            destinationType = getDefaultClrType();
        if (destinationType == DOUBLE_TYPE) {
            return parseDouble(value);
        }
        else if (destinationType == FLOAT_TYPE) {
            return parseFloat(value);
        }
        else if (destinationType == STRING_TYPE)
            return value;
        else if (destinationType == OBJECT_WRAPPER_TYPE) {
            // Wrapper targets keep the raw string and do not parse it at this point.
            return new ObjectWrapper(getSchemaType(), value);
        }
        else if (destinationType == NULLABLE_WRAPPER_TYPE) {
            return new ObjectWrapper(getSchemaType(), value);
        }
        else {
            // The remaining targets receive the caller's context, whereas convertFromDouble passes
            // null.
            return defaultConvert(value, destinationType, ctx);
        }
    }

    @Override
    public Object convert(Object value, ClrType destinationType, ConvertContext ctx) {
        if (value == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("value");
        if (destinationType == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("destinationType");

        // The source type is read before DEFAULT_TARGET is resolved; only the destination gets
        // rewritten.
        ClrType valueType = ObjectUtils.getTypeHandle(value);
        if (destinationType == DEFAULT_TARGET)
            destinationType = getDefaultClrType();
        // Double, float and string targets are handed to the objectTo methods, which take any
        // source type.
        if (destinationType == DOUBLE_TYPE) {
            return objectToDouble(value);
        }
        else if (destinationType == FLOAT_TYPE) {
            return objectToFloat(value);
        }
        else if (destinationType == STRING_TYPE) {
            return objectToString(value, ctx);
        }
        else if (destinationType == OBJECT_WRAPPER_TYPE) {
            // For wrapper targets a double is unboxed and rewrapped, while a float is stored as
            // the boxed object it came in as.
            if (valueType == DOUBLE_TYPE) {
                return new ObjectWrapper(getSchemaType(), (Object) TypeUtil.unbox(value, double.class));
            }
            else if (valueType == FLOAT_TYPE) {
                return new ObjectWrapper(getSchemaType(), value);
            }
            else if (valueType == STRING_TYPE) {
                return new ObjectWrapper(getSchemaType(), (String) value);
            }
            else if (valueType == OBJECT_WRAPPER_TYPE) {
                // An existing wrapper comes back as the same instance; it is not rewrapped with
                // this converter's schema type.
                return (ObjectWrapper) value;
            }
        }
        // Reached for every destination other than double, float and string, including an
        // OBJECT_WRAPPER_TYPE target whose source matched none of the four cases above; unmatched
        // sources then fall through to defaultConvert.
        if (destinationType == NULLABLE_WRAPPER_TYPE) {
            if (valueType == DOUBLE_TYPE) {
                return new ObjectWrapper(getSchemaType(), (Object) TypeUtil.unbox(value, double.class));
            }
            else if (valueType == FLOAT_TYPE) {
                return new ObjectWrapper(getSchemaType(), value);
            }
            else if (valueType == STRING_TYPE) {
                return new ObjectWrapper(getSchemaType(), (String) value);
            }
            else if (valueType == OBJECT_WRAPPER_TYPE) {
                return (ObjectWrapper) value;
            }
        }
        return defaultConvert(value, destinationType, ctx);
    }
}
