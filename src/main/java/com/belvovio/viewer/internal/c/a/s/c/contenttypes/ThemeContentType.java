/*
 * Content-type descriptor for theme parts. It supplies the MIME string, the relationship type and
 * a validator built once from the drawing stylesheet schema.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ThemeContentType extends AbstractDocumentPart {
    /**
     * PresentationParts2.loadParts looks up this relationship type on the presentation part to
     * choose the theme.
     */
    public static final RelationshipType themeRelType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");


    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.theme+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return themeRelType;
    }

    public static final String[] schemaFiles = new String[]{"dml-stylesheet.xsd"};

    public static final XmlSchemaSet schema = createValidator(schemaFiles);

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
