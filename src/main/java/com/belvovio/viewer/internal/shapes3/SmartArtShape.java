/*
 * Binds a diagram node to an AutoShape so the node's data can be edited as a shape and written
 * back. The constructor loads the node's text, shape properties and extension properties into the
 * shape. It then records three change stamps, which hasChanged compares against the shape's
 * current stamps. flush does the reverse: it clears each part of the node's shape properties and
 * rewrites it from the shape. copyTo and copyFrom exchange visual and non-visual properties with a
 * SmartArtShape2. A listener on the text frame format clears the owning group's format-style
 * changed flag whenever that format changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPresentation;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.core.engine.slides.runtime.interop.Operators;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class SmartArtShape {
    private final DiagramNode node;
    private final AutoShape shape;
    private long paragraphsVersion;
    private long formatVersion;
    private long portionsVersion;
    private boolean hasTextBody;

    public final TextFrame getTextBody() {
        return this.shape.getTextFrame();
    }

    public final ThreeDFormat getScene3d() {
        return this.shape.getFrameCache();
    }

    /**
     * Creates the node's PrSet when it is absent before returning it, so callers always go through
     * the node's own PrSet.
     */
    public final DiagramPresentation getParagraphData() {
        if (this.node.getPrSet() == null) {
            this.node.addPrSet();
        }
        return this.node.getPrSet();
    }

    /**
     * These accessors read and write the node directly, so nothing is cached in this object.
     */
    public final void setAltText(String str) {
        this.node.setCxnId(str);
    }

    public final String getText() {
        return this.node.getModelId();
    }

    public final void setText(String str) {
        this.node.setModelId(str);
    }

    public final int getStyleIndex() {
        return this.node.getType();
    }

    public final void setStyleIndex(int i) {
        this.node.setType(i);
    }

    /**
     * The child index is stored as the shape's path count; flush converts a preset only when this
     * value is neither -1 nor 0.
     */
    public final int getChildIndex() {
        return this.shape.getPathCount();
    }

    public final void setChildIndex(int i) {
        this.shape.setPathCount(i);
    }

    /**
     * Compares the low 32 bits of the paragraph, format and portion stamps with those captured in
     * the constructor; any one that differs makes this true.
     */
    public final boolean hasChanged() {
        return ((((ParagraphCollection2) this.shape.getTextFrame().getParagraphs()).getChangeVersion() & 4294967295L) != (this.paragraphsVersion & 4294967295L))
               || ((((TextFrameFormat2) this.shape.getTextFrame().getFormat()).getShapeId() & 4294967295L) != (this.formatVersion & 4294967295L))
               || ((this.computePortionsVersion() & 4294967295L) != (this.portionsVersion & 4294967295L));
    }

    /**
     * Order matters here: the text is blanked, the node's text is written in, and only then are
     * the stamps taken, so loading the node does not count as a change.
     */
    public SmartArtShape(DiagramNode diagramNode, GroupWrapper shape, SlideRenderContext context) {
        this.node = diagramNode;
        this.shape = new AutoShape(shape);
        this.shape.setText(StringUtil.EMPTY);
        this.setHasTextBody(diagramNode.getT() != null);
        TextBodyWriter2.writeTextBody(this.shape.getTextFrame(), diagramNode.getT(), context);
        this.paragraphsVersion = ((ParagraphCollection2) this.shape.getTextFrame().getParagraphs()).getChangeVersion();
        this.formatVersion = ((TextFrameFormat2) this.shape.getTextFrame().getFormat()).getShapeId();
        this.portionsVersion = this.computePortionsVersion();
        final SmartArtShape outerThis = this;

        // The listener is attached only after the stamps are taken, so the initial load does not
        // trigger it.
        this.shape.getTextFrame().getFrameFormat().changeListener = new TextFrameFormat2
                .ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.DiagramPoint.OnTextFrameChanged()";
            }

            @Override
            public void onChanged() {
                outerThis.onTextFrameChanged();
            }
        };

        // The node's SpPr is created if missing; the formatter here and flush later both
        // dereference it.
        if (diagramNode.getSpPr() == null) {
            diagramNode.addSpPr();
        }
        ShapeFormatter2.apply(this.shape, diagramNode.getSpPr(), context);
        // An opacity of -1 means unset. When the node supplies fill properties but the shape's
        // fill opacity is still unset, it is forced to 1.
        if (diagramNode.getSpPr().getFillProperties() != null && this.shape.getGroupFrameOfShape().getFill().getOpacity() == -1) {
            this.shape.getGroupFrameOfShape().getFill().setOpacity((byte) 1);
        }
        // Hyperlinks, the hidden flag, alternative text and name come from the node's extension
        // list only when that list holds readable diagram properties.
        if (this.node.getExtLst() != null) {
            CommonProps props = DrawingExtensions.readDiagramProps(this.node.getExtLst());
            if (props != null) {
                HyperlinkUtils.applyHyperlinks(this.shape, props.getHyperlinkClick(), props.getHyperlinkHover(), context);
                this.shape.setHidden(props.isHidden());
                this.shape.setAlternativeText(props.getDescription());
                this.shape.setName(props.getName());
            }
        }
    }

    /**
     * The text-body fill and group-frame fill are copied only when their opacity is not -1; the
     * frame cache and shape properties are always copied.
     */
    public final void copyTo(SmartArtShape2 target) {
        copyNonVisualProps(this.shape, target);
        if (this.shape.getTextBody().getOpacity() != -1) {
            ((FillFormat3) target.getTextBody()).copyFrom(this.shape.getTextBody());
        }

        if (this.shape.getGroupFrameOfThis().getFill().getOpacity() != -1) {
            target.getGroupFrame().copyFrom(this.shape.getGroupFrameOfThis());
        }

        target.getFrameCache().copyFrom(this.shape.getFrameCache());
        target.getShapeProps().copyFrom(this.shape.getShapeProps());
    }

    /**
     * Unlike copyTo, every part is copied unconditionally, including fills whose opacity is unset.
     */
    public final void copyFrom(SmartArtShape2 source) {
        copyNonVisualProps(source, this.shape);
        ((FillFormat3) this.shape.getTextBody()).copyFrom(source.getTextBody());
        this.shape.getGroupFrame().copyFrom(source.getGroupFrameOfThis());
        this.shape.getFrameCache().copyFrom(source.getFrameCache());
        this.shape.getShapeProps().copyFrom(source.getShapeProps());
    }

    public final void flush(SlideExportContext context) {
        // Each flush starts the node's text from a fresh TextProperties, dropping what was there
        // before.
        this.node.setT(new TextProperties());
        // Any non-empty text sets the paragraph data's placeholder flag to -1.
        if (!StringUtil.equals(this.shape.getTextFrame().getText(), StringUtil.EMPTY)) {
            this.getParagraphData().setPhldr((byte) -1);
        }

        // CustT is set to 1 once any portion has a non-NaN inset. The break leaves only the inner
        // loop, so later paragraphs may set it again with the same value.
        if (this.shape.getTextFrame() != null) {
            Iterator paragraphs = this.shape.getTextFrame().getParagraphs().iterator();
            try {
                while (paragraphs.hasNext()) {
                    ParagraphItem paragraph = (ParagraphItem) paragraphs.next();
                    Iterator portions = paragraph.getRun().iterator();
                    try {
                        // Marks the paragraph data once a portion with a set inset is found
                        while (portions.hasNext()) {
                            ShapeText portion = (ShapeText) portions.next();
                            if (!FloatUtil.isNaN(portion.getTextBody().getInset())) {
                                this.getParagraphData().setCustT((byte) 1);
                                break;
                            }
                        }
                    } finally {
                        // Iterators are disposed in finally so disposal also happens when a cast
                        // or read throws.
                        if (Operators.is(portions, Disposable.class)) {
                            ((Disposable) portions).dispose();
                        }
                    }
                }
            } finally {
                if (Operators.is(paragraphs, Disposable.class)) {
                    ((Disposable) paragraphs).dispose();
                }
            }
        }

        TextBodyWriter2.readTextBody(this.shape.getTextFrame(), this.node.getT(), context);
        // Geometry is cleared first and then rebuilt from a preset only when the path count is set
        // to a value other than 0.
        this.node.getSpPr().resetGeometry(null);
        if (this.shape.getPathCount() != -1 && this.shape.getPathCount() != 0) {
            PresetConverter.convert(this.shape, this.node.getSpPr());
        }

        this.node.getSpPr().resetFill(null);
        final SmartArtShape outerThis = this;

        // Fill is written only when its opacity is set; the factory creates each fill element on
        // the node's current SpPr.
        if (this.shape.getTextBody().getOpacity() != -1) {
            FillWriter.writeFill(this.shape.getTextBody(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    // The delegate id combines the identity hash of the current SpPr with a fixed
                    // label, so different SpPr instances yield different ids.
                    return System.identityHashCode(outerThis.node.getSpPr()) +
                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData" +
                           ".AddFillProperties(System.String)";
                }

                @Override
                public ElementHolder create(String str2) {
                    return outerThis.node.getSpPr().createFillElement(str2);
                }
            }, context);
        }

        // Line properties are cleared first; the supplier then gives the writer the node's current
        // line properties when the group frame has a line.
        this.node.getSpPr().setLineProperties((LineProperties) null);
        if (this.shape.getGroupFrameOfShape().hasLine()) {
            LineStyleMapper.applyLinePropertiesSupplier(this.shape.getGroupFrameOfShape(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(outerThis.node.getSpPr()) +
                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData" +
                           ".AddLn()";
                }

                public LineProperties getLineProperties() {
                    return outerThis.node.getSpPr().getLineProperties();
                }

                @Override
                public Object invoke() {
                    return this.getLineProperties();
                }
            });
        }

        // Effects are rebuilt only when the alternative text frame is not empty.
        this.node.getSpPr().resetEffects(null);
        if (!this.shape.getAlternativeTextFrame().isEmpty()) {
            EffectListWriter.applyEffectsFromElement(this.shape.getAlternativeTextFrame(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(outerThis.node.getSpPr()) +
                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData" +
                           ".AddEffectProperties(System.String)";
                }

                @Override
                public ElementHolder create(String str2) {
                    return outerThis.node.getSpPr().createEffectElement(str2);
                }
            }, context);
        }

        // Both 3D parts are cleared. They are rewritten only when applyChanges(true) reports
        // something to apply, with one supplier for the scene and one for the shape.
        this.node.getSpPr().setShape3D((Shape3D) null);
        this.node.getSpPr().setScene3D(null);
        if (this.shape.getFrameCache().applyChanges(true)) {
            Shape3DApplier.applyShape3DDelegates(this.shape.getFrameCache(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(outerThis.node.getSpPr()) +
                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData" +
                           ".AddScene3d()";
                }

                public CoverPageBackground getScene3d() {
                    return outerThis.node.getSpPr().getScene3d();
                }

                @Override
                public Object invoke() {
                    return this.getScene3d();
                }
            }, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(outerThis.node.getSpPr()) +
                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData" +
                           ".AddSp3d()";
                }

                public Shape3D getShape3d() {
                    return outerThis.node.getSpPr().getShape3d();
                }

                @Override
                public Object invoke() {
                    return this.getShape3d();
                }
            }, null);
        }

        // The extension list is kept only when the shape has a name, alternative text or a
        // connector. Otherwise it is removed, and the hidden flag and hyperlinks are not written.
        if (this.hasNonVisualProps()) {
            if (this.node.getExtLst() == null) {
                this.node.addExtLst();
            }

            // The name, description, hidden flag and hyperlinks are gathered on a new CommonProps
            // before being written into the extension list.
            final CommonProps commonProps = new CommonProps();
            commonProps.setName(this.shape.getName());
            commonProps.setDescription(this.shape.getAlternativeText());
            commonProps.setHidden(this.shape.isHidden());
            HyperlinkUtils
                    .writeHyperlinks(this.shape, new NullaryFunction() {
                                         @Override
                                         public String getDelegateId() {
                                             return System.identityHashCode(commonProps) +
                                                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkClick()";
                                         }

                                         public Hyperlink3 addHyperlink() {
                                             return commonProps.addHyperlinkClick();
                                         }

                                         @Override
                                         public Object invoke() {
                                             return this.addHyperlink();
                                         }
                                     },
                            new NullaryFunction() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(commonProps) +
                                           "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkHover()";
                                }

                                public Hyperlink3 addHyperlink() {
                                    return commonProps.addHyperlinkHover();
                                }

                                @Override
                                public Object invoke() {
                                    return this.addHyperlink();
                                }
                            }, context);
            DrawingExtensions.writeDiagramProps(this.node.getExtLst(), commonProps);
        } else {
            this.node.setExtLst(null);
        }

    }

    public final void setHasTextBody(boolean flag) {
        this.hasTextBody = flag;
    }

    /**
     * Shows the node's model id, the same value getText returns.
     */
    @Override
    public String toString() {
        return this.getText();
    }

    /**
     * Returns false only when the name and alternative text are both empty and both connectors are
     * null.
     */
    private boolean hasNonVisualProps() {
        if (StringUtil.isEmpty(this.shape.getName()) && StringUtil.isEmpty(this.shape.getAlternativeText())
                && this.shape.getStartConnector() == null && this.shape.getEndConnector() == null) {
            return false;
        }
        return true;
    }

    /**
     * Copies the hidden flag, alternative text, name and both connectors from source to target.
     */
    private static void copyNonVisualProps(ShapeElement source, ShapeElement target) {
        target.setHidden(source.isHidden());
        target.setAlternativeText(source.getAlternativeText());
        target.setName(source.getName());
        target.setStartConnector(source.getStartConnector());
        target.setEndConnector(source.getEndConnector());
    }

    /**
     * Sums every portion's format stamp, wrapping at 32 bits; for example, 0xFFFFFFFF plus 2 gives
     * 1. A null text frame yields 0.
     */
    private long computePortionsVersion() {
        long num = 0L;
        if (this.shape.getTextFrame() != null) {
            Iterator paragraphs = this.shape.getTextFrame().getParagraphs().iterator();
            try {
                while (paragraphs.hasNext()) {
                    ParagraphItem paragraph = (ParagraphItem) paragraphs.next();
                    Iterator portions = paragraph.getRun().iterator();
                    try {
                        while (portions.hasNext()) {
                            TextPortion portion = (TextPortion) portions.next();
                            num = (num & 4294967295L) + (portion.getFormatInternal().getShapeId() & 4294967295L) & 4294967295L;
                        }
                    } finally {
                        if (Operators.is(portions, Disposable.class)) {
                            ((Disposable) portions).dispose();
                        }
                    }
                }
            } finally {
                if (Operators.is(paragraphs, Disposable.class)) {
                    ((Disposable) paragraphs).dispose();
                }
            }
        }
        return num;
    }

    /**
     * When the shape's presentation holder is a GroupWrapper, its format style's changed flag is
     * cleared; any other holder is left alone.
     */
    private void onTextFrameChanged() {
        GroupWrapper group = Operators.as(this.shape.getPresentationHolder(), GroupWrapper.class);
        if (group != null) {
            group.getFormatStyle().setChanged(false);
        }
    }

    /**
     * Static access to the wrapped node, which has no instance getter.
     */
    public static DiagramNode getSourceShape(SmartArtShape smartArtShape) {
        return smartArtShape.node;
    }
}
