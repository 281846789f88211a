/*
 * Holds a PDF array either as its own list of objects or as a thin layer over another PdfArray:
 * when built from a target array, reads, writes and ownership calls are forwarded to it, otherwise
 * they act on the local items list. Local mutations give non-embedded values this array's owner
 * and then call notifyChanged(true). The nested ArraySerializer writes the array between '[' and
 * ']' with each element keyed by its index. It reads the array back by parsing tokens until ']',
 * which also detaches any target so the wrapper afterwards holds its own items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.StatefulSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.CastHelper;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents wrapper for {@link PdfArray} objects.
 */
public class PdfArrayWrapper extends AbstractPdfObject implements PdfDocumentContext, PdfArray {
    private static final Logger LOGGER = Diagnostics.createLogger(PdfArrayWrapper.class.getName());
    /**
     * The items.
     */
    private GenericList<PdfObject> items;

    /**
     * The target object.
     */
    private PdfArray target;

    /**
     * Initializes a new instance of the {@link PdfArrayWrapper} class.
     *
     * @param target
     *            The target object.
     */
    public PdfArrayWrapper(PdfArray target) {
        // The target doubles as the owning store, so it must also implement EngineObjectStore or
        // the cast throws ClassCastException; this call also creates an empty local items list
        // that is ignored while a target is set.
        this((EngineObjectStore) target);
        // Setting this switches every delegating method below to the target; deserialize is the
        // only code here that clears it again.
        this.target = target;
    }

    /**
     * Gets whether calls are delegated to a target array instead of the local items.
     *
     * @return true if a target is set; otherwise, false.
     */
    private boolean hasTarget() {
        return this.target != null;
    }

    /**
     * Initializes a new instance of the {@link PdfArrayWrapper} class.
     *
     * @param trailerable
     *            The owner.
     *
     */
    public PdfArrayWrapper(EngineObjectStore trailerable) {
        super(trailerable);
        // The check runs after super(trailerable), so a null owner reaches the superclass
        // constructor before being rejected.
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }

