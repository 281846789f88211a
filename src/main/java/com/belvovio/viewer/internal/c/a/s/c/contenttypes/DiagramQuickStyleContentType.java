/*
 * Identifies the diagram quick-style part by pairing the diagramStyle content type with the
 * diagramQuickStyle relationship; all other behaviour is inherited from DefaultSchemaPart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class DiagramQuickStyleContentType extends DefaultSchemaPart
{
    /**
     * Shared by all instances; getRelationshipType returns this object each time.
     */
    public static final RelationshipType quickStyleRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle");

    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return quickStyleRelationship;
    }
}
