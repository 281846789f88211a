/*
 * Describes a spreadsheet chartsheet part through its content type, its chartsheet relationship
 * type and a validator built from the sheet schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartsheetPart extends PropertyMapPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
    public static final String[] SCHEMA_FILES = {
        "sml-sheet.xsd",};
    /**
     * Created once, when the class initializes, and shared by every instance; a failure in
     * createValidator surfaces at class load rather than on first use.
     */
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(ChartsheetPart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml";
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
