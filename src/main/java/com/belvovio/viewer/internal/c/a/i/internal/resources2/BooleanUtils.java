package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;

/**
 * Static helpers that take the boolean to work on as the instance argument.
 */
@ValueType
public final class BooleanUtils {
    // Summary:
    // Represents the Boolean value as a string. This field is read-only.
    public final static String FALSE_STRING = "False";

    // Summary:
    // Represents the Boolean value as a string. This field is read-only.
    public final static String TRUE_STRING = "True";

    // ///<summary>
    // Converts this instance to a System.String.
    // </summary>
    // <param name="provider">
    // A System.IFormatProvider interface implementation that supplies culture-specific
    // formatting information.
    // </param>
    // <returns>A System.String. If this instance is true, the method returns TrueString;
    // otherwise, it returns FalseString.</returns>
    public static String toStringWithProvider(boolean instance,
                                              FormatProvider provider) {
        // provider is ignored. The result is always TRUE_STRING or FALSE_STRING.
        return (instance ? TRUE_STRING : FALSE_STRING);
    }

    // ///<summary> Compares this instance to a specified object. </summary>
    // <param name="obj">An object to compare, or null.</param>
    // <returns>A signed number indicating the relative values of this instance
    // and value.</returns>
    public static int compareToObject(boolean instance, Object obj) {
        // null counts as smaller than any boolean, so the result is 1.
        if (obj == null) {
            return 1;
        }
        // Only a java.lang.Boolean is accepted. Any other type throws here, while equalsObject
        // returns false for it.
        if (obj.getClass() != Boolean.class) {
            throw new ArgumentException("Object is not a Boolean.");
        }
        boolean objAsBool = Convert2.toBoolean(obj);
        // Orders false before true: true against false gives 1, and false against true gives -1.
        if (instance && !objAsBool) {
            return 1;
        }
        return (instance == objAsBool) ? 0 : -1;
    }

    // ///<summary>
    // Compares this instance to a specified General.Boolean object.
    // </summary>
    // <param name="value">A Boolean object.</param>
    // <returns>A signed number indicating the relative values of this instance
    // and value.</returns>
    public static int compare(boolean instance, boolean value) {
        if (instance == value) {
            return 0;
        }
        return (!instance) ? -1 : 1;
    }

    // ///<summary>
    // Returns a value indicating whether this instance is equal to the specified
    // System.Object instance.
    // </summary>
    // <param name="obj">A System.Object instance or null.</param>
    // <returns>true if obj is a Boolean whose value is the same as this instance; otherwise, false.
    // If obj is null, the method returns false.</returns>
    public static boolean equalsObject(boolean instance, Object obj) {
        // null and non-Boolean objects give false rather than an exception.
        if (obj == null || obj.getClass() != Boolean.class) {
            return false;
        }
        boolean valueComparer = Convert2.toBoolean(obj);
        return instance == valueComparer;
    }

    // ///<summary>
    // Returns a value indicating whether this instance is equal to a specified
    // General.Boolean value.
    // </summary>
    // <param name="obj">A General.Boolean value to compare to this instance.
    // </param>
    // <returns>true if obj has the same value as this instance; otherwise, false.
    // </returns>
    public static boolean equals(boolean instance, boolean obj) {
        return instance == obj;
    }

    // ///<summary>Returns the hash code for this instance.</summary>
    // <returns>A 32-bit signed integer hash code.</returns>
    public static int getHashCode(boolean instance) {
        // true hashes to 1 and false to 0.
        return instance ? 1 : 0;
    }

    // ///<summary>
    // Returns the System.TypeCode for value type System.Boolean.
    // </summary>
    public static int getTypeCode() {
        return 3;
    }

    ///<summary>Converts the specified string representation of a logical value to its Boolean equivalent.</summary>
    ///<param name="value">A string containing the value to parse.</param>
    ///<exception cref="General.ArgumentNullException">value is null.
    ///</exception><exception cref="General.FormatException">value is not equal
    ///to System.Boolean.TrueString or System.Boolean.FalseString, ignoring case.
    ///</exception>
    public static boolean parse(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Trims the input, then compares it with the ignore-case flag set, so " true " and "FALSE"
        // are both accepted.
        String trimmed = Preconditions.trim(value);
        if (Preconditions.compare(trimmed, TRUE_STRING, true, InvokeContext.getDefault()) == 0) {
            return true;
        } else if (Preconditions.compare(trimmed, FALSE_STRING, true, InvokeContext.getDefault()) == 0) {
            return false;
        } else {
            throw new FormatException("Value is not equivalent " +
                    "to either TrueString or FalseString.");
        }
    }

    // ///<summary>Converts the specified string representation
    // of a logical value to its Boolean equivalent.</summary>
    // <param name="value">A string containing the value to parse.</param>
    // <returns>true if value could be parsed; the parsed value is stored in result[0],
    // which is false when parsing fails.</returns>
    // <remarks>The parsing operation is case-insensitive.</remarks>
    public static boolean tryParse(String value, boolean[] result) {
        // result[0] is cleared first so that every failure path leaves false. A null result array
        // throws NullPointerException here, even when value is null.
        result[0] = false;

        // Returns false for null, where parse would throw ArgumentNullException.
        if (value == null) {
            return false;
        }
        String trimmed = Preconditions.trim(value);
        try {
            // Only FormatException is caught. Trimming again inside parse does no harm.
            result[0] = BooleanUtils.parse(trimmed);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    // ///<summary>
    // Converts this instance to its string representation.
    // </summary>
    // <returns>TrueString if the value of this instance is true; otherwise, FalseString.
    // </returns>
    public static String toString(boolean instance) {
        return instance ? TRUE_STRING : FALSE_STRING;
    }
}
