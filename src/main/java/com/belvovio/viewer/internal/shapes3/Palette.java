/*
 * Copies shape properties between DrawingML element data and Shape3 objects, in both directions.
 * The import methods read fill, outline, effects, 3-D settings, transform, placeholder, custom
 * data, hyperlinks and ids from source elements into the shape; each one returns at once if its
 * source is null. The export methods hand helpers factory objects whose create or invoke methods
 * build the child elements, then copy plain values back. The two directions meet through the
 * shape's id holder, its stored extension list and a temporary AS_UNIQUEID attribute carried by
 * the custom data.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.shapes3.core.io.MutableStringWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice7;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomDataList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GenericDrawElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.GradientFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.NonVisualPicture;
import com.belvovio.viewer.internal.c.a.s.c.elements.PatternFillElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.Placeholder;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlainElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Transform2D;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.ValueConverter;

/**
 * Holds only static methods. The shape is cast to RangeSet wherever its id holder, transform or
 * size is needed, and to AutoShape2 wherever its style references are needed.
 */
class Palette {

    /**
     * Applies shape properties from OOXML element data.
     *
     * @param target        The target shape.
     * @param sourceData    The source OOXML shape properties.
     * @param renderContext The import context.
     */
    public static void writeShapeProperties(Shape3 target, ShapeProperties2 sourceData, SlideRenderContext renderContext) {
        if (sourceData == null) return;

        FillWriter.writeFill(target.getTextStyle(), sourceData.getFill(), renderContext);

        DefaultBlock line = null;
        if (sourceData.getOutline() != null) {
            // An outline creates a DefaultBlock bound to the shape. Without an outline, line stays
            // null and the group frame below is left untouched.
            line = new DefaultBlock((RangeSet) target);

            LineStyleMapper.applyLineProperties(line, sourceData.getOutline());
        }

        if (line != null) {
            // The one-element array lets the line processor put a different Stroke2 in its place.
            // Slot 0 is read back and cast to DefaultBlock before being stored as the group frame,
            // so whatever ends up there must be a DefaultBlock.
            Stroke2[] lines = {line};
            renderContext.getPresentation().getDirtyFlags().getLineProcessor().process(lines);
            line = (DefaultBlock) lines[0];

            ((RangeSet) target).setGroupFrame(line);
        }

        // The anonymous EffectSource returns target.getTextBody() each time the writer asks it for
        // the effect target.
        EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource() {
            @Override
            public EscherRecordReader getEffectTarget() {
                return target.getTextBody();
            }
        }, sourceData.getEffects(), renderContext);

        // Scene and shape 3-D settings go to one call together. The geometry is passed through a
        // ShapeSource in the same way as the effect target, and the last argument is null.
        Shape3DApplier.applyShape3DPropertiesFrom(new Shape3DApplier.ShapeSource() {
            @Override
            public IParagraphFormatSource getShape() {
                return target.getGeometry();
            }
        }, sourceData.getScene3d(), sourceData.getShape3d(), null);

        target.setLockFlags(sourceData.getBlackWhiteMode());

        if (sourceData.getTransform() != null) {
            PointF2 location = new PointF2(), size = new PointF2();
            FlipState flip = new FlipState();

            // GeometryConverter returns its results through these one-slot arrays and may put new
            // objects in them. copyTo moves each result back into the local location, size and
            // flip objects before they are used.
            PointF2[] locationRef = {location}, sizeRef = {size};
            FlipState[] flipRef = {flip};
            GeometryConverter.convert(sourceData.getTransform(), locationRef, sizeRef, flipRef);

            locationRef[0].copyTo(location);
            sizeRef[0].copyTo(size);
            flipRef[0].copyTo(flip);

            ElementPlacement placement = ((RangeSet) target).getShapeTransform();
            placement.copyLocation(location.copy());
            ((RangeSet) target).setSize(size.copy());
            placement.applySettings(flip.copy());
        }

