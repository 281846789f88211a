/*
 * Turns a byte stream into a PageData by parsing it into a root record, checking the format and
 * caching the result, then running three passes over that record: read the root image, walk the
 * page graph, and decode the blobs. The page walk is breadth-first. Mapping entries other than the
 * root entry seed a queue through their shapes. ObjectCollector expands each dequeued reference
 * into a PageRecord, and that record's own page reference is queued in turn. ResourceReader and
 * StreamReader do the per-object reading.
 */
package com.belvovio.viewer.internal.pages;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.model.PageRecord;
import com.belvovio.viewer.internal.c.a.n.internal.model.PageResource;
import com.belvovio.viewer.internal.c.a.n.internal.model.ResourceBlob;
import com.belvovio.viewer.internal.c.a.n.internal.records.ByteRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ByteValue;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records.MappingEntry;
import com.belvovio.viewer.internal.c.a.n.internal.records.ObjectMap;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordDictionary;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ShapeRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.RootAccessor;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.StreamReader;
import com.belvovio.viewer.internal.c.a.n.internal.elementreaders.ReaderRegistry;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Queue;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.helpers.ProjectionHelper;

/**
 * Document loader
 */
public class DocumentLoader {
    private final String password;
    private final ReaderState reader;
    private IndexedEntryRecord cachedDocument;

    public DocumentLoader(ByteStream reader) {
        this(reader, null);
    }

    /**
     * Every parse goes through this one StreamReader, so repeated calls to parseDocument share the
     * same reader object.
     */
    public DocumentLoader(ByteStream reader, String password) {
        this.password = password;
        this.reader = new StreamReader(reader);
    }

    /**
     * Parses and caches the result once it passes the format check. A rejected document is not
     * cached, so it is parsed and checked again on the next call.
     */
    protected final IndexedEntryRecord getDocument() {
        if (cachedDocument == null) {
            IndexedEntryRecord document = parseDocument();
            // A document of either kind is accepted; the exception reaches load and every other
            // caller of getDocument.
            if (!document.isFirstKind() && !document.isSecondKind()) {
                throw ExceptionFactory.createFormatError("Unsupported file format.");
            }
            cachedDocument = document;
        }
        return cachedDocument;
    }

    public final PageData load() {
        // The first of these calls triggers the parse and format check through getDocument, so an
        // unsupported file throws before any map is built.
        final PageResource rootImage = loadRootImage();
        final ObjectMap resourceMap = buildResourceMap();
        final RecordDictionary blobMap = buildBlobMap();
        return new PageData(rootImage, resourceMap, blobMap);
    }

    /**
     * Reads a fresh root record on each call and bypasses the cache and format check; getDocument
     * is the path that caches and checks.
     */
    public final IndexedEntryRecord parseDocument() {
        reader.write(TypeCast.cast(Integer.valueOf(0), 9), 0);
        final RootAccessor accessor = new RootAccessor(new ReaderRegistry(this.reader));
        return accessor.readRoot();
    }

    private ObjectMap buildResourceMap() {
        final ObjectMap result = new ObjectMap();
        Queue<QueueEntry> queue = new Queue<QueueEntry>();

        // Initial graph entries
        IGenericEnumerable<MappingEntry> entries = findPageEntries();

        // An entry seeds the queue only if some shape's value matches its key: the shape's tag
        // becomes the page reference, the pair's second id the parent and its first id the scope.
        for (final MappingEntry entry : entries) {
            ShapeRecord shape = ProjectionHelper.firstOrDefaultMatching(getDocument().getOwner().getShapes(),
                    new DelegatePredicate<ShapeRecord>() {
                        @Override
                        public boolean test(ShapeRecord e) {
                            return e.getValue().isSameId(entry.getKey());
                        }
                    });

            if (shape != null) {
                queue.enqueue(new QueueEntry(shape.getTag(), entry.getPair().getSecond(), entry.getPair().getFirst()));
            }
        }

        // Build graph
        while (queue.size() > 0) {
            // copy() gives the loop its own QueueEntry over the same three references.
            QueueEntry entry = queue.dequeue().copy();

            // don't enumerate objects if page already collected
            if (!result.containsKey(entry.getPageRef())) {
                // A reference is expanded only when it is not already a key of result; keys are
                // added as record.getPageId(), one record per expanded reference.
                PageRecord record = new ObjectCollector(getDocument(), entry.getPageRef(), entry.getParentRef())
                        .collectObjects();
                result.addItem(record.getPageId(), record);

                // A non-empty page reference on the record continues the chain: it is queued with
                // the record's parent and an empty scope, so a chain stops at ObjectId.EMPTY or at
                // a reference already present in result.
                if (!record.getPageRef().isSameId(ObjectId.EMPTY)) {
                    queue.enqueue(new QueueEntry(record.getPageRef(), record.getParentRef(), ObjectId.EMPTY));
                }
            }
        }

        return result;
    }

