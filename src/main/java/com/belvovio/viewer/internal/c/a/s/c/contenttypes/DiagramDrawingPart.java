/*
 * Presentation part for a diagram drawing that reports its content type and relationship type and
 * returns a validator created once, when the class loads.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class DiagramDrawingPart extends PresentationPartBase {

    public static final RelationshipType RELATIONSHIP_TYPE
            = new RelationshipType(
                    "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
    public static final String[] SCHEMA_FILES = {
        ""
    };
    public static final XmlSchemaSet SCHEMA_VALIDATOR = createValidator(DiagramDrawingPart.SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.drawingml.diagramDrawing+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    /**
     * Not final, unlike the validator getters of the spreadsheet parts, so a subclass may return a
     * different schema set.
     */
    @Override
    public XmlSchemaSet getSchemaValidator() {
        return SCHEMA_VALIDATOR;
    }

}
