/*
 * Declares the conversion contract for schema values. Typed methods convert between boolean, int,
 * long, double, DateTimeValue and String, one method gives a SystemDecimal reading of any object,
 * and general methods convert a value to a destination type given as a PaintFill. The boolean
 * converter shows the pattern: it handles its own types directly and routes the rest through
 * convertFallback.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.PaintFill;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;

abstract public class ValueConverter3 {
    abstract public boolean longToBoolean(Long value);

    abstract public boolean intToBoolean(Integer value);

    abstract public boolean doubleToBoolean(Double value);

    abstract public boolean numberToBoolean(DateTimeValue value);

    abstract public boolean objectToBoolean(Object value);

    abstract public int booleanToInt(Boolean value);

    abstract public int longToInt(Long value);

    abstract public int doubleToInt(Double value);

    abstract public int numberToInt(DateTimeValue value);

    abstract public int objectToInt(Object value);

    abstract public long booleanToLong(Boolean value);

    abstract public long intToLong(Integer value);

    abstract public long doubleToLong(Double value);

    abstract public long numberToLong(DateTimeValue value);

    abstract public long objectToLong(Object value);

    /**
     * The only member returning SystemDecimal; it has no typed-source variant.
     */
    abstract public SystemDecimal objectToValue(Object value);

    abstract public double booleanToDouble(Boolean value);

    abstract public double intToDouble(Integer value);

    abstract public double longToDouble(Long value);

    abstract public double numberToDouble(DateTimeValue value);

    abstract public double objectToDouble(Object value);

    abstract public DateTimeValue booleanToNumber(Boolean value);

    abstract public DateTimeValue intToNumber(Integer value);

    abstract public DateTimeValue longToNumber(Long value);

    abstract public DateTimeValue doubleToNumber(Double value);

    abstract public DateTimeValue objectToNumber(Object value);

    abstract public String booleanToString(Boolean value);

    abstract public String intToString(Integer value);

    abstract public String longToString(Long value);

    abstract public String doubleToString(Double value);

    abstract public String numberToString(DateTimeValue value);

    abstract public String objectToString(Object value);

    /**
     * Unlike objectToString, this variant takes a namespace resolver, which the boolean converter
     * passes to its fallback conversion.
     */
    abstract public String convertToString(Object value, NamespaceResolver namespaceResolver);

    abstract public Object convertBoolean(Boolean value, PaintFill destinationType);

    abstract public Object convertInt(Integer value, PaintFill destinationType);

    abstract public Object convertLong(Long value, PaintFill destinationType);

    abstract public Object convertDouble(Double value, PaintFill destinationType);

    abstract public Object convertNumber(DateTimeValue value, PaintFill destinationType);

    abstract public Object convertString(String value, PaintFill destinationType, NamespaceResolver namespaceResolver);

    /**
     * convertObject takes no resolver, whereas convertString and convertValue do.
     */
    abstract public Object convertObject(Object value, PaintFill destinationType);

    /**
     * The general entry point: it takes any value and any destination type, along with a resolver
     * that implementations may forward.
     */
    abstract public Object convertValue(Object value, PaintFill destinationType, NamespaceResolver namespaceResolver);
}
