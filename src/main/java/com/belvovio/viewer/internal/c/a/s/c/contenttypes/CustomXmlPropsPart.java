/*
 * Part type for custom XML properties parts: a fixed content type, with a relationship type and
 * validator that the static block builds once at class load and every instance shares.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class CustomXmlPropsPart extends PresentationPartBase {

    public static final RelationshipType customXmlPropsRelationshipType;

    public static final String[] customXmlPropsSchemaNames;

    public static final XmlSchemaSet customXmlPropsSchemaSet;

    public CustomXmlPropsPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.customXmlProperties+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return customXmlPropsRelationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return customXmlPropsSchemaSet;
    }

    static {
        customXmlPropsRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
        customXmlPropsSchemaNames = new String[]{""};
        // Built from the names array assigned just above, so that assignment must come first.
        customXmlPropsSchemaSet = createValidator(customXmlPropsSchemaNames);
    }
}
