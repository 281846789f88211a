/*
 * Shared-workbook user names part built on PropertyMapPart. Its schema set is built once from one
 * named schema file, and getSchemaValidator is final, so subclasses keep that set.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class UserNamesPart extends PropertyMapPart
{
    /**
     * Same URI that OpenXmlPart's table returns for the purl.oclc.org usernames key.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");

    public static final String[] schemaFileNames = new String[]
            {
                    "sml-sharedWorkbookUserNames.xsd"
            };

    public static final XmlSchemaSet schemas = createValidator(schemaFileNames);

    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return relationshipType;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator()
    {
        return schemas;
    }
}
