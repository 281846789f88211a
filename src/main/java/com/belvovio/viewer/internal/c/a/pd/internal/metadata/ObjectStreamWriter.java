package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStreamHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ObjectListHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

import java.util.Iterator;

public class ObjectStreamWriter extends PdfWriterBase {
    private ObjectStreamHolder objectStream = null;

    /**
     * Only one object stream is ever created per writer instance: it is built on first use and
     * never reset, so a second writeObject call keeps adding to the same stream. It takes the next
     * free object number at that moment, and N and First start at 0.
     */
    private ObjectStreamHolder getObjectStream(XmpDocumentContext context) {
        if (objectStream == null) {
            // Create object stream
            LazyStream lazyStream = new LazyStream((EngineObjectStore) TypeHelper.cast(context, EngineObjectStore.class));
            PdfReference streamRef = new IndirectObject(TypeHelper.cast(context, EngineObjectStore.class),
                    context.getXrefTable().getNextObjectNumber(), 0, lazyStream);
            streamRef.getDictionary().put("Type", new PdfName("ObjStm"));
            streamRef.getDictionary().put("N", new PdfReal(0.0));
            streamRef.getDictionary().put("First", new PdfReal(0.0));

            objectStream = new ObjectStream(streamRef);
        }
        return objectStream;
    }

    @Override
    public void writeObject(PdfStreamWriter writer, XmpDocumentContext context, Element2 obj) {
        // With no XREF entries nothing at all is written, not even the leading bits and EOL from
        // prepareDocumentInfo.
        if(context.getXrefTable().getEntries().length == 0)
            return;

        // Serialize all objects
        Serializer serializer = PdfObjectFactory.getSerializer();

        // Create document info
        prepareDocumentInfo(writer, context);

        // Document info is prepared before any object is serialized, so the new ModDate and
        // trailer ownership are already in place when those objects are written.
        writeLinearizedParts(writer);

        // Serialize each PDF reference
        XRefEntry[] xrefEntries = context.getXrefTable().getEntries();
        for (int i = 0; i < xrefEntries.length; i++) {
            XRefEntry xrefEntry = xrefEntries[i];

            // Get discovered indirect object by reference of XREF table entry
            PdfReference indirectObject = context.getXrefTable().getReference(xrefEntry.getObjectNumber(),
                    xrefEntry.getGeneration());

            // if we have existing reference
            if (indirectObject != null) {
                // An uncompressed entry that already has a container is skipped entirely. It gets
                // no offset of its own here.
                ObjectStreamHolder objectStreamContainer = context.getXrefTable().getContainer(xrefEntry.getObjectNumber());
                // if we have ordinary reference
                if (!xrefEntry.isCompressed()) {
                    // if reference belong to document directly
                    if (objectStreamContainer == null) {
                        xrefEntry.setOffset(serializer.serialize(writer, indirectObject));
                    }
                }
                // put objects into objects stream
                else {
                    // Create ObjStm if necessary and add current object
                    // to ObjStm
                    getObjectStream(context).addObject(indirectObject);

                    // Record the number of the containing ObjStm in the object's XREF entry
                    indirectObject.getObjectInfo().setIndexInStream(objectStream.getContainer().getObjectNumber());
                }
            }
        }

        // If there was created any object for ObjStm, serialize it
        // here in the next turn
        if (objectStream != null) {
            // The object stream body is built only after every compressed object has been added,
            // and before the container is serialized. Its offset is recorded after serialization.
            objectStream.writeObjectStream();

            // Serialize object stream with embedded indirect objects
            long offset = serializer.serialize(writer, objectStream.getContainer());

            // update offset of object stream
            objectStream.getContainer().getObjectInfo().setOffset(offset);
        }

        // Serialize last XREF table object as a trailer
        Dictionary2 xrefStreamDict = createXrefStream(context, xrefEntries);
        // The XREF stream is serialized first and then inserted at index 0. createXrefStream took
        // Prev from the old item 0, so the next XREF stream chains to this one.
        PdfObjectFactory.getSerializer().serialize(writer, xrefStreamDict);
        ((ObjectListHolder) context).getObjects().insertItem(0, xrefStreamDict);
    }

    private void prepareDocumentInfo(PdfStreamWriter writer, XmpDocumentContext context) {
        // These two zero bits and the EOL are written even when there is no trailer.
        writer.writeBits(0L, 2);

        // Write EOL marker
        writer.writeByte('\n');

        if (context.getTrailer() != null) {
            DocumentInfo docInfo = PdfObjectFactory.getDocumentInfo(context);

            // Update ModDate only if it was not modified and the document is linearized
            // but not incrementally updated
            if (!docInfo.isModified()) {
                // ModDate is set to the current UTC time only for a linearized, non-incremental
                // document whose info was not modified.
                if (context.isLinearized() && !context.isIncremental())
                    docInfo.setModDate(DateTime.getNow().getUtc());
            }

            // Assign the trailer as owner of each direct value
            Iterator iterator = context.getTrailer().getDictionary().getValues().iterator();
            while (iterator.hasNext()) {
                PdfObject docElement = (PdfObject) iterator.next();
                // Indirect values keep their existing owner. Only direct values are re-owned by
                // the trailer.
                if (!docElement.isIndirect()) {
                    docElement.setOwner(context.getTrailer());
                }
            }
        }
    }

    private Dictionary2 createXrefStream(XmpDocumentContext context, XRefEntry[] xrefEntries) {
        PdfDictionary2 trailerDict = PdfObjectFactory.createXrefDictionary(context);
        IGenericList<XRefEntry> allEntries = ArrayUtil.toGenericList(xrefEntries);

        // Perform additional processing if we have deal
        // with objects located within ObjStm
        if (objectStream != null) {
            // A copy is used so the caller's entry array stays unchanged. The object stream's own
            // entry is added last.
            GenericList<XRefEntry> entriesWithStream = new GenericList<XRefEntry>();
            entriesWithStream.addRange(ArrayUtil.toGenericList(xrefEntries));
            entriesWithStream.addItem(objectStream.getContainer().getObjectInfo());
            allEntries = entriesWithStream;
        }

        // Create XREF stream
        Dictionary2 xrefStreamDict = PdfObjectFactory.createXrefStream(context, trailerDict, allEntries);
        // This requires the context object list to be non-empty. Prev is the object number of its
        // current first item.
        Dictionary2 xrefDict = (Dictionary2) ((ObjectListHolder) context).getObjects().get_Item(0);
        xrefStreamDict.getDictionary().set("Prev", PdfObjectFactory.createObject(xrefDict.getObjectNumber()));

        return xrefStreamDict;
    }
}
