/*
 * Part type for DrawingML chart parts: it reports a fixed content type and returns a relationship
 * type, schema validator and namespace map, all static and shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ChartPart extends AbstractContentType {
    public static final RelationshipType chartRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");

    public static final String[] chartSchemaNames = new String[]{""};
    /**
     * Static initializers run in text order, so the names array is set before the validator is
     * created from it.
     */
    public static final XmlSchemaSet chartSchemaSet = createValidator(chartSchemaNames);
    private static final SortedDictionary2<String, String> chartNamespaces;

    public ChartPart() {
    }

    @Override
    public SortedDictionary2<String, String> getSettings() {
        // Returns the shared map itself, so a caller that edits it changes it for every chart
        // part.
        return chartNamespaces;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return chartRelationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return chartSchemaSet;
    }

    static {
        chartNamespaces = new SortedDictionary2<String, String>();
        chartNamespaces.addItem("c14", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
    }
}
