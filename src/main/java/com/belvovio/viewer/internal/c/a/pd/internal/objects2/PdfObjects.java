/*
 * Static helpers that compare PDF objects and turn them into strings or ints, falling back to
 * defaults when a conversion fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OverflowException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class PdfObjects {
    public static boolean objectsEqual(PdfObject expected, PdfObject actual) {
        // Returns false when either side is null, including when both are; the non-short-circuit |
        // evaluates both tests.
        if (expected == null | actual == null) {
            return false;
        } else if (TypeHelper.isInstance(expected, DefaultBlock.class) && TypeHelper.isInstance(actual, DefaultBlock.class)) {
            // Two DefaultBlock values are compared with == on what getValue returns.
            return TypeHelper.cast(expected, DefaultBlock.class).getValue() == ((DefaultBlock) TypeHelper.cast(actual, DefaultBlock.class)).getValue();
        } else if (TypeHelper.isInstance(expected, PdfNumber.class) && TypeHelper.isInstance(actual, PdfNumber.class)) {
            // Two PdfNumber values are compared through ByteStreamHelper.compare on their getValue
            // results.
            return ByteStreamHelper.compare(((PdfNumber) TypeHelper.cast(expected, PdfNumber.class)).getValue(), ((PdfNumber) TypeHelper.cast(actual, PdfNumber.class)).getValue());
        } else if ((TypeHelper.isInstance(expected, PdfName2.class) || TypeHelper.isInstance(expected, EngineReference.class)) && (TypeHelper.isInstance(actual, PdfName2.class) || TypeHelper.isInstance(actual, EngineReference.class))) {
            // A name and an engine reference can be equal across the two types, since both sides
            // are compared by their PDF string form.
            return StringHelper.areEqual(PdfObjects.toPdfString(expected), PdfObjects.toPdfString(actual));
        } else {
            // Any other pair must have the same type id before equals is consulted.
            if (ObjectHelper.getTypeId(expected) != ObjectHelper.getTypeId(actual)) {
                return false;
            } else {
                return expected.equals(actual);
            }
        }
    }

    public static String toPdfString(PdfObject obj) {
        return toPdfStringOrDefault(obj, (String) null);
    }

    public static String toPdfStringOrDefault(PdfObject obj, String defaultValue) {
        // Names use their PDF string form. Any other object uses toString, and a runtime exception
        // from toString yields defaultValue, which toPdfString passes as null.
        EngineReference pdfName = obj.asName();
        if (pdfName != null) {
            return pdfName.getPdfString();
        }

        try {
            return obj.toString();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int toInt(PdfObject obj, int defaultValue) {
        PdfNumber pdfNumber = obj.asNumber();
        int result;
        if (pdfNumber != null) {
            // Numbers convert from their double value, and other objects are parsed from toString.
            // A format or overflow error returns defaultValue, so text "abc" with a default of 3
            // gives 3.
            result = ValueConverter.toInt(Double.valueOf(pdfNumber.getValue()));
        } else {
            try {
                result = ValueConverter.toInt(obj.toString());
            } catch (FormatException2 | OverflowException2 ex) {
                result = defaultValue;
            }

        }

        return result;
    }
}
