package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartColorStyleContentType extends PresentationPartBase {
    /**
     * Relationship type that links a chart to its color style part.
     */
    public static final RelationshipType chartColorStyleRelType = new RelationshipType("http://schemas.microsoft.com/office/2011/relationships/chartColorStyle");

    public static final String[] schemaFiles = new String[]{""};

    /**
     * The static fields are set up in the order they are written, so schemaFiles must stay above
     * this line. Otherwise createValidator would receive null.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFiles);

    /**
     * Get string representation of a content type.
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-office.chartcolorstyle+xml";
    }

    /**
     * Schema validator for content
     *
     * @return The validator
     */
    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }

    /**
     * Type of the corresponding relationship.
     */
    @Override
    public RelationshipType getRelationshipType() {
        return chartColorStyleRelType;
    }

}
