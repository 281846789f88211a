/*
 * Keeps the cross-reference state of one opened PDF: cached references keyed by object number and
 * generation, a pending-entry collection that every lookup searches, the set of entries marked in
 * use, entries found by scanning the raw file, loaded object streams, and two-way maps between
 * file numbers and renumbered ones. Loading runs from getObjectInternal through getEntry to
 * loadObject. That method returns a cached reference, reads a compressed object from its object
 * stream, or seeks to the entry offset, checks or searches for the "n g obj" header, then
 * deserializes and caches the object. When an entry is missing or a load fails, rebuildIndex scans
 * the whole file and processScannedEntries merges the results once. All reads share one
 * TokenReader, so loadObject puts back the caller's position after reading.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfComment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PrimitiveHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SparseItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.structure.AutoShape2;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains all {@link PdfObject} found in the Document and has their states.
 */
public class PdfObjectRegistry implements FontContext {

    /**
     * Receives the exceptions that readEntry and registerScannedObject catch and swallow, logged
     * at INFO level.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfObjectRegistry.class.getName());

    /**
     * Flag to indicate entry is not found
     */
    private static final int NO_OFFSET = -1;

    /**
     * Table to find object by KEY
     */
    private final LookupDictionary<ObjectId, PdfReference> objectsById = new LookupDictionary<>();
    /**
     * Loaded object streams keyed by the object number of their own reference; compressed entries
     * look their stream up with their index-in-stream value as the key.
     */
    private LookupDictionary<Integer, ObjectStream> objectStreams = new LookupDictionary<>();
    /**
     * Decrypted stream objects stored by putStreamCache and returned by getStreamCache, keyed by
     * number and generation; clearCache leaves this map untouched.
     */
    private Dictionary3<ObjectId, PdfObject> resolvedObjects = new Dictionary3<>();
    // Map of the renumbered objects between old and new object numbers
    // This is used to get correct object number in case when object that was OID 6 in old document is now at 24
    // In this case map has {6, 24} which means that old OID 6 is now OID 24
    private final Dictionary3<Integer, Integer> newIdByOldId = new Dictionary3<>();
    // This is used to get correct object number in case when object that was OID 6 in old document is now at 24
    // In this case map has {24, 6} which means that new OID 24 was OID 6 in old document
    // This is used when loading objects - take OID, check if it is mapped and load using mapped value
    private final Dictionary3<Integer, Integer> oldIdByNewId = new Dictionary3<>();
    /**
     * Entries marked as in use.
     */
    private SparseItemCollection entries = new SparseItemCollection();
    /**
     * Single reader over the file bytes; every search and load seeks it, so code running inside
     * another read must restore the position it found.
     */
    private TokenReader reader;
    /**
     * This is main collection which contains references to Ids and their states.
     */
    private SparseItemCollection pendingEntries = new SparseItemCollection();
    /**
     * Entries found by scanning the file.
     */
    private final SparseItemCollection scannedEntries = new SparseItemCollection();
    /**
     * Store handed to IndirectObject, PdfObjectFactory and FontManager; the constructor rejects
     * null.
     */
    private EngineObjectStore trailer;
    /**
     * Next number allocateObjectNumber hands out; NO_OFFSET (-1) means not yet initialised, and
     * the first allocation derives it from the highest pending entry index.
     */
    private int nextObjectNumber = NO_OFFSET;
    /**
     * Guards nextObjectNumber and originalObjectLimit inside allocateObjectNumber.
     */
    private final Object lock = new Object();
    /**
     * Created on first request by getSecurityHandler and reused afterwards.
     */
    private FontRepository securityHandler;
    private boolean strict;
    private boolean incremental;
    private boolean cacheable = true;
    /**
     * Set once processScannedEntries has run, even if it threw; from then on loadObject returns
     * null for an object it cannot locate instead of throwing, unless throwIfMissing is set.
     */
    private boolean pendingProcessed;
    private boolean scanned;
    /**
     * When true, rebuildIndex returns at once without scanning the file.
     */
    private boolean loaded;
    /**
     * Object numbers below this limit may exist in the file and may trigger a scan or a fallback
     * load. It starts at Integer.MAX_VALUE and drops to the first number allocateObjectNumber
     * returns, so numbers allocated by this registry never cause a scan.
     */
    private int originalObjectLimit = Integer.MAX_VALUE;

    /**
     * Shared monitor for handing out instance ids, created on first use.
     */
    private static volatile Object instanceLock;
    /**
     * Next id to hand out; starts at 1 and each constructor increments it.
     */
    private static int instanceCounter = 1;
    /**
     * Per-instance number used as the hash code.
     */
    private int instanceId;

    // when set, a missing object throws even after the scanned entries were merged
    boolean throwIfMissing = false;

