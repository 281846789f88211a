/*
 * Part type for worksheet parts, giving a fixed content type, one shared relationship type and a
 * schema set built from a single schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class WorksheetPart extends PropertyMapPart {
    public static final RelationshipType WORKSHEET_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
    public static final String[] WORKSHEET_SCHEMA_FILES = {"sml-sheet.xsd"};
    /**
     * Built once at class load and shared by every instance.
     */
    public static final XmlSchemaSet WORKSHEET_SCHEMA = createValidator(WORKSHEET_SCHEMA_FILES);

    /**
     * Content type of this part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return WORKSHEET_RELATIONSHIP_TYPE;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return WORKSHEET_SCHEMA;
    }
}
