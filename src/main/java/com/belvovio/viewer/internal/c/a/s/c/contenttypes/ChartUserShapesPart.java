/*
 * Describes the chart user-shapes part type by its content type string, the relationship that
 * links it, and a schema validator. Each value is a fixed string or a static constant, so every
 * instance reports the same values.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartUserShapesPart extends AbstractContentType
{
    /**
     * Created once and shared; getRelationshipType hands back this same object rather than a new
     * one.
     */
    public static final RelationshipType chartUserShapesRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes");
    public static final String[] chartUserShapesSchemaNames = new String[] {""};
    /**
     * Built once at class load from the schema names above; getSchemaValidator returns this object
     * for every instance.
     */
    public static final XmlSchemaSet chartUserShapesValidator = SchemaBoundType.createValidator(chartUserShapesSchemaNames);

    public ChartUserShapesPart()
    {

    }

    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return ChartUserShapesPart.chartUserShapesRelationship;
    }

    @Override
    public XmlSchemaSet getSchemaValidator()
    {
        return ChartUserShapesPart.chartUserShapesValidator;
    }
}
