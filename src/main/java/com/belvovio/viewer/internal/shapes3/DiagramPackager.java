/*
 * Moves a diagram between a graphic frame and a diagram shape, in both directions. When loading,
 * the frame's relationship ids name four required parts: colors, data model, layout and quick
 * style. Each is found in the context's active relationships and read into the shape's diagram
 * elements, and a drawing part is read as well when an extension points to one. When saving, the
 * same parts are written under fresh names, and each new relationship id is stored back into the
 * frame. Both directions briefly switch the current relationships to the data model part's own
 * collection, and then switch them back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramRelationshipIds;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehaviorOptions;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramColorsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramDataPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramLayoutPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramQuickStyleContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;

/**
 * Reads and writes the diagram parts of a graphic frame.
 */
class DiagramPackager {

    /**
     * Reads the diagram referenced by the given frame into a new diagram
     * shape of the given container.
     *
     * @param container    Container of the shapes to place new diagram into.
     * @param frame        Source frame containing diagram.
     * @param referenceMap Source of the reading context.
     * @return The newly added diagram shape, or null if no frame is given.
     */
    public static GroupWrapper loadDiagram(ShapeContainer2 container, GraphicFrame frame, ObjectRegistry referenceMap) {
        // A null frame returns null before any shape is added to the container.
        if (frame == null)
            return null;
        // The container must really be a ShapeCollection6; any other ShapeContainer2 fails this
        // cast.
        ShapeCollection6 shapes = (ShapeCollection6) container;
        // The new shape sits in a one-element final array so that the anonymous EffectSource
        // further down can reach it.
        final GroupWrapper[] holder = new GroupWrapper[1];
        holder[0] = shapes.addDiagram();
        ChartElements chart = holder[0].getDiagramElements();
        // The frame's own shape properties are copied onto the new shape before any diagram part
        // is read.
        GraphicFrameHelper.writeShapeProperties(holder[0], frame, referenceMap);
        SlideRenderContext context = referenceMap.getOptions();
        DiagramRelationshipIds relIds = frame.getGraphicData().getContent().getRelIds();
        String colorsId = relIds.getColorsId();
        // None of the four required lookups checks for null, so each id in the frame's relIds must
        // resolve in the context's active relationships.
        RelationshipOwnerPart part = context.getActiveRelationships().getById(colorsId).resolvePart();
        ColorsDefSerializer colorsSerializer = new ColorsDefSerializer(part, context);
        colorsSerializer.readColorsDef(chart);
        String dataModelId = relIds.getDataModelId();
        part = context.getActiveRelationships().getById(dataModelId).resolvePart();
        DataModelSerializer dataModelSerializer = new DataModelSerializer(part, context);
        dataModelSerializer.readDataModel(chart);
        // Relationships of the data model part, used below while reading
        // the diagram's own properties
        RelationshipCollection dataModelRelations = part.getRelationships();
        // From here on, part is reassigned for each definition, which is why the data model's
        // relationships had to be captured just above.
        String layoutId = relIds.getLayoutId();
        part = context.getActiveRelationships().getById(layoutId).resolvePart();
        LayoutDefinitionPart layoutSerializer = new LayoutDefinitionPart(part, context);
        layoutSerializer.readLayoutDef(chart);
        String quickStyleId = relIds.getQuickStyleId();
        part = context.getActiveRelationships().getById(quickStyleId).resolvePart();
        StyleDefReader styleReader = new StyleDefReader(part, context);
        styleReader.readStyleDefs(chart);
        Node2 dataModelExt = null;
        // The drawing is optional; dataModelExt stays null when the plot area has no diagram
        // extension.
        ZoomBehaviorOptions diagramExt = DrawingExtensions.findDiagramExt(
                chart.getPlotArea().getExtensionList());
        if (diagramExt != null) {
            // Inside the diagram extension's XML, the child named dataModelExt in the 2008 diagram
            // namespace holds the drawing's relationship id.
            dataModelExt = (Node2) XmlElements.findChildByNameOf(
                    diagramExt.getExtension().getXml(),
                    "dataModelExt",
                    "http://schemas.microsoft.com/office/drawing/2008/diagram");
        }
        if (dataModelExt != null) {
            String drawingId = dataModelExt.getAttribute("relId");
            // This lookup still uses the slide-level active relationships, because the switch to
            // the data model relationships happens only further down.
            Relationship drawingRel = context.getActiveRelationships().getById(drawingId);
            if (drawingRel != null) {
                part = drawingRel.resolvePart();
                // The drawing is read only when the relationship exists, resolves to a part, and
                // that part's content type is a DiagramDrawingPart; otherwise it is skipped
                // without error.
                if (part != null && TypeUtil.isInstance(
                        part.getContentType(),
                        DiagramDrawingPart.class)) {
                    ShapeGeometry2 drawingSerializer = new ShapeGeometry2(part,
                            context);
                    drawingSerializer.readDrawing(chart, referenceMap);
                }
            }
            ((GroupShape2) chart.getDrawingShape()).getShapeCollection().attach(holder[0]);
        }
        // Use the relationships of the data model while reading the diagram's own properties
        RelationshipCollection previousRelations = context.getActiveRelationships();
        // From here until the restore, the diagram's fill, effects, line and readFrom resolve any
        // relationship ids against the data model part.
        context.setActiveRelationships(dataModelRelations);
        if (chart.getPlotArea().getShapeProperties() != null) {
            if (chart
                    .getPlotArea()
                    .getShapeProperties()
                    .getFill() !=
                    null) {
                // The plot area's fill is applied to the shape's text body, as returned by
                // getTextBody.
                FillWriter.applyFill(holder[0].getTextBody(), chart
                        .getPlotArea()
                        .getShapeProperties()
                        .getFill(), context);
            }
            if (chart
                    .getPlotArea()
                    .getShapeProperties()
                    .getEffects() !=
                    null) {
                // Effects reach the shape through an EffectSource whose target is the shape's
                // property set.
                EffectListWriter.applyEffectsFromSource(
                        new EffectListWriter.EffectSource() {
                            @Override
                            public Effects getEffectTarget() {
                                return holder[0].getShapeProps();
                            }
                        },
                        chart.getPlotArea().getShapeProperties().getEffects(),
                        context);
            }
        }
        // A line format is applied only when both the outline properties and their line are
        // present.
        if (chart.getPlotArea().getOutlineProperties() != null &&
                chart.getPlotArea().getOutlineProperties().getLine() != null) {
            LineStyleMapper.applyLineProperties(holder[0].getLineFormat(),
                    chart.getPlotArea().getOutlineProperties().getLine());
        }
        holder[0].readFrom(context);
        // The caller's relationships are put back, so later reads on this context are no longer
        // tied to the data model part.
        context.setActiveRelationships(previousRelations);
        return holder[0];
    }

