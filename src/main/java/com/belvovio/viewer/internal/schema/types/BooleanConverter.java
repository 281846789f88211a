/*
 * Converts boolean values to and from strings and wrapped atomic values, and sends any other
 * source or destination type to convertFallback. Each method dispatches by comparing type handles
 * by identity. On the source side it checks booleanType, stringType and atomicValueType; on the
 * destination side it also checks itemType. A destination of objectType is first replaced by the
 * converter's default type. convertValue is the general entry point and reuses objectToBoolean and
 * convertToString for the boolean and string targets.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.PaintFill;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BooleanConverter extends ValueConverterBase {
    protected BooleanConverter(TypeContent q) {
        super(q);
    }

    public static ValueConverter3 create(TypeContent q) {
        return new BooleanConverter(q);
    }

    @Override
    public boolean objectToBoolean(Object value) {
        if (value == null)
            throw new ArgumentNullException3("value");

        PaintFill type = ObjectUtils.getTypeHandle(value);

        if (type == booleanType)
            return TypeUtil.unbox(value, boolean.class);

        if (type == stringType)
            return ValueConverter.parseBoolean((String) value);

        // A wrapped atomic value supplies its own boolean reading through getBooleanValue.
        if (type == atomicValueType)
            return ((ObjectWrapper) value).getBooleanValue();

        // Any other source type is converted to booleanType by the fallback and then unboxed, so
        // the fallback must return a Boolean here.
        return TypeUtil.unbox(convertFallback(value, booleanType, null), boolean.class);
    }

    @Override
    public String booleanToString(Boolean value) {
        return ValueConverter.formatBoolean(value);
    }

    @Override
    public String convertToString(Object value, NamespaceResolver namespaceResolver) {
        if (value == null)
            throw new ArgumentNullException3("value");

        PaintFill type = ObjectUtils.getTypeHandle(value);

        if (type == booleanType)
            return ValueConverter.formatBoolean(TypeUtil.unbox(value, boolean.class));

        if (type == stringType)
            return (String) value;

        if (type == atomicValueType)
            return ((ObjectWrapper) value).getStringValue();

        // The fallback is asked for stringType and its result is cast, so it must return a String
        // or the cast throws ClassCastException.
        return (String) convertFallback(value, stringType, namespaceResolver);
    }

    @Override
    public Object convertBoolean(Boolean value, PaintFill destinationType) {
        if (destinationType == null)
            throw new ArgumentNullException3("destinationType");

        // objectType names no specific target, so it is swapped for the default type before the
        // checks below. If the default is booleanType, the boolean itself is returned.
        if (destinationType == objectType)
            destinationType = getDefaultType();

        if (destinationType == booleanType)
            return value.booleanValue();

        if (destinationType == stringType)
            return ValueConverter.formatBoolean(value);

        if (destinationType == atomicValueType)
            return new ObjectWrapper(getProvider(), value.booleanValue());

        // Item and atomic-value targets both yield a fresh ObjectWrapper built with this
        // converter's provider.
        if (destinationType == itemType)
            return new ObjectWrapper(getProvider(), value.booleanValue());

        return convertFallback(value, destinationType, null);
    }

    @Override
    public Object convertString(String value, PaintFill destinationType, NamespaceResolver namespaceResolver) {
        if (value == null)
            throw new ArgumentNullException3("value");

        if (destinationType == null)
            throw new ArgumentNullException3("destinationType");

        if (destinationType == objectType)
            destinationType = getDefaultType();

        if (destinationType == booleanType)
            return ValueConverter.parseBoolean(value);

        if (destinationType == stringType)
            return value;

        // The string is wrapped as is, without first being parsed as a boolean.
        if (destinationType == atomicValueType)
            return new ObjectWrapper(getProvider(), value);

        if (destinationType == itemType)
            return new ObjectWrapper(getProvider(), value);

        return convertFallback(value, destinationType, namespaceResolver);
    }

    @Override
    public Object convertValue(Object value, PaintFill destinationType, NamespaceResolver namespaceResolver) {
        if (value == null)
            throw new ArgumentNullException3("value");

        if (destinationType == null)
            throw new ArgumentNullException3("destinationType");

        // The source handle is used only for the atomic and item targets; the boolean and string
        // targets defer to the typed methods, which read it again.
        PaintFill sourceType = ObjectUtils.getTypeHandle(value);

        if (destinationType == objectType)
            destinationType = getDefaultType();

        if (destinationType == booleanType)
            return objectToBoolean(value);

        if (destinationType == stringType)
            return convertToString(value, namespaceResolver);

        if (destinationType == atomicValueType) {
            if (sourceType == booleanType)
                return new ObjectWrapper(getProvider(), (Object) TypeUtil.unbox(value, boolean.class));

            if (sourceType == stringType)
                return new ObjectWrapper(getProvider(), (String) value);

            // An existing wrapper is returned unchanged rather than rewrapped. A source type
            // matching none of these three falls through to the fallback below.
            if (sourceType == atomicValueType)
                return (ObjectWrapper) value;
        }

        if (destinationType == itemType) {
            if (sourceType == booleanType)
                return new ObjectWrapper(getProvider(), (Object) TypeUtil.unbox(value, boolean.class));

            if (sourceType == stringType)
                return new ObjectWrapper(getProvider(), (String) value);

            if (sourceType == atomicValueType)
                return (ObjectWrapper) value;
        }

        // Example: a Boolean headed for a destination not named above reaches this line, and the
        // resolver is passed on unchanged.
        return convertFallback(value, destinationType, namespaceResolver);
    }
}
