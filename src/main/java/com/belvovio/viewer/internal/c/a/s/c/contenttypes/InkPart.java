/*
 * Gives the ink part its InkML content type, links it with the customXml relationship type, and
 * builds its validator once from the InkML schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * A presentation part that contains an InkML drawing.
 */
public class InkPart extends PresentationPartBase {

    /**
     * The relationship URI is the general customXml one rather than an ink-specific one, so the
     * content type is what marks this part as InkML.
     */
    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");
    public static final String[] SCHEMA_FILES = {
        "Inkml.xsd"
    };
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(InkPart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/inkml+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
