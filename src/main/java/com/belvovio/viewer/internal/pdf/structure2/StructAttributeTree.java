/*
 * Keeps a structure element's attributes as an array of attribute dictionaries and finds the one
 * for a given owner. The constructor turns whatever it gets into an array: null becomes a new
 * indirect array holding one default set, an array is kept, a single dictionary is wrapped in a
 * new indirect array, and any other object throws NotSupportedException4. find then scans that
 * array and wraps the first dictionary whose owner entry matches.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.pdf.structure.StructureErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.errors.StructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureElement;

public class StructAttributeTree {
    private StructureElement context;

    private PdfObject root;

    public final PdfObject getRoot() {
        return root;
    }

    public StructAttributeTree(PdfObject root, StructureElement context) {
        this.context = context;
        if (root == null) {
            PdfArray array = new PdfArrayWrapper(context.getDocumentContext());
            // A fresh object number from the document's object store lets the new array be
            // referenced indirectly.
            this.root = PdfObjectFactory.createIndirectObject(context.getDocumentContext(), context.getDocumentContext().getObjectStore().nextObjectNumber(), 0, array);
            this.root.asArray().add(new StructAttributeSet(context).getAttributes());
        } else if (root.asArray() != null)
            this.root = root;
        else if (root.asDictionary() != null) {
            PdfArray array = new PdfArrayWrapper(context.getDocumentContext());
            this.root = PdfObjectFactory.createIndirectObject(context.getDocumentContext(), context.getDocumentContext().getObjectStore().nextObjectNumber(), 0, array);
            // The original dictionary becomes the only element, so the array scan still finds it
            // by owner.
            array.add(root);
        } else {
            throw new NotSupportedException4();
        }
    }

    public StructAttributeTree(StructureElement context) {
        this(null, context);
    }

    /**
     * Returns null when no dictionary carries the owner's name; it never adds one.
     */
    public final StructAttributeSet find(AttributeOwner owner) {
        return findOrCreate(owner, false);
    }

    private StructAttributeSet findOrCreate(AttributeOwner owner, boolean create) {
        // The scan needs an array, so a root that does not resolve to one is an error.
        PdfArray list = getRoot().asArray();
        if (list == null)
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_COLLECTION_ABSENT);

        // Items that are not dictionaries or lack an owner entry are skipped; if owners repeat,
        // the first match wins.
        for (PdfObject item : list) {
            PdfDictionary2 dict = item.asDictionary();

            if (dict != null && dict.containsKey("") && StringHelper.areEqual(PdfObjects.toPdfString(dict.get("")), owner.getName()))
                return new StructAttributeSet(dict, context);
        }
        // The new dictionary holds only the owner entry and is appended at the end.
        if (create) {
            PdfDictionary newDict = new PdfDictionary(context.getDocumentContext());
            newDict.set("", new PdfName(owner.getName()));
            list.add(newDict);
            return new StructAttributeSet(newDict, context);
        }
        return null;
    }
}