        this.items = new GenericList<PdfObject>();
    }

    /**
     * Initializes a new instance of the {@link PdfArrayWrapper} class.
     *
     * @param trailerable
     *            The trailers.
     * @param initialCapacity
     *            The initial Capacity.
     */
    public PdfArrayWrapper(EngineObjectStore trailerable, int initialCapacity) {
        super(trailerable);
        if (trailerable == null) {
            throw new ArgumentNullException2("trailers");
        }

        // Zero is accepted; only negative capacities are rejected.
        if (initialCapacity < 0) {
            throw new ArgumentException3("Capacity should be greather then zero.");
        }

        this.items = new GenericList<PdfObject>(initialCapacity);
    }

    /**
     * Initializes a new instance of the {@link PdfArrayWrapper} class.
     *
     * @param trailerable
     *            The owner.
     * @param items
     *            The items.
     */
    public PdfArrayWrapper(EngineObjectStore trailerable, PdfObject[] items) {
        super(trailerable);
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }

        if (items == null) {
            throw new ArgumentNullException2("objects");
        }

        // The list is built from the array's elements; unlike add, these elements are not given
        // this array's owner.
        this.items = new GenericList<PdfObject>(ArrayUtil.toEnumerable(items));
    }

    /**
     * Gets the owner of the object.
     *
     * @return The owner of the object.
     */
    @Override
    public PdfReference getOwner() {
        if (hasTarget()) {
            return this.target.getOwner();
        }
        return super.getOwner();
    }

    /**
     * Sets the owner of the object.
     *
     * @param owner
     *            The owner.
     */
    @Override
    public void setOwner(PdfReference owner) {
        // With a target only the target is re-owned; the owner held by the superclass is left
        // unchanged.
        if (hasTarget()) {
            this.target.setOwner(owner);
        } else {
            // Iterates the local items through iterator(); embedded elements keep their current
            // owner.
            for (PdfObject element : this) {
                if (!element.isEmbedded()) {
                    element.setOwner(owner);
                }
            }
            super.setOwner(owner);
        }
    }

    /**
     * Gets type code of object
     */
    @Override
    public int getTypeCode() {
        // 6 is the array code used throughout this file: getTokenTypeCode, the entry created by
        // ArraySerializer and the nested-array test in deserialize use the same value.
        return 6;
    }

    /**
     * Indicates whether this instance is array.
     */
    @Override
    public boolean isArray() {
        return true;
    }

    /**
     * Gets this instance as a array.
     */
    @Override
    public PdfArray asArray() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createArray(this);
    }

    /**
     * Gets the items snapshot. DON'T CHANGE THEM!
     *
     * @return The items snapshot.
     */
    @Override
    public GenericList<PdfObject> getItemsSnapshot() {
        // Returns the backing list itself, not a copy, so any change made through it skips owner
        // assignment and notifyChanged.
        if (hasTarget()) {
            return this.target.getItemsSnapshot();
        }

        return items;
    }

    /**
     * Sets the items.
     *
     * @param value
     *            The items.
     */
    @Override
    public void setItems(GenericList<PdfObject> value) {
        if (hasTarget()) {
            this.target.setItems(value);
        } else {
            // Null is rejected before clearing, so the current items survive a failed call.
            if (value == null) {
                throw new ArgumentException3();
            }

            items.clear();
            items.addRange(value);
            // Items added here are not given this array's owner, unlike add and insert.
            notifyChanged(true);
        }
    }

    /**
     * Gets a generic list of the objects in the current array.
     *
     * @return The generic list of objects.
     */
    private GenericList<PdfObject> currentItems() {
        // Goes through getItemsSnapshot, so it yields the target's list when one is set.
        return getItemsSnapshot();
    }

    /**
     * Determines whether the specified binary reader is start.
     *
     * @param tokenReader
     *            The lexems' tokenReader.
     * @return true if the specified binary reader is start; otherwise, false .
     */
    @Override
    public boolean isStart(TokenReader tokenReader) {
        // 91 is the byte for '['; the call consumes one byte from the reader whether or not it
        // matches.
        return (tokenReader.readByteOrMax() & 0xFF) == 91;
    }

    /**
     * Determines whether the specified binary reader is start.
     *
     * @param data
     *            The data.
     * @return true if the specified data is start; otherwise, false .
     */
    @Override
    public boolean isStart(byte[] data) {
        // Only the first byte is inspected; an empty array throws ArrayIndexOutOfBoundsException.
        return (data[0] & 0xFF) == 91;
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getTokenTypeCode() {
        return 6;
    }

    /**
     * Gets value from array.
     *
     * @param index
     *            The index.
     * @return The Pdf object.
     */
    @Override
    public PdfObject get(int index) {
        if (hasTarget()) {
            return this.target.get(index);
        } else {
            return items.get_Item(index);
        }
    }

    /**
     * Sets value in array.
     *
     * @param index
     *            The index.
     * @param value
     *            The Pdf object.
     */
    @Override
    public void set(int index, PdfObject value) {
        // With a target the value is stored there, but the owner update and notification below
        // still run on this wrapper, using the owner that getOwner reads from the target.
        if (hasTarget()) {
            this.target.set(index, value);
        } else {
            items.set_Item(index, value);
        }

        // A null value throws NullPointerException at this line.
        if (!value.isEmbedded()) {
            value.setOwner(this.getOwner());
        }

        notifyChanged(true);
    }

    @Override
    public void add(PdfObject value) {
        // With a target, the target's own add handles ownership and notification; this wrapper
        // does neither.
        if (hasTarget()) {
            this.target.add(value);
        } else {
            // Ownership is set before the item is stored; embedded values keep their owner.
            if (!value.isEmbedded()) {
                value.setOwner(getOwner());
            }
            items.addItem(value);
            notifyChanged(true);
        }
    }

    @Override
    public void addAll(PdfObject... value) {
        // Each element goes through add, so owner assignment and notifyChanged happen once per
        // element; for three values notifyChanged(true) is called three times.
        for (PdfObject v : value) {
            add(v);
        }
    }

    @Override
    public void insert(PdfObject value, int index) {
        if (hasTarget()) {
            this.target.insert(value, index);
        } else {
            if (!value.isEmbedded()) {
                value.setOwner(getOwner());
            }
            items.insertItem(index, value);
            notifyChanged(true);
        }
    }

    @Override
    public void remove(PdfObject value) {
        if (hasTarget()) {
            this.target.remove(value);
        } else {
            // The removed object's owner is left unchanged.
            items.removeItem(value);
            notifyChanged(true);
        }
    }

    @Override
    public void removeAt(int index) {
        if (hasTarget()) {
            this.target.removeAt(index);
        } else {
            items.removeAt(index);
            notifyChanged(true);
        }
    }

    @Override
    public final void clear() {
        if (hasTarget()) {
            this.target.clear();
        } else {
            items.clear();
            notifyChanged(true);
        }
    }

    @Override
    public int indexOf(PdfObject value) {
        if (hasTarget()) {
            return this.target.indexOf(value);
        } else {
            return items.indexOf(value);
        }
    }

    /**
     * Get items.
     *
     * @return The items.
     */
    @Override
    public GenericList<PdfObject> getItems() {
        if (hasTarget()) {
            return this.target.getItems();
        } else {
            return items;
        }
    }

    /**
     * Gets size of collection
     */
    @Override
    public int getCount() {
        if (hasTarget()) {
            return this.target.getCount();
        }

        return currentItems().size();
    }

    /**
     * Returns an enumerator that iterates through the collection.
     */
    @Override
    public Iterator<PdfObject> iterator() {
        if (hasTarget()) {
            return this.target.iterator();
        }

        return items != null ? items.iterator() : null;
    }

    /**
     * Returns an enumerator that iterates through a collection.
     */
    public Iterator<PdfObject> elementIterator() {
        // Behaves exactly like iterator().
        if (hasTarget()) {
            return this.target.iterator();
        }

        return items != null ? items.iterator() : null;
    }

    @Override
    public Serializer getSerializer() {
        // A fresh serializer is created per call, so the flag inside ArraySerializer is not shared
        // between getSerializer calls.
        return new ArraySerializer();
    }

    private static class ArraySerializer implements StatefulSerializer, Serializer {
        /**
         * Read by deserialize to decide whether nested arrays are skipped; only setSerializing
         * changes it.
         */
        private boolean serializing = false;

        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        private long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean register) {
            // In the local branch this stays 0 unless register is true; serialize passes true, so
            // callers get the position where '[' is written.
            long startPosition = 0;
            try {
                Serializer serializer = PdfObjectFactory.getDefaultSerializer();
                PdfArrayWrapper objectArray = (PdfArrayWrapper) pdfPrimitive;

                // A wrapped target is written as the target itself, and the default serializer's
                // return value is passed back unchanged.
                if (objectArray.hasTarget()) {
                    if (register) {
                        return serializer.serialize(streamWriter, objectArray.target);
                    } else {
                        return serializer.serialize(streamWriter, objectArray.target);
                    }
                } else {
                    // The entry pushed here names the element currently being written; the finally
                    // block pops it.
                    ObjectEntry entry = PdfObjectFactory.createEntry(6);
                    streamWriter.getEntryStack().push(entry);
                    if (register) {
                        startPosition = streamWriter.getPosition();
                    }

                    streamWriter.write((byte) 91);

                    int currentIndex = 0;
                    // Uses the field directly; this branch runs only without a target, where
                    // getItems() would return the same list.
                    for (PdfObject i : objectArray.items) {
                        // Keys are the decimal index of each element: for three elements the entry
                        // key goes "0", "1", "2" while each is written.
                        entry.setKey(IntParser.toString(currentIndex++));
                        serializer.serialize(streamWriter, i);
                    }

                    streamWriter.write((byte) 93);
                }
            } catch (RuntimeException exception) {
                // Any runtime failure, including a ClassCastException from a non-wrapper argument,
                // is logged and rethrown as SerializationException carrying only the message.
                LOGGER.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            } finally {
                // The count check keeps the pop from failing on an empty stack.
                if (streamWriter.getEntryStack().getCount() > 0) {
                    streamWriter.getEntryStack().pop();
                }
            }

            return startPosition;
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                ObjectEntry entry = PdfObjectFactory.createEntry(6);
                streamReader.getEntryStack().push(entry);
                streamReader.skipWhitespace();

                // Only a '[' after whitespace starts an array; anything else fails before the
                // target object is modified.
                if (streamReader.peekChar() != '[') {
                    throw new SerializationException();
                }

                streamReader.readChar();

                PdfArrayWrapper objectArray = (PdfArrayWrapper) pdfPrimitive[0];
                // Clearing the target makes the parsed elements the wrapper's own, so later calls
                // no longer delegate.
                objectArray.target = null;
                objectArray.setSerializing(true);
                try {
                    Serializer cachingSerializer = CachingSerializer.getInstance();
                    boolean isObjectRead = false;
                    // Existing elements are discarded; new ones are appended straight to the
                    // field, so no notifyChanged calls occur while parsing.
                    objectArray.items.clear();

                    int count = 0;
                    while (!isObjectRead) {
                        streamReader.skipWhitespace();
                        int typeCode = streamReader.peekToken().getTypeCode();
                        // Type code 0 marks a token that is not an object; the test below reads
                        // this serializer's own flag, not the one set on objectArray, and when it
                        // is true nested arrays are skipped and get no key.
                        if (typeCode != 0) {
                            // nested arrays are skipped while this flag is set
                            if (this.isSerializing() && typeCode == 6) {
                                streamReader.skipObject();
                            } else {
                                entry.setKey(String.valueOf(count++));
                                // Each element is created with this array as its store and keyed
                                // by a counter that counts only kept elements, so in an array of
                                // two objects the keys are "0" and "1".
                                PdfObject item = PdfObjectFactory.createObject(typeCode,
                                        CastHelper.castAs(objectArray, EngineObjectStore.class));

                                // The owner is set before the contents are read, so the reader
                                // fills an object that already belongs to this array's owner.
                                if (!item.isEmbedded()) {
                                    item.setOwner(objectArray.getOwner());
                                }

                                PdfObject[] objects = { item };
                                // The caching serializer may replace the element in the one-slot
                                // array, so objects[0], not item, is stored next.
                                cachingSerializer.deserialize(streamReader, objects);

                                objectArray.items.addItem(objects[0]);
                            }
                        }

                        char current = streamReader.peekChar();
                        // A non-object character other than ']' is consumed so the loop advances
                        // instead of peeking the same character again.
                        if ((typeCode == 0) && current != ']') {
                            streamReader.readChar();
                        }

                        // The loop ends only when the next character is ']'.
                        isObjectRead = current == ']';
                    }

                    // Consumes the closing ']' so the reader is positioned after the array.
                    streamReader.readChar();
                } finally {
                    // Runs even when an element fails, so the wrapper's flag is not left set.
                    objectArray.setSerializing(false);
                }
            } catch (SerializationException exception) {
                // Rethrown unchanged so parse errors raised above are not logged and wrapped a
                // second time.
                throw exception;
            } catch (RuntimeException exception) {
                LOGGER.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            } finally {
                // Pops the entry pushed at the start, including after a failure.
                streamReader.getEntryStack().pop();
            }
        }

        @Override
        public boolean isSerializing() {
            return this.serializing;
        }

        @Override
        public void setSerializing(boolean value) {
            this.serializing = value;
        }
    }
}
