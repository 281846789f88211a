/*
 * Describes a diagram layout part by its content type and relationship type, leaving schema
 * validation to DefaultSchemaPart without overriding it.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class DiagramLayoutPart extends DefaultSchemaPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

}
