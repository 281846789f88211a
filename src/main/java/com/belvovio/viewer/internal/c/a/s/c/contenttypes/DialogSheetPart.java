package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of a spreadsheet dialog sheet part
 */
public class DialogSheetPart extends PropertyMapPart {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");

    public static final String[] schemaFileNames = new String[]{"sml-sheet.xsd"};

    /**
     * Must stay below schemaFileNames: static fields initialize in textual order, so moving it up
     * would pass null.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    /**
     * Final, so subclasses always report this shared schema.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
