/*
 * Chart style part that reports a fixed content type and relationship type. It hands out one
 * schema set, built once when the class initializes and shared by all instances.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartStylePart extends PresentationPartBase
{
    /**
     * Same URI that the shared table in OpenXmlPart returns for the purl.oclc.org chartStyle key.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.microsoft.com/office/2011/relationships/chartStyle");

    public static final String[] schemaFileNames = new String[]
            {
                    ""
            };

    public static final XmlSchemaSet schemas = createValidator(schemaFileNames);

    @Override
    public String getContentType()
    {
        return "application/vnd.ms-office.chartstyle+xml";
    }

    @Override
    public XmlSchemaSet getSchemaValidator()
    {
        return schemas;
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return relationshipType;
    }
}
