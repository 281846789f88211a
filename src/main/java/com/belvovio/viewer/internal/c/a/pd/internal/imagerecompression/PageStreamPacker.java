/*
 * Moves eligible indirect objects of a document into object streams. findUnusedObjects scans the
 * cross-reference table and keeps entries that are not compressed, have index 0, generation 0 and
 * an in-use value other than 1, and are not streams. It also holds back the objects the packer
 * must leave outside: the Root, the first page, every page in the page tree, Info and any object a
 * stream uses as its Length. packPages then fills new object streams with the chosen entries in
 * batches and marks each entry compressed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.metadata.LinearizedPdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PendingReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Trailer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DictionaryType;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

import java.util.HashSet;
import java.util.Iterator;

class PageStreamPacker {
    private final EngineObjectStore xref;
    private final Trailer document;
    /**
     * Upper limit on objects per object stream, never above 100.
     */
    private final int batchSize;
    private final PdfDictionary2 catalog;

    public PageStreamPacker(Trailer document) {
        this(document, 100);
    }

    public PageStreamPacker(Trailer document, int batchSize) {
        if (document == null) {
            throw new ArgumentNullException2("doc");
        }

        // Caps the batch size: a request of 150 becomes 100, while 40 stays 40.
        this.batchSize = batchSize > 100 ? 100 : batchSize;
        this.document = document;

        this.xref = document.getObjectStore();
        this.catalog = TypeHelper
                .castTo(document.getStructure().getRoot(), DictionaryType.class).getCatalog();
    }

    /**
     * Pack objects
     */
    public final void packPages() {
        // Object streams are switched on at the root before any entry moves, even when no entry
        // turns out to be eligible.
        document.getStructure().getRoot().setObjectStreams(true);

        FontContext xrefTable = xref.getXrefTable();

        // Candidates are computed once up front, and the loop below consumes them in order.
        GenericList<XRefEntry> packing = findUnusedObjects(document.containsPageTree());

        int i = 0;

        // Each outer pass creates and fills one object stream; e.g. 250 candidates with a batch of
        // 100 give streams of 100, 100 and 50. An empty list creates no stream.
        while (i < packing.size()) {
            int currentStreamId = 0;
            // Receives the number of the new object stream
            int[] ref0 = new int[]{currentStreamId};
            ObjectStream currentStream = PdfObjectFactory.createObjectStream(xref, ref0);
            currentStreamId = ref0[0];
            for (int j = 0; j < batchSize; j++) {
                currentStream.add(xrefTable.getReference(packing.get_Item(i)));
                packing.get_Item(i).setCompressed(true);
                // Each packed entry records the number of the stream that now holds it.
                packing.get_Item(i).setIndexInStream(currentStreamId);
                i++;

                // Ends a partly filled final batch once candidates run out, so i never goes past
                // the list end.
                if (i == packing.size()) {
                    break;
                }

            }

            // Registers the filled stream with the cross-reference table.
            xrefTable.addStream(currentStream);
        }
    }

    public final GenericList<XRefEntry> findUnusedObjects(boolean containsPageTree) {
        // Keyed by object number, so an entry added earlier can later be dropped by number if it
        // turns out to be a stream's Length object.
        Dictionary3<Integer, XRefEntry> usedPageLengths = new Dictionary3<>();

        // Object numbers that must stay outside object streams.
        HashSet objsInUse = new HashSet();

        PdfReference rootRef = catalog.getOrDefault("Root").asReference();
        if (rootRef != null) {
            objsInUse.add(rootRef.getNumber());
        }

        if (containsPageTree) {
            PendingReference firstPage = document.getStructure().getRoot().getFirstPage();
            if (firstPage != null) {
                objsInUse.add(firstPage.asReference().getNumber());
            }

            GenericList pages = new GenericList();
            if (rootRef != null) {
                GenericList[] ref = new GenericList[]{pages};
                // collectPagesInto fills the list through a one-element array, which is read back
                // on the next line.
                LinearizedPdfWriter.collectPagesInto(rootRef.asDictionary().getOrDefault("Pages").asDictionary(), ref);
                pages = ref[0];
            }

            Iterator pageIterator = (pages).iterator();
            while (pageIterator.hasNext()) {
                PdfDictionary2 page = (PdfDictionary2) pageIterator.next();
                objsInUse.add(page.getOwnerReference().getNumber());
            }
        }

        PdfDictionary2 infoDict = document.getStructure().getRoot().getInfo();
        if (infoDict != null) {
            if (infoDict.asReference() != null) {
                objsInUse.add(infoDict.asReference().getNumber());
            }
        }

        Iterator entryIterator = (xref.getXrefTable().getAllEntries()).iterator();
        while (entryIterator.hasNext()) {
            XRefEntry entry = (XRefEntry) entryIterator.next();
            // An entry is considered only if it passes every test: not compressed, index in stream
            // 0, in-use value not 1, generation 0, and not in objsInUse.
            if ((!entry.isCompressed() && entry.getIndexInStream() == 0) &&
                    (entry.getInUse() != 1 && entry.getGeneration() == 0) &&
                    !objsInUse.contains(entry.getObjectNumber())) {
                PdfReference obj = xref.getXrefTable().getReference(entry);
                if (obj == null || !obj.getTarget().isStream()) {
                    // Non-stream objects become candidates. Stream objects never do; instead,
                    // their Length objects are protected.
                    usedPageLengths.set_Item(obj.getNumber(), entry);
                } else {
                    PdfDictionary2 dict = obj.asDictionary();
                    // A Length held in a separate object is protected both ways. It is added to
                    // objsInUse so a later visit skips it, and it is removed from the candidates
                    // in case it was visited before its stream.
                    if (dict != null && dict.containsKey("Length")) {
                        if (dict.get("Length").isReference()) {
                            int lengthObjId = dict.get("Length").asReference().getNumber();
                            objsInUse.add(lengthObjId);

                            usedPageLengths.removeItemByKey(lengthObjId);
                        }
                    }
                }
            }
        }

        // Returns the candidates in the dictionary's value order.
        return new GenericList<>(usedPageLengths.getValues());
    }
}
