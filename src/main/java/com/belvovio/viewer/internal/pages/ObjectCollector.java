/*
 * Expands one page group into a PageRecord. Every object id in the group is read by
 * PageObjectReader into an ObjectCollection. A scope is derived from the shapes tagged with the
 * group id, and the group's link targets are gathered. DocumentLoader calls it once for each page
 * reference its queue expands.
 */
package com.belvovio.viewer.internal.pages;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.model.ObjectCollection;
import com.belvovio.viewer.internal.c.a.n.internal.model.PageRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.c.a.n.internal.records.MappingEntry;
import com.belvovio.viewer.internal.c.a.n.internal.records.ObjectGroup;
import com.belvovio.viewer.internal.c.a.n.internal.records.ObjectLink;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ShapeRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.internal.helpers.ProjectionHelper;

/**
 * Object collector
 */
class ObjectCollector {
    private final IndexedEntryRecord document;
    private final ObjectId pageRef;
    private final ObjectId parentRef;

    public ObjectCollector(IndexedEntryRecord document, ObjectId pageRef, ObjectId parentRef) {
        this.document = document;
        this.pageRef = pageRef;
        this.parentRef = parentRef;
    }

    public final PageRecord collectObjects() {
        // pageRef is the key into the groups table; the group's object ids, id, parent id and
        // links all feed the result.
        final ObjectGroup group = this.document.getOwner().getGroups().get_Item(this.pageRef);
        List<ObjectCollection> collections = new List<ObjectCollection>();

        // loop through Page Objects
        for (ObjectId id : group.getObjectIds()) {
            // Each object id gets a fresh reader, so the chunk and blob cursors start at zero for
            // every object.
            collections
                    .addItem(new PageObjectReader(this.document, id, parentRef).readObjects());
        }

        ObjectId scope = ObjectId.EMPTY;

        // Derive info from Containers' owning Shape
        IGenericEnumerable<ShapeRecord> shapes = ProjectionHelper.where(this.document.getOwner().getShapes(),
                new DelegatePredicate<ShapeRecord>() {
                    @Override
                    public boolean test(ShapeRecord s) {
                        return s.getTag().isSameId(group.getId());
                    }
                });

        // Each tagged shape is matched to the mapping entry whose key equals the shape's value.
        // The first match sets scope from the pair's first id, and later matches override it only
        // with ID_ONE_V1. For three matches whose first ids are A, B and ID_ONE_V1, scope becomes
        // A, stays A, then becomes ID_ONE_V1; with no match it stays EMPTY.
        for (final ShapeRecord shape : shapes) {
            MappingEntry record = ProjectionHelper.firstOrDefaultMatching(this.document.getOwner().getMappingTable().getEntries(),
                    new DelegatePredicate<MappingEntry>() {
                        @Override
                        public boolean test(MappingEntry e) {
                            return e.getKey().isSameId(shape.getValue());
                        }
                    });

            if (record != null) {
                // just take very first value
                if (ObjectId.EMPTY.isSameId(scope)) {
                    scope = record.getPair().getFirst();
                } else if (record.getPair().getFirst().isSameId(StoreConstants.ID_ONE_V1)) {
                    scope = StoreConstants.ID_ONE_V1;
                }
            }
        }

        List<ObjectId> linkTargets = new List<ObjectId>();

        for (ObjectLink link : group.getLinks()) {
            linkTargets.addItem(link.getTargetId());
        }

        return new PageRecord(parentRef, group.getId(), group.getParentId(), scope, linkTargets, collections);
    }
}
