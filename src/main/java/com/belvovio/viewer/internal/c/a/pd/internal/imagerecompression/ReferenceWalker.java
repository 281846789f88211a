/*
 * Depth-first walk over a PDF object graph that follows indirect references through arrays and
 * dictionaries. Each object number is marked in visited, so shared or cyclic objects are entered
 * once. Two hooks let a subclass steer the walk: resolveReference may return a different reference
 * for an object, and isKeyIncluded may skip dictionary keys. Wherever a walked reference comes
 * back with a different object number, the walker writes the returned reference into the parent
 * array or dictionary, which lets a subclass redirect links.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Iterator;

public class ReferenceWalker {
    // Numbers of the indirect objects already visited
    protected Dictionary3<Integer, Integer> visited = new Dictionary3<>();

    /**
     * Collects indirect references from specified object
     *
     * @param obj An object
     * @return The object or its replacement
     */
    protected final PdfObject collectReachable(PdfObject obj) {
        // The resolved reference is returned even for an object already visited, so every link to
        // a replaced object learns of its replacement. Descent goes into obj itself, not into the
        // returned replacement.
        PdfObject result = obj;
        if (obj.asReference() != null) {
            result = resolveReference(obj.asReference());

            if (visited.containsKey(obj.asReference().getNumber())) {
                return result;
            }
            visited.set_Item(obj.asReference().getNumber(), 1);
        }

        if (obj.asArray() != null) {
            collectArrayItems(obj.asArray());
        }
        if (obj.asDictionary() != null) {
            deduplicateDictionary(obj.asDictionary());
        }

        return result;
    }

    /**
     * True only when both are references with different numbers, so direct objects are never
     * swapped.
     */
    private boolean hasDifferentObjectNumber(PdfObject obj1, PdfObject obj2) {
        return (obj2.asReference() != null) && (obj1.asReference() != null)
                && (obj2.asReference().getNumber() != obj1.asReference().getNumber());
    }

    /**
     * Replacements are gathered by index and written back only after all items have been walked.
     */
    private void collectArrayItems(PdfArray array) {
        LookupDictionary<Integer, PdfObject> mapping = new LookupDictionary<>();

        for (int i = 0; i < array.getCount(); i++) {
            PdfObject obj = array.get(i);
            PdfObject newObj = collectReachable(obj);
            if (hasDifferentObjectNumber(newObj, obj)) {
                mapping.setValue(i, newObj);
            }
        }

        for (Object key : mapping.getKeys()) {
            int index = TypeHelper.unboxTo(key, int.class);
            array.set(index, mapping.getValue(index));
        }
    }

    /**
     * Hook: the base walk follows every key.
     */
    protected boolean isKeyIncluded(PdfDictionary2 dict, String key) {
        return true;
    }

    /**
     * Changes are gathered first and written back after the iteration ends, so the dictionary is
     * not altered while its entries are being iterated.
     */
    private void deduplicateDictionary(PdfDictionary2 dict) {
        LookupDictionary<String, PdfObject> mapping = new LookupDictionary<>();

        Iterator iterator = (dict.getEntries()).iterator();
        while (iterator.hasNext()) {
            Object k = iterator.next();
            // Skipping /Parent on a /Type /Page dictionary keeps a walk started at a page from
            // climbing the page tree and reaching other pages.
            if ("Parent".equals((String) k) &&
                    dict.containsKey("Type") && dict.get("Type").asName() != null &&
                    "Page".equals(dict.get("Type").asName().toString())) {
                // The /Parent link of a page is not followed
                continue;
            }
            if (isKeyIncluded(dict, (String) k)) {
                PdfObject value = dict.get((String) k);

                PdfObject newValue = collectReachable(value);

                if (hasDifferentObjectNumber(newValue, value)) {
                    mapping.setValue((String) k, newValue);
                }
            }
        }

        for (Object key : mapping.getKeys()) {
            dict.set((String) key, mapping.getValue((String) key));
        }
    }

    /**
     * Hook: the base walk keeps every reference unchanged.
     */
    protected PdfReference resolveReference(PdfReference reference) {
        return reference;
    }

}
