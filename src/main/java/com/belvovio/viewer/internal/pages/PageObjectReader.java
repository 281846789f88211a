/*
 * Decodes the objects stored in one container into an ObjectCollection. Items are taken two at a
 * time while two separate cursors walk the container's chunk tables and blob declarations. Each
 * item pair consumes two chunk tables, one read as a versioned header and one holding the property
 * set. A blob object also consumes one declaration. Every object becomes a PlainObjectData entry,
 * and blob objects also yield a BlobObjectData.
 */
package com.belvovio.viewer.internal.pages;

import com.belvovio.viewer.internal.c.a.n.internal.streams.PropertyStream;
import com.belvovio.viewer.internal.c.a.n.internal.model.BlobObjectData;
import com.belvovio.viewer.internal.c.a.n.internal.model.ObjectCollection;
import com.belvovio.viewer.internal.c.a.n.internal.model.PlainObjectData;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkTable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedOffsetRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordContainer;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.TaggedOffsetRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ValuePair;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.c.a.n.internal.propertyset.PropertyReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.StreamReader;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.helpers.ProjectionHelper;

/**
 * Page object reader
 */
class PageObjectReader {
    private final IndexedEntryRecord document;
    private final RecordContainer objectData;
    private final ObjectId parentRef;
    private ObjectCollection result;
    /**
     * Cursors into getOffsets and getChunks. They are never reset, so readObjects works through
     * the container once, and a second call continues from where the first stopped.
     */
    private int blobIndex;
    private int elementIndex;

    public PageObjectReader(IndexedEntryRecord document, ObjectId objectId, ObjectId parentRef) {
        this.document = document;
        this.parentRef = parentRef;

        this.objectData = this.document.getOwner().getContainers().get_Item(objectId);
        elementIndex = 0;
        blobIndex = 0;
    }

    public final ObjectCollection readObjects() {
        result = new ObjectCollection();

        // items come in pairs, the second one of each pair describes the object
        for (int i = 0; i < objectData.getItems().size(); i += 2) {
            // The loop assumes an even item count; with an odd count, i + 1 passes the last item.
            // For four items the loop runs twice and consumes four chunk tables.
            TaggedOffsetRecord offsetRecord = objectData.getItems().get_Item(i + 1);
            ChunkTable firstChunkTable = nextObjectData();
            ChunkTable secondChunkTable = nextObjectData();

            // With a first value of 4 the two tables come in the opposite order, so the swap keeps
            // firstChunkTable as the one read for the versioned header.
            if (offsetRecord.getFirst() == 0x0000000000000004L) {
                ChunkTable tmp = secondChunkTable;
                secondChunkTable = firstChunkTable;
                firstChunkTable = tmp;
            }

            ByteStream objectDataStream = firstChunkTable.getHash();
            StreamReader reader = new StreamReader(objectDataStream);
            VersionedRecord record = reader.readVersioned();

            // Blob objects skip the plain path because addBlobObject adds its own PlainObjectData.
            if (record.isBlob()) {
                addBlobObject(record, offsetRecord, secondChunkTable);
                continue;
            }

            addPlainObject(record, offsetRecord, secondChunkTable);
        }

        return result;
    }

    private void addPlainObject(VersionedRecord objectDataRecord, TaggedOffsetRecord taggedOffsetRecord, ChunkTable objectTable) {
        //ObjectSpaceObjectPropSet
        ObjectSpaceObjectPropSet objectSpaceObjectPropSet = new PropertyReader().readPropertySetBody(
                new PropertyStream(objectTable.getHash()));

        // Chunk items are split into two parallel lists at matching indexes: first values go into
        // offsets and second values into cbLengths.
        List<ObjectId> offsets = new List<ObjectId>(objectTable.getChunkItems().size());
        List<ObjectId> cbLengths = new List<ObjectId>(objectTable.getChunkItems().size());

        for (ValuePair pair : objectTable.getChunkItems()) {
            offsets.addItem(pair.getFirst());
            cbLengths.addItem(pair.getSecond());
        }

        // The constructor takes cbLengths before offsets.
        result.add(new PlainObjectData(taggedOffsetRecord.getKey(), objectSpaceObjectPropSet.getBody(),
                objectDataRecord.getVersion(), parentRef, objectTable.getChunkKeys(), cbLengths, offsets));
    }

    private void addBlobObject(VersionedRecord objectDataRecord, TaggedOffsetRecord taggedOffsetRecord, ChunkTable objectTable) {
        //ObjectSpaceObjectPropSet
        ObjectSpaceObjectPropSet propSet = new PropertyReader().readPropertySetBody(
                new PropertyStream(objectTable.getHash()));

        // Blob declarations are consumed in the order blob objects appear, separately from the
        // chunk cursor.
        IndexedOffsetRecord blobRecord = nextBlobDeclaration();
        Property property = ProjectionHelper
                .firstOrDefaultMatching(propSet.getBody().getProperties(), new DelegatePredicate<Property>() {
                    @Override
                    public boolean test(Property p) {
                        // The property is matched by its id value; when none matches, the default
                        // result of firstOrDefaultMatching is passed on.
                        return p.getId().getValue() == 13348;
                    }
                });

        result.addBlob(
                new BlobObjectData(blobRecord.getKey(), blobRecord.getExtra(), objectDataRecord.getVersion(), property));

        // The blob object is also recorded as plain data, with null lengths and offsets because
        // its chunk items are not split out.
        result.add(new PlainObjectData(taggedOffsetRecord.getKey(), propSet.getBody(), objectDataRecord.getVersion(),
                parentRef, objectTable.getChunkKeys(), null, null));
    }

    private ChunkTable nextObjectData() {
        // Returns the next chunk table and advances the cursor. Running out means the container
        // holds fewer tables than its items require, which is reported as a read error.
        if (elementIndex < objectData.getChunks().size()) {
            return objectData.getChunks().get_Item(elementIndex++);
        } else {
            throw ExceptionFactory.createReadError("Expected ObjectData element is missed");
        }
    }

    private IndexedOffsetRecord nextBlobDeclaration() {
        // Uses the same cursor pattern over the container's blob declarations.
        if (blobIndex < objectData.getOffsets().size()) {
            return objectData.getOffsets().get_Item(blobIndex++);
        } else {
            throw ExceptionFactory.createReadError("Expected ObjectDataBlobDeclaration element is missed");
        }
    }
}
