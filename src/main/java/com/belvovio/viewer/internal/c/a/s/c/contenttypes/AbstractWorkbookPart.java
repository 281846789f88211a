/*
 * Base for workbook parts that fixes the officeDocument relationship type and a validator built
 * from the workbook schema file, leaving the content type to each subclass.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public abstract class AbstractWorkbookPart extends PropertyMapPart {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    public static final String[] SCHEMA_FILES = {
        "sml-workbook.xsd"
    };
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(AbstractWorkbookPart.SCHEMA_FILES);

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    /**
     * Final, so every subclass returns this one static validator and cannot substitute its own.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
