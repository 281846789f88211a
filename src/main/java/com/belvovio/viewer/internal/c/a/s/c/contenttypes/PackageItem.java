/*
 * Base for package items whose owning OpcPackage is fixed at construction. The relationship
 * collection starts null and can be replaced at any time through its setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class PackageItem extends PartBase {
    private RelationshipCollection relationships;
    private final OpcPackage opcPackage;

    public RelationshipCollection getRelationships() {
        return this.relationships;
    }

    public void setRelationships(RelationshipCollection value) {
        this.relationships = value;
    }

    public OpcPackage getPackage() {
        return this.opcPackage;
    }

    public PackageItem(OpcPackage opcPackage) {
        this.opcPackage = opcPackage;
    }
}
