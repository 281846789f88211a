/*
 * Walks one indirect object recursively and checks its arrays, dictionaries, names and real
 * numbers against the implementation limits held by the PdfaValidator context. Every problem goes
 * through context.reportProblem, tagged with the root object's formatted name rather than the
 * nested value's location. Reporting never stops the walk, so all children are still visited. When
 * the context is converting, out-of-range reals are rounded in place; the other problems are only
 * reported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.util.Iterator;

class ObjectLimitsChecker {
    private final PdfaValidator context;
    private final PdfReference rootObject;
    private final String objectName;

    ObjectLimitsChecker(PdfaValidator context, PdfReference rootObject) {
        this.context = context;
        this.rootObject = rootObject;
        // Computed once and used as the location in every report, including reports about deeply
        // nested values.
        this.objectName = IntParser.format(rootObject.getName());
    }

    final void validate() {
        validateObject(this.rootObject.getObject());
    }

    /**
     * Values that match none of these branches, such as strings or booleans, are not checked.
     */
    private void validateObject(PdfObject value) {
        if (value.isNull()) {
            // null objects have no limits to check
        } else if (value.isArray()) {
            validateArray(value.asArray());
        } else if (value.isDictionary() || value.isStream()) {
            validateDictionary(value.getDictionary());
        } else if (value.isName()) {

            validateName(value.asName());
        } else if (value.isNumber()) {

            validateReal(value.asNumber());
        }
    }

    private void validateArray(PdfArray array) {
        // getArrayLimits()[0] is a nullable limit, and null means no limit. The comparison is
        // strict: with a limit of 100, an array of 100 entries passes and one of 101 is reported.
        boolean exceedArrayLimit = !(context.getArrayLimits()[0] == null) && array.getCount() > context.getArrayLimits()[0];
        if (!(context.getArrayLimits()[0] == null)) {
            if (exceedArrayLimit) {
                context.reportProblem("Error", context.getLogger(), objectName, null,
                        "Number of entries in the array exceeds implementation limits", false);
            }
        }

        Iterator iterator = array.iterator();
        try {
            while (iterator.hasNext()) {
                PdfObject obj = (PdfObject) iterator.next();
                validateObject(obj);
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when a nested validation
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void validateDictionary(PdfDictionary2 dictionary) {
        // Same nullable, strict rule as for arrays, applied to the entry count of the dictionary.
        boolean exceedDictionaryLimit = !(context.getDictionaryLimits()[0] == null) && dictionary.getEntries().size() > context.getDictionaryLimits()[0];

        if (!(context.getDictionaryLimits()[0] == null)) {
            if (exceedDictionaryLimit) {
                context.reportProblem("Error", context.getLogger(), objectName, null,
                        "Number of entries in the dictionary exceeds implementation limits", false);
            }
        }

        // Only the values are recursed into; the keys are never passed to validateName.
        for (Object object : dictionary.getValues()) {
            PdfObject value = (PdfObject) object;
            validateObject(value);
        }
    }

    private void validateName(PdfName2 name) {
        // A name of 127 characters passes and one of 128 is reported.
        if (name.getValue().length() > 127) {
            context.reportProblem("Error", context.getLogger(), objectName, null,
                    "The PDF name object length is larger that allowed by implementation limits", false);
        }
    }

    private void validateReal(PdfNumber numberObject) {
        double convertible = numberObject.getValue();
        // NaN and infinities skip the range check entirely.
        if (ByteStreamHelper.isFinite(convertible)) {
            if (!context.isWithinRange(convertible)) {
                context.reportProblem("Error", context.getLogger(), objectName, null,
                        "Real value is outside the implementation limits", true);

                if (context.isConverting()) {
                    // The value is replaced only when converting; the problem is reported either
                    // way.
                    numberObject.setValue(TypeHelper.roundTo(convertible, 14));
                }
            }
        }
    }
}
