/*
 * Marks objects reached from the trailer's info dictionary, using the ReferenceWalker callback
 * resolveReference, then deletes every registry entry that was not marked and records the deleted
 * object numbers. Entries whose object fails to load with FormatException2 are removed at once,
 * and any other exception propagates. Call removeUnreferencedImages before reading
 * getRemovedImageIds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

import java.util.Iterator;

class UnreferencedImageRemover extends ReferenceWalker {
    /**
     * Used as a set of object numbers; the value stored is always 1.
     */
    private Dictionary3<Integer, Integer> referencedImageIds = new Dictionary3<Integer, Integer>();

    private Dictionary3<Integer, Integer> removedImageIds = new Dictionary3<Integer, Integer>();

    @Override
    protected PdfReference resolveReference(PdfReference reference) {
        // Records the referenced object number and, for inline object info, its index as well.
        referencedImageIds.set_Item(reference.asIndirect().getObjectNumber(), 1);
        if (reference.getObjectInfo() != null && reference.getObjectInfo().isInline()) {
            referencedImageIds.set_Item(reference.getObjectInfo().getIndex(), 1);
        }
        return reference;
    }

    public final void removeUnreferencedImages(Document2 document) {
        collectReachable(TypeHelper.cast(document.getTrailer(), PdfDocument.class).getInfoDictionary());
        FontContext registry = document.getTrailer().getPdfDocument().getRegistry();
        GenericList<XRefEntry> entriesToRemove = new GenericList<XRefEntry>();
        // Unreached entries are gathered into a list first and removed in a second loop.
        Iterator iterator = registry.getEntries().iterator();
        while (iterator.hasNext()) {
            XRefEntry entry = (XRefEntry) iterator.next();
            PdfReference objectReference = null;
            try {
                objectReference = registry.getObject(entry);
            } catch (RuntimeException ex) {
                // entries whose object cannot be read are dropped
                if (TypeHelper.cast(ex, FormatException2.class) != null) {
                    registry.removeEntry(entry);
                } else {
                    throw ex;
                }
            }
            // An entry whose load failed has a null reference and is not queued a second time.
            if (!referencedImageIds.containsKey(entry.getObjectNumber())) {
                if (objectReference != null) {
                    entriesToRemove.addItem(entry);
                }
            }
        }
        Iterator removeIterator = entriesToRemove.iterator();
        while (removeIterator.hasNext()) {
            XRefEntry entryToRemove = (XRefEntry) removeIterator.next();
            registry.removeEntry(entryToRemove);
            removedImageIds.set_Item(entryToRemove.getObjectNumber(), 1);
        }
    }

    /**
     * Returns the live map that removeUnreferencedImages filled, keyed by object number.
     */
    public final Dictionary3<Integer, Integer> getRemovedImageIds() {
        return removedImageIds;
    }
}