    /**
     * Writes the parts of the given diagram and stores their relationship
     * ids in the target frame.
     *
     * @param diagram       Diagram to be serialized.
     * @param target        Target to write diagram into.
     * @param renderContext Context providing the export package.
     */
    public static void saveDiagram(GroupWrapper diagram, GraphicFrame target,
                                   RenderContext3 renderContext) {
        ChartElements chart = diagram.getDiagramElements();
        SlideExportContext exportContext = renderContext.getViewport();
        // Before the frame is written, the diagram's data points are prepared through a new render
        // context that uses the parent slide and an empty stroke style.
        new SlideRenderContext(
                diagram.getParentSlide(), StrokeStyle.getEmptyInstance())
                .prepareShapes(chart.getDataPoints());
        GraphicFrameHelper.writeGraphicFrame(
                diagram,
                target, exportContext);
        // Pick part names that are not used yet
        String prefix = renderContext.getViewport().isReady() ? "drs" : "ppt";
        String drawingPartName;
        String dataPartName;
        String layoutPartName;
        String styledefPartName;
        String colorPartName;
        while (true) {
            // Each pass takes the next id and builds five names that share it; for example, id 3
            // with prefix ppt gives /ppt/diagrams/data3.xml and /ppt/diagrams/layout3.xml.
            int rnd = exportContext.nextMasterId();
            drawingPartName = StringUtil.concat(
                    "/",
                    prefix,
                    "/diagrams/drawing",
                    IntUtils.toStringInvariant(rnd),
                    ".xml");
            dataPartName = StringUtil.concat(
                    "/",
                    prefix,
                    "/diagrams/data",
                    IntUtils.toStringInvariant(rnd),
                    ".xml");
            layoutPartName = StringUtil.concat(
                    "/",
                    prefix,
                    "/diagrams/layout",
                    IntUtils.toStringInvariant(rnd),
                    ".xml");
            styledefPartName = StringUtil.concat(
                    "/",
                    prefix,
                    "/diagrams/quickStyle",
                    IntUtils.toStringInvariant(rnd),
                    ".xml");
            colorPartName = StringUtil.concat(
                    "/",
                    prefix,
                    "/diagrams/colors",
                    IntUtils.toStringInvariant(rnd),
                    ".xml");
            // Ensure all the part names are unique
            if (exportContext.getSlideContext().getPart(
                    drawingPartName)
                    == null &&
                    exportContext.getSlideContext().getPart(
                            dataPartName)
                            == null &&
                    exportContext.getSlideContext().getPart(
                            layoutPartName)
                            == null &&
                    exportContext.getSlideContext().getPart(
                            styledefPartName)
                            == null &&
                    exportContext.getSlideContext().getPart(
                            colorPartName)
                            == null) {
                // The loop leaves only when none of the five names exists in the package yet, so
                // all five new parts share one numeric suffix.
                break;
            }
        }
        // Write diagram drawing, if given
        Relationship drawingRel = null;
        // The drawing part is created only when the diagram has a drawing; otherwise drawingRel
        // stays null and that null is passed on to writeDataModel.
        if (chart.getDrawing() != null) {
            RelationshipOwnerPart drawingPart = exportContext.getSlideContext().createPart(
                    drawingPartName,
                    null,
                    new DiagramDrawingPart());
            ShapeGeometry2 drawingSerializer = new ShapeGeometry2(
                    drawingPart, exportContext);
            drawingSerializer.writeDrawing(chart, renderContext);
            // The drawing relationship is created before the data model is written, because
            // writeDataModel receives it.
            drawingRel = exportContext.getCurrentRelationships().createRelationship(drawingPart);
        }
        // Write the data model as a relationship
        DiagramRelationshipIds relIds = target.getGraphicData().getContent().addRelIds();
        RelationshipOwnerPart part = exportContext.getSlideContext().createPart(
                dataPartName,
                null,
                new DiagramDataPart());
        RelationshipCollection previousRelations = exportContext.getCurrentRelationships();
        // While diagram.writeTo runs, anything it registers goes into the data part's
        // relationships rather than the slide's.
        exportContext.setCurrentRelationships(part.getRelationships());
        diagram.writeTo(exportContext);
        // The relationships are restored before the data part's own relationship is created, so
        // that relationship is added to the outer collection.
        exportContext.setCurrentRelationships(previousRelations);
        DataModelSerializer dataModelSerializer = new DataModelSerializer(part, exportContext);
        dataModelSerializer.writeDataModel(chart, drawingRel);
        // The frame records the data model id first, and then the layout, quick style and colors
        // ids, each taken from its newly created relationship.
        relIds.setDataModelId(exportContext.getCurrentRelationships().createRelationship(part).getRelId());
        // Write the layout definition as a relationship
        part = exportContext.getSlideContext().createPart(
                layoutPartName,
                null,
                new DiagramLayoutPart());
        LayoutDefinitionPart layoutSerializer = new LayoutDefinitionPart(part, exportContext);
        layoutSerializer.writeLayoutDef(chart);
        // The layout part is written before its relationship is created, and the relationship's id
        // is then stored in the frame.
        relIds.setLayoutId(exportContext.getCurrentRelationships().createRelationship(part).getRelId());
        // Write the style definition as a relationship
        part = exportContext.getSlideContext().createPart(
                styledefPartName,
                null,
                new DiagramQuickStyleContentType());
        StyleDefReader styleReader = new StyleDefReader(part, exportContext);
        styleReader.writeStyleDefs(chart);
        relIds.setQuickStyleId(exportContext.getCurrentRelationships().createRelationship(part).getRelId());
        // Write the colors definition as a relationship
        part = exportContext.getSlideContext().createPart(
                colorPartName,
                null,
                new DiagramColorsPart());
        ColorsDefSerializer colorsSerializer = new ColorsDefSerializer(
                part, exportContext);
        colorsSerializer.writeColorsDef(chart);
        // The colors part is written last, using the same pattern: create the part, serialize into
        // it, then record the relationship id in the frame.
        relIds.setColorsId(exportContext.getCurrentRelationships().createRelationship(part).getRelId());
    }
}
