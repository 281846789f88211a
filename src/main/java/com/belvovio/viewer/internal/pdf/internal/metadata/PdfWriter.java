/*
 * Writes a document as a PDF file body: a zero long first, then the document element, every
 * indirect object listed in the cross-reference table, and finally a trailer. write drives the
 * sequence. findXrefObjectNumber locates the object number of an existing cross-reference stream.
 * collectEntries merges pending entries, refreshes XMP metadata, preloads objects and pads gaps
 * with null objects. loadObjectSafely serializes each remaining entry and records the offset the
 * serializer returns. buildTrailer adds the file identifier and the cross-reference object number.
 * All of these share the xref table held by the XmpDocumentContext, so the order of calls in write
 * matters.
 */
package com.belvovio.viewer.internal.pdf.internal.metadata;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XRefDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SparseItemCollection;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.XRefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfWriter extends PdfWriterBase {

    private static final Logger logger = Diagnostics.createLogger(PdfWriter.class.getName());

    /**
     * Gives every object number from 1 to the table size an entry, so the written cross-reference
     * has no holes. For example, with size 5 and objects 1, 2 and 4 present, null-valued indirect
     * objects are constructed in the document's EngineObjectStore for 3 and 5 at generation 0. An
     * empty table is left untouched.
     */
    private void fillMissingObjects(XmpDocumentContext context) {
        if (context.getXrefTable().isEmpty()) {
            return;
        }

        // The bound is inclusive because object numbers start at 1; object 0 is never filled.
        for (int i = 1; i <= context.getXrefTable().getSize(); i++) {
            if (context.getXrefTable().getObjects().get(i, 0) == null) {
                new IndirectObject(TypeHelper.cast(context.getDocument(), EngineObjectStore.class), i, 0,
                        new NullObject());
            }
        }
        // Compacting runs after all insertions, so the collection returned by collectEntries
        // reflects the padded set.
        context.getXrefTable().getObjects().compact();
    }

    @Override
    public void write(PdfStreamWriter stream, XmpDocumentContext context, Element2 xml) {
        // findXrefObjectNumber reports its result through a one-element array, which is unpacked
        // right after the call; the value stays -1 when no cross-reference object exists.
        int objectNumber = 0;
        int[] objectNumberOut = {objectNumber};
        findXrefObjectNumber(stream, context, objectNumberOut);
        objectNumber = objectNumberOut[0];
        Serializer fileSerializer = PdfObjectFactory.getSerializer();
        // The document element is serialized before any object, so every offset later recorded on
        // an entry comes after it.
        fileSerializer.serialize(stream, context.getElement());
        ItemCollection<XRefEntry> sublist = collectEntries(stream, context);
        GenericList<XRefEntry> freeEntries = new GenericList<XRefEntry>();
        Iterator iterator = sublist.iterator();
        while (iterator.hasNext()) {
            XRefEntry entry = (XRefEntry) iterator.next();
            // Entries that were in the collection but are no longer found in the table under the
            // same number and generation are skipped without being written.
            if (context.getXrefTable().getEntry(entry.getObjectNumber(), entry.getGeneration()) == null) {
                continue;
            }
            if (isFreeEntry(entry, freeEntries)) {
                continue;
            }

            // A null result means both load attempts failed; the entry then gets no new offset.
            PdfReference reference = loadObjectSafely(context, entry);
            if (reference != null) {
                // The value returned by the serializer becomes the entry's offset in the
                // cross-reference data built later.
                entry.setOffset(fileSerializer.serialize(stream, reference));
            } else if (context.isLinearized()) {
                // Only linearized documents keep unloadable entries, by passing them to
                // buildTrailer in the same list as the skipped in-use ones.
                freeEntries.addItem(entry);
            }
        }
        Dictionary2 trailerDictionary = buildTrailer(context, freeEntries, objectNumber);
        PdfObjectFactory.getSerializer().serialize(stream, trailerDictionary);
    }

    /**
     * Returns false, meaning "write this object", only for entries that are not in use, have a
     * nonzero object number and are not compressed entries with a stream id. Every other entry is
     * skipped, and the in-use ones among them are gathered into freeEntries.
     */
    private boolean isFreeEntry(XRefEntry entry, GenericList<XRefEntry> freeEntries) {
        // An in-use entry with generation 65535 and offset 0 is rewritten as not in use with
        // generation 0 before the test. For example, (gen 65535, inUse 1, offset 0) becomes (gen
        // 0, inUse 0) and can then be written.
        if (entry.getGeneration() == 65535 && entry.getInUse() == 1 && entry.getOffset() == 0L) {
            entry.setInUse(0);
            entry.setGeneration(0);
        }
        if ((entry.getStreamObjectId() == 0 || !entry.isCompressed()) && entry.getInUse() != 1 &&
                entry.getObjectNumber() != 0) {
            return false;
        }
        if (entry.getInUse() == 1) {
            freeEntries.addItem(entry);
        }
        return true;
    }

    /**
     * Sets objectNumber[0] to the object number of the first trailer's cross-reference object, or
     * -1 when there is none. When the number is found, the matching generation-0 entry is marked
     * in use and added to the table's objects.
     */
    private void findXrefObjectNumber(PdfStreamWriter stream, XmpDocumentContext context, int[] objectNumber) {
        objectNumber[0] = -1;
        // Only trailer index 0 is consulted, and the context must be an XRefDocument for the cast
        // to succeed.
        XRefTable trailer = (XRefTable) ((XRefDocument) context).getTrailers().get_Item(0);
        if (trailer != null && trailer.getXrefObject() != null) {
            objectNumber[0] = trailer.getXrefObject().getObjectNumber().getValue();
        }
        if (objectNumber[0] != -1) {
            XRefEntry entry = context.getXrefTable().getEntry(objectNumber[0], 0);
            if (entry != null) {
                entry.setInUse(1);
                context.getXrefTable().getObjects().add(entry);
            }
        }
        // The zero long is written before anything else, so it precedes the serialized element in
        // the output.
        stream.writeLong(0L, 0);
    }

    /**
     * Prepares the entry set in a fixed order. Pending entries are merged first, so that updateXmp
     * and the object loading see them. Three spaces are written as padding. All objects are
     * preloaded, then object streams are cleared and gaps are filled. The returned collection is
     * the table's own objects collection, not a copy.
     */
    private ItemCollection<XRefEntry> collectEntries(PdfStreamWriter stream, XmpDocumentContext context) {
        if (context.isIncremental() && context.getPendingEntries() != null) {
            context.getXrefTable().merge(context.getPendingEntries());
        }

        updateXmp(context);
        writeStream(stream);
        SparseItemCollection collection = context.getXrefTable().getObjects();
        // Preloading before object streams are cleared lets compressed objects be read while their
        // containing streams are still intact.
        loadObjects(context, collection);
        Iterator iterator = context.getXrefTable().getEntries().iterator();
        while (iterator.hasNext()) {
            XRefEntry entry = (XRefEntry) iterator.next();
            ObjectStream holder = context.getXrefTable().getObjectStream(entry.getObjectNumber());
            if (holder != null) {
                holder.clearObjectStreams();
            }
        }

        fillMissingObjects(context);
        return collection;
    }

    /**
     * Tries to fetch the object once; on a RuntimeException it logs the failure, flushes the table
     * through its PdfObjectRegistry view and retries a single time. A second failure is logged and
     * yields null.
     */
    private PdfReference loadObjectSafely(XmpDocumentContext context, XRefEntry entry) {
        PdfReference reference = null;
        try {
            reference = context.getXrefTable().getObject(entry.getObjectNumber(), entry.getGeneration());
        } catch (java.lang.RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            TypeHelper.cast(context.getXrefTable(), PdfObjectRegistry.class).flush();
            try {
                reference = context.getXrefTable().getObject(entry.getObjectNumber(), entry.getGeneration());
            } catch (java.lang.RuntimeException e1) {
                logger.log(Level.INFO, "Exception occur", e1);
            }
        }

        return reference;
    }

    /**
     * Builds the trailer. When the table is empty, the collected entries are first put back into
     * the objects collection. An XRef key with the string "stream" is added for
     * cross-reference-stream output if absent. The file identifier is recomputed. The ID array is
     * then replaced unless the context already carries a trailer id. The trailer object's number
     * is set to objectNumber, which may be -1.
     */
    private Dictionary2 buildTrailer(XmpDocumentContext context, GenericList<XRefEntry> freeEntries, int objectNumber) {
        if (context.getXrefTable().isEmpty()) {
            Iterator iterator = freeEntries.iterator();
            while (iterator.hasNext()) {
                XRefEntry item = (XRefEntry) iterator.next();
                context.getXrefTable().getObjects().add(item);
            }
        }

        PdfDictionary2 trailer = PdfObjectFactory.getTrailer(context);
        if (context.isXrefStream() && !trailer.containsKey("XRef")) {
            trailer.put("XRef", new PdfString(trailer, "stream"));
        }

        // This call fills the original and current ids that the ID array below is built from.
        buildFileIdentifier(context);
        // With no trailer id in the context, any old ID is dropped and rebuilt as [original id,
        // current id].
        if (trailer.get("ID") != null && context.getTrailerId() == null) {
            trailer.remove("ID");
        }

        if (context.getTrailerId() == null) {
            trailer.put("ID",
                    new PdfArrayWrapper(context.getDocument(), new PdfObject[]{
                            new PdfString(context.getDocument(), getOriginalId()),
                            new PdfString(context.getDocument(), getCurrentId())}));
        }

        Dictionary2 trailerObj = PdfObjectFactory.createTrailer(context, trailer);
        ((XRefTable) trailerObj).setObjectNumber(objectNumber);
        return trailerObj;
    }

    /**
     * Copies the entries into a separate list before loading, since getObject may change the
     * underlying collection. Each load failure is logged and ignored, so one bad object does not
     * stop the others.
     */
    private void loadObjects(XmpDocumentContext context, ItemCollection<XRefEntry> entries) {
        GenericList<XRefEntry> entryList = new GenericList<XRefEntry>();
        entryList.addRange(entries);
        for (int i = 0; i < entryList.size(); i++) {
            XRefEntry item = (XRefEntry) entryList.get_Item(i);
            try {
                context.getXrefTable().getObject(item.getObjectNumber(), item.getGeneration());
            } catch (java.lang.RuntimeException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }
    }
}
