/*
 * Represents a PDF stream object whose dictionary operations all act on the parameters dictionary
 * of its active stream handle. When a wrapped Array2 is set, the owner, handle and cached stream
 * come from that wrapped object instead. Attaching a handle subscribes a listener, so changes
 * raised by the handle mark this object changed. The nested StreamSerializer writes the
 * dictionary, the keyword "stream", the data and then "endstream", updating Length first. Its
 * deserializers read the dictionary, work out the data length from a direct or indirect Length,
 * scan for "endstream" when that length is wrong, and store the result as the cached stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.Task;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.SubStream;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.logging.Logger;

public class LazyStream extends AbstractPdfObject implements PdfDocumentContext, Array2 {
    private static final Logger logger = Diagnostics.createLogger(LazyStream.class.getName());

    /**
     * Static and shared by every instance; it is created on first use by getSharedSerializer and
     * dropped by resetSharedSerializer.
     */
    private static PdfDocumentContext sharedSerializer;

    /**
     * Builds the context through the factory with code 7 on the first call, then returns that same
     * instance until resetSharedSerializer clears it.
     */
    private static PdfDocumentContext getSharedSerializer(){
        if(sharedSerializer == null) {
            sharedSerializer = (PdfDocumentContext)PdfObjectFactory.createObject(7, new PdfContext());
        }
        return sharedSerializer;
    }

    /**
     * After this call, the next matchesSignature call builds a fresh shared context.
     */
    public static void resetSharedSerializer() {
        sharedSerializer = null;
    }

    /**
     * Holds the stream object built by the constructor or by deserialization. getCachedStream
     * ignores it while a delegate is set.
     */
    private PdfReference cachedStream;
    /**
     * When non-null, owner, accessor, active accessor and cached-stream calls forward here, and
     * StreamSerializer writes this object instead of the local data.
     */
    private Array2 delegate;
    private StreamHandle accessor;
    /**
     * Added to the handle's listener list so that handle changes reach handleChange. setAccessor
     * replaces it with a new instance, and release sets it to null.
     */
    private Task changeListener = new Task(){

        @Override
        public void execute() {
            LazyStream.this.handleChange();
        }
    };


    /**
     * The delegate is cast to EngineObjectStore for the base constructor, so it must implement
     * both types. The empty cached stream is still built, but getCachedStream then returns the
     * delegate's.
     */
    public LazyStream(Array2 delegate)
    {
        this((EngineObjectStore) delegate);
        this.delegate = delegate;
    }

    /**
     * Starts with a cached stream holding zero bytes, filter code 0 and a new dictionary from the
     * store, so the object is usable before any data is read.
     */
    public LazyStream(EngineObjectStore store)
    {
        super(store);

        setCachedStream(PdfObjectFactory.createStreamObject(FilterFactory.createFilter(0),
                PdfObjectFactory.createDictionary(store),
               new byte[0]));
    }


    /**
     * The null check runs only after the store constructor has already built the empty cached
     * stream.
     */
    public LazyStream(EngineObjectStore store, StreamHandle accessor)
    {
        this(store);
        if (accessor == null)
            throw new ArgumentNullException2("accessor");

        this.accessor = accessor;
        // Subscribes this object so that changes raised by the handle's stream call handleChange.
        TypeHelper.as(this.accessor, FilteredStream.class).getListeners().add(changeListener);
    }

    public void setCachedStream(PdfReference cachedStream) {
        this.cachedStream = cachedStream;
    }

    /**
     * Raises the same notifyChanged(true) that setAccessor raises after swapping handles.
     */
    private void handleChange()
    {
        notifyChanged(true);
    }

    //PdfObject

    @Override
    public PdfReference getOwner()
    {
        // Owner reads and writes go to the delegate whenever one is set, so both objects share one
        // owner.
        if (hasDelegate())
            return delegate.getOwner();

        return super.getOwner();
    }




    @Override
    public void setOwner(PdfReference owner)
    {
        if (hasDelegate())
        {
            delegate.setOwner(owner);
            return;
        }

        super.setOwner(owner);
    }

    private boolean hasDelegate()
    {
        return delegate != null;
    }

    @Override
    public PdfObject deepCopy()
    {
        // The base deep copy is viewed as a stream and registered with the factory together with
        // this object's xref entries.
        Array2 copy =  super.deepCopy().asStream2();
        PdfObjectFactory.registerCopy(this, getXrefTable().getEntries(), 0, copy);
        return  copy;
    }

    @Override
    public int getTypeCode()
    {
        // Code 9 matches getPrimitiveType and the entry code that StreamSerializer pushes on the
        // context.
        return 9;
    }

    @Override
    public boolean isStream(){
        return true;
    }

    @Override
    public Array2 asStream2()
    {
        return this;
    }

    @Override
    public PdfDictionary2 getDictionary()
    {
        // Returns this object viewed as a dictionary, whose dictionary methods forward to the
        // active handle's parameters.
        return TypeHelper.as(this, PdfDictionary2.class);
    }

    @Override
    public StreamHandle getAccessor()
    {
        if (hasDelegate())
            return delegate.getAccessor();

        return accessor;
    }


    /**
     * With a delegate set, the call is forwarded and the null check below never runs. Otherwise
     * the old handle is unsubscribed and disposed first, so it can no longer trigger
     * notifications. A fresh listener is then registered on the new handle, and a change is
     * raised.
     */
    @Override
    public void setAccessor(StreamHandle accessor)
    {
        if (hasDelegate())
        {
            delegate.setAccessor(accessor);
            return;
        }

        if (accessor == null)
            throw new ArgumentException3();

        if (this.accessor != null)
        {
            TypeHelper.as(this.accessor, FilteredStream.class).getListeners().remove(changeListener);
            this.accessor.dispose();
        }

        changeListener = new Task() {

            @Override
            public void execute()  {
                LazyStream.this.handleChange();
            }
        };

        this.accessor = accessor;
        TypeHelper.as(this.accessor, FilteredStream.class).getListeners().add(changeListener);

        notifyChanged(true);
    }


    /**
     * Clears accessor and delegate, so getActiveAccessor then returns null and any dictionary
     * method here throws NullPointerException until setAccessor installs a new handle.
     */
    public void release()
    {
        if (accessor != null)
        {
            TypeHelper.as(accessor, FilteredStream.class).getListeners().remove(changeListener);
            accessor.dispose();
        }
        accessor = null;
        delegate = null;
        changeListener = null;
    }

    @Override
    protected PdfObject createCopy()
    {
        // Passes this object to the factory as the store for the new stream.
        return PdfObjectFactory.createStream((EngineObjectStore) this);
    }

    @Override
    public StreamHandle getActiveAccessor()
    {
        // Resolves the handle the same way getAccessor does. The serializer and every dictionary
        // method go through this one.
        if (hasDelegate())
            return delegate.getActiveAccessor();
        return accessor;
    }

    @Override
    public PdfReference getCachedStream()
    {
        // The delegate's cached stream is used whenever a delegate is set, as for owner and
        // accessor.
        if (hasDelegate()) {
            return delegate.getCachedStream();
        }

        return cachedStream;
    }

    @Override
    public boolean acceptsReader(TokenReader reader)
    {
        // Always false, so this type is never chosen by reader matching.
        return false;
    }

    @Override
    public boolean matchesSignature(byte[] hash)
    {
        // True when the shared context accepts the bytes or when they begin with the ASCII text
        // "stream".
        return getSharedSerializer().matchesSignature(hash) || ByteStringConverter.startsWith(hash, "stream");
    }

    @Override
    public boolean acceptsWriter(PdfStreamWriter writer)
    {
        return true;
    }

    @Override
    public int getPrimitiveType()
    {
        return 9;
    }

    /**
     * Has no fields, so each instance returned by getSerializer behaves identically.
     */
    static class StreamSerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            // Always counts, so the result is the writer position where the stream dictionary
            // starts.
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        /**
         * Returns 0 when countLength is false. On the delegate path, externalContext skips the pop
         * in finally, because prepareStream, which does the push, never ran.
         */
        public long serializeInternal(PdfStreamWriter writer, PdfObject primitive, boolean countLength) {
            long result = 0;
            boolean externalContext = false;

            try {
                Serializer serializer = PdfObjectFactory.getDefaultSerializer();
                LazyStream stream = (LazyStream) primitive;

                if (stream.hasDelegate()) {
                    externalContext = true;

                    // The delegate is written by the default serializer and its result is
                    // returned, whatever countLength is.
                    return countLength ? serializer.serialize(writer, stream.delegate) : serializer.serialize(writer, stream.delegate);
                }

                // Length is fixed up before the dictionary is written, so the written Length
                // equals the number of data bytes that follow.
                Stream streamForWriting = prepareStream(writer, stream);

                if (countLength) {
                    result = writer.getPosition();
                }

                // The delegate is null on this path, so the field accessor and getActiveAccessor()
                // are the same handle.
                serializer.serialize(writer, stream.accessor.getParameters());
                writer.writeString("stream");
                writer.writeChar('\r');
                writer.writeChar('\n');

                // The buffer size is the smaller of the data length and 4096. For example, 10,000
                // bytes are copied as 4096, 4096 and 1808, while 300 bytes fit in one pass of a
                // 300-byte buffer. The seek back to 0 makes the copy start at the first byte even
                // after the stream has been read.
                byte[] buffer = new byte[(int) MathHelper.min(streamForWriting.getLength(), (long) 0x1000)];
                streamForWriting.seek(0L, 0);

                int read;
                while (((read = streamForWriting.read(buffer, 0, buffer.length)) > 0)) {
                    writer.writeBytes(buffer, 0, read);
                }

                // The CR LF before endstream mirrors the one written after the stream keyword.
                writer.writeChar('\r');
                writer.writeChar('\n');
                writer.writeString("endstream");

            } catch (ClassCastException e) {
                throw new SerializationException();
            }
            finally {
                // Balances the push done in prepareStream.
                if (!externalContext) {
                    writer.getContext().pop();
                }
            }

            return result;
        }

        /**
         * Pushes a type-9 entry on the writer context and chooses the bytes to write. It then sets
         * Length to their count, creating a real number when Length is absent or overwriting the
         * existing number, unwrapped first if indirect.
         */
        private Stream prepareStream(PdfStreamWriter writer, LazyStream stream) {
            ObjectEntry entry = PdfObjectFactory.createEntry(9);
            writer.getContext().push(entry);

            Stream rawStream = stream.getActiveAccessor().getStream();
            // Encrypted data is used when the context reports it through
            // PrimitiveHelper.getReference, so Length then counts encrypted bytes.
            Stream streamForWriting = PrimitiveHelper.getReference(writer.getContext()) ? stream.getStreamProcessor().encrypt(rawStream, stream) : rawStream;

            PdfObject lengthObj = stream.getActiveAccessor().getParameters().lookupValue("Length");

            // The dictionary is made writable only for the store, then always left read-only
            // afterwards, even if store throws.
            if (lengthObj == null) {
                PdfNumber lengthNumber = PdfObjectFactory.createReal(streamForWriting.getLength());

                try {
                    ((PdfDictionary) stream.getActiveAccessor().getParameters()).setReadOnly(false);
                    stream.getActiveAccessor().getParameters().store("Length", lengthNumber);
                } finally {
                    ((PdfDictionary) stream.getActiveAccessor().getParameters()).setReadOnly(true);
                }
            } else {
                PrimitiveHelper.unwrap(lengthObj).asNumber().setValue(streamForWriting.getLength());
            }
            return streamForWriting;
        }

        /**
         * Pushes a type-9 entry, clears the delegate so this object's own state is used, and reads
         * the dictionary through CachingSerializer into a context object carrying this owner. If
         * that read yields a LazyStream, it replaces pdfPrimitive[0] and the data steps are
         * skipped; the finally still pops.
         */
        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                ObjectEntry entry = PdfObjectFactory.createEntry(9);
                streamReader.getContext().push(entry);

                LazyStream lazyStream = (LazyStream) pdfPrimitive[0];
                lazyStream.delegate = null;
                PdfObject contextObject = PdfObjectFactory.createObject(7, (EngineObjectStore) TypeHelper.as(lazyStream, EngineObjectStore.class));
                lazyStream.setSerializing(true);
                contextObject.setOwner(lazyStream.getOwner());

                PdfObject[] holder = new PdfObject[]{contextObject};
                CachingSerializer.getInstance().deserialize(streamReader, holder);
                PdfObject parsedObject = holder[0];
                if (parsedObject instanceof LazyStream) {
                    pdfPrimitive[0] = parsedObject;
                    return;
                }

                PdfDictionary parsedDictionary = TypeHelper.as(parsedObject, PdfDictionary.class);
                parsedDictionary.setSerializing(true);

                try {
                    PdfObject filterObj = parsedDictionary.lookupValue("Filter");
                    // Without a Filter entry, the same default filter code 0 as the constructor is
                    // used.
                    StreamFilter filters = filterObj == null ? FilterFactory.createFilter(0) : FilterFactory.createFilters(filterObj);
                    PdfObject lengthObj = parsedDictionary.lookupValue("Length");
                    // A direct number is used as is. A reference is resolved with the reader
                    // position saved and restored, because resolving may move the reader. Any
                    // other value, or an unresolvable one, leaves length at 0. The double is
                    // truncated to long for SubStream, so 120.0 gives 120.
                    double length = 0;
                    PdfNumber lengthObject = TypeHelper.as(lengthObj, PdfNumber.class);
                    if (lengthObject != null) {
                        length = lengthObject.getDoubleValue();
                    } else {
                        PdfReference referencedLengthObject = TypeHelper.as(lengthObj, PdfReference.class);
                        if (referencedLengthObject != null) {
                            long pos = streamReader.getPosition();

                            try {
                                PdfObject referencedObject = referencedLengthObject.getObject();
                                if (referencedObject != null) {
                                    PdfNumber referencedNumber = referencedObject.asNumber();
                                    if (referencedNumber != null) {
                                        length = referencedNumber.getDoubleValue();
                                    }
                                }
                            } finally {
                                streamReader.seek(pos, 0);
                            }
                        }
                    }

                    String streamStr = "stream";
                    // Skips whitespace, then exactly six characters for the stream keyword without
                    // checking them, then the end-of-line. The data starts at the position
                    // reached.
                    streamReader.skipWhitespace();
                    streamReader.seek(streamStr.length(), 1);
                    streamReader.skipEol();
                    long dataStart = streamReader.getPosition();
                    SubStream subStream = new SubStream(streamReader.getStream(), (long) length);
                    streamReader.skipWhitespace();
                    String endStreamToken = "endstream";
                    // If endstream does not follow at this point, the declared length is treated
                    // as wrong.
                    if (!streamReader.matchesToken(endStreamToken)) {
                        // declared Length is wrong: scan forward for the end marker
                        streamReader.seek(dataStart, 0);

                        // Scans byte by byte from dataStart until endstream matches or the input
                        // ends. For data starting at 1000 with endstream found at 1250, the length
                        // becomes 250, counting any line break before the marker. With no marker,
                        // the length runs to the end of input.
                        while (!streamReader.matchesToken(endStreamToken) && !streamReader.isAtEnd()) {
                            streamReader.readByte();
                        }

                        subStream.setLength(streamReader.getPosition() - dataStart);
                    }

                    // Relative seek past the nine characters of endstream, done whether or not the
                    // marker was found.
                    streamReader.seek(endStreamToken.length(), 1);

                    try {
                        // Cross-reference streams, identified by the string form of their Type
                        // value, are never decrypted. Other streams are decrypted only when the
                        // context flag is set; otherwise the sub-stream is copied to memory.
                        boolean notXRef = !(parsedDictionary.containsKey("Type") && "XRef".equals(parsedDictionary.lookupValue("Type").toString()));
                        lazyStream.setCachedStream(PdfObjectFactory.createStreamObject(filters, parsedDictionary,
                                PrimitiveHelper.getReference(streamReader.getContext()) && notXRef ? lazyStream.getStreamProcessor().decrypt(subStream, lazyStream) : subStream.toMemoryStream()));
                    } catch (ArgumentException2 ex) {
                        // Only ArgumentException2 from building the stream object is wrapped, as
                        // TransformState.
                        throw new TransformState("Can't initialize IPdfStreamAccessor", ex);
                    }
                } finally {
                    // Both serializing flags are cleared even when reading the data fails.
                    lazyStream.setSerializing(false);
                    parsedDictionary.setSerializing(false);
                }

            } catch (ClassCastException e) {
                // A ClassCastException, for example when pdfPrimitive[0] is not a LazyStream,
                // becomes a SerializationException. The finally pops the entry pushed at the
                // start.
                throw new SerializationException(new ArgumentException2(e));
            } finally {
                streamReader.getContext().pop();
            }
        }

        /**
         * Used when the caller has already parsed the dictionary. It pops the caller's current
         * context entry and pushes a type-9 entry in its place, which it leaves on the context.
         * The owner comes from the dictionary; the length and scanning steps match deserialize.
         */
        public void deserializeWithDictionary(TokenReader streamReader, PdfObject[] pdfPrimitive, PdfDictionary dictionary) {
            try {
                ObjectEntry entry = PdfObjectFactory.createEntry(9);
                streamReader.getContext().pop();
                streamReader.getContext().push(entry);
                LazyStream lazyStream = (LazyStream) pdfPrimitive[0];
                lazyStream.delegate = null;
                lazyStream.setSerializing(true);
                lazyStream.setOwner(dictionary.getOwner());
                PdfDictionary dict = TypeHelper.as(dictionary, PdfDictionary.class);
                dict.setSerializing(true);

                try {
                    PdfObject filterObj = dict.lookupValue("Filter");

                    // A Filter given as a reference whose target is the null object counts as
                    // absent, so filter code 0 is used.
                    if (filterObj != null && filterObj.isReference() && filterObj.asReference().getTarget().isNull()) {
                        filterObj = null;
                    }

                    StreamFilter filter = filterObj == null ? FilterFactory.createFilter(0) : FilterFactory.createFilters(filterObj);
                    PdfObject length = dict.lookupValue("Length");
                    double length1 = 0;
                    PdfNumber lengthNumber = TypeHelper.as(length, PdfNumber.class);
                    if (lengthNumber != null) {
                        length1 = lengthNumber.getDoubleValue();
                    } else {
                        PdfReference reference = TypeHelper.as(length, PdfReference.class);
                        if (reference != null) {
                            long pos = streamReader.getPosition();

                            try {
                                PdfObject pdfObject = reference.getObject();
                                if (pdfObject != null && pdfObject.asNumber() != null) {
                                    length1 = pdfObject.asNumber().getDoubleValue();
                                }
                            } finally {
                                streamReader.seek(pos, 0);
                            }
                        }
                    }

                    String streamToken = "stream";
                    streamReader.skipWhitespace();
                    streamReader.seek(streamToken.length(), 1);
                    streamReader.skipEol();
                    long dataStart = streamReader.getPosition();
                    SubStream subStream = new SubStream(streamReader.getStream(), (long) length1);
                    streamReader.skipWhitespace();
                    String endStreamToken = "endstream";
                    if (!streamReader.matchesToken(endStreamToken)) {
                        // declared Length is wrong: scan forward for the end marker
                        streamReader.seek(dataStart, 0);

                        while (!streamReader.matchesToken(endStreamToken) && !streamReader.isAtEnd()) {
                            streamReader.readByte();
                        }

                        subStream.setLength(streamReader.getPosition() - dataStart);
                    }

                    streamReader.seek(endStreamToken.length(), 1);

                    try {
                        boolean notXRef = !(dict.containsKey("Type") && "XRef".equals(dict.lookupValue("Type").toString()));
                        // The cached stream keeps the dictionary argument itself rather than the
                        // dict view used for lookups.
                        lazyStream.setCachedStream(PdfObjectFactory.createStreamObject(filter, dictionary,
                                PrimitiveHelper.getReference(streamReader.getContext()) && notXRef ? lazyStream.getStreamProcessor().decrypt(subStream, lazyStream) : subStream.toMemoryStream()));
                    } catch (ArgumentException2 ex) {
                        throw new TransformState("Can't initialize IPdfStreamAccessor", ex);
                    }
                } finally {
                    lazyStream.setSerializing(false);
                    dict.setSerializing(false);
                }

            } catch (ClassCastException e) {
                throw new SerializationException(new ArgumentException2(e));
            }
        }
    }

    @Override
    public Serializer getSerializer() {
        // A new instance on every call; since the serializer holds no state, nothing is shared
        // between calls.
        return new StreamSerializer();
    }


    //PdfDictionary

    @Override
    public Enumerator<DictionaryEntry2<String, PdfObject>> iterator()
    {
        // Iteration and every dictionary method below act on the active handle's parameters
        // dictionary, which is the delegate's when one is set.
        return getAccessorDictionary().iterator();
    }

    /**
     * Returns the same enumerator as iterator().
     */
    public ElementIterator toIterator() {
        return this.iterator();
    }

    @Override
    public GenericCollection<PdfObject> getValues()
    {
        return getAccessorDictionary().getValues();
    }

    @Override
    public Dictionary3.KeyCollection getKeySet()
    {
        return getAccessorDictionary().getKeySet();
    }

    @Override
    public boolean isEmpty()
    {
        return getAccessorDictionary().isEmpty();
    }

    @Override
    public PdfObject getValue(String key)
    {
        return getAccessorDictionary().getValue(key);
    }


    @Override
    public PdfObject getValue(PdfName2 key)
    {
        return getAccessorDictionary().getValue(key);
    }

    @Override
    public PdfObject lookupValue(String key)
    {
        return getAccessorDictionary().lookupValue(key);
    }

    @Override
    public PdfObject lookupValue(PdfName2 key)
    {
        // Looks up by the name's string, unlike getValue(PdfName2), which passes the name object
        // on.
        return lookupValue(key.getName());
    }

    @Override
    public PdfObject setValue(PdfName2 key, PdfObject value, boolean notify)
    {
        return getAccessorDictionary().setValue(key, value, notify);
    }

    @Override
    public PdfObject setValue(String key, PdfObject value, boolean notify)
    {
        return getAccessorDictionary().setValue(key, value, notify);
    }

    @Override
    public void put(String key, PdfObject value)
    {
        getAccessorDictionary().put(key, value);
    }

    @Override
    public void put(PdfName2 key, PdfObject value)
    {
        getAccessorDictionary().put(key, value);
    }

    @Override
    public boolean containsKey(String key)
    {
        return getAccessorDictionary().containsKey(key);
    }

    @Override
    public boolean containsKey(PdfName2 key)
    {
        return getAccessorDictionary().containsKey(key);
    }

    @Override
    public void store(PdfName2 key, PdfObject value)
    {
        getAccessorDictionary().store(key, value);
    }

    @Override
    public void store(String key, PdfObject value)
    {
        getAccessorDictionary().store(key, value);
    }

    @Override
    public void remove(String key)
    {
        getAccessorDictionary().remove(key);
    }

    @Override
    public void remove(PdfName2 key)
    {
        getAccessorDictionary().remove(key);
    }

    @Override
    public Array2 getParent4()
    {
        return getAccessorDictionary().getParent4();
    }

    /**
     * Resolves the handle on each call, so after setAccessor the new handle's parameters are used
     * at once. It throws NullPointerException when no handle is set.
     */
    private PdfDictionary2 getAccessorDictionary()
    {
        return getActiveAccessor().getParameters();
    }

    @Override
    public final PdfObject getNestedValue(String... keys)
    {
        return getAccessorDictionary().getNestedValue(keys);
    }

    @Override
    public final PdfObject getNestedValue(Enumerable<String> keys)
    {
        return getAccessorDictionary().getNestedValue(keys);
    }

    @Override
    public final GenericList<GenericList<String>> getNestedList(String key)
    {
        return getAccessorDictionary().getNestedList(key);
    }
}
