/*
 * Describes the presentation properties part on top of the properties base. It supplies a fixed
 * content type, the presProps relationship and a schema set built once at class load.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Presentation properties part
 */
public class PresPropsPart extends PresentationPropsBase {

    /**
     * A single shared instance that getRelationshipType returns for every object of this class.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps");

    public static final String[] schemaFileNames = new String[]{""};

    /**
     * Built from the one-entry file array above; it must stay after that field because static
     * fields initialize in text order.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
