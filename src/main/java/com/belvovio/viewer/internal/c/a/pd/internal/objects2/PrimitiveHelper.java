/*
 * Gathers every reference reachable from a starting object by following references through
 * dictionary, stream and array entries, and records each reference once. collect and
 * collectReference call each other. The membership check on the shared result list both removes
 * duplicates and stops cycles. Small helpers resolve or convert single references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;

import java.util.Iterator;

public class PrimitiveHelper {

    public static PdfReference getReference(PdfObject primitive) {
        if (primitive.isReference()) {
            return primitive.asReference();
        }
        return primitive.toReference();
    }

    public static PdfObject unwrap(PdfObject primitive) {
        // Only a PdfReference is resolved to its target; any other object is returned unchanged.
        if (primitive instanceof PdfReference) {
            return primitive.asReference().getObject();
        }
        return primitive;
    }

    public static boolean hasPendingItems(ObjectStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return stack.isReady();
    }

    public static ItemSequence<PdfObject> collectReferences(PdfObject main) {
        if (main == null) {
            throw new ArgumentNullException2("main");
        }
        ItemSequence<PdfObject> result = new ItemSequence<PdfObject>();
        collect(main, result);
        return result;
    }

    private static void collect(PdfObject value, ItemSequence<PdfObject> result) {
        if (value == null) {
            throw new ArgumentNullException2("main");
        }
        PdfObject obj = unwrap(value);
        // The starting object is added only if it is a reference itself; a direct object is walked
        // but not recorded.
        if (value.isReference()) {
            if (!result.contains(value)) {
                result.add(value);
            }
        }
        if (obj != null) {
            if (obj.isDictionary() || obj.isStream()) {
                PdfDictionary2 dictionary = obj.asDictionary();
                Iterator iterator = dictionary.getEntries().iterator();
                while (iterator.hasNext()) {
                    collectReference(dictionary.getOrDefault((String) iterator.next()), result);
                }
            } else if (obj.isArray()) {
                for (PdfObject primitive : obj.getArrayItems()) {
                    collectReference(primitive, result);
                }
            }
        }
    }

    private static void collectReference(PdfObject value, ItemSequence<PdfObject> result) {
        // Only entries that are references are followed; an inline dictionary or array inside an
        // entry is not descended into.
        if (value.isReference()) {
            PdfReference reference = value.asReference();
            // Take a cycle where A points to B and B points back to A. collect(A) adds A, then
            // collect(B) adds B, and A is already present, so recursion ends with [A, B].
            if (!result.contains(reference)) {
                collect(reference, result);
            }
        }
    }
}