    /**
     * Every mapping entry whose pair differs from PAIR_ONE is a page seed; findRootEntry picks the
     * entries this filter leaves out.
     */
    private IGenericEnumerable<MappingEntry> findPageEntries() {
        return ProjectionHelper.where(getDocument().getOwner().getMappingTable().getEntries(),
                new DelegatePredicate<MappingEntry>() {
                    @Override
                    public boolean test(MappingEntry e) {
                        return !e.getPair().contentEquals(StoreConstants.PAIR_ONE);
                    }
                });
    }

    /**
     * Finds the mapping entry whose pair equals PAIR_ONE and then the first shape whose value
     * matches that entry's key. It passes the shape's tag to ResourceReader as the object
     * reference.
     */
    private PageResource loadRootImage() {
        // find the shape referring to the root mapping entry
        final ShapeRecord shape = ProjectionHelper.firstMatching(getDocument().getOwner().getShapes(),
                new DelegatePredicate<ShapeRecord>() {
                    @Override
                    public boolean test(ShapeRecord e) {
                        return e.getValue().isSameId(findRootEntry().getKey());
                    }
                });

        // read shape
        return new ResourceReader(getDocument(), shape.getTag()).loadResource();
    }

    private MappingEntry findRootEntry() {
        return ProjectionHelper.firstMatching(getDocument().getOwner().getMappingTable().getEntries(),
                new DelegatePredicate<MappingEntry>() {
                    @Override
                    public boolean test(MappingEntry e) {
                        return e.getPair().contentEquals(StoreConstants.PAIR_ONE);
                    }
                });
    }

    /**
     * Each blob's stream gets its own StreamReader and yields one ByteValue. The bytes are stored
     * under the blob's id, which serves both as the dictionary key and inside the ResourceBlob.
     */
    private RecordDictionary buildBlobMap() {
        final RecordDictionary result = new RecordDictionary();

        for (KeyValuePair<ObjectId, ByteRecord> pair : getDocument().getOwner().getBlobs()) {
            ByteStream byteStream = pair.getValue().getData();
            StreamReader reader = new StreamReader(byteStream);
            ByteValue byteValue = reader.readByteValue();
            result.addItem(pair.getKey(), new ResourceBlob(pair.getKey(), byteValue.getBytes()));
        }

        return result;
    }

    /**
     * Defines queue entry
     */
    private static class QueueEntry extends CloneBase {
        /**
         * For seeded entries scope is the first id of the mapping entry's pair; entries queued
         * from collected records carry ObjectId.EMPTY.
         */
        private final ObjectId scope;
        private final ObjectId pageRef;
        private final ObjectId parentRef;

        /**
         * Leaves all three references null.
         */
        public QueueEntry() {
            this.pageRef = null;
            this.parentRef = null;
            this.scope = null;
        }

        public QueueEntry(ObjectId pageRef, ObjectId parentRef, ObjectId scope) {
            this.pageRef = pageRef;
            this.parentRef = parentRef;
            this.scope = scope;
        }

        public final ObjectId getPageRef() {
            return pageRef;
        }

        public final ObjectId getParentRef() {
            return parentRef;
        }

        public final ObjectId getScope() {
            return scope;
        }

        /**
         * Builds a new entry over the same three references; clone and Clone both delegate here.
         */
        public QueueEntry copy() {
            return new QueueEntry(this.getPageRef(), this.getParentRef(), this.getScope());
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        private boolean sameAs(QueueEntry other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof QueueEntry)) {
                return false;
            }

            return sameAs((QueueEntry) obj);
        }
    }
}
