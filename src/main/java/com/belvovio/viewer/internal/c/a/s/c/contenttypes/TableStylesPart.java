/*
 * Part type for presentation table styles: a fixed content type, and a relationship type and
 * validator built once at class load from dml-tableStyle.xsd, shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class TableStylesPart extends AbstractDocumentPart {

    public static final RelationshipType tableStylesRelationshipType;

    public static final String[] tableStylesSchemaNames;

    public static final XmlSchemaSet tableStylesSchemaSet;

    public TableStylesPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return tableStylesRelationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return tableStylesSchemaSet;
    }

    static {
        tableStylesRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
        tableStylesSchemaNames = new String[]{"dml-tableStyle.xsd"};
        // The validator is created from the array set on the line above, so these two assignments
        // must stay in this order.
        tableStylesSchemaSet = createValidator(tableStylesSchemaNames);
    }
}
