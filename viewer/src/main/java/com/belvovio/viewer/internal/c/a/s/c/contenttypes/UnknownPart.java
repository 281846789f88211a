/*
 * A generic part type that reports application/unknown and creates a new RelationshipType
 * "unknown" on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class UnknownPart extends PartType{
    @Override
    public String getContentType(){
        return "application/unknown";
    }

    @Override
    public RelationshipType getRelationshipType(){
        return new RelationshipType("unknown");
    }
}
