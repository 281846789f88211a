/*
 * Holds a PDF key/value dictionary in a local ResourceMap, or forwards nearly every read and write
 * to a delegate dictionary when one is set. Values stored through set or put take on this
 * dictionary's owner reference, and each change calls notifyChanged. The nested serializer writes
 * the entries between "<<" and ">>" and parses them back, pushing an ObjectEntry onto the writer's
 * or reader's context and popping it in a finally block. When a parsed dictionary is followed by
 * the "stream" keyword, the caller's buffer receives a stream object in place of the dictionary.
 * Path helpers walk nested dictionaries key by key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.ResourceMap;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfDictionary extends AbstractPdfObject implements PdfDocumentContext, PdfDictionary2 {
    private static final Logger log = Diagnostics.createLogger(PdfDictionary.class.getName());
    /**
     * Local storage; it is ignored by reads and writes while a trailer is set, and deserialize
     * clears it and drops the trailer so the object can be refilled.
     */
    private ResourceMap entries;
    // When set, all entry access is delegated to this dictionary.
    private PdfDictionary2 trailer;
    /**
     * Reported by isEmpty when there is no trailer, and put decides from isEmpty whether to accept
     * a value.
     */
    private boolean readOnly;

    /**
     * The trailer is cast to EngineObjectStore for the chained constructor, so it must implement
     * both types or the cast fails; a null trailer reaches the null check there.
     */
    public PdfDictionary(PdfDictionary2 trailer) {
        this((EngineObjectStore) trailer);
        // Set only after the chained constructor has run, so the entries map is still allocated
        // but is bypassed from here on.
        this.trailer = trailer;
        // With the trailer already set, this call forwards to trailer.setOwner using the trailer's
        // own owner, which re-propagates that owner through the trailer's entries.
        this.setOwner(trailer.getOwner());
    }

    public PdfDictionary(EngineObjectStore trailerable) {
        super(trailerable);
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }
        this.entries = new ResourceMap();
    }

    public PdfDictionary(EngineObjectStore trailerable, boolean readOnly) {
        this(trailerable);
        this.setReadOnly(readOnly);
    }

    @Override
    public PdfReference getOwner() {
        return this.hasTrailer() ? this.trailer.getOwner() : super.getOwner();
    }

    @Override
    public void setOwner(PdfReference owner) {
        if (this.hasTrailer()) {
            this.trailer.setOwner(owner);
        } else {
            // No trailer in this branch, so the iterator walks the local entries.
            Iterator iterator = this.iterator();
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                if (entry.getValue() instanceof PdfObject) {
                    PdfObject item = TypeHelper.cast(entry.getValue(), PdfObject.class);
                    // Indirect values keep their own owner; a direct entry that is this same
                    // dictionary is skipped, because calling setOwner on it would recurse without
                    // end.
                    if (!item.isIndirect()) {
                        if (item == this) {
                            continue;
                        }
                        item.setOwner(owner);
                    }
                }
            }

            // The base owner is updated only after every direct child has been given the new
            // owner.
            super.setOwner(owner);
        }
    }

    @Override
    public int getTypeCode() {
        return 7;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public PdfDictionary2 asDictionary() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createDictionary((EngineObjectStore) this);
    }

    public ResourceMap getEntries() {
        // The trailer is cast to PdfDictionary, so a trailer of any other PdfDictionary2
        // implementation throws ClassCastException here.
        return this.hasTrailer() ? ((PdfDictionary) this.trailer).getEntries() : this.entries;
    }

    public void setEntries(ResourceMap value) {
        if (this.hasTrailer()) {
            ((PdfDictionary) this.trailer).setEntries(value);
        } else if (value == null) {
            throw new ArgumentNullException2("value");
        } else {
            this.entries = value;
            this.notifyChanged(true);
        }
    }

    @Override
    public PdfObject getItem(String key) {
        return this.hasTrailer() ? this.trailer.getItem(key) : this.entries.getItem(key);
    }

    @Override
    public PdfObject get(PdfName2 key) {
        return this.getItem(key.getValue());
    }

    @Override
    public PdfObject getOrDefault(PdfName2 key, PdfObject defaultValue, boolean required) {
        return this.getOrDefault(key.getValue(), defaultValue, required);
    }

    @Override
    public PdfObject getOrDefault(String key, PdfObject defaultValue, boolean required) {
        // Presence is checked with containsKey, so a key mapped to null returns null rather than
        // defaultValue; an absent key returns defaultValue, or throws NullReferenceException2 when
        // required is true.
        if (this.containsKey(key)) {
            return this.getItem(key);
        } else if (required) {
            throw new NullReferenceException2("Required object absent.");
        } else {
            return defaultValue;
        }
    }

    @Override
    public PdfObject get(String key) {
        return this.getItem(key);
    }

    @Override
    public PdfObject getValue(PdfName2 key) {
        return this.getItem(key.getValue());
    }

    @Override
    public void set(String key, PdfObject value) {
        if (this.hasTrailer()) {
            this.trailer.set(key, value);
        } else {
            this.entries.removeItem(key);
            this.entries.putItem(key, value);
            // A null value is dereferenced here, after the map has already been changed; direct
            // values take this dictionary's owner.
            if (value.asIndirect() == null) {
                value.setOwner(this.getOwner());
            }

            // The value is reparented to this dictionary only when its current parent is a
            // PdfContext; the cast requires an AbstractPdfObject.
            if (TypeHelper.cast(value, AbstractPdfObject.class).getParent() instanceof PdfContext) {
                TypeHelper.cast(value, AbstractPdfObject.class).setParent(this);
            }

            this.notifyChanged(true);
        }
    }

    @Override
    public void set(PdfName2 key, PdfObject value) {
        this.set(key.getValue(), value);
    }

    @Override
    public boolean containsKey(String key) {
        return this.hasTrailer() ? this.trailer.containsKey(key) : this.entries.containsKey(key);
    }

    @Override
    public boolean containsKey(PdfName2 key) {
        return this.containsKey(key.getValue());
    }

    @Override
    public GenericCollection<PdfObject> getValues() {
        return this.hasTrailer() ? this.trailer.getValues() : this.entries.getValues();
    }

    @Override
    public Dictionary3.KeyCollection getKeySet() {
        return this.hasTrailer() ? this.trailer.getKeySet() : this.entries.getKeys();
    }

    @Override
    public boolean isEmpty() {
        // With no trailer, the result is the readOnly flag and not a count of entries.
        return this.hasTrailer() ? this.trailer.isEmpty() : this.readOnly;
    }

    void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    @Override
    public void put(PdfName2 key, PdfObject value) {
        this.put(key.getValue(), value);
    }

    @Override
    public void put(String key, PdfObject value) {
        // The value is stored only when isEmpty() returns true or serializing is on; deserialize
        // turns serializing on so that every parsed entry can be stored through this method.
        if (!this.isEmpty() || this.getSerializing()) {
            if (this.hasTrailer()) {
                this.trailer.put(key, value);
            } else {
                if (!value.isIndirect() && !value.isStream()) {
                    value.setOwner(this.getOwner());
                }

                // Streams are stored by reference.
                if (value.isStream()) {
                    // The stream's owner reference becomes the stored value; when it has none, a
                    // new indirect object is created with the xref's next object number and
                    // generation 0.
                    PdfReference ref = value.getOwner();
                    if (ref == null) {
                        ref = PdfObjectFactory.createIndirectObject(this, this.getXref().getNextObjectNumber(), 0, value);
                    }

                    this.entries.putItem(key, ref);
                } else {
                    this.entries.putItem(key, value);
                }

                this.notifyChanged(true);
            }
        } else {
            throw new TransformState("This object is read only.");
        }
    }

    @Override
    public void remove(String key) {
        if (this.hasTrailer()) {
            this.trailer.remove(key);
        } else if (key == null) {
            throw new ArgumentNullException2("key");
        } else {
            this.entries.removeItem(key);
            this.notifyChanged(true);
        }
    }

    @Override
    public void remove(PdfName2 key) {
        this.remove(key.getValue());
    }

    @Override
    public Array2 getKeys() {
        if (this.hasTrailer()) {
            return this.trailer.getKeys();
        } else if (this.containsKey("Metadata")) {
            return this.getItem("Metadata").asDictionary2();
        } else {
            return null;
        }
    }

    private boolean hasTrailer() {
        return this.trailer != null;
    }

    @Override
    public boolean acceptsReader(TokenReader reader) {
        return this.matchesSignature(reader.peekBytes(2));
    }

    // A dictionary starts with "<<".
    @Override
    public boolean matchesSignature(byte[] signature) {
        // The signature array needs at least two bytes, or an ArrayIndexOutOfBoundsException is
        // thrown.
        return (signature[0] & 255) == 60 && (signature[1] & 255) == 60;
    }

    @Override
    public boolean acceptsWriter(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPrimitiveType() {
        return 7;
    }

    @Override
    public Enumerator<DictionaryEntry2<String, PdfObject>> iterator() {
        // This walks the trailer's entries when a trailer is set, otherwise the local entries.
        return this.getEntries().iterator();
    }

    @Override
    public Serializer getSerializer() {
        return new PdfDictionary.PdfDictionarySerializer();
    }

    public ElementIterator entryIterator() {
        return this.iterator();
    }

    @Override
    public String toString() {
        // Prints the value collection only, so the keys do not appear in the text.
        return this.getValues() != null ? this.getValues().toString() : "PdfDictionary:null";
    }

    @Override
    public final PdfObject getByPath(String... path) {
        return this.getByKeys(TypeHelper.cast(ArrayUtil.asEnumerable(path), Enumerable.class));
    }

    @Override
    public final PdfObject getByKeys(Enumerable<String> path) {
        // Each key must name an entry of the current object viewed as a dictionary. For the path
        // ["A","B"], this["A"] must be a dictionary containing "B"; any missing step or
        // non-dictionary value gives null, and an empty path returns this.
        PdfObject currentObj = this;
        Iterator enumerator = path.iterator();

        while (enumerator.hasNext()) {
            String key = (String) enumerator.next();
            PdfDictionary2 currentDict = currentObj.asDictionary();
            if (currentDict == null || !currentObj.asDictionary().containsKey(key)) {
                return null;
            }

            PdfObject next = currentDict.get(key);
            if (next == null) {
                return null;
            }

            currentObj = next;
        }

        return currentObj;
    }

    @Override
    public final GenericList<GenericList<String>> getHierarchy(String propName) {
        GenericList<GenericList<String>> res = new GenericList<>();
        // Starts at this dictionary with an empty path and collects every match into res.
        this.findPaths(propName, this, new GenericList<String>(), res);
        return res;
    }

    // Collects the key paths of all nested dictionaries that contain propName.
    private void findPaths(String propName, PdfDictionary2 currentDict, GenericList<String> curPath,
            GenericList<GenericList<String>> acc) {
        // Once propName is found at a level, that level's other entries are not searched. A copy
        // of the path is recorded because curPath keeps changing: for {A:{B:{X:1}}} and propName
        // "X", the result is [[A,B,X]].
        if (currentDict.get(propName) != null) {
            GenericList<String> copyOfCurPath = new GenericList<>(curPath);
            copyOfCurPath.addItem(propName);
            acc.addItem(copyOfCurPath);
        } else {
            Iterator iterator = currentDict.iterator();

            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                // Each value is cast to PdfObject; values that are not dictionaries are skipped.
                PdfDictionary2 dict2 = ((PdfObject) entry.getValue()).asDictionary();
                if (dict2 != null) {
                    ((GenericList) curPath).addItem(entry.getKey());
                    // curPath is shared across the recursion, so the key is appended before the
                    // call and removed after it, restoring the path for the next sibling.
                    this.findPaths(propName, dict2, curPath, acc);
                    curPath.removeAt(curPath.size() - 1);
                }
            }

        }
    }

    private static class PdfDictionarySerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter writer, PdfObject primitive) {
            return this.writeDictionary(writer, primitive, true);
        }

        /**
         * Returns the writer position taken just before "<<" when updateDictionaryPosition is
         * true, and 0 otherwise.
         */
        public long writeDictionary(PdfStreamWriter streamWriter, PdfObject pdfPrimitive,
                boolean updateDictionaryPosition) {
            long dictionaryPosition = 0L;
            boolean delegatedToTrailer = false;
            try {
                Serializer genericSerializer = PdfObjectFactory.getDefaultSerializer();
                PdfDictionary dictionary = (PdfDictionary) pdfPrimitive;
                // A dictionary with a trailer writes the trailer through the default serializer
                // and returns its result; no context entry is pushed, so the finally block must
                // not pop.
                if (dictionary.hasTrailer()) {
                    delegatedToTrailer = true;
                    return genericSerializer.serialize(streamWriter, dictionary.trailer);
                }

                ObjectEntry entry = PdfObjectFactory.createObjectEntry(7);
                streamWriter.getContext().push(entry);
                if (updateDictionaryPosition) {
                    dictionaryPosition = streamWriter.getPosition();
                }

                streamWriter.writeRaw("<<");
                // The entries field is read directly, which is correct here because the trailer
                // case has already returned.
                for (DictionaryEntry2 item : (Iterable<DictionaryEntry2>) dictionary.entries) {
                    String key = (String) item.getKey();
                    genericSerializer.serialize(streamWriter, new PdfName(key));
                    // Each key is recorded in the context entry between writing the name and
                    // writing the value.
                    entry.add(key);
                    genericSerializer.serialize(streamWriter, (PdfObject) item.getValue());
                }

                streamWriter.writeRaw(">>");
            } catch (ClassCastException e) {
                PdfDictionary.log.log(Level.INFO, "Exception occur", e);
                throw new SerializationException();
            } finally {
                if (!delegatedToTrailer) {
                    streamWriter.getContext().pop();
                }
            }

            return dictionaryPosition;
        }

        @Override
        public void deserialize(TokenReader reader, PdfObject[] buffer) {
            try {
                ObjectEntry entry = PdfObjectFactory.createObjectEntry(7);
                reader.getContext().push(entry);
                reader.skipWhitespace();
                byte[] header = new byte[2];
                // The two bytes read here are not checked against "<<".
                reader.readBytes(header, 0, 2);
                // The buffer must hold a PdfDictionary, and it is reset so that stale entries or a
                // trailer do not survive the parse.
                PdfDictionary dictionary = (PdfDictionary) buffer[0];
                dictionary.trailer = null;
                dictionary.entries.clear();
                boolean endOfDictionaryReached = false;
                Serializer primitiveSerializer = CachingSerializer.getInstance();
                PdfObject comment = null;
                reader.skipWhitespace();

                try {
                    // The serializing flag lets put accept entries whatever isEmpty reports; the
                    // finally block always clears it.
                    dictionary.setSerializing(true);

                    while (!endOfDictionaryReached) {
                        if (reader.tryReadKeyword(">>")) {
                            endOfDictionaryReached = true;
                        } else {
                            int nextToken = reader.lookahead().getType();
                            if (4 == nextToken) {
                                // Comment
                                if (comment == null) {
                                    comment = new PdfComment();
                                }

                                // The comment object can be replaced by the deserializer, so it is
                                // read back from the buffer; comments are never added to the
                                // dictionary.
                                PdfObject[] commentBuffer = new PdfObject[]{comment};
                                primitiveSerializer.deserialize(reader, commentBuffer);
                                comment = commentBuffer[0];
                            } else if (3 != nextToken && 0 != nextToken) {
                                // A non-name token in key position is read and dropped.
                                reader.skipWhitespace();
                                PdfObject keyPrimitive = PdfObjectFactory
                                        .createObject(nextToken, TypeHelper.cast(dictionary, EngineObjectStore.class));
                                PdfObject[] keyBuffer = new PdfObject[]{keyPrimitive};
                                primitiveSerializer.deserialize(reader, keyBuffer);
                            } else {
                                // A token of type 0 in key position ends parsing immediately.
                                // Neither the closing bytes nor the stream check are reached, but
                                // the finally blocks still clear the flag and pop the context.
                                if (3 != nextToken) {
                                    return;
                                }

                                reader.skipWhitespace();
                                // The name starts with a null value and is filled in by the
                                // deserializer.
                                PdfName2 key = PdfObjectFactory.createName2((String) null);
                                PdfObject[] keyBuffer = new PdfObject[]{key};
                                primitiveSerializer.deserialize(reader, keyBuffer);
                                PdfObject keyObj = keyBuffer[0];
                                reader.skipWhitespace();

                                // Comments sitting between a key and its value are consumed one at
                                // a time, skipping whitespace after each one.
                                for (nextToken = reader.lookahead().getType(); 4 == nextToken; nextToken = reader.lookahead().getType()) {
                                    if (comment == null) {
                                        comment = new PdfComment();
                                    }

                                    PdfObject[] commentBuffer = new PdfObject[]{comment};
                                    primitiveSerializer.deserialize(reader, commentBuffer);
                                    comment = commentBuffer[0];
                                    reader.skipWhitespace();
                                }

                                PdfObject value;
                                // A type-0 token in value position stores a NullObject without
                                // consuming anything.
                                if (nextToken != 0) {
                                    PdfObject valuePrimitive = PdfObjectFactory
                                            .createObject(reader.lookahead().getType(), TypeHelper.cast(dictionary, EngineObjectStore.class));
                                    // A direct value gets its owner before it is parsed, so any
                                    // nested objects created while parsing can see it.
                                    if (!valuePrimitive.isIndirect()) {
                                        valuePrimitive.setOwner(dictionary.getOwner());
                                    }

                                    // A key is recorded in the context entry only when a value is
                                    // actually parsed.
                                    entry.add(keyObj.asName().getValue());
                                    PdfObject[] valueBuffer = new PdfObject[]{valuePrimitive};
                                    primitiveSerializer.deserialize(reader, valueBuffer);
                                    value = valueBuffer[0];
                                    if (value.isIndirect()) {
                                        // Reuse an already registered indirect object, or register this one.
                                        IndirectObject indirect = TypeHelper.cast(value, IndirectObject.class);
                                        // Objects are looked up by object number and generation,
                                        // so repeated references to the same object resolve to one
                                        // shared instance.
                                        PdfObject cached = indirect.getXref().get(indirect.getObjectNumber(), indirect.getGeneration());
                                        if (null != cached) {
                                            value = cached;
                                        } else {
                                            indirect.getXref().put(indirect.getObjectNumber(), indirect.getGeneration(), value);
                                        }
                                    }
                                } else {
                                    value = new NullObject();
                                }

                                // Storing through put means stream values are replaced by their
                                // indirect reference.
                                dictionary.put(keyObj.asName(), value);
                            }
                        }

                        reader.skipWhitespace();
                    }
                } finally {
                    dictionary.setSerializing(false);
                }

                reader.readBytes(header, 0, 2);
                reader.skipWhitespace();

                // Comments after the closing bytes are consumed until a non-comment token or end
                // of input.
                while (!reader.isEof() && reader.lookahead().getType() == 4) {
                    if (comment == null) {
                        comment = new PdfComment();
                    }

                    PdfObject[] commentBuffer = new PdfObject[]{comment};
                    primitiveSerializer.deserialize(reader, commentBuffer);
                    comment = commentBuffer[0];
                }

                // A dictionary followed by "stream" is the header of a stream object.
                if (reader.tryReadKeyword("stream")) {
                    PdfObject streamPrimitive = PdfObjectFactory
                            .createObject(9, TypeHelper.cast(dictionary, EngineObjectStore.class));
                    streamPrimitive.setOwner(dictionary.getOwner());
                    PdfObject[] streamBuffer = new PdfObject[]{streamPrimitive};
                    // The parsed dictionary is passed along as the stream's dictionary, and the
                    // stream deserializer may replace the buffer element.
                    new LazyStream.StreamSerializer().deserializeWithDictionary(reader, streamBuffer, dictionary);
                    PdfObject result = streamBuffer[0];
                    result.setOwner(dictionary.getOwner());
                    // The caller's buffer now holds the stream result instead of the dictionary.
                    buffer[0] = result;
                }
            } catch (ClassCastException e) {
                PdfDictionary.log.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            } finally {
                // The pop runs on every exit, including the early return for a type-0 key token
                // and any exception.
                reader.getContext().pop();
            }
        }
    }
}
