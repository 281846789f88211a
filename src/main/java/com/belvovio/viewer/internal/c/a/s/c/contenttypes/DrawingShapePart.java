/*
 * Part type for drawing shape parts: it reports a fixed content type, one shared relationship type
 * and a schema set of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class DrawingShapePart extends PresentationPartBase {
    public static final RelationshipType SHAPE_XML_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/shapeXml");
    public static final String[] SHAPE_XML_SCHEMA_FILES = {""};
    /**
     * Built once when the class initializes, so every call to the schema getter returns this same
     * set.
     */
    public static final XmlSchemaSet SHAPE_XML_SCHEMA = createValidator(SHAPE_XML_SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsShape+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return SHAPE_XML_RELATIONSHIP_TYPE;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return SHAPE_XML_SCHEMA;
    }
}
