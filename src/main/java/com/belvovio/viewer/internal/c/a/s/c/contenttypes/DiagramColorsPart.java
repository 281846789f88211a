/*
 * Describes a diagram colors part by its content type and relationship type only; schema
 * validation comes from DefaultSchemaPart and is not overridden here.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class DiagramColorsPart extends DefaultSchemaPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

}
