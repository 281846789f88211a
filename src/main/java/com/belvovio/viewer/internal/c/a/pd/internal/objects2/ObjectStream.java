/*
 * Keeps the list of object numbers stored in one compressed object stream, whose container
 * reference holds the stream dictionary and data. When built from an existing stream, it parses
 * the header of number/offset pairs and deserializes each object that the cross-reference table
 * does not assign to another stream. Each such object is registered under its number, and that
 * number is recorded. Callers can then add, remove or renumber entries. writeObjectStream rebuilds
 * the header and body from the current list and the cross-reference table, and writes them back
 * through the container.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

/**
 * Represents a stream which stores other objects (Type=ObjStm).
 */
public final class ObjectStream implements ObjectCollection {

    /**
     * Object numbers in insertion order; addObject rejects duplicates, and this list decides which
     * objects writeObjectStream emits.
     */
    private GenericList<Integer> objectIds;
    private PdfReference /* PdfReference of stream */container;
    private EngineObjectStore document;

    public ObjectStream(EngineObjectStore document) {
        objectIds = new GenericList<Integer>();
        // A new stream starts with a fresh container created by the object factory for this store,
        // and no objects are loaded.
        container = ((PdfReference) PdfObjectFactory.createObject(8, document));
        this.document = document;
    }

    /**
     * @param object PdfStream of ObjectStream type.
     */
    public ObjectStream(PdfReference object) {
        objectIds = new GenericList<Integer>();
        if (object == null) {
            throw new ArgumentNullException2("object");
        }

        container = object;
        document = object;

        // Mark the stream object as changed.
        ((IndirectObject) TypeHelper.cast(object, IndirectObject.class)).notifyChanged(true);
        // Parsing runs after the container is marked changed, so the stream counts as modified
        // even when it holds zero objects or all of its objects are skipped.
        loadObjects(object);
    }

    private boolean isWhitespace(byte c) {
        // Every byte value from 0 through 0x20 (space) counts as whitespace, so tabs, line feeds
        // and NUL all qualify; masking to 0-255 keeps bytes above 0x7F from reading as negative.
        return 0 <= (c & 0xFF) && (c & 0xFF) <= ' ';
    }

    private void skipWhitespace(TokenReader reader) {
        // Peeks at the next byte and consumes it only while it is whitespace, which leaves the
        // reader on the first byte of the object's token.
        while (isWhitespace(reader.readByteOrMax()))
            reader.readByte();
    }

