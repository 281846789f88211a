/*
 * Part type for theme manager parts: a fixed themeManager content type, with a relationship type
 * and validator created once at class load and shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ThemeManagerPart extends PresentationPartBase {

    public static final RelationshipType officeDocumentRelationshipType;

    public static final String[] officeDocumentSchemaNames;

    public static final XmlSchemaSet officeDocumentSchemaSet;

    public ThemeManagerPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.themeManager+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return officeDocumentRelationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return officeDocumentSchemaSet;
    }

    static {
        // The relationship type uses the officeDocument URI, not one named for theme managers, and
        // the fields are named to match it.
        officeDocumentRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        officeDocumentSchemaNames = new String[]{""};
        officeDocumentSchemaSet = createValidator(officeDocumentSchemaNames);
    }
}
