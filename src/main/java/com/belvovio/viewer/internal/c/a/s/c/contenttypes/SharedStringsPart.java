/*
 * Part type for the spreadsheet shared-strings table: fixed content type, plus a relationship type
 * and a validator built once at class load from sml-sharedStringTable.xsd and shared by every
 * instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class SharedStringsPart extends PropertyMapPart {

    public static final RelationshipType sharedStringsRelationshipType;

    public static final String[] sharedStringsSchemaNames;

    public static final XmlSchemaSet sharedStringsSchemaSet;

    public SharedStringsPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return sharedStringsRelationshipType;
    }

    /**
     * Final, so subclasses keep this validator.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return sharedStringsSchemaSet;
    }

    static {
        sharedStringsRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        sharedStringsSchemaNames = new String[]{"sml-sharedStringTable.xsd"};
        // Statements in the static block run top to bottom, so the names array exists before the
        // validator is built.
        sharedStringsSchemaSet = createValidator(sharedStringsSchemaNames);
    }
}
