/*
 * Describes the spreadsheet pivot cache records part: it has a fixed content type, the
 * pivotCacheRecords relationship type, and a validator built once at class load from
 * sml-pivotTable.xsd. getSchemaValidator is final, so subclasses cannot replace that validator.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class PivotCacheRecordsPart extends PropertyMapPart {
    public static final RelationshipType pivotCacheRecordsType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
    public final static String[] schemaFileNames = new String[]{
            "sml-pivotTable.xsd"
    };
    public final static XmlSchemaSet schema = createValidator(PivotCacheRecordsPart.schemaFileNames);

    @Override
    public String getContentType(){
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml";
    }

    @Override
    public RelationshipType getRelationshipType(){
        return pivotCacheRecordsType;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator(){
        return schema;
    }
}
