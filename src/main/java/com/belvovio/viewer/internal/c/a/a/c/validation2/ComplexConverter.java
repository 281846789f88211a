/*
 * Converts values to and from strings and between related types, choosing each conversion by the
 * kind code from getKindCode() together with the runtime SystemType of the value or the requested
 * destination. Type tests compare identity with the shared type constants, except the ANSI and
 * allocator tests, which go through isCompatibleType. When a switch has no case for the current
 * kind, control leaves it and continues with the next test, so unmatched pairs end in
 * convertDefault, or in FontInfo3.convertTo for a FontInfo3 source. The object overload hands
 * string destinations to toStringFormatted and re-enters itself for container destinations.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.containers.FontContainer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.system.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.misc.TimeSpan2;
import com.belvovio.viewer.internal.c.a.a.c.text.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.a.c.text.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;

/**
 * Provides a type converter to convert complex objects to String type and vice versa.
 */
public class ComplexConverter extends AlphaSpec {

    /**
     * Protected constructor for derived classes.
     *
     * @param info converter context.
     */
    protected ComplexConverter(ConversionContext info) {
        super(info);
    }

    /**
     * Returns a new converter for a complex type.
     *
     * @param info converter context.
     * @return a new converter for a complex type.
     */
    public static ValueConverter create(ConversionContext info) {
        return new ComplexConverter(info);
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
        // Null is rejected before getTypeOf runs, so every later branch can assume a non-null
        // value.
        if (value == null)
            throw new ArgumentNullException2("value");

        // Convert the source type to the destination type.
        SystemType type = ObjectUtils.getTypeOf(value);
        // Only kinds 26 and 27 format byte arrays; a byte array under any other kind leaves this
        // switch, matches none of the later tests and ends in convertFallback.
        switch (getKindCode()) {
            case 26:
                if (type == byteArrayType)
                    return Trace.formatBytes(CharFactory.castArray(value, byte[].class));
                break;

            case 27:
                if (type == byteArrayType)
                    return formatBytes2(CharFactory.castArray(value, byte[].class));
                break;
        }
        // Strings are returned unchanged whatever the kind code.
        if (type == stringType)
            return (String) value;
        // The ANSI test uses isCompatibleType rather than identity, and only kind 28 formats here;
        // an ANSI value under another kind continues to the next tests.
        if (isCompatibleType(type, ansiType))
            switch (getKindCode()) {
                case 28:
                    return toStringFromAnsi((ANSI_ENCODING) value);
            }
        if (type == timeSpanType)
            switch (getKindCode()) {
                // Each span formatter is given the result of copy() rather than the caller's
                // TimeSpan2; for example kind 53 with a TimeSpan2 value returns toStringFromSpan2
                // of that copy, while kind 26 skips this block.
                case 17:
                    return toStringFromSpan(CharFactory.castTo(value, TimeSpan2.class).copy());
                case 53:
                    return toStringFromSpan2(CharFactory.castTo(value, TimeSpan2.class).copy());
                case 54:
                    return toStringFromSpan3(CharFactory.castTo(value, TimeSpan2.class).copy());
            }
        if (isCompatibleType(type, allocatorType))
            switch (getKindCode()) {
                // Kinds 29 and 30 call the same formatter, and both pass the format descriptor on.
                case 29:
                    return toStringFromAllocator((AllocatorFactory) value, format);
                case 30:
                    return toStringFromAllocator((AllocatorFactory) value, format);
            }

        // Reached by every combination not returned above; convertFallback sends FontInfo3 values
        // to their own convertTo and everything else to convertDefault, and the result is cast to
        // String.
        return (String) convertFallback(value, stringType, format);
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
        // Resolving the default type first makes every test below see the concrete type from
        // getDefaultType().
        if (destinationType == defaultType)
            destinationType = getDefaultType();

        // Convert the string to the destination type.
        if (destinationType == byteArrayType)
            switch (getKindCode()) {
                case 26:
                    return parseBytes(value);
                case 27:
                    return parseBytes2(value);
            }

        if (destinationType == allocatorType)
            switch (getKindCode()) {
                case 29:
                    return parseAllocator(value, format);
                case 30:
                    return parseAllocator(value, format);
            }

        // A string destination returns the input itself, with no kind check.
        if (destinationType == stringType)
            return value;

        if (destinationType == timeSpanType)
            switch (getKindCode()) {
                case 17:
                    return parseSpan(value);
                case 53:
                    return parseSpan2(value);
                case 54:
                    return parseSpan3(value);
            }

        if (destinationType == ansiType)
            switch (getKindCode()) {
                case 28:
                    return Trace.parseAnsi(value);
            }
        // The font-info destination is built for any kind code and receives both the culture and
        // the format descriptor.
        if (destinationType == fontInfoType)
            return new FontInfo3(getCulture(), value, format);

        // Remaining destinations go to convertCustom, which handles the container type and
        // otherwise calls convertDefault.
        return convertCustom(value, destinationType, format);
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
        if (destinationType == defaultType)
            destinationType = getDefaultType();

        // Byte-array destinations accept a byte-array source passed through castArray, or a string
        // source parsed per kind; under kind 17, for example, neither switch matches and the value
        // reaches the tests further down.
        if (destinationType == byteArrayType) {
            if (sourceType == byteArrayType)
                switch (getKindCode()) {
                    case 26:
                        return CharFactory.castArray(value, byte[].class);
                    case 27:
                        return CharFactory.castArray(value, byte[].class);
                }
            if (sourceType == stringType)
                switch (getKindCode()) {
                    case 26:
                        return parseBytes((String) value);
                    case 27:
                        return parseBytes2((String) value);
                }
        }

        if (destinationType == allocatorType) {
            if (sourceType == stringType)
                switch (getKindCode()) {
                    case 29:
                        return parseAllocator((String) value, format);
                    case 30:
                        return parseAllocator((String) value, format);
                }
            // A compatible allocator source is returned as the same object, without parsing.
            if (isCompatibleType(sourceType, allocatorType))
                switch (getKindCode()) {
                    case 29:
                        return (AllocatorFactory) value;
                    case 30:
                        return (AllocatorFactory) value;
                }
        }

        // String destinations reuse toStringFormatted, so a string request here follows the same
        // kind rules and fallback as direct formatting.
        if (destinationType == stringType)
            return toStringFormatted(value, format);

        if (destinationType == timeSpanType) {
            if (sourceType == stringType)
                switch (getKindCode()) {
                    case 17:
                        return parseSpan((String) value);
                    case 53:
                        return parseSpan2((String) value);
                    case 54:
                        return parseSpan3((String) value);
                }
            // A TimeSpan2 source is returned through castTo, without the copy() used when
            // formatting.
            if (sourceType == timeSpanType)
                switch (getKindCode()) {
                    case 17:
                        return CharFactory.castTo(value, TimeSpan2.class);
                    case 53:
                        return CharFactory.castTo(value, TimeSpan2.class);
                    case 54:
                        return CharFactory.castTo(value, TimeSpan2.class);
                }
        }

        if (destinationType == ansiType) {
            // A string source is parsed as ANSI only under kind 28; under another kind it moves on
            // to the later tests.
            if (sourceType == stringType && getKindCode() == 28)
                return Trace.parseAnsi((String) value);
            if (isCompatibleType(sourceType, ansiType))
                switch (getKindCode()) {
                    case 28:
                        return (ANSI_ENCODING) value;
                }
        }

        // The font-info destination builds a FontInfo3 from strings under any kind, byte arrays
        // only under 26 or 27, spans under 17, 53 or 54, ANSI values under 28 and allocators under
        // 29 or 30, while an existing FontInfo3 is returned as is. Only the string and allocator
        // branches pass the format descriptor.
        if (destinationType == fontInfoType) {
            if (sourceType == byteArrayType)
                switch (getKindCode()) {
                    case 26:
                        return new FontInfo3(getCulture(), value);
                    case 27:
                        return new FontInfo3(getCulture(), value);
                }
            if (sourceType == stringType)
                return new FontInfo3(getCulture(), (String) value, format);
            if (sourceType == timeSpanType)
                switch (getKindCode()) {
                    case 17:
                        return new FontInfo3(getCulture(), value);
                    case 53:
                        return new FontInfo3(getCulture(), value);
                    case 54:
                        return new FontInfo3(getCulture(), value);
                }
            if (isCompatibleType(sourceType, ansiType) && getKindCode() == 28)
                return new FontInfo3(getCulture(), value);
            if (sourceType == fontInfoType)
                return (FontInfo3) value;
            if (isCompatibleType(sourceType, allocatorType))
                switch (getKindCode()) {
                    case 29:
                        return new FontInfo3(getCulture(), value, format);
                    case 30:
                        return new FontInfo3(getCulture(), value, format);
                }
        }

        // For the container destination a FontInfo3 source is returned directly; any other source
        // is first converted with the font-info type as destination. That nested call cannot reach
        // the container branch again because its destination is the font-info type, so the
        // recursion is one level deep.
        if (destinationType == containerType && sourceType == fontInfoType)
            return (FontInfo3) value;
        if (destinationType == containerType)
            return (FontContainer) convertTo(value, fontInfoType, format);
        // Any other destination with a FontInfo3 source is delegated to the FontInfo3 itself
        // before the generic convertDefault.
        if (sourceType == fontInfoType)
            return ((FontInfo3) value).convertTo(destinationType, format);
        return convertDefault(value, destinationType, format);
    }

    /**
     * Called only as the last step of toStringFormatted, so the destination it receives is the
     * string type.
     */
    private Object convertFallback(Object value, SystemType destinationType, FieldFormatter format) {
        SystemType sourceType = ObjectUtils.getTypeOf(value);
        if (sourceType == fontInfoType)
            return ((FontInfo3) value).convertTo(destinationType, format);
        return convertDefault(value, destinationType, format);
    }

    /**
     * Called only by the string overload of convertTo; the container branch re-enters the object
     * overload, where a string source becomes a FontInfo3 through the string test of the font-info
     * block.
     */
    private Object convertCustom(Object value, SystemType destinationType, FieldFormatter format) {
        if (destinationType == containerType)
            return (FontContainer) convertTo(value, fontInfoType, format);
        return convertDefault(value, destinationType, format);
    }
}
