/*
 * Maps text-body properties between a parsed element model (TextProperties with its
 * TextBodyProperties) and a text frame's formats, in both directions. writeTextBody reads the
 * element model into a StyleBorder, which must be a TextFrame whose format is a TextFrameFormat2.
 * readTextBody does the reverse and fills a TextProperties from the frame. List styles,
 * paragraphs, preset text warp, 3D settings, bevels and colours are handed to helper classes. When
 * writing back, child elements are passed to those helpers as NullaryFunction providers, so an
 * element is added only if a helper invokes the provider. Each provider's delegate id joins the
 * identity hash of its target with a fixed text tag.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.NormAutofit;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Paragraph;
import com.belvovio.viewer.internal.conversion.formats.shapes3.core.elements.PresetGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeExtent;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBodyProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.conversion.formats.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class StyleRule {
    // Autofit element names, indexed by autofit type.
    private static final StringIndexMap TextAutofitMap = new StringIndexMap(
            "noAutofit",
            "normAutofit",
            "spAutoFit"
    );
    public static void writeTextBody(StyleBorder dst, TextProperties src, SlideRenderContext ctx) {
        // A null source leaves the destination untouched.
        if (src == null) {
            return;
        }

        final TextBodyProperties bodyProperties = src.getBodyProperties();
        ((TextFrame)dst).frameFormat.getOutlineImpl().setDataModel(bodyProperties.getExtLst());
        TextFrameFormat2 textFormat = (TextFrameFormat2)dst.getTextFrameFormat();

        // Starts at -1 so that a body with no autofit element keeps -1; otherwise the switch below
        // replaces it with the map index.
        textFormat.setBulletType((byte)-1);
        if (bodyProperties.getTextAutofit() != null) {
            // A name missing from the map yields an index outside 0 to 2 and throws with that name
            // in the message.
            switch (TextAutofitMap.indexOf(bodyProperties.getTextAutofit().getName())) {
                case 0:
                    textFormat.setBulletType((byte) 0);
                    break;
                case 1: {
                    NormAutofit normAutofit = (NormAutofit)bodyProperties.getTextAutofit().getElement();
                    textFormat.setBulletType((byte)1);
                    // Font scale and line-spacing reduction are stored as fractions, so a font
                    // scale of 90 becomes 0.9.
                    textFormat.setBulletSize(normAutofit.getFontScale() / 100.0F);
                    textFormat.setBulletOffset(normAutofit.getLnSpcReduction() / 100.0F);
                }
                break;
                case 2:
                    textFormat.setBulletType((byte)2);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", bodyProperties.getTextAutofit().getName(), "\""));
            }
        }

        textFormat.setColumnCount(bodyProperties.getNumCol());
        textFormat.setColumnSpacing(bodyProperties.getSpcCol());
        textFormat.setBulletChar(bodyProperties.getRtlCol());
        textFormat.setLineSpacing(bodyProperties.getRot());
        textFormat.setBulletNumbering(bodyProperties.getHorzOverflow());
        PresetApplier.applyPreset(textFormat.getTabStopsImpl(), bodyProperties.getPrstTxWarp());
        textFormat.setBulletStyle(bodyProperties.getSpcFirstLastPara());
        textFormat.setIndentLevel(bodyProperties.getVertOverflow());
        textFormat.setAlignmentMode(bodyProperties.getFromWordArt());
        textFormat.setTextDirection(bodyProperties.getForceAA());
        textFormat.setKerning(bodyProperties.isUpright());
        textFormat.setCapitalization(bodyProperties.getCompatLnSpc());
        textFormat.setRotation(bodyProperties.getVert());

        // Insets are packed in left, top, right, bottom order into the x, y, z and w components;
        // readTextBody reads them back in that same order.
        Vector4d effectiveData = new Vector4d(
                bodyProperties.getLIns(),
                bodyProperties.getTIns(),
                bodyProperties.getRIns(),
                bodyProperties.getBIns());
        textFormat.setEffectiveData(effectiveData);

        // A wrap of 0 leaves the frame alignment as it is; 2 maps to alignment 1 and any other
        // non-zero value maps to 0.
        if (bodyProperties.getWrap() != 0) {
            dst.getTextFrameFormat().setAlignment(bodyProperties.getWrap() == 2 ? (byte)1 : (byte)0);
        }

        textFormat.setAnchor(bodyProperties.getAnchor());
        textFormat.setWrapMode(bodyProperties.getAnchorCtr());
        TextListStyleWriter.applyTextStyle(textFormat.getTextStyleImpl(), src.getListStyle(), ctx);
        ParagraphMapper.buildParagraphs(dst.getParagraphs(), src.getParagraphElements(), ctx);
        // Both 3D arguments come from the same sp3d target, cast once as Shape3D and once as
        // OffsetElement, and both are null when there is no sp3d holder.
        Shape3DApplier.applyShape3DProperties(
                textFormat.getParagraphFormat(),
                bodyProperties.getScene3D(),
                bodyProperties.getSp3d() == null ?
                        null :
                        TypeUtil.<Shape3D>cast(bodyProperties.getSp3d().getTarget(), Shape3D.class),
                bodyProperties.getSp3d() == null ?
                        null :
                        TypeUtil.<OffsetElement>cast(bodyProperties.getSp3d().getTarget(), OffsetElement.class));
        ((TextFrame)dst).setLayoutDirty(false);
    }

    /**
     * The destination provider is invoked only for a non-null source, so no TextProperties is
     * requested when there is nothing to read.
     */
    public static void readTextBodyDeferred(StyleBorder src, final NullaryFunction<TextProperties> dst, SlideExportContext renderer) {
        if (src == null) {
            return;
        }

        readTextBody(src, dst.invoke(), renderer);
    }

    /**
     * dst must be non-null, since its body properties are dereferenced straight away.
     */
    public static void readTextBody(StyleBorder src, final TextProperties dst, SlideExportContext renderer) {
        if (src == null) {
            return;
        }

        TextBodyProperties bodyProperties = dst.getBodyProperties();
        TextOutline textFrameFormat = ((TextFrame)src).frameFormat.getOutlineImpl();
        // A vertical alignment of -1 adds no autofit element; 0 to 2 add the autofit element at
        // that index of the map, and any other value throws.
        switch (src.getTextFrameFormat().getVerticalAlignment()) {
            case -1:
                break;
            case 0:
                bodyProperties.addTextAutofit("noAutofit");
                break;
            case 1: {
                NormAutofit normAutofit = (NormAutofit)bodyProperties.addTextAutofit("normAutofit").getElement();
                // NaN means the value is unset, so only set values are written, scaled back to
                // percent: 0.9 becomes 90.
                if (!FloatUtil.isNaN(((TextFrame)src).frameFormat.getBulletSize())) {
                    normAutofit.setFontScale(((TextFrame) src).frameFormat.getBulletSize() * 100);
                }
                if (!FloatUtil.isNaN(((TextFrame)src).frameFormat.getBulletOffset())) {
                    normAutofit.setLnSpcReduction(((TextFrame) src).frameFormat.getBulletOffset() * 100);
                }
            }
            break;
            case 2:
                bodyProperties.addTextAutofit("spAutoFit");
                break;
            default:
                throw new InvalidStateException();
        }

        TextFrameFormat2 textFormat = (TextFrameFormat2)src.getTextFrameFormat();
        bodyProperties.setVert(textFormat.getRotation());
        Vector4d effectiveData = textFormat.getEffectiveData().copy();
        bodyProperties.setLIns(effectiveData.x);
        bodyProperties.setTIns(effectiveData.y);
        bodyProperties.setRIns(effectiveData.z);
        bodyProperties.setBIns(effectiveData.w);

        // An alignment of -1 leaves wrap unset; 1 maps to wrap 2 and any other value to wrap 1,
        // which reverses the mapping used when writing.
        if (src.getTextFrameFormat().getAlignment() != -1) {
            bodyProperties.setWrap(src.getTextFrameFormat().getAlignment() == 1 ? 2 : 1);
        }

        bodyProperties.setAnchor(textFormat.getAnchor());
        bodyProperties.setAnchorCtr(textFormat.getWrapMode());
        // A list-style element is added to dst only if the style writer invokes this provider.
        TextListStyleWriter.exportTextStyle(textFormat.getTextStyleImpl(), new NullaryFunction() {
            public TextListStyle getListStyle() {
                return dst.addListStyle();
            }
            @Override
            public Object invoke() {
                return getListStyle();
            }
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyElementData.AddLstStyle()";
            }

        }, renderer);
        // Paragraph elements are created on demand, one for each invocation of the provider.
        ParagraphMapper.writeParagraphs(src.getParagraphs(), new NullaryFunction() {
            public Paragraph getParagraph() {
                return dst.addParagraph();
            }
            @Override
            public Object invoke() {
                return getParagraph();
            }
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyElementData.AddP()";
            }

        }, renderer);
        // Column count and spacing are written only for a positive count, so zero or negative
        // counts produce neither attribute.
        if (textFormat.getColumnCount() > 0) {
            bodyProperties.setNumCol(textFormat.getColumnCount());
            bodyProperties.setSpcCol(textFormat.getColumnSpacing());
        }
        bodyProperties.setRtlCol(textFormat.getBulletType());
        bodyProperties.setRot(textFormat.getLineSpacing());
        bodyProperties.setHorzOverflow(textFormat.getBulletChar());

        PresetApplier.exportPreset(
                textFormat.getTabStopsImpl(),
                new NullaryFunction() {
                    public PresetGeometry2 getPresetGeometry() {
                        return bodyProperties.addPrstTxWarp();
                    }
                    @Override
                    public Object invoke() {
                        return getPresetGeometry();
                    }
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(bodyProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyPropertiesElementData.AddPrstTxWarp()";
                    }

                },
                renderer);
        bodyProperties.setSpcFirstLastPara(textFormat.getBulletStyle());
        bodyProperties.setVertOverflow(textFormat.getIndentLevel());
        bodyProperties.setFromWordArt(textFormat.getAlignmentMode());
        bodyProperties.setForceAA(textFormat.getTextDirection());
        bodyProperties.setUpright(textFormat.isKerning());
        bodyProperties.setCompatLnSpc(textFormat.getCapitalization());

        EffectFormat2 effectFormat = textFormat.getParagraphFormat();
        // A scene element is built only when lighting direction or camera type differs from -1,
        // which is the unset value here.
        if (((EffectFormatImpl) effectFormat).getLightingDirection() != -1
                || ((EffectFormatImpl) effectFormat).getCameraType() != -1) {
            final CoverPageBackground scene3D = new CoverPageBackground();
            FormatCopier.readFormat(effectFormat.getBlendMode(), scene3D.getCamera());
            LineStyleUtil.readLineStyle(effectFormat.getSizeUnit(), scene3D.getLightRig());
            bodyProperties.setScene3D(scene3D);
        }

        // Because && binds tighter than ||, an alpha of -1 or 14 on its own does not trigger this
        // block; any non-zero blur or distance, or a set bevel type, does.
        if (effectFormat.getAlpha() != -1 && effectFormat.getAlpha() != 14
                || effectFormat.getBlurRadius() != 0.0
                || effectFormat.getDistance() != 0.0
                || ((EffectFormatImpl) effectFormat).getBevelTopType() != -1
                || ((EffectFormatImpl) effectFormat).getBevelBottomType() != -1) {
            final Shape3D shape3D = new Shape3D();
            shape3D.setContourWidth(effectFormat.getBlurRadius());
            shape3D.setExtrusionHeight(effectFormat.getDistance());
            shape3D.setDepth(effectFormat.getDirection());
            // An unset alpha of -1 is written as material 14, the same value the condition above
            // treats as not needing an element.
            shape3D.setPresetMaterial(effectFormat.getAlpha() == -1 ? 14 : effectFormat.getAlpha());
            // A bevel element is added to the shape only if the extractor invokes the provider.
            ShapeSizeHelper.extractDimensions(effectFormat.getStartColor(), new NullaryFunction() {
                public ShapeExtent getExtent() {
                    return shape3D.addBevelTop();
                }
                @Override
                public Object invoke() {
                    return getExtent();
                }
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shape3D) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelT()";
                }

            });
            ShapeSizeHelper.extractDimensions(effectFormat.getEndColor(), new NullaryFunction() {
                public ShapeExtent getExtent() {
                    return shape3D.addBevelBottom();
                }
                @Override
                public Object invoke() {
                    return getExtent();
                }
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shape3D) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelB()";
                }

            });

            // The extrusion colour takes the end colour format and the contour colour takes the
            // start colour format, matching end colour to bevel bottom and start colour to bevel
            // top above.
            ColorTransforms.applyDeferredColor(effectFormat.getEndColorFormat(), new NullaryFunction() {
                public ColorChoice5 getColor() {
                    return shape3D.addExtrusionColor();
                }
                @Override
                public Object invoke() {
                    return getColor();
                }
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shape3D) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddExtrusionClr()";
                }

            });
            ColorTransforms.applyDeferredColor(effectFormat.getStartColorFormat(), new NullaryFunction() {
                public ColorChoice5 getColor() {
                    return shape3D.addContourColor();
                }
                @Override
                public Object invoke() {
                    return getColor();
                }
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shape3D) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddContourClr()";
                }

            });
            bodyProperties.setSp3d(new ElementHolder("sp3d", shape3D));
        }

        // This runs after the sp3d block, so when both apply, the flatTx holder is the last one
        // passed to setSp3d.
        if (textFormat.isWrapText()) {
            OffsetElement flatTx = new OffsetElement();
            flatTx.setOffset(0);
            bodyProperties.setSp3d(new ElementHolder("flatTx", flatTx));
        }

        // Extension data is copied unchanged from the frame outline, the same object writeTextBody
        // stored there.
        bodyProperties.setExtLst(textFrameFormat.getDataModel());
    }
}
