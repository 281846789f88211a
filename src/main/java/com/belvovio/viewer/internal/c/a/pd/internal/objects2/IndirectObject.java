/*
 * Models a numbered indirect PDF object: an object number and generation, plus a weakly held
 * direct value that is loaded on demand through the document registry. Reads of the value go
 * through getPrimitive, which calls load when needed. Load finds the object through its
 * cross-reference entry, either at a file offset in the registry's reader or inside a compressed
 * object stream, and deserializes it with ReferenceSerializer. That serializer writes and reads
 * the same tokens in two forms, chosen by stack depth: at depth zero a full 'n g obj ... endobj'
 * block, and nested inside another object just 'n g R'. The registry is shared state for number
 * translation, in-use marking and lookup of other references with the same number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IndirectObject extends AbstractPdfObject implements PdfDocumentContext,
        PdfReference, PdfReferenceable {

    private static final Logger LOGGER = Diagnostics.createLogger(IndirectObject.class.getName());

    /**
     * Raw values as read or constructed, -1 until assigned; callers see objectNumber only after
     * registry translation in getObjectNumber.
     */
    private int generation;
    private int objectNumber;
    /**
     * Holds the direct value. Null means nothing is held here, so getPrimitive falls back to a
     * registry lookup; the holder's weak flag drives isLoaded.
     */
    private WeakHolder holder;
    /**
     * Per-thread PdfReal, used only as a number-token checker in canParse and created lazily by
     * getThreadPrimitive.
     */
    private static final ThreadLocal<PdfDocumentContext> threadPrimitive = new ThreadLocal<PdfDocumentContext>();
    /**
     * Forces needsLoad to report true; load resets it to false once the value has been read.
     */
    private boolean updating = false;
    /**
     * Counts load calls on this object that got past the needsLoad check; it is never decremented.
     */
    private int loadDepth = 0;
    /**
     * True only while load runs, so unloadIfNotLoading leaves the holder alone during a load.
     */
    private boolean loading = false;


    @Override
    public boolean isWritable() {
        // !isLoaded() means a holder exists with its weak flag off. Otherwise the object is
        // writable when there is no holder, or when the held value is still available.
        return !isLoaded() || holder == null || holder.isAvailable();
    }

    /**
     * Removes the current thread's checker; the next getThreadPrimitive call on this thread
     * creates a fresh one.
     */
    public static void clearThreadPrimitive() {
        threadPrimitive.remove();
    }

    /**
     * Returns this thread's PdfReal, creating it on first use; each thread gets its own instance
     * from the ThreadLocal.
     */
    static synchronized PdfDocumentContext getThreadPrimitive() {
        if (threadPrimitive.get() == null)
            threadPrimitive.set(new PdfReal());
        return threadPrimitive.get();
    }

    public IndirectObject() {
        // -1 marks the number and generation as not yet assigned.
        objectNumber = -1;
        generation = -1;
    }

    public IndirectObject(EngineObjectStore trailerable) {
        super(trailerable);
        // super(trailerable) has already run when this null check fires.
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }
        objectNumber = -1;
        generation = -1;
    }

    public IndirectObject(EngineObjectStore trailerable, int objectId, int generation, PdfObject primitive) {
        this(trailerable);

        // Negative values are rejected; zero passes for both the number and the generation.
        if (objectId < 0) {
            throw new ArgumentException3("ObjectID should be positive.",
                    "objectId");
        }
        objectNumber = objectId;

        if (generation < 0) {
            throw new ArgumentException3("Generation should be positive.",
                    "objectId");
        }
        this.generation = generation;

        // When a value is given, the object is registered and takes ownership of the value;
        // without one it stays unregistered until setPrimitive runs.
        if (primitive != null) {
            this.holder = new WeakHolder(primitive);
            trailerable.getRegistry().addObject(this);
            primitive.setOwner(this);
        }

    }

    public IndirectObject(EngineObjectStore trailerable, int objectId, int generation) {
        this(trailerable, objectId, generation, null);
    }

    /*
    * @brief Creates deep copy of object structure
    * @return returns PdfObject which is deep copy of self
    * */
    @Override
    public PdfObject deepCopy() {
        // Copies by round-tripping this object's own serialized stream: createCopy allocates a
        // fresh registry number with generation 0, and deserializing the stream into the copy
        // fills in its body.
        Stream stream = this.openStream();
        try {

            Serializer ser = PdfObjectFactory.createSerializer();
            TokenReader reader;

            reader = PdfObjectFactory.createTokenReader(stream);
            try {
                PdfObject newObject = createCopy();
                IndirectObject copyObject = (IndirectObject) newObject;
                // The copy's number is read before deserializing because reading the header
                // overwrites both fields with the source's values. For example, source 12 0 copied
                // as 40 holds 12 after reading, and the lines below restore 40 and 0.
                int newObjectNumber = copyObject.getObjectNumber();
                PdfObject[] deserializedObjectHolder = new PdfObject[]{newObject};
                ser.deserialize(reader, deserializedObjectHolder);
                PdfObject deserializedObject = deserializedObjectHolder[0];
                // deserialization overwrote the number and generation of the copy
                copyObject.objectNumber = newObjectNumber;
                copyObject.generation = 0;
                return deserializedObject;
            } finally {
                // The reader is released before the stream it reads from.
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    @Override
    public int getTypeCode() {
        return ObjectType.OBJECT;
    }

    @Override
    public boolean isIndirect() {
        return true;
    }

    boolean needsLoad() {
        // True when forced by updating, or when a holder exists but its value is no longer
        // available; a missing holder never triggers loading.
        return (updating || holder != null && !holder.isAvailable()) ? true : false;
    }

    @Override
    public PdfObject getPrimitive() {
        // Tries a lazy load first, then the held value; if neither gives a value, it looks up the
        // registered reference with the same number and generation.
        if (needsLoad()) {
            load();
        }
        if (holder != null && holder.get() != null) {
            return holder.get();
        }
        PdfReference existObj = getRegistry().getObjectByNumber(getObjectNumber(), getGeneration());

        // When the registry entry is this object itself, having no holder yields a new null
        // object, while a holder whose value is gone yields null.
        if (existObj != null && existObj == this) {
            return holder == null ? PdfObjectFactory.createNull() : holder.get();
        }

        // A different registered reference with the same number is asked for its value. With no
        // registry entry the result is null, which getResolvedPrimitive turns into a null object.
        if (existObj != null) {
            return existObj.getPrimitive();
        }
        return null;
    }

    @Override
    public void setPrimitive(PdfObject primitive) {

        // An existing holder is replaced without touching the registry; only an assignment made
        // while no holder exists registers the object.
        if (holder != null) {

            holder = new WeakHolder(primitive);
        } else {

            // look the object up in the registry
            PdfReference existObj = getRegistry().getObjectByNumber(getObjectNumber(), getGeneration());
            if (existObj != null) {
                holder = new WeakHolder(primitive);

                // A different reference registered under the same number and generation receives
                // the same value, so both resolve alike.
                if (existObj != this) {
                    existObj.setPrimitive(primitive);
                }
            } else {

                holder = new WeakHolder(primitive);
            }

            // Registers this object whether or not an entry already existed.
            getRegistry().addObject(this);
        }
        // The value takes this object as its owner, and notifyChanged then marks the object in use
        // in the registry.
        if (holder != null && holder.get() != null)
            holder.get().setOwner(this);
        notifyChanged(true);

    }

    @Override
    public PdfReference getOwner() {
        // An indirect object acts as its own owner, so setOwner refuses any assignment.
        return this;
    }

    @Override
    public void setOwner(PdfReference value) {
        // indirect object doesn't have owner
        throw new InitializationException();
    }

    /*
     * @brief Returns direct object even if this is indirect reference object to stored object in registry or compressed stream
     * If not found returned NullObject
     */
    @Override
    public PdfObject getResolvedPrimitive() {

        // May trigger load through getPrimitive, and never returns null.
        PdfObject resolved = getPrimitive();
        return resolved == null
                ? PdfObjectFactory.createNull()
                : resolved;
    }

    @Override
    public boolean isRegistered() {
        // In-use state lives in the registry, keyed by this object, not in a field here.
        return getRegistry().isInUse(this);
    }

    @Override
    public void notifyChanged(boolean value) {
        getRegistry().setInUse(this, value);
    }

    @Override
    public XRefEntry getObjectInfo() {
        return getRegistry().getEntryOf(this);
    }

    @Override
    public int getObjectNumber() {

        // The registry may map the stored number to a new one, so equals, hashCode and
        // serialization all see the translated value.
        return getRegistry().getNewObjectNumber(objectNumber);
    }

    @Override
    public int getGeneration() {
        return generation;
    }

    @Override
    public int getPrimitiveTypeSize() {
        return 8;
    }

    @Override
    public boolean isReferenceStream(TokenReader reader) {
        int objectId = 0;
        int generation = 0;

        // The parsed numbers go into throwaway arrays, and because ref is true the reader returns
        // to its starting position.
        return parseReference(reader, true, new int[]{objectId},
                new int[]{generation});
    }

    /**
     * Checks whether a reference ("n g R") or an object header ("n g obj") can
     * be parsed at the reader position. The parsed numbers are returned in
     * objectId/generation; when ref is true the reader position is restored.
     */
    public boolean parseReference(TokenReader reader, boolean ref,
                                  int[] objectId, int[] generation) {
        // Saved so the finally block can return to the start when ref is true. When ref is false
        // and parsing fails, the reader stays where parsing stopped.
        long offset = reader.getPosition();
        objectId[0] = -1;
        generation[0] = -1;
        boolean result = false;

        char ch;
        while (true) {
            ch = reader.readChar();

            // Ignore leading white space
            if (!Char.isWhiteSpace(ch)) {
                break;
            }

        }

        try {
            // first: Object Number
            if (!ByteStringConverter.isDigit(ch)) {
                return false;
            }
            // Digits accumulate in base ten, so '1' then '2' gives 1, then 12. The first non-digit
            // must be white space, so '12R' fails.
            objectId[0] = ch - '0';
            while (true) {
                ch = reader.readChar();
                if (Char.isDigit(ch)) {
                    objectId[0] = objectId[0] * 10 + ch - '0';
                    continue;
                }
                break;

            }
            if (!Char.isWhiteSpace(ch)) {
                return false;
            }

            // skip Whitespace
            while (true) {
                ch = reader.readChar();
                if (!Char.isWhiteSpace(ch)) {
                    break;
                }
            }

            // second: Generation
            if (!ByteStringConverter.isDigit(ch)) {
                return false;
            }
            // The generation is accumulated the same way and must also be followed by white space.
            generation[0] = ch - '0';
            while (true) {
                ch = reader.readChar();
                if (Char.isDigit(ch)) {
                    generation[0] = generation[0] * 10 + ch - '0';
                    continue;
                }
                break;
            }
            if (!Char.isWhiteSpace(ch)) {
                return false;
            }
            // skip Whitespace
            while (true) {
                ch = reader.readChar();
                if (!Char.isWhiteSpace(ch)) {
                    break;
                }
            }

            // A non-empty reader stack means parsing is inside another object, where only the 'R'
            // form is valid; at top level an object header is expected instead.
            if (reader.getStack().size() > 0) {
                if (ch == 'R') // third R
                {
                    result = true;
                }
            } else {
                // The loop above already consumed the keyword's first character, so stepping back
                // one lets matchKeyword see the whole 'obj'.
                reader.seek(-1, 1); // step back one char (origin 1: current position)
                result = reader.matchKeyword("obj");
                // Only when ref is false does the reader move past the keyword.
                if ((result) && (!ref)) {
                    // forward without reading whitespaces
                    reader.seek(3, 1);
                }
            }
        } catch (RuntimeException e) {
            // A reader failure counts as no match instead of propagating.
            LOGGER.log(Level.INFO, "Exception occur", e);
            return false;
        } finally {
            if (ref) {
                reader.seek(offset, 0); // origin 0: start of the stream
            }
        }
        return result;
    }

    /*
     * @brief Checks if serialized content represents reference
     * @param text is serialized reference
     * @return true if is reference else false
     * */
    @Override
    public boolean canParse(byte[] text) {

        // Splits on single spaces. For example, '12 0 R' gives three tokens; both numbers pass the
        // thread checker and the third begins with R, so the result is true. Fewer than three
        // tokens, as in '12 0', gives false. Only the first byte of the third token is tested for
        // R, while 'obj' is matched as a prefix.
        byte[][] tokens = ByteStringConverter.split(text, ' ');
        if (tokens.length < 3) {
            return false;
        }
        PdfDocumentContext temp = getThreadPrimitive();
        if (temp.canParse(tokens[0])
                && temp.canParse(tokens[1])
                && (((char) (tokens[2][0] & 0xff)) == 'R' || ByteStringConverter.startsWith(tokens[2], "obj"))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSerializable(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public NullMarker asStream3() {
        // Every as* conversion except asIndirect resolves first, possibly loading, and converts
        // the target value, so a reference behaves like its content.
        return this.getResolvedPrimitive().asStream3();
    }

    @Override
    public Array2 asDictionary2() {
        return this.getResolvedPrimitive().asDictionary2();
    }

    @Override
    public EngineReference asName() {
        return this.getResolvedPrimitive().asName();
    }

    @Override
    public PdfName2 asArray() {
        return this.getResolvedPrimitive().asArray();
    }

    @Override
    public PdfDictionary2 asString() {
        return this.getResolvedPrimitive().asString();
    }

    @Override
    public PdfArray asNumber() {
        return this.getResolvedPrimitive().asNumber();
    }

    @Override
    public PdfBoolean asBoolean() {
        return this.getResolvedPrimitive().asBoolean();
    }

    @Override
    public PdfReference asIndirect() {
        // Returns the reference itself rather than the resolved value.
        return this;
    }

    @Override
    public Stream2 asStream() {
        return this.getResolvedPrimitive().asStream();
    }

    @Override
    public PdfNumber asTrailer() {
        return this.getResolvedPrimitive().asTrailer();
    }

    @Override
    protected PdfObject createCopy() {
        // A copy always gets a freshly allocated number and generation 0.
        int newObjectNumber = getRegistry().allocateObjectNumber();
        return PdfObjectFactory.createObject(this, newObjectNumber, 0);
    }

    @Override
    public String toString() {
        // Prints the resolved content rather than 'n g R', and may load it.
        PdfObject resolved = getResolvedPrimitive();
        return resolved.toString();
    }

    @Override
    public boolean equals(Object obj) {

        // Any PdfReference with the same translated number and generation is equal, whatever its
        // class or content; when the cast yields null the result is false.
        PdfReference reference = (PdfReference) TypeHelper
                .cast(obj, PdfReference.class);
        if (reference != null) {

            return this.getObjectNumber() == reference.getObjectNumber()
                    && this.getGeneration() == reference.getGeneration();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash follows the translated number and generation, matching equals.
        return 31 * getObjectNumber() + getGeneration();
    }

    @Override
    public Serializer getSerializer() {
        // A new serializer is made per call, so each has its own scratch buffer.
        return new IndirectObject.ReferenceSerializer();
    }

    protected boolean hasPrimitive() {
        // Reports whether a holder exists, not whether its value is still present.
        return holder != null;
    }


    private static class ReferenceSerializer implements Serializer {
        /**
         * Scratch sink that consumes the 'obj' (3 bytes) and 'endobj' (6 bytes) keywords; its
         * contents are never read.
         */
        private byte[] objBuffer = new byte[6]; // we need 6 bytes for "endobj" check


        /*
         * @brief Writes to stream content of object
         * */
        @Override
        public final long serialize(PdfStreamWriter writer, PdfObject primitive) {
            // Always records the starting offset.
            return write(writer, primitive, true);
        }

        public long write(PdfStreamWriter writer, PdfObject primitive, boolean saveOffset) {

            // Stays 0 when saveOffset is false; otherwise it is the writer position just before
            // the object number.
            long offset = 0;
            try {
                IndirectObject recordPrimitive = (IndirectObject) primitive;
                Serializer serializer = PdfObjectFactory.createSerializer();
                if (saveOffset)
                    offset = writer.getPosition();

                serializer.serialize(writer, new PdfReal(recordPrimitive.getObjectNumber()));
                serializer.serialize(writer, new PdfReal(recordPrimitive.getGeneration()));

                ObjectStack stack = writer.getStack();
                // Stack depth selects the form: an empty stack means a top-level object written in
                // full, and a non-empty one means it sits inside another object and is written as
                // a reference.
                if (stack.size() == 0) {
                    // The stack flag is saved here and restored in finally; it is cleared for the
                    // body only when getPrimitive and getHeldPrimitive return the same object.
                    boolean flag = stack.isFlagged();
                    if (recordPrimitive.getPrimitive() == recordPrimitive.getHeldPrimitive())
                        stack.setFlagged(false);
                    try {
                        // Pushing an OBJECT entry makes nested indirect objects in the body take
                        // the reference branch.
                        stack.push(PdfObjectFactory.createObjectEntry(ObjectType.OBJECT));
                        writer.write(ByteStringConverter.getObjectStart());
                        serializer.serialize(writer, recordPrimitive.getPrimitive());
                        writer.write(ByteStringConverter.getObjectEnd());
                    } finally {
                        // Pops only if something remains, then restores the flag even when writing
                        // the body throws.
                        if (stack.size() != 0)
                            stack.pop();
                        stack.setFlagged(flag);
                    }
                } else {
                    // The number and generation are already written, so only ' R' is appended,
                    // giving e.g. '12 0 R'.
                    writer.write(StringHelper.fromChars(new char[]{' ', 'R'}));
                }

            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                // A primitive of the wrong class surfaces as SerializationException.
                throw new SerializationException(e.getMessage());
            }
            return offset;
        }

        /*
         * @brief Creates new PdfPrimitive from stream
         * */
        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {

            try {
                IndirectObject record = (IndirectObject) pdfPrimitive[0];
                PdfObject comments = null;

                PdfReal objectID = new PdfReal();
                PdfReal generation = new PdfReal();
                Serializer serializer = CachingSerializer.getInstance();

                // Leading comments are consumed into a single PdfComment before the numbers are
                // read.
                for (int type = streamReader.getToken().getType(); type == ObjectType.COMMENT; type = streamReader
                        .getToken().getType()) {
                    if (comments == null) {
                        comments = new PdfComment();
                    }
                    PdfObject[] returnPrimitive = new PdfObject[]{comments};
                    serializer.deserialize(streamReader, returnPrimitive);
                    comments = returnPrimitive[0];
                    streamReader.skipWhitespace();
                }

                // Reads the two integers that start both forms; they then overwrite the record's
                // number and generation.
                PdfObject[] returnPrimitive = new PdfObject[]{objectID};
                serializer.deserialize(streamReader, returnPrimitive);
                PdfObject primitive = returnPrimitive[0];
                returnPrimitive = new PdfObject[]{generation};
                serializer.deserialize(streamReader, returnPrimitive);
                PdfObject primitive2 = returnPrimitive[0];

                // p is taken after both numbers are read. If the position has moved by the check
                // below, the reader is reset to the stream start and then back to p.
                long p = streamReader.getPosition();

                // the object number and generation are read the same way for
                // references ("R") and object headers ("obj")
                record.objectNumber = primitive.asTrailer()
                        .toInt();
                record.generation = primitive2.asTrailer().toInt();

                if (p != streamReader.getPosition()) {
                    streamReader.seek(0, 0);
                    streamReader.seek(p, 0);
                }

                // But when dereferencing potential existence of references should
                // be checked
                if (streamReader.getStack().size() > 0) {
                    // we're dereferencing
                    streamReader.skipWhitespace();
                    // In reference form, the next non-blank character must be R; otherwise it is
                    // pushed back and the read fails.
                    char ch = streamReader.readChar();
                    if (ch != 'R') {
                        streamReader.seek(-1, 1); // unread
                        throw new SerializationException("Wrong object format.");
                    }
                    // No value is held, so getPrimitive resolves through the registry by number.
                    record.holder = null;
                    // A negative number replaces the caller's slot with a null object.
                    if (record.objectNumber < 0) {
                        pdfPrimitive[0] = new NullObject();
                    }

                } else {
                    // we're parsing
                    try {
                        // The pushed entry makes any indirect object met in the body parse as a
                        // reference; it is popped in finally even on failure.
                        ObjectEntry entry = PdfObjectFactory.createObjectEntry(ObjectType.OBJECT);
                        streamReader.getStack().push(entry);

                        streamReader.skipWhitespace();
                        if (!streamReader.matchKeyword("obj")) {
                            throw new SerializationException("Wrong object format.");
                        }

                        // matchKeyword only checks, so the three keyword bytes are consumed here.
                        streamReader.readBytes(objBuffer, 0, "obj".length());

                        streamReader.skipWhitespace();
                        int type;
                        while ((type = (int) streamReader.getToken().getType()) == ObjectType.COMMENT) {
                            if (comments == null) {
                                comments = new PdfComment();
                            }
                            PdfObject[] objCommentHolder = new PdfObject[]{comments};
                            serializer.deserialize(streamReader, objCommentHolder);
                            comments = objCommentHolder[0];
                            streamReader.skipWhitespace();
                        }

                        // NONE means no value token follows, as in 'obj endobj'. The body then
                        // becomes a null object owned by the record, held without the weak flag.
                        if (type == ObjectType.NONE) {

                            streamReader.skipWhitespace();
                            PdfObject defaultOject = new NullObject();
                            defaultOject.setOwner(record);
                            record.holder = new WeakHolder(defaultOject);

                        } else { // type != ObjectType.NONE

                            // The body's type comes from the current token, and the record serves
                            // as its object store and owner; the result is held with the weak flag
                            // set.
                            PdfObject output = PdfObjectFactory.createObject(type, (EngineObjectStore) TypeHelper.cast(record,
                                    EngineObjectStore.class));
                            output.setOwner(record);
                            PdfObject[] outObjHolder = new PdfObject[]{output};
                            serializer.deserialize(streamReader, outObjHolder);
                            output = outObjHolder[0];
                            record.holder = new WeakHolder(output);
                            record.holder.setWeak(true);
                        }

                        streamReader.skipWhitespace();
                        while ((type = (int) streamReader.getToken().getType()) == ObjectType.COMMENT) {
                            if (comments == null) {
                                comments = new PdfComment();
                            }
                            PdfObject[] objCommentHolder = new PdfObject[]{comments};
                            serializer.deserialize(streamReader, objCommentHolder);
                            comments = objCommentHolder[0];
                            streamReader.skipWhitespace();
                        }

                        // Six bytes are consumed whether or not 'endobj' matched, after white
                        // space is skipped in the unmatched case.
                        if (!streamReader.matchKeyword("endobj")) {
                            // HACK: if reader finds something other than endobj
                            streamReader.skipWhitespace();
                        }

                        streamReader.readBytes(objBuffer, 0, 6);

                    } finally {
                        if (streamReader.getStack().size() != 0) {
                            streamReader.getStack().pop();
                        }
                    }
                }
            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }
    }

    int getLoadDepth() {
        return loadDepth;
    }

    void load() {
        // Returns at once unless needsLoad reports true.
        if (!needsLoad())
            return;
        loading = true;
        try {
            loadDepth++;
            Serializer serializer = CachingSerializer.getInstance();

            // Uses the registry's shared reader; the cast requires the registry to be a
            // PdfObjectRegistry.
            TokenReader reader = TypeHelper.cast(getRegistry(), PdfObjectRegistry.class).getReader();

            PdfReference parent = this;
            XRefEntry entry = getObjectInfo();

            // A compressed object lives inside another stream. That container is fetched by
            // entry.getIndexInStream() with generation 0, loaded, and its stream read from
            // position entry.getStoredLength().
            if (entry.isCompressed()) {

                PdfReference compressedStream = getRegistry().getObjectByNumber(entry.getIndexInStream(), 0);
                TypeHelper.cast(compressedStream, IndirectObject.class).load();
                StreamHandle streamHandle = compressedStream.asStream3().getStreamHandle();
                try {
                    TokenReader sReader = PdfObjectFactory.createTokenReader(streamHandle.getStream());
                    sReader.seek(entry.getStoredLength(), 0);
                    PdfObject loadedObj = PdfObjectFactory.createObject(sReader.getToken().getType(), TypeHelper.cast(
                            this, EngineObjectStore.class));
                    PdfObject[] objHolder = new PdfObject[]{loadedObj};
                    serializer.deserialize(sReader, objHolder);
                    // setPrimitive stores the value, registers this object and marks it in use.
                    parent.setPrimitive(objHolder[0]);
                } finally {
                    if (streamHandle != null) {
                        streamHandle.dispose();
                    }
                }
            } else {
                // The shared reader position is saved and restored, so a load triggered mid-parse
                // leaves the caller's position intact; the record itself is deserialized in place
                // at the entry offset.
                long p = reader.getPosition();
                reader.seek(entry.getOffset(), 0);
                PdfObject[] forLoad = new PdfObject[]{this};
                serializer.deserialize(reader, forLoad);
                PdfObject loadedObj = forLoad[0];
                reader.seek(p, 0);
            }
            // Once loadDepth exceeds ten, the holder loses its weak flag, so isLoaded reports
            // false afterwards.
            if (loadDepth > 10) {
                setDirty2(false);
            }

            // Cleared only when loading succeeds; a throwing load leaves updating set, while
            // loading is reset in every case.
            updating = false;
        } finally {
            loading = false;
        }
    }


    @Override
    public boolean isLoaded() {
        // A missing holder counts as loaded, as does a holder with its weak flag set.
        return holder == null || holder.isWeak();
    }

    void setDirty2(boolean value) {

        // Sets the holder's weak flag, and does nothing when there is no holder.
        if (holder != null)
            holder.setWeak(value);

    }

    void unloadIfNotLoading() {
        // Leaves the holder untouched while load is running.
        if (!loading)
            setDirty2(false);
    }
}
