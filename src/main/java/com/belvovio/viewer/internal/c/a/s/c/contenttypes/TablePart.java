/*
 * Describes a spreadsheet table part through its content type, its table relationship type and a
 * validator built from the table schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class TablePart extends PropertyMapPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");
    public static final String[] SCHEMA_FILES = {
        "sml-table.xsd"};
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(TablePart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    /**
     * Final, so subclasses cannot replace the static validator that every instance shares.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
