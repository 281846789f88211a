/*
 * Resolves compact identifiers to full object ids through per-block tables that map an index to a
 * GUID. selectTables picks the current table, creating it on first use. It must run before
 * addIndex or resolveIdentifier, both of which throw when no table is selected.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.HashMap;

public class GlobalIdentifierResolver implements IdentifierResolver {
    private final HashMap<ObjectId, HashMap<Long, Guid3>> referencesByBlock;
    private HashMap<Long, Guid3> currentTable;
    private HashMap<Long, Guid3> otherTable;

    public GlobalIdentifierResolver() {
        this.referencesByBlock = new HashMap<ObjectId, HashMap<Long, Guid3>>();
    }

    public final void selectTables(ObjectId currentOid, ObjectId otherOid) {
        this.currentTable = this.referencesByBlock.get(currentOid);
        if (this.currentTable == null) {
            this.currentTable = new HashMap<Long, Guid3>();
            this.referencesByBlock.put(currentOid, this.currentTable);
        }
        // Unlike the current table, the other table is not created here, so it stays null for an
        // unknown id.
        this.otherTable = this.referencesByBlock.get(otherOid);
    }

    public final void addIndex(long index, Guid3 guid) {
        if (this.currentTable != null) {
            this.currentTable.put(index, guid);
        } else {
            throw ExceptionFactory.createOperationError("Unable to retrieve Global Identifier Table.");
        }
    }

    @Override
    public final ObjectId resolveIdentifier(CompactId identifier) {
        Guid3 referenceGuid;
        if (this.currentTable != null) {
            referenceGuid = this.currentTable.get(identifier.id);
        } else {
            throw ExceptionFactory.createOperationError("Unable to retrieve Global Identifier Table.");
        }
        if (referenceGuid != null) {
            // Only the low eight bits of the type are kept; for example, a type of 0x1FF gives
            // 255.
            return new ObjectId(referenceGuid, identifier.type & 255);
        }
        // An index missing from the current table raises an error rather than returning null.
        throw ExceptionFactory.createOperationError("Unable to retrieve index from Global Identifier Table.");
    }
}
