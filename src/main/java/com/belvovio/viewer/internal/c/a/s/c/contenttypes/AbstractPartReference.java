package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/// <summary>
/// Abstract part that holds a relationship collection.
/// </summary>
public abstract class AbstractPartReference extends PackageMarker {
    /**
     * Null until setPartRelationships is called.
     */
    private RelationshipCollection relationships;

    public final RelationshipCollection getPartRelationships() {
        return relationships;
    }

    public final void setPartRelationships(RelationshipCollection value) {
        relationships = value;
    }
}