        // Style references are written last. This step runs even when there is no transform,
        // because only a null sourceData stops this method.
        writeStyleReference(target, sourceData.getExtensionList(), renderContext);
    }


    /**
     * Stores the extension list on the id holder in every case, including null. writeShapeElement
     * reads it back through getShapeExtensions when exporting.
     */
    private static void writeStyleReference(Shape3 target, DrawingContainer extensionList, SlideRenderContext normalizationContext) {
        ((RangeSet) target).getShapeIdHolder().setShapeExtensions(extensionList);

        // Hidden fill and effects are read only in strict mode, only when an extension list
        // exists, and only for an AutoShape2. Other shapes return after the list has been stored.
        if (normalizationContext.isStrictMode() && extensionList != null) {
            if (!TypeUtil.isInstance(target, AutoShape2.class)) return;

            ElementHolder fillExt = DrawingExtensions.readFill(extensionList);
            // A new Shading is set as the fill reference before FillWriter fills it in, which
            // replaces any earlier fill reference.
            if (fillExt != null) {
                ((AutoShape2) target).getStyleRefs().setFillRef(new Shading(null));
                FillWriter.writeFill(((AutoShape2) target).getStyleRefs().getFillRef(), fillExt, normalizationContext);
            }

            ElementHolder effectsExt = DrawingExtensions.readEffectList(extensionList);
            // Effects follow the same pattern, with a new CurveNode set as the effect reference
            // before the effects are applied.
            if (effectsExt != null) {
                ((AutoShape2) target).getStyleRefs().setEffectRef(new CurveNode(null));
                EffectListWriter.applyEffects(((AutoShape2) target).getStyleRefs().getEffectRef(), effectsExt, normalizationContext);
            }
        }
    }

    /**
     * Applies non-visual properties from OOXML *-properties inplace holders.
     *
     * @param target             The target shape.
     * @param sourceElement      The source XML element.
     * @param settings           The presentation settings.
     */
    public static void writeNonVisualProperties(Shape3 target, NonVisualPicture sourceElement, ObjectRegistry settings) {
        if (sourceElement == null) return;

        ShapeStateHelper.applyPlaceholder(target, sourceElement.getPh(), settings);

        BrushFactory2 shapeIdHolder = ((RangeSet) target).getShapeIdHolder();

        //applyCustomProps
        CustomXmlWriter.applyProperties(target.getLineStyle(), sourceElement.getCustDataLst(), settings.getOptions());

        // This check runs on the attributes as they stand after applyProperties. If AS_UNIQUEID is
        // present, its value becomes the shape's id text and is then removed, so it is not kept
        // among the shape's ordinary attributes.
        if (target.getLineStyle().getAttributes().contains("AS_UNIQUEID")) {
            ((RangeSet) target).setIdFromText(target.getLineStyle().getAttributes().get_Item("AS_UNIQUEID"));
            target.getLineStyle().getAttributes().remove("AS_UNIQUEID");
        }

        // Photo, user-drawn and extension-list values are kept on the id holder.
        // writeNonVisualDrawingProps copies them back out of the holder at export.
        shapeIdHolder.setIsPhoto(sourceElement.getIsPhoto());
        shapeIdHolder.setUserDrawn(sourceElement.getUserDrawn());
        shapeIdHolder.setExtLst(sourceElement.getExtLst());
    }

    /**
     * Maps common visual properties from CommonProps to the target shape.
     *
     * @param target             The target shape.
     * @param commonProps        The source common properties.
     * @param settings           The presentation settings.
     */
    public static void writeCommonProperties(Shape3 target, CommonProps commonProps, ObjectRegistry settings) {
        if (commonProps == null) return;

        HyperlinkUtils.applyHyperlinks(target, commonProps.getHyperlinkClick(), commonProps.getHyperlinkHover(), settings.getOptions());

        target.setHidden(commonProps.isHidden());
        target.setAltText(commonProps.getDescription());
        target.setHyperlink(commonProps.getTitle());
        target.setName(commonProps.getName());

        BrushFactory2 shapeIdHolder = ((RangeSet) target).getShapeIdHolder();

        // The depth option decides how ids are handled. Cases 0, 1 and 3 try to register the
        // source id. Case 2 leaves the shape's current id as it is. Any other value throws
        // ArgumentOutOfRangeException2, so the shape is never queued below.
        switch (settings.getOptions().getDepth()) {
            case 0:
            case 1:
            case 3:
                // Use the source id if it could be registered, otherwise 0
                if (settings.addNumbered(ValueConverter.convert(commonProps.getShapeId()), target)) {
                    ((RangeSet) target).assignShapeId(commonProps.getShapeId());
                } else {
                    ((RangeSet) target).assignShapeId(0L);
                }
                break;
            case 2:
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Every shape that gets past the depth switch is added to the pending entries, whichever
        // case it took.
        settings.getOptions().getPendingEntries().addItem(target);

        // The source extension list is stored on the id holder. writeNonVisualHyperlinks reads it
        // back through getExtensionList.
        shapeIdHolder.setExtensionList(commonProps.getExtensionList());
    }
    public static void noOp(RangeSet b) {
    }
     //<summary>
     //Writes the shape properties to the DrawingML shape properties element data.
     //</summary>
     //<param name="target">The source shape.</param>
     //<param name="sourceData">The target shape properties data.</param>
     //<param name="exportContext">The export context.</param>
    public static void writeShapeElement(final Shape3  target, final ShapeProperties2  sourceData, SlideExportContext exportContext) {
        // Each factory's getDelegateId joins the identity hash of sourceData with a constant tag.
        // The id therefore differs for each kind of factory and depends on which sourceData
        // instance is wrapped. create or invoke builds the matching child element on sourceData
        // only when the helper calls it.
        FillWriter.writeFill(target.getTextStyle(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }
            @Override
            public ElementHolder create(String ns) {
                return sourceData.createFill(ns);
            }
        }, exportContext);
        // Line properties go out through a NullaryFunction rather than an ElementHolder.Factory.
        // Its invoke method just returns the result of the typed getter.
        LineStyleMapper.applyLinePropertiesSupplier(target.getEffects(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }
            public LineProperties getLineProperties() {
                return sourceData.createOutline();
            }
            @Override
            public Object invoke() {
                return getLineProperties();
            }
        });
        EffectListWriter.applyEffectsFromElement(target.getTextBody(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }
            @Override
            public ElementHolder create(String ns) {
                return sourceData.createEffects(ns);
            }
        }, exportContext);
        // Scene and shape 3-D each get their own function here, mirroring the single import call,
        // and null is again passed as the last argument.
        Shape3DApplier.applyShape3DDelegates(target.getGeometry(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
            }
            public CoverPageBackground getScene3d() {
                return sourceData.createScene3d();
            }
            @Override
            public Object invoke() {
                return getScene3d();
            }
        }, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
            }
            public Shape3D getShape3d() {
                return sourceData.createShape3d();
            }
            @Override
            public Object invoke() {
                return getShape3d();
            }
        }, null);
        // The lock flags are written back as the black-and-white mode, which reverses the import
        // step in writeShapeProperties.
        sourceData.setBlackWhiteMode(target.getLockFlags());
        GeometryConverter.convert((RangeSet) target, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddXfrm()";
            }
            public Transform2D getTransform() {
                return sourceData.createTransform();
            }
            @Override
            public Object invoke() {
                return getTransform();
            }
        }, exportContext.isReady());
        // The extension list stored at import is reused here. Hidden fill and effects are placed
        // into that same list before it is set on sourceData.
        DrawingContainer extensionList = ((RangeSet) target).getShapeIdHolder().getShapeExtensions();
        writeFillAndEffects(target, extensionList, sourceData, exportContext);
    }

    /**
     * For an AutoShape2 with an extension list, turns each non-null style reference into XML text.
     * That text is put inside the extension node found for a fixed key. The list is then stored on
     * sourceData whatever kind of shape was passed in.
     */
    private static void writeFillAndEffects(final Shape3 toShape3, DrawingContainer extensionList, ShapeProperties2 sourceData, SlideExportContext exportContext) {
        if (extensionList != null && TypeUtil.isInstance(toShape3, AutoShape2.class)) {
            final AutoShape2 sp = (AutoShape2) toShape3;
            if (sp.getStyleRefs().getFillRef() != null) {
                StrokeStyleRef fillRef = sp.getStyleRefs().getFillRef();
                // The hiddenFill child is looked up inside the extension's content element. Its
                // inner XML is later replaced in full by the text built below.
                Node2 hiddenFillNode = (Node2) XmlElements.findChildByNamespace(DrawingExtensions.getOrCreateExt(extensionList, "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}").getContent().getElement(), "hiddenFill", "http://schemas.microsoft.com/office/drawing/2010/main");
                MutableString buf = new MutableString();
                MutableStringWriter stringWriter = new MutableStringWriter(buf);

                // Output goes through a writer that sits on a string writer filling buf. The
                // writer is disposed first, then the string writer is finished and disposed, and
                // only after that is buf read. The nested finally blocks dispose both writers even
                // if a write throws.
                try {
                    TransitionalUriWriter writer = new TransitionalUriWriter(stringWriter, exportContext.getSlideContext().getNamespaces());

                    try {
                        // The fill type code picks the element name: 1 gives solidFill, 2
                        // gradFill, 3 pattFill, 4 blipFill and 5 grpFill. Any other value, such as
                        // 0 or -1, gives noFill.
                        switch (fillRef.getFillType()) {
                            case 1:
                                // The color is written through a new ColorChoice7. Its factory
                                // creates the color child on that proxy, which is then written as
                                // solidFill.
                                final ColorChoice7 colorProxy = new ColorChoice7();
                                ColorTransforms.applyColorFactory(fillRef.getSolidColor(), new ElementHolder.Factory() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(colorProxy) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)";
                                    }

                                    @Override
                                    public ElementHolder create(String ns) {
                                        return colorProxy.createColor(ns);
                                    }
                                });
                                colorProxy.writeTo("a", writer, "solidFill");
                                break;
                            case 2:
                                GradientFill gradProxy = new GradientFill();
                                // The gradient and picture proxies also carry the fill's
                                // rotate-with-shape setting; the pattern and group fills do not.
                                gradProxy.setRotWithShape(fillRef.getRotWithShape());
                                GradientFillWriter.readFill(fillRef.getGradientFill(), gradProxy);
                                gradProxy.writeTo("a", writer, "gradFill");
                                break;
                            case 3:
                                PatternFillElement3 pattProxy = new PatternFillElement3();
                                PatternFillWriter.writeFill(fillRef.getPatternFill(), pattProxy);
                                pattProxy.writeTo("a", writer, "pattFill");
                                break;
                            case 4:
                                BlipFill2 blipProxy = new BlipFill2();
                                blipProxy.setRotWithShape(fillRef.getRotWithShape());
                                FillApplier.applyBlipFill((PictureProperties) fillRef.getPictureFill(), blipProxy, exportContext);
                                blipProxy.writeTo("a", writer, "blipFill");
                                break;
                            case 5:
                                (new PlainElement3()).writeTo("a", writer, "grpFill");
                                break;
                            default:
                                (new GenericDrawElement()).writeTo("a", writer, "noFill");
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }

                    }

                    stringWriter.finish();
                } finally {
                    if (stringWriter != null) {
                        stringWriter.dispose();
                    }

                }

                hiddenFillNode.setInnerXml(buf.toString());
            }

            if (sp.getStyleRefs().getEffectRef() != null) {
                // Effects use the same buffer and the same disposal order. They are written as one
                // effectLst, with the overlays taken from the effect reference.
                EscherRecordReader effectRef = sp.getStyleRefs().getEffectRef();
                Node2 hiddenEffectsNode = (Node2) XmlElements.findChildByNamespace(DrawingExtensions.getOrCreateExt(extensionList, "{AF507438-7753-43E0-B8FC-AC1667EBCBE1}").getContent().getElement(), "hiddenEffects", "http://schemas.microsoft.com/office/drawing/2010/main");
                MutableString buf = new MutableString();
                MutableStringWriter stringWriter = new MutableStringWriter(buf);

                try {
                    TransitionalUriWriter writer = new TransitionalUriWriter(stringWriter, exportContext.getSlideContext().getNamespaces());

                    try {
                        EffectList el = new EffectList();
                        EffectListWriter.addEffectOverlays(effectRef, el, exportContext);
                        el.writeTo("a", writer, "effectLst");
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }

                    }

                    stringWriter.finish();
                } finally {
                    if (stringWriter != null) {
                        stringWriter.dispose();
                    }

                }

                hiddenEffectsNode.setInnerXml(buf.toString());
            }
        }

        // Runs for every shape, so a shape that is not an AutoShape2, or a null list, is still
        // passed to sourceData as it is.
        sourceData.setExtensionList(extensionList);
    }

     //<summary>
     //Write shape non-visual properties to DrawingML drawing props.
     //</summary>
     //<param name="target">The source shape.</param>
     //<param name="sourceElement">Target drawing props.</param>
     //<param name="exportContext">The export context.</param>
    public static void writeNonVisualDrawingProps(final  Shape3 target, final NonVisualPicture sourceElement, SlideExportContext exportContext) {
        // When the target element is null, nothing is written, including the AS_UNIQUEID
        // attribute.
        if (sourceElement == null) return;

        ShapeStateHelper.applyPlaceholderSupplier(target, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddPh()";
            }
            public Placeholder getPlaceholder() {
                return sourceElement.createPh();
            }
            @Override
            public Object invoke() {
                return getPlaceholder();
            }
        });
        BrushFactory2 shapeIdHolder = ((RangeSet) target).getShapeIdHolder();
        // When slide ids are on, the creation ticks are added as AS_UNIQUEID, formatted in the
        // invariant culture, just before the custom data is written, so the value goes out inside
        // the custom data. The attribute is removed right after writing, and import reads it back
        // in writeNonVisualProperties.
        if (((PresentationDocument) target.getDocument()).hasSlideIds())
            target.getLineStyle().getAttributes().add("AS_UNIQUEID", UInt32.formatWithProvider(target.getCreatedTicks(), CultureInfo2.getInvariantCulture()));
        CustomXmlWriter.writeCustomXml(target.getLineStyle(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(sourceElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddCustDataLst()";
            }
            public CustomDataList getCustDataList() {
                return sourceElement.createCustDataLst();
            }
            @Override
            public Object invoke() {
                return getCustDataList();
            }
        }, exportContext);
        if (((PresentationDocument) target.getDocument()).hasSlideIds())
            target.getLineStyle().getAttributes().remove("AS_UNIQUEID");
        sourceElement.setIsPhoto(shapeIdHolder.getIsPhoto());
        sourceElement.setUserDrawn(shapeIdHolder.getUserDrawn());
        sourceElement.setExtLst(shapeIdHolder.getExtLst());
    }

     //<summary>
     //Write shape non-visual hyperlinks and common properties to DrawingML drawing props.
     //</summary>
     //<param name="target">The source shape.</param>
     //<param name="commonProps">Target drawing props.</param>
     //<param name="exportContext">The export context.</param>
    public static void writeNonVisualHyperlinks(final Shape3 target, final CommonProps commonProps, SlideExportContext exportContext) {
        // Click and hover hyperlinks each get their own function, which adds that hyperlink
        // element to commonProps when invoked.
        HyperlinkUtils.writeHyperlinks(target, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(commonProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkClick()";
            }
            public Hyperlink3 getClickHyperlink() {
                return commonProps.addHyperlinkClick();
            }
            @Override
            public Object invoke() {
                return getClickHyperlink();
            }
        }, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(commonProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkHover()";
            }
            public Hyperlink3 getHoverHyperlink() {
                return commonProps.addHyperlinkHover();
            }
            @Override
            public Object invoke() {
                return getHoverHyperlink();
            }
        }, exportContext);
        // The title is set from getHyperlink, which matches import, where getTitle was stored
        // through setHyperlink.
        commonProps.setHidden(target.isHidden());
        commonProps.setDescription(target.getAlternativeText());
        commonProps.setTitle(target.getHyperlink());
        commonProps.setName(target.getName());
        BrushFactory2 shapeIdHolder = ((RangeSet) target).getShapeIdHolder();
        commonProps.setShapeId(shapeIdHolder.getShapeId());
        // The extension list comes from the id holder, where writeCommonProperties stored it at
        // import.
        commonProps.setExtensionList(shapeIdHolder.getExtensionList());
    }
}
