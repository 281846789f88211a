/*
 * Converts between a parsed group-shape element and the live shape collection of a group, in both
 * directions. On load, the three-argument writeShapeTree copies the group's fill, effects, 3D
 * scene, non-visual properties and locks from the element, clears the group's children, and passes
 * each child element to createShape. createShape looks the element name up in knownShapeElements,
 * and for graphic frames also the graphic data URI, then adds the matching shape. On save, the
 * four-argument writeShapeTree writes group properties through on-demand element factories and
 * calls writeShape per child, which picks a writer by runtime type. Nested groups recurse through
 * both paths.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Model3dPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent4;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartRange;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContentPartProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape;
import com.belvovio.viewer.internal.formats.office.shapes3.core.elements.GroupShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.HyperlinkElement5;
import com.belvovio.viewer.internal.c.a.s.c.elements.MarkupChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationLinkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTransform;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.formats.office.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.formats.office.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.formats.office.shapes3.platform.lang.xml.XmlNode;

import java.util.Iterator;

/**
 * Holds only static members and is never instantiated here; the load and save halves share only
 * the knownShapeElements table and the URIs written into graphic data.
 */
class ShapeTreeSerializer {
    // Element names and graphic data URIs of a shape tree; the index selects the handler.
    private static final StringIndexMap knownShapeElements;

    static {
        // Entry positions are the case labels used by createShape: 0–6 are shape element names,
        // 7–18 are graphic data URIs, and 19–23 are media element names found under a picture's
        // extension holder. Inserting or reordering an entry shifts every later case, so the
        // switches must change with it.
        knownShapeElements = new StringIndexMap("AlternateContent", "sp", "grpSp", "graphicFrame", "cxnSp", "pic", "contentPart", "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom", "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom", "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom", "http://schemas.openxmlformats.org/drawingml/2006/table", "http://schemas.openxmlformats.org/presentationml/2006/ole", "http://schemas.openxmlformats.org/drawingml/2006/chart", "http://schemas.microsoft.com/office/drawing/2014/chartex", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex", "http://schemas.openxmlformats.org/drawingml/2006/diagram", "http://schemas.openxmlformats.org/drawingml/2006/compatibility", "audioCd", "wavAudioFile", "audioFile", "videoFile", "quickTimeFile");
    }

    /**
     * Does nothing when the element is null. Otherwise it copies the group-level properties, then
     * rebuilds the children, and applies bounds last so they are set only after every child
     * exists.
     */
    public static void writeShapeTree(final GroupChild group, final ChartGroup2 chartGroup, final ObjectRegistry registry) {
        if (chartGroup == null) {
            return;
        }

        // Cleared at the start of every group, including each nested group reached through the
        // grpSp case of createShape.
        registry.getOptions().getRenderState().reset();
        // The cast means any GroupChild that is not a GroupShape2 throws ClassCastException here,
        // before any property is copied.
        final AnimationState animation = ((GroupShape2) group).getAnimation();
        ShapeProperties3 shapeProps;
        shapeProps = chartGroup.getValueAxis();
        FillWriter.writeFill(group.getFill(), shapeProps.getFillProps(), registry.getOptions());
        // The source callback defers reading group.getEffects() until the effect writer asks for
        // the target.
        EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource() {
            @Override
            public Effects getEffectTarget() {
                return group.getEffects();
            }
        }, shapeProps.getEffectProps(), registry.getOptions());
        Shape3DApplier.applyShape3DPropertiesFrom(new Shape3DApplier.ShapeSource() {
            @Override
            public EffectFormat2 getShape() {
                return group.getGeometry();
            }
        }, shapeProps.getScene3d(), null, null);
        DrawingElement2 drawing;
        drawing = chartGroup.getCategoryAxis();
        ShapeWriter2.writeNonVisualProperties(group, drawing.getExtension(), registry);
        ShapeWriter2.writeCommonProperties(group, drawing.getProperties(), registry);
        GroupShapeProperties groupProps;
        groupProps = drawing.getTextProperties();
        ElementBinder.attach(group.getPortionSettings(), groupProps.getGroupShapeLocks());
        // Both extension lists are kept on the animation: the non-visual group properties' list as
        // secondary and the element's own list as target. The save path reads them back into the
        // same places.
        animation.setSecondaryTarget(groupProps.getExtensionList());
        animation.setTarget(chartGroup.getExtensionList());
        ((ShapeCollection6) group.getShapes()).clear();
        // The finally block releases a Disposable iterator even when createShape throws for an
        // unrecognised element.
        Iterator iterator = chartGroup.getSeriesList().iterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder element = (ElementHolder) iterator.next();
                // The returned shape is not used here; each branch of createShape is given the
                // group's collection or the group itself.
                createShape(element, group, registry);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Bounds are applied only after all children have been created.
        PositionUpdater.applyBounds((GroupShape2) group, chartGroup);
    }

