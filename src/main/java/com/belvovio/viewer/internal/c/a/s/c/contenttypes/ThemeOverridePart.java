/*
 * Theme override part built on AbstractDocumentPart rather than the presentation base. It fixes
 * its content type and relationship type, and shares one schema set across the class.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ThemeOverridePart extends AbstractDocumentPart
{
    /**
     * Same URI that OpenXmlPart's table returns for the purl.oclc.org themeOverride key.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");

    public static final String[] schemaFileNames = new String[]
            {
                    ""
            };

    /**
     * Evaluated once during class initialization; every instance returns this same object.
     */
    public static final XmlSchemaSet schemas = createValidator(schemaFileNames);

    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.themeOverride+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return relationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator()
    {
        return schemas;
    }
}
