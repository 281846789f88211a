/*
 * Graphic frame document part with a fixed content type and relationship type. Its schema set is
 * created once at class initialization and returned to every caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class GraphicFrameDocPart extends PresentationPartBase
{
    /**
     * Matches the value that OpenXmlPart's translation table gives for the purl.oclc.org
     * graphicFrameDoc key.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc");

    public static final String[] schemaFileNames = new String[]
            {
                    ""
            };

    public static final XmlSchemaSet schemas = createValidator(schemaFileNames);

    @Override
    public String getContentType()
    {
        return "application/vnd.ms-office.DrsE2oDoc+xml";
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