    /**
     * Picks a builder from the element's name. A name missing from the table, or one that matches
     * only a URI or media entry, falls to the default and throws InvalidStateException with the
     * name quoted. For example, an element named cxnSp has index 4 and becomes a connector.
     */
    static Shape3 createShape(final ElementHolder element, final GroupChild group, final ObjectRegistry registry) {
        final ShapeCollection6 shapes = (ShapeCollection6) group.getShapes();
        switch (ShapeTreeSerializer.knownShapeElements.indexOf(element.getName())) {
            case 3: {
                final GraphicFrame shape = (GraphicFrame) element.getElement();
                final GraphicFrame graphicFrame = shape;
                // The URI is passed through the package's toStrictUri before lookup, so only the
                // converted form has to match a table entry. For example, the drawingml chart URI
                // gives 12 and createChart is called with false, while any of the four chartex
                // URIs (13–16) passes true.
                switch (ShapeTreeSerializer.knownShapeElements.indexOf(registry.getPageSource().getPackage2().toStrictUri(graphicFrame.getGraphicData().getGraphicData().getUri()))) {
                    case 15:
                    case 16:
                    case 13:
                    case 14: {
                        return ChartFactory.createChart(shapes, shape, registry, true);
                    }
                    case 12: {
                        return ChartFactory.createChart(shapes, shape, registry, false);
                    }
                    case 17: {
                        return DiagramPackager.loadDiagram(shapes, shape, registry);
                    }
                    case 18: {
                        return VmlShapeBuilder.buildDrawing(shapes, shape, registry);
                    }
                    case 10: {
                        return TableShapeWriter.createTableShape(shapes, shape, registry);
                    }
                    // A slidezoom URI (7) is held as the frame returned by addSlideZoomFrame;
                    // writeShape maps SlideElement2 back through writeSlideZoom.
                    case 7: {
                        final SlideElement2 slideZoom = shapes.addSlideZoomFrame();
                        SlideZoomSerializer.writeShape(slideZoom, shape, registry);
                        return slideZoom;
                    }
                    // A summaryzoom URI (8) is held as a SeriesItem; writeShape maps SeriesItem
                    // back through writeSummaryZoom.
                    case 8: {
                        final SeriesItem equation = shapes.addEquation();
                        SlideZoomWriter.writeSlideFrames(equation, shape, registry);
                        return equation;
                    }
                    // A sectionzoom URI (9) is held as a ChartShape; writeShape maps ChartShape
                    // back through writeSectionZoomFrame.
                    case 9: {
                        final ChartShape chart = shapes.addChart();
                        ShapeCopier.copyGraphicFrame(chart, shape, registry);
                        return chart;
                    }
                    case 11: {
                        final OleObject oleFrame = shapes.addOleFrame();
                        OleEmbedHelper.applyVmlShape(oleFrame, shape, registry);
                        return oleFrame;
                    }
                    // Any other URI, including one missing from the table, becomes a generic frame
                    // that keeps the raw graphic data.
                    default: {
                        return createGraphicFrame(shape, group, registry);
                    }
                }
            }
            case 4: {
                final ElementContainer elementContainer = (ElementContainer) element.getElement();
                final Connector connectorStub = shapes.addConnectorStub();
                ConnectorShapeWriter.writeConnectorShape(connectorStub, elementContainer, registry);
                // Format-change subscription starts only after ConnectorShapeWriter has copied the
                // element's properties in.
                connectorStub.subscribeFormatChanges();
                return connectorStub;
            }
            case 5: {
                // A picture may arrive wrapped in AlternateContent2; in that case its pic child is
                // used, which mirrors how writeShape unwraps the same element on save.
                final AxesContainer axesContainer = TypeUtil.isInstance(element.getElement(), AlternateContent2.class) ? ((AlternateContent2) element.getElement()).getPic() : ((AxesContainer) element.getElement());
                ShapeFrame frame = null;
                // Without an extension holder the else branch makes a plain picture stub.
                // Otherwise the holder's name picks the media kind: 19 audioCd, 20 wavAudioFile,
                // 21 audioFile, 22 videoFile, 23 quickTimeFile.
                if (axesContainer.getCatAxis().getExtension() != null && axesContainer.getCatAxis().getExtension().getHolder() != null) {
                    switch (ShapeTreeSerializer.knownShapeElements.indexOf(axesContainer.getCatAxis().getExtension().getHolder().getName())) {
                        case 19: {
                            frame = ImageLinker.createChartFrame(group, (ChartRange) axesContainer.getCatAxis().getExtension().getHolder().getElement());
                            break;
                        }
                        case 21: {
                            frame = ImageLinker.createHyperlinkFrame(group, axesContainer, (HyperlinkElement) axesContainer.getCatAxis().getExtension().getHolder().getElement(), registry.getOptions());
                            break;
                        }
                        case 22: {
                            final RelationLinkElement relationLinkElement = (RelationLinkElement) axesContainer.getCatAxis().getExtension().getHolder().getElement();
                            final Node2 node = ImageLinker.findNode(axesContainer.getCatAxis().getExtension().getHolderNode());
                            // Uses the embed attribute in the officeDocument relationships
                            // namespace. A missing node, a missing or empty attribute, an unknown
                            // relationship id, or a target part absent from the media parts all
                            // leave frame null, which leads to the MediaLinker fallback below.
                            if (node != null && node.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                                final String attributeValue = node.getAttributeValue("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                                if (!StringUtil.isEmpty(attributeValue)) {
                                    final Relationship relationship = registry.getOptions().getRelationshipSet().findRelationship(attributeValue);
                                    if (relationship != null && registry.getOptions().getMediaParts().containsKey(relationship.resolvePart())) {
                                        // The same resolved part is used both as the lookup key
                                        // and as the media passed to addAudioFrame.
                                        frame = ((ShapeCollection6) group.getShapes()).addAudioFrame(registry.getOptions().getMediaParts().get_Item(relationship.resolvePart()));
                                        if (frame != null) {
                                            ((AudioShape) frame).getAudioState().setMode(0);
                                        }
                                    }
                                }
                            }
                            // Reached whenever the embedded-media path produced no frame,
                            // including when addAudioFrame returned null.
                            if (frame == null) {
                                frame = MediaLinker.createLinkedFrame((ShapeCollection6) group.getShapes(), axesContainer, relationLinkElement, registry.getOptions());
                                break;
                            }
                            break;
                        }
                        case 23: {
                            final HyperlinkElement5 hyperlinkElement5 = (HyperlinkElement5) axesContainer.getCatAxis().getExtension().getHolder().getElement();
                            frame = shapes.addPictureStub();
                            frame.getMetrics().getCache().setSource(((ImageManager) registry.getOptions().getImageService().getImageManager()).getStore());
                            registry.getOptions().warn("Loading of the quickTimeFile media type is not implemented yet.", 1);
                            break;
                        }
                        case 20: {
                            frame = ImageLinker.createEmbedFrame(group, (EmbedReference) axesContainer.getCatAxis().getExtension().getHolder().getElement(), registry.getOptions());
                            break;
                        }
                        default: {
                            // A holder name outside entries 19–23 is rejected rather than treated
                            // as a plain picture.
                            throw new ArgumentOutOfRangeException2();
                        }
                    }
                } else {
                    frame = shapes.addPictureStub();
                }
                // Picture properties are applied to whichever frame the branches above produced.
                PictureCopier.applyPicture(frame, axesContainer, registry);
                return frame;
            }
            case 1: {
                final ChartElementBase2 chartElementBase2 = (ChartElementBase2) element.getElement();
                final AutoShape2 autoShape = shapes.addEmptyShape();
                ShapeStyler.applyAutoShape(autoShape, chartElementBase2, registry);
                // As with connectors, the auto shape subscribes to format changes only after
                // styling is applied.
                autoShape.subscribeFormatChanges();
                return autoShape;
            }
            case 0: {
                // AlternateContent is given the group rather than its collection, so
                // ShapeAlternate decides where the resulting shape goes.
                return ShapeAlternate.buildShape((AlternateContent4) element.getElement(), group, registry);
            }
            case 2: {
                final ChartGroup2 chartGroup = (ChartGroup2) element.getElement();
                final GroupShape2 groupContainer = shapes.addGroupContainer();
                // The nested group is added first and then filled by recursion, which resets
                // render state and clears the new group's children before building them.
                writeShapeTree(groupContainer, chartGroup, registry);
                return groupContainer;
            }
            case 6: {
                final ContentPartProperties contentPartProperties = (ContentPartProperties) element.getElement();
                final OperationContainer textFrame = shapes.addTextFrame();
                InkSerializer.writeInk(textFrame, contentPartProperties, registry);
                return textFrame;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", element.getName(), "\""));
            }
        }
    }

    /**
     * Builds the fallback frame for unrecognised graphic data and stores the element's graphic
     * data on the frame's content. When that data holds a model3d child whose attribute literally
     * named r:embed is non-empty and resolves to a part, the part's bytes are copied into the
     * content and the part is marked dirty. Any failed step leaves the model bytes unset without
     * raising an error.
     */
    private static Shape3 createGraphicFrame(final GraphicFrame graphicFrame, final GroupChild group, final ObjectRegistry registry) {
        final ContainerBase smartArtNode = ((ShapeCollection6) group.getShapes()).addSmartArtNode();
        GraphicFrameSerializer.writeFrame(smartArtNode, graphicFrame, registry);
        smartArtNode.getContent().setGraphicData(graphicFrame.getGraphicData());
        if (graphicFrame.getGraphicData().getGraphicData() != null) {
            final XmlNode child = XmlElements.findChild(graphicFrame.getGraphicData().getGraphicData().getXml(), "model3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            if (child != null && child.getAttributes().getAttribute("r:embed") != null) {
                final String value = child.getAttributes().getAttribute("r:embed").getValue();
                if (!StringUtil.isEmpty(value)) {
                    final Relationship relationship = registry.getOptions().getRelationshipSet().findRelationship(value);
                    if (relationship != null && relationship.resolvePart() != null) {
                        smartArtNode.getContent().setModelBytes(relationship.resolvePart().getBytes());
                        relationship.resolvePart().setDirty(true);
                    }
                }
            }
        }
        return smartArtNode;
    }

    /**
     * Returns when the group is null; the load direction checks the element instead. Options are
     * reset once for the group and again before each child, so every child starts from the same
     * state.
     */
    public static void writeShapeTree(GroupChild group, final ChartGroup2 chartGroup, final SerializationSession sc, final ShapeIdCache idCache) {
        if (group == null) {
            return;
        }

        sc.getViewport().getOptions().reset();
        GroupShapeProperties groupProps;
        ShapeProperties3 shapeProps;
        shapeProps = chartGroup.getValueAxis();
        AnimationState animation = ((GroupShape2) group).getAnimation();
        SerializationContext slideCtx = sc.getViewport();
        // Only a GroupShapeElement or GroupShape element has its extension list replaced by the
        // target the animation kept during load.
        if (TypeUtil.isInstance(chartGroup, GroupShapeElement.class)) {
            chartGroup.setExtensionList(animation.getTarget());
        } else if (TypeUtil.isInstance(chartGroup, GroupShape.class)) {
            chartGroup.setExtensionList(animation.getTarget());
        } else if (TypeUtil.isInstance(chartGroup, com.belvovio.viewer.internal.formats.office.shapes3.core.elements.GroupShape2.class)) {
        }

        // Fill, effects, scene and transform get factories instead of ready-made elements, so a
        // child element is created only when the writer calls create or invoke. Each delegate id
        // joins the identity hash of the owning properties object with a fixed suffix for that
        // method.
        FillWriter.writeFill(group.getFill(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(String s) {
                return shapeProps.addFillProps(s);
            }
        }, slideCtx);
        EffectListWriter.applyEffects(group.getEffects(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(String s) {
                return shapeProps.addEffectProps(s);
            }
        }, slideCtx);
        Shape3DApplier.applyShape3DDelegates(group.getGeometry(), new NullaryFunction() {
            @Override
            public Object invoke() {
                return getScene3d();
            }

            public CoverPageBackground getScene3d() {
                return shapeProps.addScene3d();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddScene3d()";
            }
        }, null, null);
        // The transform element is created on demand from the element's getValueAxis, the same
        // object that receives fill and effects.
        PositionUpdater.applyLayout((GroupShape2) group, new NullaryFunction() {
            @Override
            public Object invoke() {
                return getXfrm();
            }

            public ShapeTransform getXfrm() {
                return chartGroup.getValueAxis().addXfrm();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartGroup.getValueAxis()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddXfrm()";
            }
        });
        DrawingElement2 drawing = chartGroup.getCategoryAxis();
        ShapeWriter2.writeNonVisualDrawingProps(group, drawing.getExtension(), slideCtx);
        ShapeWriter2.writeNonVisualHyperlinks(group, drawing.getProperties(), slideCtx);
        groupProps = drawing.getTextProperties();
        // Puts back the secondary extension list that load stored from these non-visual group
        // properties.
        groupProps.setExtensionList(animation.getSecondaryTarget());
        // Lock properties are written only when portion settings exist, and they must be a
        // TextPortionSettings for the cast to succeed.
        if (group.getPortionSettings() != null) {
            PropertyMapper.readGroupLocks((TextPortionSettings) group.getPortionSettings(), new NullaryFunction() {
                @Override
                public Object invoke() {
                    return getGroupShapeLocks();
                }

                public ShapeLocks3 getGroupShapeLocks() {
                    return groupProps.createGroupShapeLocks();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(groupProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGroupDrawingShapePropsElementData.AddGrpSpLocks()";
                }
            });
        }
        // Drawables made in place of GroupShape3 children are collected here and removed only
        // after the index loop, because removing inside it would shift the indices of unvisited
        // shapes.
        ItemList deferredShapes = new ItemList<>();
        for (int i = 0; i < group.getShapes().size(); i++) {
            sc.getViewport().getOptions().reset();
            Shape3 shape = group.getShapes().get(i);
            // Children already flagged frame-dirty are skipped. If createDrawable appends to this
            // list, the loop, which rereads size() on every pass, reaches the drawable later and
            // skips it because it was flagged.
            if (!((Shape5) shape).isFrameDirty()) {
                // With a non-zero slide context state, a GroupShape3 child is replaced for writing
                // by its drawable, which is recorded for removal and flagged before it is written.
                if (sc.getViewport().getSlideContext().getState() != 0 && TypeUtil.isInstance(shape, GroupShape3.class)) {
                    shape = TypeUtil.cast(group.getShapes().get(i), GroupShape3.class).createDrawable();
                    deferredShapes.addItem(shape);
                    ((Shape5) shape).setFrameDirty(true);
                }
                writeShape(shape, chartGroup, sc, idCache);
            }
        }
        Iterator iterator2 = deferredShapes.iterator();
        try {
            while (iterator2.hasNext()) {
                final Shape3 shape = (Shape3) iterator2.next();
                group.getShapes().remove(shape);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Chooses a writer by the first matching runtime type, so a type that extends another listed
     * type must be tested before it. Each branch takes its target from chartGroup.findSeries using
     * the same element names as the load table. A shape that matches none reports a failed
     * assertion and writes nothing.
     */
    static void writeShape(Shape3 shape, final ChartGroup2 chartGroup, final SerializationSession sc, final ShapeIdCache idCache) {
        final SerializationContext viewport = sc.getViewport();
        if (TypeUtil.isInstance(shape, AutoShape2.class)) {
            final AutoShape2 autoShape2 = (AutoShape2) shape;
            // Auto shapes whose isVisible is true are written inside AlternateContent; the rest go
            // to a plain sp element.
            if (autoShape2.isVisible()) {
                ShapeAlternate.writeAlternate(autoShape2, (AlternateContent4) chartGroup.findSeries("AlternateContent").getElement(), sc, idCache);
            } else {
                ShapeStyler.applyShapeProperties(autoShape2, (ChartElementBase2) chartGroup.findSeries("sp").getElement(), sc, idCache);
            }
        } else if (TypeUtil.isInstance(shape, Connector.class)) {
            final ElementContainer elementContainer = (ElementContainer) chartGroup.findSeries("cxnSp").getElement();
            ConnectorShapeWriter.writeConnectorShape((Connector) shape, elementContainer, viewport);
        } else if (TypeUtil.isInstance(shape, AudioShape.class)) {
            // Audio and video both cast the pic element to AlternateContent2 and write into the
            // picture it creates.
            final PictureElement picElementStyled = ((AlternateContent2) chartGroup.findSeries("pic").getElement()).createPic();
            ImageLinker.linkPicture((AudioShape) shape, picElementStyled, viewport);
        } else if (TypeUtil.isInstance(shape, VideoShape.class)) {
            final PictureElement picElementStyled2 = ((AlternateContent2) chartGroup.findSeries("pic").getElement()).createPic();
            MediaLinker.applyVideoPicture((VideoShape) shape, picElementStyled2, viewport);
        } else if (TypeUtil.isInstance(shape, ShapeNode4.class)) {
            writeChartShape(shape, chartGroup, sc, idCache);
        } else if (TypeUtil.isInstance(shape, GroupWrapper.class)) {
            final GraphicFrame graphicFrame = (GraphicFrame) chartGroup.findSeries("graphicFrame").getElement();
            // Each graphic-frame writer sets its URI first, so that reloading finds the matching
            // table entry: diagram 17, ole 11, table 10, compatibility 18.
            graphicFrame.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/diagram");
            DiagramPackager.saveDiagram((GroupWrapper) shape, graphicFrame, sc);
        } else if (TypeUtil.isInstance(shape, OleObject.class)) {
            final GraphicFrame graphicFrame2 = (GraphicFrame) chartGroup.findSeries("graphicFrame").getElement();
            graphicFrame2.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/presentationml/2006/ole");
            OleEmbedHelper.applyOleShape((OleObject) shape, graphicFrame2, sc);
        } else if (TypeUtil.isInstance(shape, Table2.class)) {
            final GraphicFrame graphicFrame3 = (GraphicFrame) chartGroup.findSeries("graphicFrame").getElement();
            graphicFrame3.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/table");
            TableShapeWriter.writeTableShape((Table2) shape, graphicFrame3, viewport);
        } else if (TypeUtil.isInstance(shape, GroupShape2.class)) {
            final ChartGroup2 groupElem = (ChartGroup2) chartGroup.findSeries("grpSp").getElement();
            writeShapeTree((GroupChild) shape, groupElem, sc, idCache);
        } else if (TypeUtil.isInstance(shape, PictureFrame.class)) {
            final XmlElementBase xmlElementBase = chartGroup.findSeries("pic").getElement();
            // Same unwrapping as the pic case in createShape: an AlternateContent2 creates the
            // picture, and any other element is used as it is.
            final AxesContainer axesContainer = TypeUtil.isInstance(xmlElementBase, AlternateContent2.class) ? ((AlternateContent2) xmlElementBase).createPic() : ((AxesContainer) xmlElementBase);
            PictureCopier.applyPictureStyled((PictureFrame) shape, axesContainer, viewport);
        } else if (TypeUtil.isInstance(shape, GroupShape3.class)) {
            final ShapeBase shapeBase = (ShapeBase) chartGroup.findSeries("graphicFrame").getElement();
            shapeBase.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/compatibility");
            VmlShapeBuilder.writeShapes((GroupShape3) shape, shapeBase, sc);
        } else if (TypeUtil.isInstance(shape, OperationContainer.class)) {
            final ContentPartProperties contentPartProperties = (ContentPartProperties) chartGroup.findSeries("contentPart").getElement();
            InkSerializer.writeInk((OperationContainer) shape, contentPartProperties, viewport);
        } else if (TypeUtil.isInstance(shape, SeriesItem.class)) {
            // Zoom frames of all three kinds are left out entirely when the viewport state is 2.
            if (sc.getViewport().getState() != 2) {
                SlideZoomWriter.writeSummaryZoom((SeriesItem) shape, chartGroup, sc);
            }
        } else if (TypeUtil.isInstance(shape, ChartShape.class)) {
            if (sc.getViewport().getState() != 2) {
                ShapeCopier.writeSectionZoomFrame((ChartShape) shape, chartGroup, sc);
            }
        } else if (TypeUtil.isInstance(shape, SlideElement2.class)) {
            if (sc.getViewport().getState() != 2) {
                SlideZoomSerializer.writeSlideZoom((SlideElement2) shape, chartGroup, sc);
            }
        } else if (TypeUtil.isInstance(shape, ContainerBase.class)) {
            // Generic frames made by createGraphicFrame on load come back through this branch.
            writeModel3dShape((ContainerBase) shape, chartGroup, sc);
        } else {
            Diagnostics.failAssert("Unknown type of the shape: " + shape);
        }
    }

    /**
     * Writes the chartex URI if any series has a trailing type, and the classic chart URI
     * otherwise. For example, a chart with no such series gets the drawingml chart URI, which
     * reloads as index 12 with createChart(false); one such series gives the 2014 chartex URI,
     * index 13, and createChart(true).
     */
    private static void writeChartShape(Shape3 shape, ChartGroup2 chartGroup, SerializationSession sc, ShapeIdCache idCache) {
        boolean chartEx = false;
        Iterator iterator = ((ShapeNode4) shape).getChartData().getSeries().iterator();
        loop:
        try {
            while (iterator.hasNext()) {
                final TableRow tableRow = (TableRow) iterator.next();
                if (ElementTypeUtils.isTrailingType(tableRow.getType())) {
                    chartEx = true;
                    // The scan stops at the first match; the finally block still disposes the
                    // iterator.
                    break loop;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        final GraphicFrame graphicFrame2 = (GraphicFrame) chartGroup.findSeries("graphicFrame").getElement();
        if (chartEx) {
            graphicFrame2.getGraphicData().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2014/chartex");
        } else {
            graphicFrame2.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/chart");
        }
        ChartFactory.writeChart((ShapeNode4) shape, graphicFrame2, sc);
    }

    /**
     * A model3d frame with a parent shape is written as AlternateContent: a choice requiring the
     * am3d namespace carries a graphicFrame with the original XML, and the fallback is a pic drawn
     * from the parent picture. Anything else becomes a plain graphicFrame that copies the URI and
     * XML when a source frame exists.
     */
    private static void writeModel3dShape(final ContainerBase container, final ChartGroup2 chartGroup, final SerializationSession sc) {
        final GraphicFrame2 graphicFrame = container.getContent().getGraphicFrame();
        if (graphicFrame != null && container.getParentShape() != null && StringUtil.areEqual("http://schemas.microsoft.com/office/drawing/2017/model3d", graphicFrame.getGraphicData().getUri())) {
            final AlternateContent4 alternateContent4 = (AlternateContent4) chartGroup.findSeries("AlternateContent").getElement();
            alternateContent4.addNamespace("am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            final MarkupChoice choice = alternateContent4.createChoice();
            choice.setRequires("am3d");
            final GraphicFrame graphicFrame2 = (GraphicFrame) choice.addChoice("graphicFrame").getElement();
            GraphicFrameSerializer.writeFrame(container, graphicFrame2, sc.getViewport());
            graphicFrame2.getGraphicData().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2017/model3d");
            graphicFrame2.getGraphicData().getGraphicData().setXml(graphicFrame.getGraphicData().getXml());
            final PictureElement pictureElement = (PictureElement) alternateContent4.createFallback().findChild("pic").getElement();
            final PictureFrame picture = (PictureFrame) container.getParentShape();
            // The picture is attached to the slide only while its styling is written, then
            // detached again.
            picture.setParent(container.getSlideRef());
            PictureCopier.applyPictureStyled(picture, pictureElement, sc.getViewport());
            picture.setParent(null);
            final byte[] modelBytes = container.getContent().getModelData();
            if (container.getContent().getModelData() != null) {
                final Model3dPart part;
                part = new Model3dPart();
                RelationshipOwnerPart partOwner;
                // The new part is named from the template and a number taken from the viewport's
                // nextImageFileNumber, so model files draw from the same counter as images.
                partOwner = sc.getViewport().getSlideContext().addPart("/ppt/media/model3d{0}.glb", new OpenXmlPart.SizedPart() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(sc.getViewport()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                    }

                    @Override
                    public int getFileNumber() {
                        return sc.getViewport().nextImageFileNumber();
                    }
                }, part);
                partOwner.setBytes(modelBytes);
                // The search runs over the XML just copied into the choice frame, so the rewrites
                // below change only the written copy.
                final Node2 model3dNode = (Node2) XmlElements.findChild(graphicFrame2.getGraphicData().getGraphicData().getXml(), "model3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
                final Node2 rasterNode = (Node2) XmlElements.findChildByNameOf(model3dNode, "raster", "http://schemas.microsoft.com/office/drawing/2017/model3d");

                // The raster blip is pointed at the fallback picture's embed id, so both refer to
                // the same image relationship; this happens only when the raster node, the blip
                // and a non-empty id all exist.
                if (rasterNode != null && pictureElement.getValAxis().getBlip() != null && !StringUtil.isEmpty(pictureElement.getValAxis().getBlip().getEmbedId())) {
                    final Node2 blipNode = (Node2) XmlElements.findChildByNameOf(rasterNode, "blip", "http://schemas.microsoft.com/office/drawing/2017/model3d");
                    if (blipNode != null) {
                        blipNode.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", pictureElement.getValAxis().getBlip().getEmbedId());
                    }
                }

                // The model3d node is given the relationship id created for the new part, which
                // ties the written markup to the stored bytes.
                model3dNode.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", sc.getViewport().getRelationships().addRelationship(part.getRelationshipType().getContentType(), partOwner.getPartName()).getRelId());
            }
        } else {
            // Covers frames without a model3d URI or without a parent shape, as well as content
            // with no graphic frame at all, in which case only the frame properties are written.
            final ShapeBase shapeBase = (ShapeBase) chartGroup.findSeries("graphicFrame").getElement();
            GraphicFrameSerializer.writeGraphicFrame(container, shapeBase, sc.getViewport());
            if (graphicFrame != null) {
                shapeBase.getGraphicData().getGraphicData().setUri(graphicFrame.getGraphicData().getUri());
                shapeBase.getGraphicData().getGraphicData().setXml(graphicFrame.getGraphicData().getXml());
            }
        }
    }
}
