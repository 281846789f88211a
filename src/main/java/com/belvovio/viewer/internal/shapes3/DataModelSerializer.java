package com.belvovio.viewer.internal.shapes3;

/**
 * Reads and writes the "dataModel" element to and from elements.
 */
class DataModelSerializer extends ChartXmlElementBase {
    /**
     * Reads the data model element and stores it with the part relationships in the elements object.
     *
     * @param elements The elements object receiving the data model.
     */
    final void readDataModel(ChartElements elements) {
        beginRead();
        while (getXmlReader().hasNext()) {
            // Each dataModel match replaces the plot area and pairs it with this part's
            // relationships, so the last match wins.
            if (getXmlReader().getNodeType() == 1 && "dataModel".equals(getXmlReader().getLocalName())) {
                elements.setPlotArea(new com.belvovio.viewer.internal.c.a.s.c.elements.DiagramData(getXmlReader()));
                elements.setDataLabels(getPartReference().getRelationships());
            }
        }

        // The serializer is marked dirty even when no dataModel was found.
        markDirty();
    }

    /**
     * Writes the data model element to the XML writer.
     *
     * @param elements      The elements object containing the data model.
     * @param relationship  The relationship whose id is written into the extension list, or null.
     */
    final void writeDataModel(ChartElements elements, com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship relationship) {
        beginWrite();
        // The elements must already hold a plot area; a null one fails on the next line.
        com.belvovio.viewer.internal.c.a.s.c.elements.DiagramData dataModel = elements.getPlotArea();
        // Any extension list read earlier is dropped. The output then carries only the entry for
        // the given relationship, or none when the relationship is null.
        dataModel.setExtList(null);
        if (relationship != null) {
            com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions.addDataModelExt(dataModel.createExtList(),
                    relationship.getRelId()
            );
        }

        dataModel.writeTo(null, getXmlWriter(), "dataModel");
        endWrite();
    }

    /**
     * Initializes a new instance of the data model serializer.
     *
     * @param relationships  The owner part holding the relationship.
     * @param renderContext  The rendering context.
     */
    public DataModelSerializer(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart relationships,
                               SlideRenderContext renderContext) {
        super(relationships, renderContext);
    }

    /**
     * Initializes a new instance of the data model serializer.
     *
     * @param relationships  The owner part holding the relationship.
     * @param exportContext  The export context.
     */
    public DataModelSerializer(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart relationships, SlideExportContext exportContext) {
        super(relationships, exportContext);
    }
}
