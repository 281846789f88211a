/*
 * Declares the lookups that a layout collector needs: block ids, filtered element queries, single
 * elements, sections, styles and records, each keyed by ObjectId.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Queue;

interface ElementSource {
    Iterable<ObjectId> getBlockIds();

    IGenericList<Element2> queryElements(Queue<ObjectId> oids, ObjectId blockId, long filter, long... objectKinds);

    /**
     * The found element comes back in element[0], and the boolean result tells whether the lookup
     * succeeded.
     */
    boolean tryGetElement(ObjectId blockId, Element2[] element, ObjectId modelId, long... modelIds);

    IGenericList<Section> getLists(ObjectId oid);

    ResourceEntry getStyle(ObjectId oid);

    boolean collectRecords(ObjectId draft, ObjectId parent, ParagraphStyle2[] list);
}
