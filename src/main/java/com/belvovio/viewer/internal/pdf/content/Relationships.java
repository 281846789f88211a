/*
 * Keeps relationships in two ResourceMaps, one keyed by id and one by target, and hands out ids of
 * the form "rId" plus a number. getOrAddRelationshipId normalises the target first. Absolute
 * external paths become file URIs, and internal targets are made relative to basePath. It then
 * reuses the id already stored for that target, or takes the next free number and registers the
 * relationship through addRelationship. Iteration and count both go by the id map.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.Iterator;

public class Relationships implements Iterable {

    private final String basePath;
    private final ResourceMap byId;
    private final ResourceMap byTarget;
    private int nextId = 1;

    public Relationships(String basePath) {
        this.basePath = basePath;
        byId = new ResourceMap(true);
        byTarget = new ResourceMap(false);
    }

    public String getOrAddRelationshipId(String type, String target, boolean isExternal) {
        if (isExternal) {
            if (UriUtil.isAbsolutePath(target)) {
                // Only absolute external paths are rewritten; other external targets are looked up
                // exactly as given.
                target = UriUtil.normalizeUri("file:///" + target);
            }
        } else {
            target = StyleWriter.getRelativePath(basePath, target);
        }

        // a target that is already registered keeps its id
        Relationship rel = (Relationship) byTarget.get(target);
        if (rel != null)
            return rel.getId();

        // Generated ids count up from 1, skipping ids already in use.
        while (byId.get("rId" + nextId) != null) {
            ++nextId;
        }
        String id = "rId" + nextId;
        ++nextId;

        addRelationship(id, type, target, isExternal);
        return id;
    }

    /**
     * Stores the target as given, without the normalisation done in getOrAddRelationshipId, so a
     * later lookup finds it only if the normalised target is the same string.
     */
    public void addRelationship(String id, String type, String target, boolean isExternal) {
        Relationship r = new Relationship(id, type, target, isExternal);
        byId.add(id, r);
        byTarget.add(target, r);
    }

    @Override
    public Iterator iterator() {
        return byId.getValues().iterator();
    }

    public int getCount() {
        return byId.getCount();
    }
}
