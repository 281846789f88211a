/*
 * Gives a read-only view over a parsed document. Header and object ids are returned as given,
 * element queries go to the document context, and file data lookups and the initialized flag go to
 * the data object table. The flag reports the table's state, which turns true only after a data
 * lookup hits a locked store record. It can therefore change after construction.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.context.DocumentContext;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;

import java.util.Map;

public class DocumentStructure implements FileStructure {
    private final DocumentContext context;
    private final Map<ObjectId, ObjectReference> objectMap;
    private final FileDataObjectTable dataTable;
    private StoreEntry header;
    private Iterable<ObjectId> objectIds;

    /**
     * Stores the map and iterable references as passed, so later changes by the caller show
     * through the getters.
     */
    public DocumentStructure(StoreEntry header, Iterable<ObjectId> objectIds, DocumentContext context, Map<ObjectId, ObjectReference> objectMap, FileDataObjectTable dataTable) {
        this.setHeader(header);
        this.setObjectIds(objectIds);
        this.objectMap = objectMap;
        this.context = context;
        this.dataTable = dataTable;
    }

    @Override
    public StoreEntry getHeader() {
        return header;
    }

    private void setHeader(StoreEntry header) {
        this.header = header;
    }

    @Override
    public Iterable<ObjectId> getObjectIds() {
        return objectIds;
    }

    private void setObjectIds(Iterable<ObjectId> objectIds) {
        this.objectIds = objectIds;
    }

    @Override
    public final Map<ObjectId, ObjectReference> getObjectMap() {
        return this.objectMap;
    }

    @Override
    public final ElementRecord getObjectsBetween(ObjectId documentStartOid, ObjectId documentEndOid) {
        return this.context.getElementsBetween(documentStartOid, documentEndOid);
    }

    @Override
    public final ElementRecord getObjects(Iterable<Long> iterable, ObjectId context) {
        return this.context.getElements(iterable, context);
    }

    @Override
    public final boolean isInitialized() {
        return this.dataTable.isInitialized();
    }

    /**
     * Delegates to the table, which sets data[0] to null before looking anything up. The array
     * needs at least one slot, and on a false result that slot holds null.
     */
    @Override
    public final boolean tryGetData(ObjectId fileDataStoreObjectID, ResourceEntry[] data) {
        return this.dataTable.tryLoadData(fileDataStoreObjectID, data);
    }
}
