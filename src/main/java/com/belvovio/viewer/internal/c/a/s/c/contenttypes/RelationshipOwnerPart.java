/*
 * A package part that carries a PartType and may own a relationship collection, which it uses to
 * follow relationships to other parts of the same OpcPackage. The first constructor records a
 * content type, while the second leaves it null. createRelationships adds a companion
 * relationships part to the package and shares its collection with this part. After that, the find
 * methods can resolve targets through the package.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;

public class RelationshipOwnerPart extends PackagePart {
    private PartType contentType = null;

    public PartType getContentType() {
        return contentType;
    }

    private RelationshipCollection relationships;

    public RelationshipCollection getRelationships() {
        return relationships;
    }

    public OpcPackage getPackage2() {
        return (OpcPackage) super.getPackage();
    }

    RelationshipOwnerPart(OpcPackage package2, String name, PartType contentType, byte[] _stm) {
        super(package2, name, _stm);
        setContentType(contentType);
    }

    RelationshipOwnerPart(OpcPackage package2, PartSource source) {
        super(package2, source);
    }

    /**
     * Needs a relationship collection to be set first, because the loop uses it without a null
     * check. Relationships with target mode 1 are skipped, and targets the package cannot find are
     * dropped. The result can therefore be shorter than the list of matches, or empty.
     */
    public RelationshipOwnerPart[] findRelatedPartsByRelationshipType(RelationshipType type) {
        ItemList list = new ItemList();
        for (Relationship relationship : getRelationships().GetByType(type)) {
            if (relationship.getTargetMode() != 1) {
                RelationshipOwnerPart relatedPart = getPackage2().getPart(relationship.getTarget());
                if (relatedPart != null) {
                    list.addItem(relatedPart);
                }
            }
        }
        return (RelationshipOwnerPart[]) list.toArray(new RelationshipOwnerPart[0]);
    }

    /**
     * Searches by the relationship type the PartType reports, so two descriptors that share a
     * relationship type find the same parts.
     */
    public RelationshipOwnerPart[] findRelatedPartsOfType(PartType type) {
        return findRelatedPartsByRelationshipType(type.getRelationshipType());
    }

    /**
     * Can run once per part; a second call throws InvalidStateException. The new part is named
     * from this part's name by OpcPackage.getRelsPartName, has no byte content and is added to the
     * package. Afterwards both parts hold the same RelationshipCollection object.
     */
    public RelationshipOwnerPart createRelationships() {
        if (getRelationships() != null) throw new InvalidStateException("Relationships is already exists.");
        String relationshipsName = OpcPackage.getRelsPartName(getPartName());
        RelationshipOwnerPart owner = new RelationshipOwnerPart(getPackage2(), relationshipsName, new RelationshipsContentType(), null);
        owner.setRelationships(new RelationshipCollection(getPackage2()));
        getPackage2().addPart(owner);
        setRelationships(owner.getRelationships());
        return owner;
    }

    void setContentType(PartType contentType) {
        this.contentType = contentType;
    }

    public void setRelationships(RelationshipCollection value) {
        this.relationships = value;
    }
}
