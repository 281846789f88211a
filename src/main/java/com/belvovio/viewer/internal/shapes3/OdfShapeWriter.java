/*
 * Converts slide shapes into ODF drawing elements and their "gr" graphic styles. writeShape is the
 * entry point: it picks a writer from the shape's runtime type and, for path-based shapes, from
 * its path count, text frame and placeholder. It then asks the caller's element factory for an
 * element by name, such as rect, ellipse, frame, line, custom-shape, connector or g. Most writers
 * follow one sequence: create a style in the StyleRegistry, name the element after it, find or
 * create the style's graphic-properties child, write fill, stroke and gradient into it, then write
 * any text body. Groups call writeShape again for each child, so one StyleRegistry collects every
 * style created during a pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.common.drawing.PointF;
import com.belvovio.viewer.internal.core.engine.slides.common.drawing2d.Matrix;
import com.belvovio.viewer.internal.core.engine.slides.common.geometry.Transform;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.engine.slides.common.helpers.MatrixConverter;
import com.belvovio.viewer.internal.core.engine.slides.common.imaging.ImageHashKey;
import com.belvovio.viewer.internal.core.engine.slides.common.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.core.engine.slides.common.odf.ConnectorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EllipseElement;
import com.belvovio.viewer.internal.core.engine.slides.common.odf.EnhancedGeometryElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape4;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.core.engine.slides.common.odf.TableElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBox;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.slides.errors.ArgumentNullException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

/**
 * Holds only static methods and no fields; all state lives in the passed StyleRegistry, the
 * element objects and the shapes themselves.
 */
