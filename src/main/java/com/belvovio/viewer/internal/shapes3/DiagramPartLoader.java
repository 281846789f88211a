/*
 * Loads one bundled template text into a diagram's model for each of four kinds of SmartArt
 * content: data, layout, quick style and colors. Each public method follows the same steps. It
 * looks up the template by its integer key and rejects a missing one with ArgumentException2. It
 * then clears one slot of the diagram's ChartElements, wraps the text as a part in a fresh
 * PresentationParts2 through createPart, and hands that part to a kind-specific reader built with
 * the diagram's document and the default StrokeStyle. The lookup and the check come first, so an
 * unknown key throws before the model is touched.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

/**
 Loads bundled SmartArt templates into a diagram's data model.
 */
class DiagramPartLoader
{
    /**
     Loads the Diagram data model for the specified layout type.

     @param diagramAccessContext Diagram's access context.
     @param layoutType Layout type.
     */
    public static void loadLayoutData(DiagramAccess diagramAccessContext, int layoutType)
    {
        // Null means no template exists for this key, and the message reports the key by its
        // SmartArtLayoutKind name.
        String dataContent = DataModelTemplates.getTemplate(layoutType);
        if (dataContent == null)
        {
            throw new ArgumentException2(com.belvovio.viewer.internal.arrays2.StringUtil.format("SmartArt data model for layoutType {0} does not exist", com.belvovio.viewer.internal.arrays2.EnumConverter.getName(SmartArtLayoutKind.class, layoutType)), "layoutType");
        }

        // The context must be a GroupWrapper; any other DiagramAccess implementation fails here
        // with a ClassCastException, after the template lookup has already succeeded.
        GroupWrapper diagram = (GroupWrapper) (diagramAccessContext);
        ChartElements dataModel = diagram.getDiagramData();
        // The DiagramData-typed slot is emptied before reading, so no earlier value remains there
        // when the reader starts.
        dataModel.setPlotArea((com.belvovio.viewer.internal.c.a.s.c.elements.DiagramData) null);
        
        // A new parts container is built for each call and held only in this method's locals.
        com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2 parts = new com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2();
        com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart dataPart = createPart(parts, "tempDataPart", dataContent, new com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramDataPart());
        
        DataModelReader serializer = new DataModelReader(dataPart, new SlideRenderContext(diagramAccessContext.getDocument(), StrokeStyle.getDefault()));
        // The reader fills the same ChartElements instance that the diagram returned, so the
        // result shows through the diagram without any further assignment.
        serializer.read(dataModel);
        
    }

    /**
     Loads the Diagram layout template for the specified layout type.

     @param diagramAccessContext Diagram's access context.
     @param layoutType Layout type.
     */
    public static void loadLayoutTemplate(DiagramAccess diagramAccessContext, int layoutType)
    {
        String layoutTemplate = LayoutTemplates.getTemplate(layoutType);
        if (layoutTemplate == null)
        {
            throw new ArgumentException2(com.belvovio.viewer.internal.arrays2.StringUtil.format("SmartArt layout template for layoutType {0} does not exist", com.belvovio.viewer.internal.arrays2.EnumConverter.getName(SmartArtLayoutKind.class, layoutType)), "layoutType");
        }

        GroupWrapper diagram = (GroupWrapper) diagramAccessContext;
        ChartElements dataModel = diagram.getDiagramData();
        // For layouts, the Diagram-typed slot is the one cleared instead of the data slot.
        dataModel.setAxisX((com.belvovio.viewer.internal.c.a.s.c.elements.Diagram) null);

        com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2 parts = new com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2();
        com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart layDefPart = createPart(parts, "tempLayoutPart", layoutTemplate, new com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramLayoutPart());

        LayoutDefinitionPart serializer = new LayoutDefinitionPart(layDefPart, new SlideRenderContext(diagramAccessContext.getDocument(), StrokeStyle.getDefault()));
        serializer.readLayoutDef(dataModel);
    }

    /**
     Loads the Diagram quick style for the specified quick style type.

     @param diagramAccessContext Diagram's access context.
     @param quickStyleType Quick style type.
     */
    public static void loadQuickStyle(DiagramAccess diagramAccessContext, int quickStyleType)
    {
        String quickStyleTemplate = QuickStyleTemplates.getTemplate(quickStyleType);
        if (quickStyleTemplate == null)
        {
            // Quick styles are keyed by SmartArtStyleType, so the error names the key through that
            // enum and points to the quickStyleType parameter.
            throw new ArgumentException2(com.belvovio.viewer.internal.arrays2.StringUtil.format("SmartArt style for type {0} does not exist", com.belvovio.viewer.internal.arrays2.EnumConverter.getName(SmartArtStyleType.class, quickStyleType)), "quickStyleType");
        }

        GroupWrapper diagram = (GroupWrapper)(diagramAccessContext);
        ChartElements dataModel = diagram.getDiagramData();
        // For quick styles, the ColorTransform2-typed slot is the one cleared.
        dataModel.setGridLines((com.belvovio.viewer.internal.c.a.s.c.elements.ColorTransform2) null);

        com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2 parts = new com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2();
        com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart quickStylePart = createPart(parts, "tempQuickStylePart", quickStyleTemplate, new com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramQuickStyleContentType());
        
        StyleDefReader serializer = new StyleDefReader(quickStylePart, new SlideRenderContext(diagramAccessContext.getDocument(), StrokeStyle.getDefault()));
        serializer.readStyleDefs(dataModel);
    }

    /**
     Loads the Diagram colors template for the specified color type.

     @param diagramAccessContext Diagram's access context.
     @param colorType Color type.
     */
    public static void loadColorsTemplate(DiagramAccess diagramAccessContext, int colorType)
    {
        String template = ColorsTemplates.getTemplate(colorType);
        if (template == null)
        {
            // Unlike the other three messages, this one puts the color name in single quotes.
            throw new ArgumentException2(com.belvovio.viewer.internal.arrays2.StringUtil.format("SmartArt colors template for colorType '{0}' does not exist", com.belvovio.viewer.internal.arrays2.EnumConverter.getName(SmartArtColorType.class, colorType)), "colorType");
        }

        GroupWrapper diagram = (GroupWrapper) diagramAccessContext;
        ChartElements dataModel = diagram.getDiagramData();
        // The DiagramLayout-typed slot is cleared before the colors are read.
        dataModel.setLegend((com.belvovio.viewer.internal.c.a.s.c.elements.DiagramLayout) null);

        com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2 parts = new com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2();
        com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart colorsPart = createPart(parts, "tempColorsPart", template, new com.belvovio.viewer.internal.c.a.s.c.contenttypes.DiagramColorsPart());
        ColorsDefSerializer serializer = new ColorsDefSerializer(colorsPart, new SlideRenderContext(diagramAccessContext.getDocument(), StrokeStyle.getDefault()));
        serializer.readColorsDef(dataModel);
    }

    /**
     * Builds the part path from the id, so "tempColorsPart" gives
     * "/ppt/diagrams/tempColorsPart.xml", then turns the content string into bytes with the
     * default TextEncoding and stores them under the given part type.
     */
    private static com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart createPart(com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2 parts, String id, String content, com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartType partType)
    {
        String path = com.belvovio.viewer.internal.arrays2.StringUtil.concat("/ppt/diagrams/", id, ".xml");
        return parts.addPart(path, null, partType, com.belvovio.viewer.internal.encoding6.TextEncoding.getDefault().getBytes(content));
    }
}
