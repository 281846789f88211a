package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.text.FieldFormatter;

/**
 * Provides a type converter to convert String objects to and from other
 * representations.
 */
public class StringConverter extends AlphaSpec {

    /**
     * Protected constructor for derived classes.
     *
     * @param info converter context.
     */
    protected StringConverter(ConversionContext info) {
        super(info);
    }

    /**
     * Returns a new converter for the string type.
     *
     * @param info converter context.
     * @return a new converter for the string type.
     */
    public static ValueConverter create(ConversionContext info) {
        return new StringConverter(info);
    }

    /**
     * Converts the specified value to a string representation.
     *
     * @param value  the value to convert.
     * @param format a format descriptor for the conversion result.
     * @return the string value of the specified value.
     */
    @Override
    public String toStringFormatted(Object value, FieldFormatter format) {
        // A null value is rejected up front because its type cannot be looked up below.
        if (value == null)
            throw new ArgumentNullException2("value");

        // Convert the source type to the destination type.
        SystemType type = ObjectUtils.getTypeOf(value);
        // Types are compared by identity. A string is returned as it is and a FontInfo3 yields its
        // text. Every other type goes to convertDefault with the string type as the target.
        if (type == stringType)
            return (String) value;
        if (type == fontInfoType)
            return ((FontInfo3) value).getText();

        return (String) convertDefault(value, stringType, format);
    }

    /**
     * Converts the specified string representation to the resulting value.
     *
     * @param value           the string value to convert.
     * @param destinationType a target conversion type.
     * @param format          a format descriptor for the conversion result.
     * @return the value of the specified string.
     */
    @Override
    public Object convertTo(String value, SystemType destinationType, FieldFormatter format) {
        if (value == null)
            throw new ArgumentNullException2("value");
        if (destinationType == null)
            throw new ArgumentNullException2("destinationType");
        // The defaultType marker is replaced by this converter's own default type, so the checks
        // below only ever see a concrete target.
        if (destinationType == defaultType)
            destinationType = getDefaultType();

        // Convert the string to the destination type.
        if (destinationType == stringType)
            return value;
        // Both the font-info and container targets build a new FontInfo3 from the string using the
        // current culture. The format argument is not passed to it here.
        if (destinationType == fontInfoType)
            return new FontInfo3(getCulture(), value);
        if (destinationType == containerType)
            return new FontInfo3(getCulture(), value);

        return convertDefault(value, destinationType, format);
    }

    /**
     * Converts the specified value to the resulting value.
     *
     * @param value           the value to convert.
     * @param destinationType a target conversion type.
     * @param format          a format descriptor for the conversion result.
     * @return the value of the specified value.
     */
    @Override
    public Object convertTo(Object value, SystemType destinationType, FieldFormatter format) {
        if (value == null)
            throw new ArgumentNullException2("value");
        if (destinationType == null)
            throw new ArgumentNullException2("destinationType");

        // Convert the source type to the destination type.
        SystemType sourceType = ObjectUtils.getTypeOf(value);
        // The source type is taken before the target is resolved. The default-type marker never
        // affects it.
        if (destinationType == defaultType)
            destinationType = getDefaultType();

        // Convert the value to the destination type.
        if (destinationType == stringType)
            return toStringFormatted(value, format);
        // For a font-info or container target, a string is wrapped and a FontInfo3 is returned as
        // the same instance. Any other source type falls through to convertDefault.
        if (destinationType == fontInfoType) {
            if (sourceType == stringType)
                return new FontInfo3(getCulture(), (String) value);
            if (sourceType == fontInfoType)
                return (FontInfo3) value;
        }
        if (destinationType == containerType) {
            if (sourceType == stringType)
                return new FontInfo3(getCulture(), (String) value);
            if (sourceType == fontInfoType)
                return (FontInfo3) value;
        }

        return convertDefault(value, destinationType, format);

    }
}