class OdfShapeWriter {
    /**
     * Imports a single shape.
     *
     * @param shape        The shape.
     * @param elementGen   The element generator.
     * @param styleContext The style context.
     */
    public static void writeShape(Shape3 shape, ElementHolder.Factory elementGen, StyleRegistry styleContext) {
        // asType yields null when the shape is not a TextShape. The condition below therefore also
        // lets AutoShape instances through, and they are cast to PathShape on the next lines.
        PathShape autoShape = TypeUtil.<TextShape>asType(shape, TextShape.class);
        if (TypeUtil.isType(shape, AutoShape.class) || autoShape != null) {
            PathShape pathBasedShape = autoShape;
            if (pathBasedShape == null)
                pathBasedShape = (PathShape) shape;
            // Branch order matters. A path count of 5 becomes a plain rect only when the shape has
            // no text frame and no placeholder. A count of 5 with either of those fails this test
            // and is caught by isFrame instead. Counts not matched by any earlier test go to
            // writeGeometry.
            if (pathBasedShape.getPathCount() == 5 && getTextFrame(pathBasedShape) == null && shape.getPlaceholder() == null)
                writeRectangle(pathBasedShape, (DrawShapeElement) elementGen.create("rect").getElement(), styleContext);
            else if (pathBasedShape.getPathCount() == 35)
                writeEllipse(pathBasedShape, (EllipseElement) elementGen.create("ellipse").getElement(), styleContext);
            else if (isFrame(pathBasedShape))
                writeTextFrame(pathBasedShape, (DrawShapeProperties) elementGen.create("frame").getElement(), styleContext);
            else if (pathBasedShape.getPathCount() == 1)
                writeLine(pathBasedShape, (DrawShapeElement2) elementGen.create("line").getElement(), styleContext);
            else if (pathBasedShape.getPathCount() == 0)
                writeCustomShape(pathBasedShape, (DrawingShapeElement) elementGen.create("custom-shape").getElement(), styleContext);
            else
                writeGeometry(pathBasedShape, elementGen, styleContext);
        } else if (TypeUtil.isType(shape, ConnectorShape.class)) {
            // Connectors get their own element, whose endpoints are computed from the flipped and
            // rotated bounds in writeConnector.
            writeConnector((ConnectorShape) shape, (ConnectorElement) elementGen.create("connector").getElement(), styleContext);
        } else if (TypeUtil.isType(shape, FrameShape.class)) {
            // The frame always gets the "standard" style name here. writePicture later replaces it
            // with its own "gr" style name when it is the path taken.
            DrawShapeProperties tempObject = (DrawShapeProperties) elementGen.create("frame").getElement();
            tempObject.setStyleName("standard");
            // ChartShape is checked before SmartArtShape, and any FrameShape that is neither is
            // treated as a PictureFrame.
            ChartShape chart = TypeUtil.<ChartShape>asType(shape, ChartShape.class);
            if (chart != null)
                TextWriter2.importAudioFrame(chart, tempObject, styleContext.getContext());
            else {
                SmartArtShape smartArt = TypeUtil.<SmartArtShape>asType(shape, SmartArtShape.class);
                if (smartArt != null)
                    TextWriter2.importVideoFrame(smartArt, tempObject, styleContext.getContext());
                else
                    writePicture((PictureFrame) shape, tempObject, styleContext);
            }
        } else if (TypeUtil.isType(shape, Table2.class)) {
            DrawShapeProperties frameElement = (DrawShapeProperties) elementGen.create("frame").getElement();
            // Tables sit inside a frame that carries the "gr" style and the label; TableWriter
            // fills the inner table element.
            frameElement.setStyleName(styleContext.createStyle("gr", 9).getName());
            ShapeIdWriter.writeLabel(shape, frameElement);
            TableElement tableElement = (TableElement) frameElement.createShape("table").getElement();
            writeTable((Table2) shape, tableElement, styleContext);
        } else if (TypeUtil.isType(shape, OleObject.class)) {
            DrawShapeProperties frameElement = (DrawShapeProperties) elementGen.create("frame").getElement();
            final StyleElement style = styleContext.createStyle("gr", 9);
            frameElement.setStyleName(style.getName());
            ShapeIdWriter.writeLabel(shape, frameElement);
            // The graphic-properties object is looked up among the style's properties. The
            // anonymous factory can create it as a child of the style, and its id is the style's
            // identity hash followed by a fixed suffix.
            GraphicProperties props = CssValueConverter.<GraphicProperties>findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", style.getProperties(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(style)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return style.createChild(name);
                }
            });
            frameElement.setStyleName(style.getName());

            OleObject oleObject = (OleObject) shape;
            // Fill, stroke and gradient go into the frame's style before OleFrameWriter fills in
            // the frame content.
            writeShapeContent(oleObject, props, styleContext);
            OleFrameWriter.fillOleFrame(oleObject, frameElement, styleContext.getContext());
        } else if (TypeUtil.isType(shape, Chart.class) || TypeUtil.isType(shape, OperationContainer.class)) {
            // The shape is not written as its own element. Its image is fetched from the
            // presentation's image cache under an id from ShapeNameResolver and written as a
            // picture.
            String imageIdentityHash = ShapeNameResolver.getImageId((Shape5) shape); // Use temp id to take image from cache
            ImageKey key = new ImageKey(imageIdentityHash);
            CachedImage cachedImage = (CachedImage) shape.getPresentation().getImages().getImage(key);
            try {
                // A temporary PictureFrame takes the shape's position and size with a fill mode of
                // 1, a shape type of 5 and zero rotation, so that writePicture can be reused
                // unchanged.
                PictureFrame fakePicture = new PictureFrame((Copyable) shape.getParent().getShapes());
                fakePicture.getPictureFormat().setFillMode(1);
                fakePicture.getGeometry().setShapeType(5);
                fakePicture.setTransform((ShapeTransform2) new ShapeFrame2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), (byte) 0, (byte) 0, 0.0f));
                fakePicture.getPictureFormat().getImageFormat().setImage(cachedImage);
                // After writing, the cached image is removed from the manager. The finally block
                // disposes it even when writing throws, and skips disposal when the cache returned
                // null.
                writePicture(fakePicture, (DrawShapeProperties) elementGen.create("frame").getElement(), styleContext);
                ((ImageManager) shape.getPresentation().getImages()).removeImage(cachedImage);
            } finally {
                if (cachedImage != null)
                    cachedImage.dispose();
            }
        } else if (TypeUtil.isType(shape, GroupShape2.class) || TypeUtil.isType(shape, GroupWrapper.class)) {
            // A GroupWrapper is unwrapped to its inner group. Either source is then treated as a
            // GroupShape2 for writing.
            GroupWrapper wrapper = TypeUtil.<GroupWrapper>asType(shape, GroupWrapper.class);
            GroupBase groupShape;
            if (wrapper != null)
                groupShape = wrapper.getWrapped().getGroup();
            else
                groupShape = (GroupShape2) shape;
            // A group with a null shape collection returns before any "g" element is created, so
            // nothing is emitted for it.
            if (groupShape.getShapes() == null)
                return;
            // The group element is created before its children are written; writeGroup appends
            // each child to it.
            GroupShape4 groupElement = (GroupShape4) elementGen.create("g").getElement();
            writeGroup((GroupShape2) groupShape, groupElement, styleContext);
        }
    }

    /**
     * Writes the fill, the stroke and the gradient of the shape.
     *
     * @param shape        The shape.
     * @param graphicPr    The graphic properties.
     * @param styleContext The style context.
     */
    public static void writeShapeContent(Shape5 shape, GraphicProperties graphicPr, StyleRegistry styleContext) {
        // Fill is written first, then stroke, then gradient, all into the same graphic-properties
        // object. A later writer can override a value an earlier one set.
        writeFill(shape, graphicPr, styleContext);
        writeStroke(shape, graphicPr, styleContext);
        writeGradient(shape, graphicPr, styleContext);
    }

    /**
     * Gets the fill format of the shape.
     *
     * @param shape      The shape.
     * @return The shape's fill format.
     */
    private static ColorScheme2 getFillFormat(Shape5 shape) {
        // Placeholder auto shapes whose own fill type is -1 take the background fill of their
        // slide's layout. That happens only when the parent is a NamedSlide2.
        ColorScheme2 fillFormat = null;

        //apply fill format from layout for auto shape
        AutoShape autoShape = TypeUtil.<AutoShape>asType(shape, AutoShape.class);
        if (autoShape != null
            && autoShape.isPlaceholder()
            && autoShape.getFillFormat().getFillType() == -1) {
            NamedSlide2 slide = TypeUtil.<NamedSlide2>asType(autoShape.getParent(), NamedSlide2.class);
            if (slide != null) {
                fillFormat = ((LayoutSlide) slide.getLayoutSlide()).getBackground().getFill();
            }
        }

        // Falls back to the shape's effective fill when the placeholder rule did not apply or when
        // the parent was not a NamedSlide2.
        if (fillFormat == null) {
            fillFormat = ((FillFormat3) shape.getFillFormat()).getEffectiveFill();
        }

        return fillFormat;
    }

    /**
     * Imports the fill of the shape.
     *
     * @param shape      The shape.
     * @param graphicPr The ODF graphical properties.
     * @param styleContext The style context.
     */
    private static void writeFill(Shape5 shape, GraphicProperties graphicPr, StyleRegistry styleContext) {
        ColorScheme2 fillFormat = getFillFormat(shape);
        // The graphic properties are wrapped in a PictureFillFormatContext so that
        // FillFormatWriter2 can write into them through that context.
        FillFormatWriter2.fill(fillFormat, new PictureFillFormatContext(graphicPr), styleContext.getContext());
    }

    /**
     * Import a stroke definition into the line style.
     *
     * @param shape      The shape.
     * @param graphicPr The ODF graphical properties.
     * @param styleContext The style context.
     */
    private static void writeStroke(Shape5 shape, GraphicProperties graphicPr, StyleRegistry styleContext) {
        // The line format comes from the shape's group frame, not from the shape directly.
        LineStyleConverter.apply(shape.getGroupFrameOfShape().getLineFormat(), graphicPr, styleContext);
    }

    /**
     * Imports gradient definition.
     *
     * @param shape      The shape.
     * @param graphicPr The ODF graphical properties.
     * @param styleContext The style context.
     */
    private static void writeGradient(Shape5 shape, GraphicProperties graphicPr, StyleRegistry styleContext) {
        // The gradient source is the effect format of the shape's frame cache entry.
        GradientFillConverter.applyGradientFill(shape.getFrameCacheEntry().getEffectFormat(), graphicPr, styleContext.getContext());
    }

    /**
     * Writes an <see cref="DrawShapeElement"/>.
     *
     * @param autoShape    The shape.
     * @param drawingShape The drawing shape.
     * @param styleContext The style context.
     */
    public static void writeRectangle(final PathShape autoShape, final DrawShapeElement drawingShape, StyleRegistry styleContext) {
        // Each rectangle gets a fresh "gr" style of family 9; the element refers to it by name.
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        drawingShape.setStyleName(styleElement.getName());
        ShapeIdWriter.writeLabel(autoShape, drawingShape);

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        });

        // Style content is written before the text body, so the text writer receives an element
        // whose style name is already set.
        writeShapeContent(autoShape, graphicPr, styleContext);
        TextFrame textFrame = getTextFrame(autoShape);
        if (textFrame != null)
            TextBodyWriter.writeTextBody(textFrame, new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(drawingShape)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_RectElementData.AddTextElements(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return drawingShape.addTextElement(name);
                }
            }, drawingShape.getStyleName(), styleContext);
    }


    /**
     * Writes an <see cref="Table2"/>.
     */
    public static void writeTable(final Table2 table, final TableElement tableElement, StyleRegistry styleContext) {
        // Only forwards to TableWriter.
        TableWriter.write(table, tableElement, styleContext);
    }

    /**
     * Imports an <see cref="EllipseElement"/>.
     */
    public static void writeEllipse(final PathShape autoShape, final EllipseElement ellipse, StyleRegistry styleContext) {
        // Same sequence as writeRectangle, but the text elements are appended to the ellipse
        // element.
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        ellipse.setStyleName(styleElement.getName());
        //Writing shape label
        ShapeIdWriter.writeLabel(autoShape, ellipse);

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        });

        writeShapeContent(autoShape, graphicPr, styleContext);
        TextFrame textFrame = getTextFrame(autoShape);
        if (textFrame != null)
            TextBodyWriter.writeTextBody(textFrame, new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(ellipse)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_EllipseElementData.AddTextElements(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return ellipse.addTextElement(name);
                }
            }, ellipse.getStyleName(), styleContext);
    }

    /**
     * Imports a text frame shape.
     *
     * @param autoShape   The shape.
     * @param frameStyle The style to be imported.
     * @param styleContext The style context.
     */
    public static void writeTextFrame(PathShape autoShape, DrawShapeProperties frameStyle, StyleRegistry styleContext) {
        // The "gr" style name set here is read back after writeFrameStyle to find the style's
        // graphic properties.
        StyleElement styleElement = styleContext.createStyle("gr", 9);
        frameStyle.setStyleName(styleElement.getName());
        //Writing shape label
        ShapeIdWriter.writeLabel(autoShape, frameStyle);

        TextFrame textFrame = getTextFrame(autoShape);
        // The text-box child is created in the frame before the text frame is checked.
        TextBox tb = (TextBox) frameStyle.createShape("text-box").getElement();

        // A missing text frame is rejected with ArgumentNullException2.
        if (textFrame == null)
            throw new ArgumentNullException2("TextFrame can't be null here.");

        // With empty text no body is written, and the text-box stays empty.
        if (!StringUtil.isEmpty(textFrame.getText())) {
            TextBodyWriter.writeTextBody(textFrame, tb, frameStyle, styleContext);
        }

        // writeFrameStyle writes fill, stroke and gradient into the presentation style, not into
        // the "gr" style.
        writeFrameStyle(autoShape, frameStyle, styleContext);
        if (frameStyle.getStyleName() == null)
            return;
        // The named style is read from the registry's fill map using the "gr" style name set
        // above.
        final StyleElement namedStyle = (StyleElement) styleContext.getFillMap().get_Item(frameStyle.getStyleName());

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        namedStyle.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(namedStyle)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return namedStyle.createChild(name);
                            }
                        });

        // Placeholders on a NamedSlide2 parent are marked as placeholder 1 and user-transformed 0.
        // Any placeholder gets a presentation class from reverseShapeTypeMap keyed by its
        // placeholder type.
        if (autoShape.getPlaceholder() != null) {
            if (TypeUtil.isType(autoShape.getParent(), NamedSlide2.class)) {
                frameStyle.setUserTransformed((byte) 0);
                frameStyle.setPlaceholder((byte) 1);
            }
            frameStyle.setPresentationClass(ByteCodeMaps.reverseShapeTypeMap.get_Item(autoShape.getPlaceholder().getType()).intValue());
        } else if (graphicPr != null) {
            graphicPr.setStrokeStyle(1);
            graphicPr.setFillStyle(1);
        }
        // Auto-grow is switched off in both directions whenever graphic properties exist.
        if (graphicPr != null) {
            graphicPr.setAutoGrowHeight((byte) 0);
            graphicPr.setAutoGrowWidth((byte) 0);
        }
    }

    /**
     * Writes the graphic properties of the presentation style of a frame,
     * creating that style if the frame has none.
     *
     * @param autoShape             The shape.
     * @param presentationShapeData The ODF shape object.
     * @param styleContext          The style context.
     */
    private static void writeFrameStyle(PathShape autoShape,
                                        DrawShapeProperties presentationShapeData,
                                        StyleRegistry styleContext) {
        // An existing presentation style name is resolved through the fill map. Otherwise a new
        // "pr" style of family 10 is created and assigned to the frame, so later calls find it by
        // name.
        final StyleElement style;
        if (CssValueConverter.hasValue(presentationShapeData.getPresentationStyleName())) {
            style = (StyleElement) styleContext.getFillMap().get_Item(presentationShapeData.getPresentationStyleName());
        } else {
            style = styleContext.createStyle("pr", 10);
            presentationShapeData.setPresentationStyleName(style.getName());
        }
        GraphicProperties graphicalProps =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", style.getProperties(), new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(style)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name) {
                        return style.createChild(name);
                    }
                });
        // All shape content goes into the presentation style's graphic properties.
        writeShapeContent(autoShape, graphicalProps, styleContext);
    }

    /**
     * Writes an <see cref="DrawShapeElement2"/>.
     */
    public static void writeLine(final PathShape autoShape, final DrawShapeElement2 line, StyleRegistry styleContext) {
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        line.setStyleName(styleElement.getName());
        //Write lines coordinates
        line.setX1(CssValueConverter.formatCentimeters(autoShape.getX()));
        line.setY1(CssValueConverter.formatCentimeters(autoShape.getY()));
        line.setX2(CssValueConverter.formatCentimeters(autoShape.getX() + autoShape.getWidth()));
        line.setY2(CssValueConverter.formatCentimeters(autoShape.getY() + autoShape.getHeight()));

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        });

        // Unlike the other writers, no label is written for lines.
        writeShapeContent(autoShape, graphicPr, styleContext);

        TextFrame textFrame = getTextFrame(autoShape);
        if (textFrame != null)
            TextBodyWriter.writeTextBody(textFrame, new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(line)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_LineElementData.AddTextElements(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return line.addTextElement(name);
                }
            }, line.getStyleName(), styleContext);
    }

    /**
     * Imports a shape by its preset or custom geometry.
     *
     * @param autoShape     The shape.
     * @param elementGen The shape element generator.
     * @param styleContext The style context.
     */
    public static void writeGeometry(PathShape autoShape, ElementHolder.Factory elementGen, StyleRegistry styleContext) {
        // Three outcomes: a preset geometry loaded for the path count, the shape's custom paths,
        // or paths rebuilt from a preset type. If none applies, no element is created at all.
        EnhancedGeometryElement customGeometry = GeometryFiller.loadPresetGeometry(autoShape.getPathCount());
        if (customGeometry != null) {
            final DrawingShapeElement drawingShape = (DrawingShapeElement) elementGen.create("custom-shape").getElement();
            final StyleElement styleElement = styleContext.createStyle("gr", 9);
            drawingShape.setStyleName(styleElement.getName());
            ShapeIdWriter.writeLabel(autoShape, drawingShape);
            GraphicProperties graphicPr =
                    CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                            styleElement.getProperties(),
                            new ElementHolder.Factory() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(styleElement)
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                                }

                                @Override
                                public ElementHolder create(String name) {
                                    return styleElement.createChild(name);
                                }
                            });
            // Content and text are written first. The modifiers and the geometry are attached at
            // the end.
            writeShapeContent(autoShape, graphicPr, styleContext);
            TextFrame textFrame = getTextFrame(autoShape);
            if (textFrame != null)
                TextBodyWriter.writeTextBody(textFrame, new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(drawingShape)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name) {
                        return drawingShape.addTextElement(name);
                    }
                }, drawingShape.getStyleName(), styleContext);
            // Each modifier is appended with a leading space and the result is trimmed. For
            // example, values 5400 and 10800 build " 5400 10800", which becomes "5400 10800".
            String v = StringUtil.EMPTY;
            if (autoShape.getGeometry().getAdjustments() != null) {
                for (int value : OperandCodes.computeModifiers(autoShape.getGeometry().getAdjustments(), autoShape.getPathCount(),
                    autoShape.getBounds().getWidth(), autoShape.getBounds().getHeight())) {
                    v = StringUtil.concat(v,
                        StringUtil.concatValues(" ", ValueConverter.formatInt(value)));
                }
            }
            v = StringUtil.trim(v);
            // An empty modifier list becomes null rather than an empty string.
            v = StringUtil.isEmpty(v) ? null : v;

            customGeometry.setModifiers(v);

            graphicPr.setAutoGrowHeight((byte) 0);
            // The enhanced geometry is attached only after its modifiers are set.
            drawingShape.setEnhancedGeometry(customGeometry);
        } else if (autoShape.getGeometry().getCustomPaths() != null && autoShape.getGeometry().getCustomPaths().length > 0) {
            // Custom paths are handled entirely by writeCustomShape, which attaches them as
            // enhanced geometry.
            writeCustomShape(autoShape, (DrawingShapeElement) elementGen.create("custom-shape").getElement(), styleContext);
        } else if (autoShape.getGeometry().getPresetType() != -1) {
            // The preset type is saved here and set back on the geometry after writeCustomShape
            // returns.
            int type = autoShape.getGeometry().getPresetType();
            Path2[] geometryPaths = autoShape.getPaths();
            for (int i = 0; i < geometryPaths.length; i++) {
                Path2 geometryPath = geometryPaths[i];
                PathSegment3[] segments = geometryPath.getSegments();
                for (PathSegment3 segment : segments) {
                    // A path that contains a segment of type 3 is replaced by a round trip through
                    // a graphics path. The loop keeps scanning the original path's segments, so
                    // each further type-3 segment repeats the conversion from the original path.
                    if (segment.getSegmentType() == 3) {
                        geometryPaths[i] = GraphicsPathConverter.fromGraphicsPath(GraphicsPathConverter.toGraphicsPath(geometryPath));
                    }
                }
            }
            // The rebuilt paths are stored on the shape before writeCustomShape reads it.
            autoShape.setPaths(geometryPaths);

            writeCustomShape(autoShape, (DrawingShapeElement) elementGen.create("custom-shape").getElement(), styleContext);
            autoShape.getGeometry().setPresetType(type);
        }
    }

    /**
     * Imports a picture.
     */
    public static void writePicture(PictureFrame autoShape, DrawShapeProperties frameStyle, StyleRegistry styleContext) {
        // The frame's style name set here replaces any earlier name, such as "standard" from
        // writeShape.
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        frameStyle.setStyleName(styleElement.getName());
        ShapeIdWriter.writeLabel(autoShape, frameStyle);

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        });

        writeShapeContent(autoShape, graphicPr, styleContext);
        // Picture properties such as clip, opacity and mirror go into the same graphic properties
        // as the fill and stroke.
        writePictureProperties(graphicPr, autoShape);

        IParagraphFormat imageFormat = autoShape.getPictureFormat().getImageFormat();
        ImageFilterElement imageFilter = (ImageFilterElement) frameStyle.createShape("image").getElement();

        CachedImage cachedImage = (CachedImage) imageFormat.getImage();
        ImageManager imageManager = (ImageManager) imageFormat.getPresentation().getImages();

        // The raw image is written when there is no image, when the transforms are blank, or when
        // there is at most one transform and it is a RotateAngleOperation. Because && binds before
        // ||, that last test is a single alternative. Any other case renders the image through a
        // fill first.
        if (cachedImage == null || ImageUtils.isBlank(imageFormat.getTransforms())
                || imageFormat.getTransforms().size() <= 1 && TypeUtil.isType(imageFormat.getTransforms().getItem(0), RotateAngleOperation.class)
        ) {
            // Embedding writes base64 bytes into the image element; otherwise the element links to
            // an href.
            if (styleContext.getContext().isEmbedImages()) {
                // Loads a linked image that is not loaded yet
                if (!StringUtil.isEmpty(imageFormat.getLinkPath())
                        && imageFormat.getImage() == null) {
                    imageFormat.setImage(imageManager.addLinkedImage(imageFormat.getLinkPath(), null));
                    cachedImage = (CachedImage) imageFormat.getImage();
                }
                // The embedded bytes come from the image, including a just loaded linked image.
                // With no image, the manager's default image is embedded.
                imageFilter.setBinaryData(ObjectConverter.toBase64String(cachedImage != null ? cachedImage.getBinaryData() : imageManager.getDefaultImage().getBinaryData()));
            } else {
                //Creating image like in fill format shape object
                imageFilter.setLinkType(1);
                imageFilter.setLinkShow(1);
                // The href comes from the cached image if present, otherwise from the link path,
                // otherwise from the manager's default image.
                if (cachedImage != null) {
                    imageFilter.setHref(styleContext.getContext().addImage(cachedImage));
                } else if (!StringUtil.isEmpty(imageFormat.getLinkPath())) {
                    String filePath = imageFormat.getLinkPath();
                    try {
                        // A link path that parses as a URI is turned into a local path. If parsing
                        // throws, the exception is ignored and the path is used as given.
                        final UriScheme uriScheme = new UriScheme(filePath);
                        filePath = uriScheme.getLocalPath();
                    } catch (RuntimeException ex) {
                        CommonUtil.ignoreException(ex);
                    }
                    imageFilter.setHref(filePath);
                } else {
                    imageFilter.setHref(styleContext.getContext().addImage((CachedImage) imageManager.getDefaultImage()));
                }
            }
        } else {
            // A temporary FillFormat3 with fill type 4 copies the picture format, and its renderer
            // produces the transformed image bytes. The ar array receives a hash key that is read
            // out but not used afterwards.
            FillFormat3 fillFormat = new FillFormat3(autoShape);
            fillFormat.setFillType((byte) 4);
            PictureFillFormat bitmapFill = (PictureFillFormat) fillFormat.getPictureFill();
            bitmapFill.assignFrom(autoShape.getPictureFormat());
            ShapeMetricsReader bounds = fillFormat.getRenderer().getMetricsReader();

            final ImageHashKey[] ar = {null};
            FallbackImageHandler image = ((PageRenderState) bounds.getRenderState()).resolveState((ShapeRenderContext) null, ar);
            final ImageHashKey ex = ar[0];
            byte[] imageBytes = image.toByteArray();
            // In link mode the rendered bytes are registered with the context under their computed
            // hash and detected format name, and the returned reference becomes the href.
            if (!styleContext.getContext().isEmbedImages()) {
                imageFilter.setLinkType(1);
                imageFilter.setLinkShow(1);
                imageFilter.setHref(styleContext.getContext().addImageData(CachedImage.computeHash(imageBytes),
                    CachedImage.createInfoByFormat(imageBytes).getFormatName(),
                    imageBytes, null));
            } else {
                //Creating image like byte array
                if (!StringUtil.isEmpty(imageFormat.getLinkPath())
                        && imageFormat.getImage() == null) {
                    // A linked image is loaded into the format here, but the embedded bytes are
                    // still the rendered ones.
                    imageFormat.setImage(imageManager.addLinkedImage(imageFormat.getLinkPath(), null));
                }

                imageFilter.setBinaryData(ObjectConverter.toBase64String(imageBytes));
            }
        }
    }

    public static void writePictureProperties(GraphicProperties graphicPr, PictureFrame autoShape) {
        // The picture format is used as a fill so that its tile rectangle and image format can be
        // read. Non-zero margins need a non-null image for the size math below.
        PictureFillFormat bitmapFill = (PictureFillFormat) autoShape.getPictureFormat();
        CachedImage cachedImage = (CachedImage) bitmapFill.getImageFormat().getImage();

        //Save cropping by turning OpenOffice fill tile rectangle into an odf clip rectangle
        EffectiveMarginsData effectiveMargins = EffectiveMarginsData.divide(bitmapFill.getTileRectangle().getMargins(), 100.0).normalize();
        // Margins are divided by 100 and normalized, then scaled by the image size in centimetres.
        // For example, 600 pixels at 300 dpi is 2 inches, or 5.08 cm, so a left margin of 0.1
        // gives 0.508 cm.
        if (!EffectiveMarginsData.areEqual(effectiveMargins, EffectiveMarginsData.zero)) {
            // Pixels divided by resolution give inches, and multiplying by 2.54 gives centimetres.
            float dpix = cachedImage.getWidth() / cachedImage.getResolution().getX() * 2.54f;
            double dpiy = cachedImage.getHeight() / cachedImage.getResolution().getY() * 2.54f;
            double top = dpiy * effectiveMargins.top;
            double left = dpix * effectiveMargins.left;
            double bottom = dpiy * effectiveMargins.bottom;
            double right = dpix * effectiveMargins.right;
            // The clip string lists top, left, bottom and right in that order, formatted with the
            // invariant culture so the decimal separator is always a dot.
            graphicPr.setClip(
                StringUtil.format(CultureInfo2.getInvariantCulture(), "rect({0}cm, {1}cm, {2}cm, {3}cm)", Double.valueOf(top),
                    Double.valueOf(left), Double.valueOf(bottom), Double.valueOf(right)));
        }

        // Only the first RotateAngleOperation found is used. The iterator is disposed in the
        // finally block when it implements Disposable.
        RotateAngleOperation rotateAngle = null;
        Iterator<ITransformItem> iterTransformations = bitmapFill.getImageFormat().getTransforms().iterator();
        try {
            while (iterTransformations.hasNext()) {
                ITransformItem operation = iterTransformations.next();
                if (TypeUtil.isType(operation, RotateAngleOperation.class)) {
                    rotateAngle = (RotateAngleOperation) operation;
                    break;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterTransformations, Disposable.class)) {
                ((Disposable) iterTransformations).dispose();
            }
        }

        if (rotateAngle != null) {
            // The operation's value is written with a percent sign as the image opacity.
            graphicPr.setImageOpacity(StringUtil.format("{0}%", Float.valueOf(rotateAngle.getValue())));
        }

        // Both flips give "horizontal vertical". A vertical flip alone gives " vertical", which
        // the trim turns into "vertical". No flip leaves the mirror unset.
        String mirroring = "";
        if (autoShape.getTransform().getFlipH() == 1) {
            mirroring = StringUtil.concat(mirroring, "horizontal");
        }
        if (autoShape.getTransform().getFlipV() == 1) {
            mirroring = StringUtil.concat(mirroring, StringUtil.concatValues(" ", "vertical"));
        }
        if (!StringUtil.isEmpty(mirroring))
            graphicPr.setMirror(StringUtil.trim(mirroring));
    }

    public static void writeCustomShape(PathShape pathShape,
                                        final DrawingShapeElement drawingShape,
                                        StyleRegistry styleContext) {
        // Same style, label, content and text sequence as the other writers, plus custom geometry.
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        drawingShape.setStyleName(styleElement.getName());
        ShapeIdWriter.writeLabel(pathShape, drawingShape);

        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        }
                );

        writeShapeContent(pathShape, graphicPr, styleContext);

        TextFrame textFrame = getTextFrame(pathShape);
        if (textFrame != null)
            TextBodyWriter.writeTextBody(textFrame, new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(drawingShape)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return drawingShape.addTextElement(name);
                }
            }, drawingShape.getStyleName(), styleContext);

        // Enhanced geometry is added only when custom paths exist; otherwise the element gets no
        // geometry from this method.
        if (pathShape.getGeometry().getCustomPaths() != null && pathShape.getGeometry().getCustomPaths().length > 0) {
            GeometryFiller.writeCustomGeometry(pathShape, drawingShape.addEnhancedGeometry(),
                styleContext);
        }

        // Auto-grow height is switched off after the geometry is written.
        graphicPr.setAutoGrowHeight((byte) 0);
    }

    /**
     * Writes a connector as a line between the transformed corners of its bounds.
     *
     * @param connector        The connector.
     * @param connectorElement The ODF connector element.
     * @param styleContext     The style context.
     */
    public static void writeConnector(ConnectorShape connector, ConnectorElement connectorElement, StyleRegistry styleContext) {
        // Connectors get a style but no label.
        final StyleElement styleElement = styleContext.createStyle("gr", 9);
        connectorElement.setStyleName(styleElement.getName());
        GraphicProperties graphicPr =
                CssValueConverter.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
                        styleElement.getProperties(),
                        new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(styleElement)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                            }

                            @Override
                            public ElementHolder create(String name) {
                                return styleElement.createChild(name);
                            }
                        });
        // Path counts 1 and 96 give connector type 3, 97 to 100 give type 1, and 101 to 104 give
        // type 4. Any other count leaves the connector type unset.
        switch (connector.getPathCount()) {
            case 1:
            case 96:
                connectorElement.setConnectorType(3);
                break;
            case 97:
            case 98:
            case 99:
            case 100:
                connectorElement.setConnectorType(1);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                connectorElement.setConnectorType(4);
                break;
            default:
                break;
        }
        ShapeTransform2 shapeTransform = connector.getTransform();
        // A flip becomes a scale of -1 with a translation of twice the centre, which reflects
        // about the centre. For example, with centerX=5, x=3 maps to -3+10=7.
        Matrix matrix = new Matrix(shapeTransform.getFlipH() == 1
                ? -1.0f : 1.0f, 0.0f, 0.0f, shapeTransform.getFlipV() == 1 ? -1.0f : 1.0f,
                shapeTransform.getFlipH() == 1 ? shapeTransform.getCenterX() * 2.0f : 0.0f,
                shapeTransform.getFlipV() == 1 ? shapeTransform.getCenterY() * 2.0f : 0.0f);
        // Rotation is applied about the shape's centre after the flip matrix is built.
        if (!FloatUtil.isZero(shapeTransform.getRotation())) {
            // A flip in exactly one direction reverses the rotation
            matrix.rotateAt(((shapeTransform.getFlipH() == 1 ? 1 : 0) ^ (shapeTransform.getFlipV() == 1 ? 1 : 0)) != 0
                    ? -shapeTransform.getRotation() : shapeTransform.getRotation(),
                    new PointF(shapeTransform.getCenterX(), shapeTransform.getCenterY()), 0);
        }
        Transform pointTransform = MatrixConverter.toTransform(matrix);
        // Only the bounds' top-left and bottom-right corners become endpoints. For example, X=0,
        // Y=0, Width=10, Height=4 with a horizontal flip about centerX=5 map (0,0) to (10,0) and
        // (10,4) to (0,4).
        PointF[] points = {new PointF(connector.getX(), connector.getY()),
                new PointF(connector.getX() + connector.getWidth(), connector.getY() + connector.getHeight())};
        pointTransform.transformPoints(points);
        connectorElement.setX1(CssValueConverter.formatCentimeters(points[0].getX()));
        connectorElement.setY1(CssValueConverter.formatCentimeters(points[0].getY()));
        connectorElement.setX2(CssValueConverter.formatCentimeters(points[1].getX()));
        connectorElement.setY2(CssValueConverter.formatCentimeters(points[1].getY()));
        // Style content is written after the geometry; it reads only the shape, so the order does
        // not change its result.
        writeShapeContent(connector, graphicPr, styleContext);
    }

    /// <summary>
    /// Writes the group.
    /// </summary>
    /// <param name="group">The group.</param>
    /// <param name="groupElement">The group element.</param>
    /// <param name="styleContext">The style context.</param>
    public static void writeGroup(final GroupShape2 group, final GroupShape4 groupElement, StyleRegistry styleContext) {
        // Each child is written through writeShape with a factory that appends to the group
        // element. Nested groups recurse this way, and the iterator is disposed in the finally
        // block even if a child fails.
        Iterator<Shape3> shapeIterator = group.getShapes().iterator();
        try {
            while (shapeIterator.hasNext()) {
                Shape3 shp = shapeIterator.next();
                writeShape(shp, new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(groupElement)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_GElementData.AddShape(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name) {
                        return groupElement.addShape(name);
                    }
                }, styleContext);
            }
        } finally {
            if (TypeUtil.isInstanceOf(shapeIterator, Disposable.class)) {
                ((Disposable) shapeIterator).dispose();
            }
        }
    }

    /**
     * A frame is either a text rectangle or a text-only shape; writeShape tests this after the
     * plain rect and ellipse cases.
     */
    private static boolean isFrame(PathShape shape) {
        return isTextRectangle(shape) || isTextOnly(shape);
    }

    private static boolean isTextRectangle(PathShape shape) {
        // A path count of 5 qualifies with either a placeholder or a text frame, even when the
        // text is empty.
        return shape.getPathCount() == 5 && (shape.getPlaceholder() != null || getTextFrame(shape) != null);
    }

    private static boolean isTextOnly(PathShape shape) {
        // Any path count of 0 or more returns false, so only negative counts can be text-only.
        if (shape.getPathCount() > -1)
            return false;
        TextFrame frame = getTextFrame(shape);
        // A text frame with empty text does not qualify.
        return frame != null && !"".equals(frame.getText());
    }

    private static TextFrame getTextFrame(PathShape shape) {
        // AutoShape is checked before TextShape; a shape that is neither has no text frame, and
        // callers treat null as "no text".
        AutoShape autoShape = TypeUtil.<AutoShape>asType(shape, AutoShape.class);
        if (autoShape != null)
            return autoShape.getTextFrame();

        TextShape textShape = TypeUtil.<TextShape>asType(shape, TextShape.class);
        if (textShape != null)
            return (TextFrame) textShape.getTextFrame();

        return null;
    }
}
