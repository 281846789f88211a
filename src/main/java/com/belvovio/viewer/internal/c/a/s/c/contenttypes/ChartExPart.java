/*
 * Part type for chartex parts: it reports a fixed content type and returns a relationship type and
 * schema validator that the static block builds once at class load, so every instance shares the
 * same objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartExPart extends PresentationPartBase {

    public static final RelationshipType chartExRelationshipType;
    public static final String[] chartExSchemaNames;
    public static final XmlSchemaSet chartExSchemaSet;

    public ChartExPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.chartex+xml";
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return chartExSchemaSet;
    }

    @Override
    public RelationshipType getRelationshipType() {
        return chartExRelationshipType;
    }

    static {
        chartExRelationshipType = new RelationshipType("http://schemas.microsoft.com/office/2014/relationships/chartEx");
        chartExSchemaNames = new String[]{""};
        // Built from the names array assigned just above, so that assignment must come first.
        chartExSchemaSet = createValidator(chartExSchemaNames);
    }
}