    private void loadObjects(PdfReference objStm) {
        StreamHandle stream = ((Array2) objStm.getPrimitive()).getStreamHandle();
        // A stream whose dictionary lacks Type, or whose Type name is not ObjStm, is rejected
        // before any data is read.
        if (!stream.getDictionary().containsKey("Type") || !"ObjStm".equals(((PdfName2) stream.getDictionary().getOrDefault("Type")).getValue())) {
            throw new ArgumentException3("Wrong type of object. Stream should be of Type=ObjStm.");
        }


        try {
            TokenReader reader = PdfObjectFactory.createTokenReader(stream.getData());

            PdfNumber first = ((PdfNumber) stream.getDictionary().getOrDefault("First"));
            PdfNumber n = ((PdfNumber) stream.getDictionary().getOrDefault("N"));
            long offset = first.toLongValue();
            int count = n.toInt();

            // Negative N or First values are rejected. An N of zero returns early with nothing
            // registered.
            if (count < 0 || offset < 0) {
                throw new ArgumentException3("Invalid object stream header.");
            }

            if (count == 0) {
                return;
            }

            // The header of N pairs starts at byte 0 of the decoded data; First only marks where
            // the object bodies begin.
            reader.seek(0L, 0);

            GenericList<long[]> ids = new GenericList<long[]>();
            Serializer serializer = CachingSerializer.getInstance();
            PdfReal objectNumber = new PdfReal();
            PdfReal objectOffset = new PdfReal();
            // deserialize may put a different object into the holder, so the returned object is
            // kept and passed again on the next pass.
            PdfObject numberTarget = objectNumber;
            PdfObject offsetTarget = objectOffset;
            for (int i = 0; i < count; ++i) {
                PdfObject[] numberHolder = {numberTarget};
                serializer.deserialize(reader, numberHolder);
                numberTarget = numberHolder[0];
                PdfObject[] offsetHolder = {offsetTarget};
                serializer.deserialize(reader, offsetHolder);
                offsetTarget = offsetHolder[0];
                long objectId = ((PdfNumber) numberTarget).toLongValue();
                long relativeOffset = ((PdfNumber) offsetTarget).toLongValue();
                // The second bound keeps relativeOffset + offset from overflowing a long. Object
                // numbers must fit in an int because they are later cast to int.
                if (objectId < 0 || objectId > Integer.MAX_VALUE || relativeOffset < 0 || relativeOffset > Long.MAX_VALUE - offset) {
                    throw new ArgumentException3("Invalid object stream header.");
                }
                // Each entry becomes {object number, absolute offset}. For example, with First=30,
                // the pairs 12 0 and 13 45 give {12,30} and {13,75}.
                ids.addItem(new long[]{objectId, relativeOffset + offset});
            }

            try {
                // Space suppression stays on for the whole body pass, and the finally block turns
                // it off even if a deserialize throws.
                reader.getSerializer().setSuppressSpace(true);
                for (int i = 0; i < ids.size(); i++) {
                    long[] id = ids.get_Item(i);
                    // load only objects that are not registered yet or belong to this stream
                    XRefEntry entry = TypeHelper.cast(container, EngineObjectStore.class).getXref().getEntry((int) id[0], 0);
                    // An object whose cross-reference entry names a different containing stream is
                    // skipped and never added to objectIds; an object with no entry is loaded.
                    if (entry != null && (entry.getIndexInStream() != objStm.getObjectNumber())) {
                        continue;
                    }


                    reader.seek(id[1], 0);

                    // An offset may point at whitespace before the object, so that whitespace is
                    // skipped before the first token type is read.
                    skipWhitespace(reader);

                    int token = reader.getCurrentToken().getType();
                    PdfObject obj = null;

                    // consume leading numeric tokens
                    while (token == 4) {
                        if (obj == null) {
                            // created on demand only
                            obj = PdfObjectFactory.createObject(token);
                        }
                        PdfObject[] holder = {obj};
                        serializer.deserialize(reader, holder);
                        obj = holder[0];
                        // After each matching token is deserialized, the reader skips one more
                        // token and the loop rereads the current token type, stopping at the first
                        // token of another type.
                        reader.skipToken();

                        token = reader.getCurrentToken().getType();
                    }
                    if (entry != null) {
                        // Entries that exist record the object's absolute offset in the decoded
                        // data.
                        entry.setStoredLength(id[1]);
                    }

                    int type = reader.getCurrentToken().getType();
                    // Any object built by the loop above is discarded. The value is built afresh
                    // from the current token type and bound to its object number with generation
                    // 0.
                    obj = PdfObjectFactory.createObject(type, document);
                    PdfReference reference = PdfObjectFactory.createReference(document, (int) id[0], 0, obj);
                    PdfObject[] valueHolder = {obj};
                    serializer.deserialize(reader, valueHolder);
                    obj = valueHolder[0];

                    // Mark the loaded object as changed.
                    ((IndirectObject) TypeHelper.cast(reference, IndirectObject.class)).notifyChanged(true);

                    // Only objects actually parsed here are recorded, so skipped header entries
                    // never count toward getCount.
                    objectIds.addItem(TypeHelper.convert(id[0], 11));
                }

            } finally {
                reader.getSerializer().setSuppressSpace(false);
            }

        } finally {
            if (stream != null) {
                // The stream handle is disposed whether parsing succeeds, returns early for N=0,
                // or throws.
                stream.dispose();
            }

        }
    }

    @Override
    public void addObject(PdfReference item) {
        if (item == null) {
            throw new ArgumentNullException2("item");
        }

        // The generation number of all entries in an object stream shall be zero.
        if (item.getGeneration() != 0) {
            throw new ArgumentException3("Generation of object should be 0.");
        }

        // A duplicate throws rather than being ignored, so a caller must remove an object number
        // before adding it again.
        if (objectIds.containsItem(item.getObjectNumber())) {
            throw new ArgumentException3("objectId is registered already");
        }
        objectIds.addItem(item.getObjectNumber());
    }

    @Override
    public void removeObject(int objectNumber) {
        // Only the local list changes; the object's cross-reference entry is left as it is.
        objectIds.removeItem(objectNumber);
    }

    /**
     * Each current number that is a key in the map is replaced by that key's value, keeping list
     * order. For example, {5->9} turns [5,7] into [9,7]. Numbers absent from the map are
     * untouched.
     */
    void remapObjectIds(Dictionary3<Integer, Integer> newToOldIds) {
        for (int i = 0; i < objectIds.size(); i++) {
            Integer objectId = objectIds.get_Item(i);
            if (newToOldIds.containsKey(objectId)) {
                Integer newId = newToOldIds.get_Item(objectId);
                objectIds.set_Item(i, newId);
            }
        }
    }

