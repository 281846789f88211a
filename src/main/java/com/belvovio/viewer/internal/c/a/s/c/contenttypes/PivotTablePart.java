/*
 * Part type for pivot table parts of a workbook: a fixed content type, one shared relationship
 * type and a schema set built from a single schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class PivotTablePart extends PropertyMapPart {
    public static final RelationshipType PIVOT_TABLE_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
    public static final String[] PIVOT_TABLE_SCHEMA_FILES = {"sml-pivotTable.xsd"};
    /**
     * Built once at class load; the final getter returns it for every instance.
     */
    public static final XmlSchemaSet PIVOT_TABLE_SCHEMA = createValidator(PIVOT_TABLE_SCHEMA_FILES);

    /**
     * Content type of this part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return PIVOT_TABLE_RELATIONSHIP_TYPE;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return PIVOT_TABLE_SCHEMA;
    }
}
