/*
 * Describes a spreadsheet query table part through its content type, its queryTable relationship
 * type and a validator built from the query table schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class QueryTablePart extends PropertyMapPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
    public static final String[] SCHEMA_FILES = {
        "sml-queryTable.xsd"
    };
    /**
     * Built once, when the class initializes, and shared by every instance; any failure in
     * createValidator appears at class load.
     */
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(QueryTablePart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
