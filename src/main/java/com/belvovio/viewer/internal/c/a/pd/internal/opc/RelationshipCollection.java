/*
 * Keeps relationships indexed both by id and by target. A caller can fetch one by id, reuse the id
 * already given to a target, or find the first of a type. getOrAddRelationshipId normalizes the
 * target and hands out new "rId" ids; addRelationship, add and assign store entries as given. Each
 * store writes both indexes. Iteration, getCount and getByType read only the id index, while
 * target lookup reads only the target index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.pdf.internal.common.Overridden;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;

import java.util.Iterator;

public class RelationshipCollection implements ElementIterable<Relationship>, Disposable {
    private final String baseUri;
    private final FontEntryCollection<Relationship> byId;
    private final FontEntryCollection<Relationship> byTarget;
    /**
     * Counter for generated ids; nothing resets it, not even assign or dispose.
     */
    private int nextId = 1;

    public RelationshipCollection(String baseUri) {
        this.baseUri = baseUri;
        byId = new FontEntryCollection<Relationship>(true);
        byTarget = new FontEntryCollection<Relationship>(false);
    }

    public String getOrAddRelationshipId(String type, String target, boolean isExternal) {
        if (isExternal) {
            if (UrlUtils.isLocalPath(target)) {
                target = UrlUtils.toUri(StringHelper.concat("file:///", target));
            }
        } else {
            target = OpcPackage.makeRelativeUri(baseUri, target);
        }

        Relationship rel[] = new Relationship[]{ null };
        if (byTarget.tryGetValue(target, rel)) {
            return rel[0].getId();
        }

        // New ids run "rId1", "rId2", and so on, from this collection's counter, skipping ids
        // already in use.
        String id = StringHelper.format("rId{0}", nextId++);
        while (byId.tryGetValue(id, rel)) {
            id = StringHelper.format("rId{0}", nextId++);
        }
        addRelationship(id, type, target, isExternal);
        return id;
    }

    /**
     * Stores id and target unchanged, without checking existing entries and without advancing
     * nextId; parseRelationships loads entries this way.
     */
    public void addRelationship(String id, String type, String target, boolean isExternal) {
        Relationship rel = new Relationship(id, type, target, isExternal);
        byId.set_Item(id, rel);
        byTarget.set_Item(target, rel);
    }

    /**
     * Stores a ready Relationship through addItem rather than set_Item, indexed by its own id and
     * target.
     */
    public void add(Relationship rel) {
        byId.addItem(rel.getId(), rel);
        byTarget.addItem(rel.getTarget(), rel);
    }

    /**
     * Replaces the contents with the entries of relationships; baseUri and nextId stay as they
     * were.
     */
    public void assign(RelationshipCollection relationships) {
        byId.clear();
        byTarget.clear();

        Iterator<Relationship> iter = relationships.iterator();
        while (iter.hasNext()) {
            Relationship rel = iter.next();
            byId.addItem(rel.getId(), rel);
            byTarget.addItem(rel.getTarget(), rel);
        }
    }

    public Relationship getById(String id) {
        return byId.get_Item(id);
    }

    /**
     * Linear scan of the id index that returns the first match or null. When several relationships
     * share a type, the order of byId's values decides which one is returned.
     */
    public Relationship getByType(String relationshipType) {
        for (Relationship rel : byId.values()) {
            if (StringHelper.equals(rel.getType(), relationshipType)) {
                return rel;
            }
        }

        return null;
    }

    @Override
    @Overridden
    public ElementIterator<Relationship> iterator() {
        return byId.values().iterator();
    }

    public int getCount() {
        return byId.size();
    }

    public String getBaseUri() {
        return baseUri;
    }

    @Override
    public void dispose() {
        byId.clear();
        byTarget.clear();
    }
}