    @Override
    public void writeObjectStream() {
        Codec codec = CodecFactory.createFilter(2);
        StreamFilter filter = FilterFactory.createFilter(2);

        // Header pairs and object bodies go to separate buffers because First, the header length,
        // is known only after every pair has been written.
        MemoryStream2 headerBuffer = new MemoryStream2();
        MemoryStream2 objectBuffer = new MemoryStream2();

        PdfStreamWriter objectWriter = PdfObjectFactory.createStreamWriter(objectBuffer);
        PdfStreamWriter headerWriter = PdfObjectFactory.createStreamWriter(headerBuffer);

        Serializer headerSerializer = PdfObjectFactory.createSerializer();
        Serializer objectSerializer = PdfObjectFactory.createSerializer();
        int streamObjectId = 0;
        try {
            headerWriter.getSerializer().setSuppressSpace(true);

            // Delete all objects in current stream that aren't present in XRefTable as real objects.
            GenericList<Integer> objectsToDelete = new GenericList<Integer>();
            // getObjectIds returns an array copy, so removing numbers in the next loop does not
            // disturb this iteration.
            for (int objId : getObjectIds()) {
                XRefEntry xRefEntry = (this.container).getXref().getEntry(objId, 0);
                if (xRefEntry == null) {
                    objectsToDelete.addItem(objId);
                }
            }

            for (int objId : objectsToDelete) {
                removeObject(objId);
            }
            // end delete objects

            for (int objectId : getObjectIds()) {
                // After the pruning above, every remaining number has an entry, and each entry is
                // given the current index before its object is fetched.
                XRefEntry entry = (this.container).getXref().getEntry(objectId, 0);
                entry.setStreamObjectId(streamObjectId);
                PdfReference objectToSave = (this.container).getXref().getObject(entry);

                // When an entry's object cannot be fetched, nothing is written and the index does
                // not advance, so the next object gets that same index.
                if (objectToSave != null)
                {
                    long currentPosition = objectSerializer.serialize(objectWriter, objectToSave.getPrimitive());
                    objectWriter.writeChar('\n');

                    // Each header pair is the object number followed by the position that
                    // serialize returned for the body buffer, and each pair ends with an explicit
                    // space.
                    headerSerializer.serialize(headerWriter, new PdfReal(objectId));
                    headerSerializer.serialize(headerWriter, new PdfReal(currentPosition));
                    headerWriter.writeChar(' ');
                    ++streamObjectId;
                }
            }
            headerWriter.writeChar('\n');
        } finally {
            headerWriter.getSerializer().setSuppressSpace(false);
        }

        // Concatenate header and objects
        byte[] data = new byte[(int) (headerBuffer.getLength() + objectBuffer.getLength())];

        // Writing left both buffers positioned at their end, so each is rewound before reading.
        // Header bytes fill the start of data, and object bytes follow at the header length.
        headerBuffer.seek(0L, 0);
        headerBuffer.read(data, 0, (int) headerBuffer.getLength());
        objectBuffer.seek(0L, 0);
        objectBuffer.read(data, (int) headerBuffer.getLength(), (int) objectBuffer.getLength());

        PdfDictionary2 dic = (this.container).getDictionary();

        dic.set("Type", PdfObjectFactory.createName2("ObjStm"));
        // N counts the objects written to the header. First is the header length.
        dic.set("N", PdfObjectFactory.createInteger(streamObjectId));
        dic.set("First", PdfObjectFactory.createReal(headerBuffer.getLength()));

        (this.container).getObjectStream().getWriter().writeStream(filter, dic, new MemoryStream2(codec.encode(data)));
    }

    @Override
    public int getCount() {
        return objectIds.size();
    }

    private boolean containsObjectId(long objectId) {
        // Linear scan over a fresh copy of the number array, so each lookup costs time in
        // proportion to the number of stored objects.
        for (int res : getObjectIds()) {
            if (objectId == res) {
                return true;
            }
        }

        return false;
    }

    /*
     * Returns Actual object if object reference is valid. Null otherwise.
     */
    @Override
    public PdfReference getObject(long objectId) {
        if (containsObjectId(objectId)) {
            // The object is fetched from the container's cross-reference table with generation 0,
            // the only generation addObject accepts.
            return container.getXref().getObjectInternal((int) objectId, 0, true);
        } else {
            return null;
        }
    }

    @Override
    public Integer[] getObjectIds() {
        // Returns a new array on each call, so callers may change it, or iterate it while this
        // list changes.
        return objectIds.toArray(new Integer[]{});
    }

    /**
     * Gets instance of a container object.
     */
    @Override
    public PdfReference getContainer() {
        return container;
    }
}