    static {
        // Registers a factory with TypeHelper that creates ObjectId instances with number and
        // generation 0.
        TypeHelper.registerFactory(ObjectId.class, new ObjectFactory() {
            public ObjectId newObjectId() {
                return new ObjectId();
            }

            @Override
            public Object create() {
                return newObjectId();
            }
        });
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * Creates the monitor when none exists; after resetInstanceLock the next constructor gets a
     * new one.
     */
    private static Object getInstanceLock() {
        if (instanceLock == null) instanceLock = new Object();
        return instanceLock;
    }

    /**
     * Only the monitor is dropped; instanceCounter keeps its value, so ids keep increasing across
     * resets.
     */
    public static void resetInstanceLock() {
        instanceLock = null;
    }

    /**
     * The id is taken before the arguments are checked, so a constructor call that throws still
     * uses up an id. Example: the first registry gets 1 and leaves the counter at 2.
     */
    public PdfObjectRegistry(EngineObjectStore trailer, TokenReader reader) {
        synchronized (getInstanceLock()) {
            this.instanceId = instanceCounter;
            instanceCounter += 1;
        }
        if (trailer == null) throw new ArgumentNullException("trailerable");
        if (reader == null) throw new ArgumentNullException("pdfStreamReader");

        this.trailer = trailer;
        this.reader = reader;
    }


    /**
     * Uses the instance id, while equals falls back to Object identity, so two distinct registries
     * never compare equal and each has its own hash.
     */
    @Override
    public int hashCode() {
        return this.instanceId;
    }

    @Override
    public boolean equals(Object other) {
        // Null is rejected before the identity comparison.
        if (other == null) return false;
        return super.equals(other);
    }

    /**
     * Document set through setListener and returned by getListener.
     */
    private Document2 listener;

    public void setListener(Document2 value) {
        listener = value;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Returns the reader to read data from PDF.
     */
    public TokenReader getReader() {
        return reader;
    }

    /**
     * The FontManager is built from the trailer on the first call; later calls return that same
     * instance.
     */
    @Override
    public FontRepository getSecurityHandler() {
        if (securityHandler == null)
            securityHandler = new FontManager(trailer);
        return securityHandler;
    }

    /**
     * Returns the live collection that getEntry searches, so a caller's insert is seen by every
     * later lookup.
     */
    @Override
    public SparseItemCollection getPendingEntries() {
        return pendingEntries;
    }

    /**
     * Object numbers of object streams that clearTempObjectIds removes from objectStreams.
     */
    private ArrayList<Integer> tempObjectIds = new ArrayList<Integer>();

    /**
     * Removes each listed stream from objectStreams, then starts a new empty list, so a second
     * call removes nothing.
     */
    public void clearTempObjectIds() {
        for (int objectId : tempObjectIds) {
            objectStreams.removeItemByKey(objectId);
        }
        tempObjectIds = new ArrayList<Integer>();
    }

    /**
     * Add PDF object to the document.
     */
    @Override
    public void addObject(PdfReference pdfReference) {
        // Only references bound to this registry are accepted. A reference with a stream has its
        // data loaded first. It is then cached under a copied key, and if no pending entry exists
        // for its number and generation one is created and the reference is marked dirty. This is
        // how objects created in memory differ from objects read through an existing entry.
        if (pdfReference.getRegistry() != this)
            throw new ArgumentException("Object can't be added to this Registar. Use Export instead.");

        Array2 dict = pdfReference.getStream();
        if (dict != null)
            TypeHelper.cast(dict, LazyStream.class).loadStream(pdfReference);

        ObjectId objectId = new ObjectId(pdfReference.getObjectNumber(), pdfReference.getGeneration());
        objectsById.setValue(objectId.copy(), pdfReference);

        if ((getEntry(pdfReference.getObjectNumber(), pdfReference.getGeneration()) == null))
        {
            getPendingEntries().insert(new XRefEntry(pdfReference));
            pdfReference.setDirty(true);
        }
    }

    @Override
    public PdfReference resolveObject(PdfReference pdfReference) {
        // Creates a new reference with a freshly allocated number and generation 0 for the target
        // of every reference that collectReferences finds, then one more for pdfReference's own
        // target. Only that last reference is returned; this method does not keep the ones created
        // in the loop.
        for (Iterator iterator = PrimitiveHelper.collectReferences(pdfReference).iterator(); iterator.hasNext(); ) {
            PdfReference objectReference = (PdfReference) iterator.next();
            PdfObject pdfObject = objectReference.getTarget();
            PdfObjectFactory.createReference(trailer, allocateObjectNumber(), 0, pdfObject);
        }
        PdfObject pdfObject = pdfReference.getTarget();
        return PdfObjectFactory.createReference(trailer, allocateObjectNumber(), 0, pdfObject);
    }

    @Override
    public void readEntry(XRefEntry entry) {
        // Loads the entry's object and, when it has a stream, treats it as an object stream. It
        // fetches or builds the ObjectStream keyed by the entry's number, loads it, turns the
        // generation-0 entry of each contained object into a plain uncompressed entry, then frees
        // the stream's own entry. A SystemException while loading is logged and the method returns
        // with nothing changed.
        PdfReference reference = null;
        try {
            reference = getObject(entry);
        } catch (SystemException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return;
        }

        if (reference == null) return;
        if (reference.getStream() == null) return;

        ObjectStream objectStream = getObjectStream(entry.getObjectNumber());
        if (objectStream == null) {
            objectStream = PdfObjectFactory.createObjectStream(getObject(entry));
            addObjectStream(objectStream);
        }

        // Clearing the compressed flag and index means loadObject no longer sends these objects to
        // loadFromObjectStream.
        objectStream.load();
        for (Integer objectID : objectStream.getObjectNumbers()) {
            XRefEntry objectEntry = getEntry(objectID.intValue(), 0);
            objectEntry.setIndexInStream(0);
            objectEntry.setStreamObjectId(0);
            objectEntry.setCompressed(false);
        }
        // Freeing the container entry also drops its cached reference from objectsById.
        releaseEntry(entry);
    }

    /**
     * Changes the object number of the given object.
     *
     * @param pdfReference PDF object which will be modified
     * @param newNumber    new object number
     */
    @Override
    public void renumberObject(PdfReference pdfReference, int newNumber) {
        // Only references owned by this registry may be renumbered; renumberEntry does the work on
        // the reference's current number and generation.
        if (pdfReference.getRegistry() != this)
            throw new ArgumentException("Object can't be modified in this Registar. Use Export (recursive) and then try again.");
        renumberEntry(pdfReference.getObjectNumber(), pdfReference.getGeneration(), newNumber);
    }

    @Override
    public void renumberEntry(int objectId, int generation, int newNumber) {
        // Moving to the same number does nothing; this test comes before the range check, so it
        // also applies to number 0.
        if (objectId == newNumber) return;
        if (newNumber <= 0)
            throw new ArgumentException("new ObjectId should be positive nonzero value.");

        int oldNumber = objectId;
        // If the target number is occupied for this generation, the occupant is first moved by a
        // recursive call to a freshly allocated number, so the target slot is free before the
        // move.
        XRefEntry newEntry = getEntry(newNumber, generation);
        // if entry with same Id exist in registry try to move it to new address
        if (newEntry != null)
            renumberEntry(newEntry.getObjectNumber(), newEntry.getGeneration(), allocateObjectNumber());
        replaceEntry(oldNumber, generation, newNumber);

        // Both maps always link back to the number in the file. Example: renumbering 6 to 24
        // stores 6→24 and 24→6. Renumbering 24 again to 30 finds old id 6, stores 6→30, removes
        // key 24 and adds 30→6, so both directions still lead to 6.
        int oldOldID = getOldObjectNumber(oldNumber);
        newIdByOldId.set_Item(oldOldID, newNumber);
        oldIdByNewId.removeItemByKey(oldNumber);
        oldIdByNewId.set_Item(newNumber, oldOldID);
    }

    /**
     * Get new object number. Especially useful when renumbered object of old file is changed
     *
     * @param objectId Old object number
     * @return New object number or original value if new could not be found
     */
    @Override
    public int getNewObjectNumber(int objectId) {
        // tryGetValue writes into the one-element array. A number that was never renumbered comes
        // back unchanged: after 6→24, 6 gives 24 and 7 gives 7.
        Integer[] newId = new Integer[]{0};
        boolean isModified = newIdByOldId.tryGetValue(objectId, newId);
        int result = newId[0];
        return isModified ? result : objectId;
    }

    /**
     * Reverse of getNewObjectNumber: maps a current number back to its number in the file, or
     * returns the input when no mapping exists. loadObject builds its cache key this way.
     */
    public int getOldObjectNumber(int objectId) {
        Integer[] oldId = new Integer[]{0};
        boolean isModified = oldIdByNewId.tryGetValue(objectId, oldId);
        int result = oldId[0];
        return isModified ? result : objectId;
    }

    /**
     * The existing entry is removed before its number changes and inserted again afterwards, so
     * lookups by number find it under the new number. If there is no entry, a placeholder with
     * offset 0 is inserted at the new number, so that number counts as taken.
     */
    private void replaceEntry(int objectId, int generation, int newObjectId) {
        XRefEntry oldEntry = getEntry(objectId, generation);
        if (oldEntry == null) {
            // Object is not in registry -> nothing needs to be moved
            XRefEntry entry = new XRefEntry(newObjectId, generation, 0L);
            getPendingEntries().insert(entry);
        } else {
            removeEntry(oldEntry);
            oldEntry.setObjectNumberCopy(newObjectId);
            getPendingEntries().insert(oldEntry);
        }
    }

    /**
     * Affects only the pending entries; the cache and the in-use set are left as they are.
     */
    private void removeEntry(XRefEntry xRefEntry) {
        getPendingEntries().remove(xRefEntry);
    }

    @Override
    public void removeObject(PdfReference pdfReference) {
        // Frees the pending entry of the reference; when none exists, releaseEntry does nothing.
        if (pdfReference == null)
            throw new ArgumentNullException("pdfObject");
        releaseEntry(getEntry(pdfReference.getObjectNumber(), pdfReference.getGeneration()));
    }

    @Override
    public void releaseEntry(XRefEntry xRefEntry) {
        // Sets the in-use value to 1, for which loadObject returns null, and the offset to 0. It
        // also removes a compressed object from its containing stream and drops the cached
        // reference, so a later load yields null rather than the old object. The entry itself
        // stays in the pending entries.
        if (xRefEntry == null) return;
        xRefEntry.setInUse(1);
        xRefEntry.setOffset(0L);

        // The index-in-stream value serves as the key of the containing ObjectStream, as in
        // loadFromObjectStream.
        if (xRefEntry.isCompressed() && xRefEntry.getIndexInStream() != 0) {
            ObjectStream stream = getObjectStream(xRefEntry.getIndexInStream());
            if (stream != null)
                stream.removeObject(xRefEntry.getObjectNumber());
        }


        objectsById.removeItemByKey(new ObjectId(xRefEntry.getObjectNumber(), xRefEntry.getGeneration()));
    }

    @Override
    public boolean isInUse(PdfReference pdfReference) {
        // True only when the reference has a pending entry and setInUse has marked it; having a
        // pending entry alone does not count as in use.
        XRefEntry XRefEntry = getEntryOf(pdfReference);
        return XRefEntry != null && entries.contains(XRefEntry);
    }

    @Override
    public void setInUse(PdfReference pdfReference, boolean value) {
        // Marking a compressed object also marks the entry of its containing stream, number
        // indexInStream and generation 0, so the stream is kept while any object in it is.
        // Unmarking an object never unmarks its stream.
        XRefEntry xRefEntry = getEntryOf(pdfReference);
        if (xRefEntry == null)
            return;
        if (xRefEntry.isCompressed() && xRefEntry.getIndexInStream() != 0) {
            XRefEntry objectToStore = getEntry(xRefEntry.getIndexInStream(), 0);
            if (objectToStore != null && !entries.contains(objectToStore) && value) {
                entries.insert(objectToStore);
            }
        }
        boolean existing = entries.contains(xRefEntry);
        // Avoids duplicates: an already marked entry returns early, and removal only happens when
        // the entry is present.
        if (existing && value) return;
        if (value)
            entries.insert(xRefEntry);
        else if (existing)
            entries.remove(xRefEntry);
    }

    /**
     * Returns the entries marked through setInUse, not the pending entries.
     */
    @Override
    public XRefEntry[] getEntries() {
        return entries.toArray();
    }

    @Override
    public boolean isStrict() {
        return strict;
    }

    @Override
    public void setStrict(boolean value) {
        this.strict = value;
    }

    @Override
    public boolean isIncremental() {
        return incremental;
    }

    /**
     * In incremental mode getEntryOrScan only consults the pending entries and never scans the
     * file.
     */
    @Override
    public void setIncremental(boolean value) {
        this.incremental = value;
    }

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public void setCacheable(boolean value) {
        cacheable = value;
    }

    @Override
    public void addObjectStream(ObjectStream stream) {
        // Keyed by the object number of the stream's own reference, the same value its compressed
        // entries hold as their index-in-stream.
        objectStreams.addItem(stream.getReference().getObjectNumber(), stream);
    }

    /**
     * Forgets every loaded stream; the next compressed load rebuilds its stream from the container
     * object.
     */
    @Override
    public void clearObjectStreams() {
        objectStreams.clear();
    }

    @Override
    public void removeAllExcept(int objectId) {
        // The keys are copied into an array first, so removal does not change the key collection
        // while it is iterated. Every cached reference whose number differs from objectId is
        // dropped, whatever its generation. Pending entries are untouched, so dropped objects are
        // read from the file again when next requested.
        ObjectId[] collection = (ObjectId[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(ObjectId.class), objectsById.getKeys().size()));
        objectsById.getKeys().copyTo(ArrayUtil.fromJavaArray(collection), 0);
        for (ObjectId id : collection) {
            if (id.number != objectId)
                objectsById.removeItemByKey(id.copy());
        }
    }

    @Override
    public XRefEntry getEntry(int objectId, int generation) {
        return getPendingEntries().find(objectId, generation);
    }

    @Override
    public XRefEntry getEntryOf(PdfReference pdfReference) {
        if (pdfReference == null)
            throw new ArgumentNullException("pdfObject");
        return getEntry(pdfReference.getObjectNumber(), pdfReference.getGeneration());
    }

    private boolean isNotWhiteSpace(char chr) {
        return !(Char.isWhiteSpace(chr));
    }

    /**
     * Returns the first offset in [start, end) where pattern matches and the preceding character
     * is whitespace, or -1. start must be at least 1, because the character before each
     * candidate is read.
     */
    private long findToken(String pattern, long start, long end) {
        // Tries every offset in the window, one seek and one match each. Because a match counts
        // only after whitespace, "12 0 obj" is not reported inside "112 0 obj".
        long endOffset = end;
        long startOffset = start;

        for (long offset = startOffset; offset < endOffset; offset++) {
            getReader().seek(offset, 0);
            if (getReader().match(pattern)) {
                getReader().seek(offset - 1, 0);
                // checks the character preceding the match
                if (!isNotWhiteSpace(getReader().readChar()))
                    return offset;
            }
        }
        return -1;
    }

    private long findObjectHeader(int objectId, int generation) {
        // First tests the current position for the exact "n g obj" text and returns the reader
        // position on success. Otherwise it searches 500 bytes on either side. The window starts
        // no lower than 1, because findToken reads the byte before each candidate, and ends where
        // the whole pattern still fits. Example: position 300 in a 10000-byte file with "12 0 obj"
        // (8 chars) gives the window [1, 800).
        int windowSize = 500;
        String objectPattern = StringHelper.concat(new Object[]{ByteStringConverter.formatInt(objectId), ' ', ByteStringConverter.formatInt(generation), ' ', "obj"});
        if (getReader().match(objectPattern))
            return getReader().getPosition();

        long regionEnd, regionStart;

        if (getReader().getPosition() - windowSize > 1)
            regionStart = getReader().getPosition() - windowSize;
        else
            regionStart = 1;

        if (getReader().getPosition() + windowSize > getReader().getLength() - objectPattern.length())
            regionEnd = getReader().getLength() - objectPattern.length();
        else
            regionEnd = getReader().getPosition() + windowSize;
        return findToken(objectPattern, regionStart, regionEnd);
    }

    /**
     * Scans the whole file for header patterns and returns their start offsets in the order found.
     */
    private List<Long> scanObjectOffsets() {
        ObjectHeaderScanner headerScanner = new ObjectHeaderScanner(getReader());
        headerScanner.scan();
        return headerScanner.getOffsets();
    }


    public void rebuildIndex() {
        // Offsets are walked from the end of the file backwards; each one that parses as "number
        // generation" becomes a scanned entry. A file without any header throws AutoShape2, and
        // the scanned flag is set whether or not the scan succeeds.
        if (this.loaded) return;
        try {
            List<Long> offsets = scanObjectOffsets();
            if (offsets.size() == 0) {
                throw new AutoShape2("PDF document is invalid.");
            }

            for (int i = offsets.size() - 1; i >= 0; i--) {
                getReader().seek(offsets.get(i), 0);
                IndirectObject io = new IndirectObject();
                int[] objectId = new int[]{0};
                int[] objectGeneration = new int[]{0};

                // parseReference reads the number and generation at the offset; offsets where it
                // fails are skipped.
                boolean isInValid = !io.parseReference(getReader(), false, objectId, objectGeneration);
                int objNumber = objectId[0];
                int objGeneration = objectGeneration[0];
                if (!isInValid) {
                    registerScannedObject(objNumber, objGeneration, offsets.get(i));
                }
            }
        } finally {
            scanned = true;
        }
    }

    /**
     * Records the entry, then loads the object at that offset so it is cached, and registers the
     * contents if it is an object stream. addObject marks a reference dirty when it has no pending
     * entry, which is usually true for scanned objects, so the flag is cleared again. Any
     * RuntimeException is logged and only this offset is skipped.
     */
    private void registerScannedObject(int objNumber, int objGeneration, long offset) {
        XRefEntry scannedEntry = new XRefEntry(objNumber, objGeneration, offset);
        try {
            if (!this.scannedEntries.contains(scannedEntry))
                this.scannedEntries.insert(scannedEntry);
            PdfReference objRef = getObject(scannedEntry);
            if (objRef == null)
                return;
            objRef.setDirty(false);
            registerObjectStream(objRef, offset);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /**
     * Acts only on dictionaries whose Type is ObjStm. A stream with empty data is dropped from the
     * cache and the reader moved to one byte before its offset, without expanding it. Otherwise
     * every object it holds is passed to addObject, which caches it and creates a pending entry
     * when none exists.
     */
    private void registerObjectStream(PdfReference objRef, long offset) {
        PdfDictionary2 dict = objRef.getDictionary();
        if (dict == null || dict.get("Type") == null || !"ObjStm".equals(dict.get("Type").toString()))
            return;
        if (objRef.getStream() != null && objRef.getStream().getStreamData().getSource().getLength() == 0L) {
            this.objectsById.removeItemByKey(new ObjectId(objRef.getObjectNumber(), objRef.getGeneration()));
            getReader().seek(offset - 1, 0);
            return;
        }
        ObjectStream objStream = PdfObjectFactory.createObjectStream(objRef);
        for (Integer item : objStream.getObjectNumbers()) {
            addObject(objStream.getObject((long) item.intValue()));
        }
    }

    /**
     * Merge scanned entries with entries from xref table
     */
    private void processScannedEntries() {
        // Merges the scanned entries into the pending entries once per registry; the flag is set
        // even if the merge fails part-way.
        if (pendingProcessed) return;
        try {
            for (Object scannedItem : scannedEntries) {
                XRefEntry scannedEntry = (XRefEntry) scannedItem;
                if (getPendingEntries().contains(scannedEntry)) {
                    XRefEntry entry = getEntry(scannedEntry.getObjectNumber(), scannedEntry.getGeneration());
                    // An uncompressed entry with in-use value 0 keeps its recorded offset when a
                    // header for its number and generation is found at or within 500 bytes of it;
                    // only when none is found is it replaced by the scanned entry.
                    if (entry.getInUse() == 0 && !entry.isCompressed()) {
                        getReader().seek(entry.getOffset(), 0);
                        if (findObjectHeader(scannedEntry.getObjectNumber(), scannedEntry.getGeneration()) == -1) {
                            getPendingEntries().remove(scannedEntry);
                            getPendingEntries().insert(scannedEntry);
                        }
                        continue;
                    }
                    // An entry with in-use value 1 is replaced by the scanned one, because a
                    // header for it exists in the file. Compressed entries with value 0 pass both
                    // tests and stay as they are.
                    if (entry.getInUse() == 1) {
                        getPendingEntries().remove(scannedEntry);
                        getPendingEntries().insert(scannedEntry);
                    }
                } else {
                    // Ids found only by scanning are added as new pending entries.
                    getPendingEntries().insert(scannedEntry);
                }
            }
        } finally {
            pendingProcessed = true;
        }
    }


    /**
     * Restore damaged pdf document.
     */
    @Override
    public void repair() {
        // The scan must run first, because the merge reads the scanned entries it fills; on later
        // calls the merge does nothing because of pendingProcessed.
        rebuildIndex();
        processScannedEntries();
    }

    private boolean checkObjectAt(int objectNumber, int objectGeneration, long offset) {
        // Checks that the reader, already at offset, sits on the expected header. Leading comments
        // are skipped, then two numbers are read and compared with the expected number and
        // generation, and "obj" must follow. The generation is read only when the number matches,
        // so "12 1 obj" fails for 12 0 while "12 0 obj" passes.
        boolean result = false;
        PdfObject comment = null;
        Serializer serializer = CachingSerializer.getInstance();
        int tokenType;
        // skip comments before the object header
        while ((tokenType = getReader().getTokenizer().peekTokenType()) == 4) {
            comment = comment == null ? (new PdfComment()) : comment;
            PdfObject[] commentOut = new PdfObject[]{comment};
            serializer.deserialize(getReader(), commentOut);
            comment = commentOut[0];
            getReader().skipWhitespace();
        }

        // read the object number and the generation
        PdfReal descriptionNumber = new PdfReal();
        PdfObject[] descriptionNumberOut = new PdfObject[]{descriptionNumber};
        serializer.deserialize(getReader(), descriptionNumberOut);
        PdfObject parsedNumber = descriptionNumberOut[0];

        if (parsedNumber.asNumber().intValue() == objectNumber) {
            descriptionNumberOut[0] = parsedNumber;
            serializer.deserialize(getReader(), descriptionNumberOut);
            if (descriptionNumberOut[0].asNumber().intValue() == objectGeneration) {
                getReader().skipWhitespace();
                result = getReader().match("obj");
            }
        }

        // Whatever the result, the reader goes back to offset so the caller can deserialize from
        // there.
        getReader().seek(offset, 0);
        return result;
    }

    @Override
    public void clearCache() {
        objectsById.clear();
    }

    @Override
    public PdfReference getObject(XRefEntry entry) {
        return loadObject(entry, false);
    }


    final PdfReference loadObject(XRefEntry xRefEntry, boolean validated) {
        // A null entry yields null. The cache key uses the entry's number mapped back to its
        // number in the file, so a renumbered object cached under its file number is still found.
        if (xRefEntry == null) {
            return null;
        }

        int objectNumber = getOldObjectNumber(xRefEntry.getObjectNumber());
        ObjectId objectId = new ObjectId(objectNumber, xRefEntry.getGeneration());
        PdfReference[] result = new PdfReference[]{null};
        boolean isContains = objectsById.tryGetValue(objectId.copy(), result);
        PdfReference objectFromId = result[0];
        if (isContains) {
            return objectFromId;
        }


        // In-use value 1, as set by releaseEntry, means there is no object to load.
        if ((xRefEntry).getInUse() == 1) {
            return null;
        }

        // Compressed entries with a nonzero index-in-stream value are read from their object
        // stream; their file offset is not used.
        if ((xRefEntry).getIndexInStream() != 0 && (xRefEntry).isCompressed()) {
            return loadFromObjectStream(xRefEntry, objectNumber, validated);
        }

        IndirectObject indirectObject = new IndirectObject(trailer);

        // The deserializer's object stack is saved and restored in finally, so loading in the
        // middle of another parse leaves that parse's context intact.
        ObjectStack stack = getReader().getContext().getObjectStack();
        try {
            // The caller's position is saved here and restored after parsing.
            long timeline = getReader().getPosition();
            // Entry offsets count from the reader's base offset: offset 1000 with base offset 24
            // reads from 1024.
            long correctOffset = xRefEntry.getOffset() + getReader().getBaseOffset();


            getReader().seek(correctOffset, 0);


            // When the header is not exactly at the offset, the window around it is searched and
            // the entry takes the found offset, so the next load lands there directly.
            boolean isObjMatch = checkObjectAt(objectNumber, xRefEntry.getGeneration(), correctOffset);
            if (!isObjMatch) {
                getReader().seek(correctOffset, 0);
                long foundOffset = findObjectHeader(objectNumber, xRefEntry.getGeneration());

                // Not found: once the scan merge has run (and throwIfMissing is false) the object
                // counts as missing and null is returned with the position restored. Before the
                // merge a CorruptedFileException is thrown, which getObjectInternal catches to
                // retry through the scan.
                if (foundOffset == -1) {
                    if (pendingProcessed && !throwIfMissing) {
                        getReader().seek(timeline, 0);
                        return null;
                    }
                    throw new CorruptedFileException("Object not found", new IllegalStateException("Reference table is not repaired"));
                }

                if (xRefEntry.getOffset() != foundOffset) {
                    xRefEntry.setOffset(foundOffset);
                }
                getReader().seek(foundOffset, 0);
            }

            PdfObject[] indirectObjectOut = new PdfObject[]{indirectObject};
            CachingSerializer.getInstance().deserialize(getReader(), indirectObjectOut);

            PdfReference pdfReference = indirectObjectOut[0].asReference();
            // Caching through addObject makes later requests for this number and generation return
            // this instance.
            addObject(pdfReference);
            getReader().seek(timeline, 0);
            // Makes sure the restore really worked; a mismatch throws rather than letting the
            // caller read from a wrong place.
            if (getReader().getPosition() != timeline) {
                throw new InvalidOperationException("Wrong position!!!");
            }
            return pdfReference;
        } finally {
            getReader().getContext().setObjectStack(stack);
        }
    }

    private PdfReference loadFromObjectStream(XRefEntry xRefEntry, int objectNumber, boolean validated) {
        // Uses the stream loaded under the index-in-stream key. If none is loaded, or the loaded
        // one is empty, the container is fetched by its possibly renumbered number with generation
        // 0, an empty stream is discarded, and a new ObjectStream is built and registered. Callers
        // passing validated then get "Broken document"; others get the object by its file number
        // from the stream.
        ObjectStream stream = getObjectStream(xRefEntry.getIndexInStream());
        if (stream == null || stream.getCount() == 0) {
            int objectId = getNewObjectNumber(xRefEntry.getIndexInStream());
            PdfReference objectContainer = getObjectByNumber(objectId, 0);
            if (objectContainer == null) {
                throw new TransformState("Can't find compressed object");
            }
            if (stream != null && stream.getCount() == 0) {
                objectStreams.removeItemByKey(xRefEntry.getIndexInStream());
            }
            stream = PdfObjectFactory.createObjectStream(objectContainer);
            addObjectStream(stream);
        }
        if (validated) {
            throw new ArgumentException("Broken document");
        }
        return stream.getObject((long) objectNumber);
    }

    @Override
    public PdfReference getObjectByNumber(int objectId, int generationId) {
        // Lookup without validation; getObjectInternal supplies the scan fallback.
        return getObjectInternal(objectId, generationId, false);
    }

    @Override
    public final PdfReference getObjectInternal(int objectId, int generationId, boolean validated) {
        // For numbers below originalObjectLimit, a missing pending entry triggers the scan, and
        // any load failure retries through the scanned entries; at or above the limit a failure is
        // rethrown wrapped in RuntimeException. Example: with highest pending index 40, the first
        // allocation returns 41 and sets the limit to 41, so asking for 41 before it has an entry
        // returns null without scanning.
        XRefEntry entry = getEntry(objectId, generationId);
        if (entry == null && objectId < originalObjectLimit)
            entry = getEntryOrScan(objectId, generationId);

        try {
            return loadObject(entry, validated);
        }
        catch (Exception ex) {
            if (objectId < originalObjectLimit) {
                return loadObjectFallback(objectId, generationId);
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    private XRefEntry getEntryOrScan(int objectId, int generationId) {
        // Incremental mode looks only at the pending entries again. Otherwise it scans and merges,
        // then returns the scanned entry for the id, even when a pending entry with that id
        // exists.
        if (isIncremental()) {
            return getEntry(objectId, generationId);
        }

        rebuildIndex();
        processScannedEntries();
        XRefEntry scannedEntry = this.scannedEntries.find(objectId, generationId);
        return scannedEntry;
    }

    private PdfReference loadObjectFallback(int objectId, int generationId) {
        // Second attempt after a failed load, with the scanned entry, whose offset can differ from
        // the one that failed; a null entry gives null.
        XRefEntry entry = getEntryOrScan(objectId, generationId);
        return getObject(entry);
    }

    @Override
    public ObjectStream getObjectStream(int index) {
        return objectStreams.getValue(index);
    }

    @Override
    public boolean containsObject(PdfReference pdfReference) {
        // True only when this very instance is cached under its number and generation. A different
        // instance under the same id throws, and an absent key or a null value returns false.
        PdfReference[] result = new PdfReference[]{null};
        boolean isMissing = !objectsById.tryGetValue(new ObjectId(pdfReference.getObjectNumber(), pdfReference.getGeneration()), result);
        PdfReference reference = result[0];

        if (isMissing)
            return false;
        if (reference == null)
            return false;
        if (ObjectHelper.referenceEquals(reference, pdfReference))
            return true;
        throw new ArgumentException("Two objects with equal ID and Generation can't be in system", "object");
    }

    @Override
    public int allocateObjectNumber() {
        // Started from the highest pending entry index on first use: a maximum of 40 gives 41,
        // then 42, and so on. The first allocation also sets originalObjectLimit, so numbers from
        // 41 upward are treated as new and never trigger a file scan.
        synchronized (lock) {
            if (nextObjectNumber < 0) {
                nextObjectNumber = getPendingEntries().getMaxIndex() + 1;
                originalObjectLimit = nextObjectNumber;
            }
            nextObjectNumber++;
            return nextObjectNumber - 1;
        }
    }

    @Override
    public int getEntryCount() {
        // Reports the highest pending index rather than how many entries exist, so gaps in the
        // numbering are counted.
        return getPendingEntries().getMaxIndex();
    }

    @Override
    public void flush() {
    }

    @Override
    public Document2 getListener() {
        return listener;
    }

    @Override
    public SparseItemCollection collectStreamEntries() {
        // Collects, once each, the generation-0 pending entry of every object stream that holds at
        // least one compressed pending entry.
        SparseItemCollection columnSet = new SparseItemCollection();
        for (Object entry : getPendingEntries()) {
            XRefEntry xRefEntry = (XRefEntry) entry;
            if (xRefEntry.getIndexInStream() != 0 && xRefEntry.isCompressed()) {
                XRefEntry entryOf = getEntry(xRefEntry.getIndexInStream(), 0);
                if (!columnSet.contains(entryOf)) {
                    columnSet.insert(entryOf);
                }
            }
        }
        return columnSet;
    }

    /**
     * Returns the already loaded object or null.
     */
    PdfReference findLoadedObject(int objectId, int generationId) {
        // Looks only in the cache and never reads the file, unlike getObjectByNumber; the number
        // is used as given, not mapped back through oldIdByNewId.
        PdfReference result[] = new PdfReference[]{null};
        boolean isFound = objectsById.tryGetValue(new ObjectId(objectId, generationId), result);
        PdfReference reference = result[0];
        if (!isFound) return null;
        return reference;
    }


    @Override
    public final void putStreamCache(int objectNumber, int generation, PdfObject streamDecrypted) {
        resolvedObjects.addItem(new ObjectId(objectNumber, generation), streamDecrypted);
    }

    @Override
    public final PdfObject getStreamCache(int objectNumber, int generation) {
        PdfObject[] res = new PdfObject[]{null};
        resolvedObjects.tryGetValue(new ObjectId(objectNumber, generation), res);
        return res[0];
    }

    /**
     * Changed and read only through setModified and isModified.
     */
    private boolean modified = false;

    /**
     * Counts only cached references not yet flagged as scanned; entries never loaded do not count.
     */
    public int countUnscanned() {
        int unscannedCount = 0;
        for (PdfReference pdfReference : objectsById.getValues()) {
            if (!pdfReference.isScanned())
                unscannedCount++;
        }
        return unscannedCount;
    }

    /**
     * Counts only cached references that are marked; entries never loaded do not count.
     */
    public int countMarked() {
        int count = 0;
        for (PdfReference pdfReference : objectsById.getValues()) {
            if (pdfReference.isMarked())
                count++;
        }
        return count;
    }

    public int getObjectCount() {
        // Number of cached references, which can be lower than the number of pending entries.
        return objectsById.getKeys().size();
    }

    private boolean compact = false;

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean value) {
        this.compact = value;
    }

    /**
     * Value key for the caches: equality and hash depend on number and generation only, so
     * separate instances with equal fields find the same map entry. Fields can be overwritten
     * through copyInto, so stored keys are copies that later changes to the caller's instance
     * cannot alter.
     */
    private static class ObjectId extends CloneableBase {

        public ObjectId() {
            this.number = 0;
            this.generation = 0;
        }

        public ObjectId(int number, int generation) {
            this.number = number;
            this.generation = generation;
        }

        private int number;
        private int generation;


        @Override
        public int hashCode() {
            // Equal ids always hash alike; XOR is symmetric, so (1, 2) and (2, 1) share a hash and
            // equals tells them apart.
            return IntParser.getHashCode(number) ^ IntParser.getHashCode(generation);
        }

        @Override
        public boolean equals(Object obj) {
            // The argument goes through TypeHelper.unboxAs; when that yields no ObjectId the
            // result is false.
            if (obj == null) return false;
            ObjectId v = TypeHelper.unboxAs(obj, ObjectId.class).getValue();
            if (v == null) return false;
            return number == v.number && generation == v.generation;
        }

        /**
         * Compares number and generation with another id.
         */
        public final boolean matches(ObjectId objectId) {
            return this.number == objectId.number && this.generation == objectId.generation;
        }


        public static boolean idsEqual(ObjectId objectId1, ObjectId objectId2) {
            return objectId1.number == objectId2.number && objectId1.generation == objectId2.generation;
        }

        public static boolean idsDiffer(ObjectId objectId1, ObjectId objectId2) {
            return objectId1.number != objectId2.number || objectId1.generation != objectId2.generation;
        }

        /**
         * Overwrites both fields of other; copy and CloneTo rely on it.
         */
        public void copyInto(ObjectId other) {
            other.number = number;
            other.generation = generation;
        }

        /**
         * Returns a separate instance with the same fields; used whenever an id becomes a map key.
         */
        public ObjectId copy() {
            ObjectId other = new ObjectId();
            copyInto(other);
            return other;
        }

        /**
         * clone and Clone both return a separate copy, not this instance.
         */
        @Override
        public Object clone() {
            return copy();
        }

        public static boolean sameIdAs( ObjectId objectId1, ObjectId objectId2) {
            return objectId1.matches(objectId2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * The target must be an ObjectId; any other type fails the cast.
         */
        @Override
        public void CloneTo(Object target) {
            copyInto((ObjectId) target);
        }
    }

    /**
     * Class that scans the stream for sequence of char that's match {objectnumber} {generation obj}
     */
    private static class ObjectHeaderScanner {

        /**
         * Returns the list scan filled, holding absolute file offsets of header starts in the
         * order found.
         */
        public final List<Long> getOffsets() {
            return this.scanOffsets;
        }

        /**
         * The file is read in chunks of this many bytes.
         */
        private static final int BUFFER_SIZE = 65536;
        /**
         * Bytes at the end of the buffer that are not used as match starts.
         */
        private static final int TAIL_SIZE = 32;
        /**
         * Distance past the tail a match must reach to continue from it.
         */
        private static final int MIN_HEADER_LENGTH = 7;
        private List<Long> scanOffsets = new ArrayList<Long>();
        private byte[] buffer = new byte[BUFFER_SIZE];
        /**
         * position in buffer
         */
        private int position;
        /**
         * limit of buffer data
         */
        private int limit;
        private TokenReader source;

        /**
         * Creates and sets the stream reader to scan on it
         */
        public ObjectHeaderScanner(TokenReader source) {
            this.source = source;
        }


        /**
         * Returns the byte at position as an unsigned value, or 0 past limit. 0 is neither a
         * digit, a space nor a letter of "obj", so parsing stops cleanly at the end of data.
         */
        private char peekChar() {
            char res = 0;
            if (position < limit) {
                res = (char) (buffer[position] & 0xff);
            }
            return res;
        }

        /**
         * Moves forward only while data remains, so repeated calls at the end keep returning 0
         * without passing limit.
         */
        private char nextChar() {
            final char curchar = peekChar();
            if (position < limit) {
                ++position;
            }
            return curchar;
        }

        private boolean isDigit(char c) {
            return (c >= '0' && c <= '9');
        }

        private boolean atDigit() {
            return isDigit(peekChar());
        }

        /**
         * Only the space character counts, so text such as "12\n0 obj" does not match as a header.
         */
        private boolean isSpace(char c) {
            return c == ' ';
        }

        private boolean atSpace() {
            return isSpace(peekChar());
        }

        /**
         * Builds the decimal value in number[0] and succeeds only when a space follows the digits:
         * "12 " gives 12 and true, "12o" gives 12 and false, and a leading non-digit gives 0 and
         * false.
         */
        private boolean readNumber(int[] number) {
            number[0] = 0;
            if (!isDigit(peekChar()))
                return false; // no digits

            number[0] = 0;
            while (atDigit()) {
                number[0] = number[0] * 10 + (((byte) (peekChar() - '0')) & 0xff);
                nextChar();
            }
            return atSpace();
        }

        private void skipSpaces() {
            while (atSpace())
                nextChar();
        }

        /**
         * Consumes characters while they match, so after a failure position sits past the matched
         * prefix; scan resets position before each attempt.
         */
        private boolean matchKeyword(String from) {
            for (int i = 0; i < from.length(); ++i) {
                if (peekChar() != from.charAt(i))
                    return false;
                nextChar();
            }
            return true;
        }

        /**
         * Recognises digits, spaces, digits, spaces, "obj" at position, leaving position just past
         * "obj" on success. The numbers are not kept, and nothing is required after "obj", so "1 0
         * object" also matches.
         */
        private boolean matchObjectHeader() {
            int oid = 0;
            int generation = 0;

            final int[] oidOut = new int[]{oid};
            boolean isInValid = !readNumber(oidOut);
            oid = oidOut[0];
            if (isInValid) return false;
            skipSpaces();

            final int[] generationOut = new int[]{generation};
            isInValid = !readNumber(generationOut);
            generation = generationOut[0];
            if (isInValid) return false;
            skipSpaces();

            if (!matchKeyword("obj"))
                return false;

            return true;
        }


        /**
         * Tries a match at every offset of each chunk except the last TAIL_SIZE bytes, resuming
         * after each match's end. A match ending at least MIN_HEADER_LENGTH bytes past the tail
         * start moves the next read to that end; otherwise the reader steps back over the tail.
         * Example with a full chunk: the tail starts at 65504; "12345 0 obj" at 65502 ends at
         * 65513, 9 past, so reading resumes there. "123 0 obj" at 65500 ends at 65509, only 5
         * past.
         */
        public final void scan() {
            source.seek(0L, 0);
            while (!source.isEof()) {
                long srcPos = source.getPosition();
                // limit is the count actually read, which can be below BUFFER_SIZE in the last
                // chunk.
                limit = source.read(buffer, 0, buffer.length);
                boolean found = false;
                long lastMatchStart = 0;
                int i = 0;
                while (i < limit - TAIL_SIZE) {
                    position = i;
                    if (!matchObjectHeader()) {
                        ++i;
                        continue;
                    }
                    if (position - (limit - TAIL_SIZE) >= MIN_HEADER_LENGTH) {
                        // continue reading from the end of this match
                        found = true;
                        lastMatchStart = srcPos + position;
                    }
                    // The recorded offset is where the match began, while i jumps to its end, so
                    // text inside a found header is not tested again.
                    scanOffsets.add((srcPos + i));
                    i = position;
                }
                if (source.isEof()) {
                    break;
                }
                if (!found) {
                    // step back over the tail so it is scanned again with the next buffer
                    source.seek(-TAIL_SIZE, 1);
                } else {
                    source.seek(lastMatchStart, 0);
                }
            }
        }
    }
}
