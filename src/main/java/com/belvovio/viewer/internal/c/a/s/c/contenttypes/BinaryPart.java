/*
 * Presentation part for raw binary data that reports a generic binary content type and declares no
 * relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class BinaryPart extends PresentationPartBase {

    public static final String[] SCHEMA_FILES = {
        ""
    };
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(BinaryPart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/binary";
    }

    /**
     * Returns null: this part has no relationship type of its own to report.
     */
    @Override
    public RelationshipType getRelationshipType() {
        return null;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
