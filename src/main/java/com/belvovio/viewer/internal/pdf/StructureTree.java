/*
 * Structure-tree node whose role map is built lazily from the RoleMap entry of its dictionary. The
 * reference-based constructor also sets the type to StructTreeRoot.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Iterator;

public class StructureTree extends StructureElement {
    private LookupDictionary<String,
            String> roleMap;

    /**
     * Unlike the reference constructor, this one leaves the element type unchanged.
     */
    StructureTree(PdfDictionary2 dictionary, StructureElement parentNode) {
        super(dictionary, parentNode);
    }

    StructureTree(PdfReference reference, StructureElement parentNode) {
        super(reference, parentNode);
        setType("StructTreeRoot");
    }

    LookupDictionary<String,
            String> getRoleMap() {
        {
            // The map is built once. The result is null while the dictionary has no RoleMap entry;
            // after the first build, the cached map is returned even if the dictionary later
            // changes.
            if (roleMap == null && dictionary.containsKey("RoleMap")) {
                roleMap = new LookupDictionary<String, String>();
                Iterator iterator = dictionary.get("RoleMap").asDictionary().iterator();
                while (iterator.hasNext()) {
                    // Each value is stored under its entry key as the toString() form of its
                    // PdfObject.
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    ((LookupDictionary) roleMap).addItem(entry.getKey(), (Object) ((PdfObject) entry.getValue()).toString());
                }
            }

            return roleMap;
        }
    }
}
