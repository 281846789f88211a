/*
 * Declares, with no state or implementation, a conversion contract over Boolean, Integer, Long,
 * Double, DateTimeTicks, String and Object values. It offers acceptance tests, conversions to int,
 * long, double, DateTimeTicks, String and DateTimeType, and generic conversion to a target
 * SystemType. BinaryValidator obtains one from ComplexConverter.create.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.FieldFormatter;

public abstract class ValueConverter {
    /**
     * The accepts overloads are chosen at compile time by the argument's static type, so a Long
     * held in an Object variable reaches accepts(Object). A bare null argument is ambiguous among
     * the boxed overloads and will not compile.
     */
    public abstract boolean accepts(Long value);

    public abstract boolean accepts(Integer value);

    public abstract boolean accepts(Double value);

    public abstract boolean isCompatible(DateTimeTicks value);

    public abstract boolean accepts(Object value);

    /**
     * Some conversions share a name and differ only by parameter type, while others carry the
     * source kind in their name, such as toIntFromLong. Overload resolution applies only to the
     * shared names.
     */
    public abstract int toInt(Boolean value);

    public abstract int toIntFromLong(Long value);

    public abstract int toInt(Double value);

    public abstract int toInt(DateTimeTicks value);

    public abstract int toInt(Object value);

    public abstract long toLong(Boolean value);

    public abstract long toLongFromInteger(Integer value);

    public abstract long toLongFromDouble(Double value);

    public abstract long toLongFromNumber(DateTimeTicks value);

    public abstract long toLong(Object value);

    public abstract DateTimeType toDateTime(Object value);

    public abstract double toDoubleFromBoolean(Boolean value);

    public abstract double toDoubleFromInteger(Integer value);

    public abstract double toDoubleFromLong(Long value);

    public abstract double toDoubleFromNumber(DateTimeTicks value);

    public abstract double toDouble(Object value);

    public abstract DateTimeTicks toNumberFromBoolean(Boolean value);

    public abstract DateTimeTicks toNumberFromInteger(Integer value);

    public abstract DateTimeTicks toNumberFromLong(Long value);

    public abstract DateTimeTicks toNumberFromDouble(Double value);

    public abstract DateTimeTicks toNumberObject(Object value);

    public abstract String toStringFromBoolean(Boolean value);

    public abstract String toStringFromInteger(Integer value);

    public abstract String toStringFromLong(Long value);

    public abstract String toStringFromDouble(Double value);

    public abstract String toStringFromNumber(DateTimeTicks value);

    public abstract String toStringObject(Object value);

    public abstract String toStringFormatted(Object value, FieldFormatter formatProvider);

    /**
     * The width parameter names the target type. The String overload always takes a
     * FieldFormatter, and the three-argument Object overload adds one to the plain Object form.
     */
    public abstract Object convertTo(Object value, SystemType width);

    public abstract Object convertTo(Boolean value, SystemType width);

    public abstract Object convertTo(Integer value, SystemType width);

    public abstract Object convertTo(Long value, SystemType width);

    public abstract Object convertTo(Double value, SystemType width);

    public abstract Object convertTo(DateTimeTicks value, SystemType width);

    public abstract Object convertTo(String value, SystemType width, FieldFormatter formatProvider);

    public abstract Object convertTo(Object value, SystemType width, FieldFormatter formatProvider);
}
