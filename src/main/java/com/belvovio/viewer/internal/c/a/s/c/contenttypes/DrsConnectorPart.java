/*
 * Describes the DrsConnector presentation part: it reports a fixed content type, uses the downRev
 * relationship type, and validates against a schema set that is built once at class load from its
 * schema file list.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class DrsConnectorPart extends PresentationPartBase {
    public static final RelationshipType downRevType = new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/downRev");
    public static final String[] schemaFileNames = new String[]{
            ""
    };
    public static final XmlSchemaSet schema = createValidator(DrsConnectorPart.schemaFileNames);

    @Override
    public String getContentType(){
        return "application/vnd.ms-office.DrsConnector+xml";
    }

    @Override
    public RelationshipType getRelationshipType(){
        return downRevType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator(){
        return schema;
    }
}
