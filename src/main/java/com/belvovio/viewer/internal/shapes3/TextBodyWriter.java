/*
 * Copies text formatting in both directions between a style (a SysColor with text-frame, paragraph
 * and portion formats) and a text-properties model. applyTextProperties and its helpers read model
 * elements into the style; the methods taking a SlideExportContext build model elements from the
 * style, creating child elements through factory callbacks. Choice elements (autofit, spacing
 * unit, underline line and underline fill) are told apart by name through one shared index table,
 * and an unrecognised name throws InvalidStateException. On the read side only the first paragraph
 * supplies paragraph and default run properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontFace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.NormAutofit;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetAlignElement;
import com.belvovio.viewer.internal.shapes3.core.model.Paragraph;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TabList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBodyProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextSpacingElement;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TextBodyWriter {
    /**
     * Positions 0-2 are the autofit choices, 3-4 the spacing units, 5-6 the underline line choices
     * and 7-8 the underline fill choices; every switch below depends on these positions, so
     * reordering the array changes each mapping. A name from another group, such as spcPct met as
     * an autofit name, falls into a throwing branch.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(new String[]{"noAutofit", "normAutofit", "spAutoFit", "spcPct", "spcPts", "uLnTx", "uLn", "uFillTx", "uFill"});

    /**
     * Reads body properties, then first-paragraph properties, then that paragraph's default run
     * properties into the style's three formats; a null model returns at once. The model must hold
     * at least one paragraph, because index 0 is read without a length check.
     */
    public static void applyTextProperties(SysColor style, TextProperties sourceProperties, SlideRenderContext context) {
        if (sourceProperties == null) {
            return;
        }
        applyBodyProperties(style.getTextFrameFormat(), sourceProperties.getBodyProperties());
        Paragraph paragraph = sourceProperties.getParagraphs()[0];
        applyParagraphProperties(style.getParagraphFormat(), paragraph);
        // Default run properties live inside the paragraph properties, so a first paragraph
        // without them leaves the portion format unchanged.
        if (paragraph.getParagraphProperties() != null) {
            applyRunProperties(style.getPortionFormat(), paragraph.getParagraphProperties().getDefaultRunProperties(), context);
        }
    }

    /**
     * Copies each body attribute into the TextFrameFormat setter paired with it here; src must not
     * be null and the format must be a TextFrameFormat, or the casts throw ClassCastException. The
     * four insets go into one vector in left, top, right, bottom order.
     */
    static void applyBodyProperties(ITextFrameFormat format, TextBodyProperties src) {
        ((TextFrameFormat)format).setRotation(src.getVert());
        ((TextFrameFormat)format).setAnchor(src.getAnchor());
        ((TextFrameFormat)format).setWrapMode(src.getAnchorCtr());
        ((TextFrameFormat)format).setEffectiveData(new Vector4d(src.getLIns(), src.getTIns(), src.getRIns(), src.getBIns()));
        // Wrap 0 leaves the alignment untouched; wrap 2 gives 1 and any other value gives 0, so
        // wrap 1 reads as 0 and writeBodyProperties turns 0 back into wrap 1.
        if (src.getWrap() != 0) {
            ((TextFrameFormat)format).setAlignment(src.getWrap() == 2 ? (byte)1 : 0);
        }
        ((TextFrameFormat)format).setLineSpacing(src.getRot());
        ((TextFrameFormat)format).setBulletNumbering(src.getHorzOverflow());
        ((TextFrameFormat)format).setBulletStyle(src.getSpcFirstLastPara());
        ((TextFrameFormat)format).setIndentLevel(src.getVertOverflow());
        ((TextFrameFormat)format).setTextDirection(src.getForceAA());
        ((TextFrameFormat)format).setCapitalization(src.getCompatLnSpc());
        if (src.getTextAutofit() != null) {
            // The element name's position in elementNames becomes the bullet type directly, e.g.
            // normAutofit is at index 1 and sets 1; with no autofit element the value is left as
            // it was.
            switch (elementNames.indexOf(src.getTextAutofit().getName())) {
                case 0: {
                    ((TextFrameFormat)format).setBulletType((byte)0);
                    break;
                }
                case 1: {
                    ((TextFrameFormat)format).setBulletType((byte)1);
                    break;
                }
                case 2: {
                    ((TextFrameFormat)format).setBulletType((byte)2);
                    break;
                }
                default: {
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", src.getTextAutofit().getName(), "\""));
                }
            }
        }
        ((TextFrameFormat)format).getOutlineImpl().setData(src.getExtLst());
    }

    /**
     * Fills the paragraph style from the paragraph's pPr and returns early when there is none.
     * Spacing goes through readSpacing, so an absent spacing element becomes NaN in the style, the
     * marker applySpacing later skips.
     */
    private static void applyParagraphProperties(TextStyle4 paragraphStyle, Paragraph paragraph) {
        ParagraphProperties2 src = paragraph.getParagraphProperties();
        if (paragraph == null || src == null) {
            return;
        }
        paragraphStyle.setLineSpacing(TextBodyWriter.readSpacing(src.getLineSpacing()));
        paragraphStyle.setSpaceBefore(TextBodyWriter.readSpacing(src.getSpaceBefore()));
        paragraphStyle.setSpaceAfter(TextBodyWriter.readSpacing(src.getSpaceAfter()));
        if (src.getTabList() != null) {
            for (OffsetAlignElement tab : src.getTabList().getTabs()) {
                // A tab whose position is NaN is added at 0.0 with its alignment kept.
                paragraphStyle.getTabs().add(DoubleHelper.isNaN(tab.getPosition()) ? 0.0 : tab.getPosition(), tab.getAlignment());
            }
        }
        // For model codes 0 to 6 the style code is the model code minus one, e.g. 4 becomes 3 and
        // 0 becomes -1; any other code becomes 0. writeParagraphProperties applies the inverse, so
        // these codes round-trip.
        switch (src.getAlignment()) {
            case 0: {
                paragraphStyle.setAlignment(-1);
                break;
            }
            case 2: {
                paragraphStyle.setAlignment(1);
                break;
            }
            case 3: {
                paragraphStyle.setAlignment(2);
                break;
            }
            case 4: {
                paragraphStyle.setAlignment(3);
                break;
            }
            case 5: {
                paragraphStyle.setAlignment(4);
                break;
            }
            case 6: {
                paragraphStyle.setAlignment(5);
                break;
            }
            default: {
                paragraphStyle.setAlignment(0);
            }
        }
        // Margins, indent and default tab size are narrowed to float here;
        // writeParagraphProperties passes them back as read from the style.
        paragraphStyle.setMarginLeft((float)src.getMarginLeft());
        paragraphStyle.setMarginRight((float)src.getMarginRight());
        paragraphStyle.setIndent((float)src.getIndent());
        paragraphStyle.setDefaultTabSize((float)src.getDefaultTabSize());
        paragraphStyle.setFontAlignment(src.getFontAlign());
        paragraphStyle.setRightToLeft(src.getRtl());
        paragraphStyle.setEastAsianLineBreak(src.getEastAsianLineBreak());
        paragraphStyle.setLatinLineBreak(src.getLatinLineBreak());
        paragraphStyle.setHangingPunctuation(src.getHangingPunctuation());
        ((ParagraphStyle)paragraphStyle).getShadingFormat().setDataModel(paragraph.getEndParaRPr());
    }

    // Percentages are returned as positive values, point sizes as negative values.
    private static float readSpacing(TextSpacingElement spacing) {
        // A missing spacing element, or one without a unit choice, yields NaN.
        if (spacing == null || spacing.getSpacing() == null) {
            return Float.NaN;
        }
        ElementHolder source = spacing.getSpacing();
        // spcPct keeps its value, or 100 when that value is NaN; spcPts is negated, or -12 when
        // NaN. Example: spcPts 18 reads as -18.0f, and applySpacing turns -18 back into spcPts 18.
        switch (elementNames.indexOf(source.getName())) {
            case 3: {
                PercentValue3 pct = (PercentValue3)source.getElement();
                return FloatUtil.isNaN(pct.getValue()) ? 100.0f : pct.getValue();
            }
            case 4: {
                PercentValue2 pts = (PercentValue2)source.getElement();
                return FloatUtil.isNaN(pts.getPercent()) ? -12.0f : -pts.getPercent();
            }
        }
        // Reached for any choice name other than spcPct and spcPts, since the switch has no
        // default branch.
        throw new InvalidStateException(StringUtil.concat("Unknown element \"", source.getName(), "\""));
    }

    /**
     * Reads run properties into the portion style; null returns before anything changes. Line,
     * fill, effects and highlight go to their own writers before the underline choices and scalar
     * attributes are copied.
     */
    static void applyRunProperties(ShapeDecor style, RunProperties3 source, SlideRenderContext context) {
        if (source == null) {
            return;
        }
        LineStyleMapper.applyLineProperties(style.getLineFormat(), source.getLine());
        FillWriter.writeFill(style.getFillFormat(), source.getFillProperties(), context);
        EffectListWriter.applyEffects(style.getEffectFormat(), source.getEffectProperties(), context);
        ColorTransforms.applyColorReference(style.getHighlightColor(), source.getHighlight());
        // -1: not set, 0: follows the text, 1: own definition
        style.setUnderlineLineType((byte)-1);
        // The type is reset to -1 just above, so a model without an underline line clears an
        // earlier choice; uLnTx gives 0, while uLn gives 1 and also copies its line properties
        // into the underline line format.
        if (source.getUnderlineLine() != null) {
            switch (elementNames.indexOf(source.getUnderlineLine().getName())) {
                case 5: {
                    style.setUnderlineLineType((byte)0);
                    break;
                }
                case 6: {
                    LineProperties w = (LineProperties)source.getUnderlineLine().getElement();
                    LineStyleMapper.applyLineProperties(style.getUnderlineLineFormat(), w);
                    style.setUnderlineLineType((byte)1);
                    break;
                }
                default: {
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", source.getUnderlineLine().getName(), "\""));
                }
            }
        }
        // Same scheme for the underline fill: reset to -1, uFillTx gives 0, uFill gives 1 and
        // writes its inner fill into the underline fill format.
        style.setUnderlineFillType((byte)-1);
        if (source.getUnderlineFill() != null) {
            switch (elementNames.indexOf(source.getUnderlineFill().getName())) {
                case 7: {
                    style.setUnderlineFillType((byte)0);
                    break;
                }
                case 8: {
                    FillProperties fillProps = (FillProperties)source.getUnderlineFill().getElement();
                    FillWriter.writeFill(style.getUnderlineFillFormat(), fillProps.getFill(), context);
                    style.setUnderlineFillType((byte)1);
                    break;
                }
                default: {
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", source.getUnderlineFill().getName(), "\""));
                }
            }
        }
        style.setKumimoji(source.getKumimoji());
        style.setLanguage(source.getLang());
        style.setAlternativeLanguage(source.getAltLang());
        style.setFontSize(source.getFontSize());
        style.setBold(source.getBold());
        style.setItalic(source.getItalic());
        style.setUnderline(source.getUnderline());
        style.setStrike(source.getStrike());
        style.setKerning(source.getKerning());
        style.setCapitalization(source.getCapitalization());
        style.setSpacing(source.getSpacing());
        style.setNormalizeHeight(source.getNormalizeHeight());
        style.setBaseline(source.getBaseline());
        style.setNoProof(source.getNoProof());
        // The smart tag id is copied only when its low 32 bits are not all zero; otherwise the
        // style's smart tag is left as it was.
        if ((source.getSmartTagId() & 0xFFFFFFFFL) != 0) {
            ((SeriesDataLabels)style).getSmartTag().setId(source.getSmartTagId());
        }
        // Each of the four font slots is set only when the model has it, so missing fonts keep
        // whatever the style already held.
        if (source.getLatin() != null) {
            style.setLatin(FontStyles.toFontInfo(source.getLatin()));
        }
        if (source.getEa() != null) {
            style.setEa(FontStyles.toFontInfo(source.getEa()));
        }
        if (source.getCs() != null) {
            style.setCs(FontStyles.toFontInfo(source.getCs()));
        }
        if (source.getSym() != null) {
            style.setSym(FontStyles.toFontInfo(source.getSym()));
        }
    }

    /**
     * Writes the style into the TextProperties element that the factory creates under partName,
     * but only when hasTextProperties finds something set, so a style with nothing set creates no
     * element. The created holder's element must be a TextProperties or the cast throws.
     */
    public static void applyTextPropertiesByName(SysColor style, ElementHolder.Factory elementFactory, String partName, SlideExportContext context) {
        if (!TextBodyWriter.hasTextProperties(style)) {
            return;
        }
        ElementHolder holder = elementFactory.create(partName);
        TextProperties model = (TextProperties)holder.getElement();
        TextBodyWriter.applyAllTextProperties(style, model, context);
    }

    /**
     * Writes owner.getTextStyle() into the supplied model when the owner has a text frame with
     * rotation other than -1 or a text style with settings; a null owner, or neither condition,
     * returns without invoking the supplier.
     */
    public static void applyTextPropertiesIfPresent(SysColor style, final NullaryFunction<TextProperties> supplier, SlideExportContext context, TextFrameOwner owner) {
        if (owner == null || !TextBodyWriter.hasTextFrame(owner) && !TextBodyWriter.hasTextProperties(owner.getTextStyle())) {
            return;
        }
        TextProperties model = supplier.invoke();
        TextBodyWriter.applyAllTextProperties(owner.getTextStyle(), model, context);
    }

    /**
     * Same guard as applyTextPropertiesByName, with the model coming from the supplier, which is
     * invoked only when the guard passes.
     */
    public static void applyTextPropertiesSupplier(SysColor style, NullaryFunction<TextProperties> supplier, SlideExportContext context) {
        if (!TextBodyWriter.hasTextProperties(style)) {
            return;
        }
        TextBodyWriter.applyTextPropertiesNow(style, supplier, context);
    }

    /**
     * Invokes the supplier and writes the style with no guard, so a style with nothing set still
     * produces body, paragraph and default run elements.
     */
    public static void applyTextPropertiesNow(SysColor style, NullaryFunction<TextProperties> supplier, SlideExportContext context) {
        TextProperties model = supplier.invoke();
        TextBodyWriter.applyAllTextProperties(style, model, context);
    }

    /**
     * Order matters: writeParagraphProperties may set end-paragraph run properties on the
     * paragraph returned by addParagraph, and applyRunPropertiesFromText later replaces those on
     * paragraph 0 when the style has a run override.
     */
    private static void applyAllTextProperties(SysColor style, TextProperties target, SlideExportContext context) {
        TextBodyWriter.writeBodyProperties(style.getTextFrameFormat(), target.getBodyProperties());
        TextBodyWriter.writeParagraphProperties(style.getParagraphFormat(), target.addParagraph());
        TextBodyWriter.applyRunPropertiesFromText(style.getPortionFormat(), target, context);
    }

    /**
     * Copies frame attributes onto the body properties element; the format must be a
     * TextFrameFormat. Insets are read from a copy of the effective data, whose x, y, z and w
     * components become the left, top, right and bottom insets, matching the order
     * applyBodyProperties stores them in.
     */
    private static void writeBodyProperties(ITextFrameFormat format, TextBodyProperties target) {
        target.setVert(((TextFrameFormat)format).getRotation());
        target.setAnchor(((TextFrameFormat)format).getAnchor());
        target.setAnchorCtr(((TextFrameFormat)format).getWrapMode());
        target.setRot(((TextFrameFormat)format).getLineSpacing());
        target.setHorzOverflow(((TextFrameFormat)format).getBulletChar());
        target.setSpcFirstLastPara(((TextFrameFormat)format).getBulletStyle());
        target.setVertOverflow(((TextFrameFormat)format).getIndentLevel());
        target.setForceAA(((TextFrameFormat)format).getTextDirection());
        target.setCompatLnSpc(((TextFrameFormat)format).getCapitalization());
        // Alignment -1 leaves wrap unset; 1 gives wrap 2 and any other value wrap 1.
        if (((TextFrameFormat)format).getAlignment() != -1) {
            target.setWrap(((TextFrameFormat)format).getAlignment() == 1 ? 2 : 1);
        }
        // Vertical alignment 0, 1 or 2 adds the noAutofit, normAutofit or spAutoFit choice
        // respectively; any other value adds no autofit element.
        switch (((TextFrameFormat)format).getVerticalAlignment()) {
            case 0: {
                target.addTextAutofit("noAutofit");
                break;
            }
            case 1: {
                NormAutofit normAutofit = (NormAutofit)target.addTextAutofit("normAutofit").getElement();
                break;
            }
            case 2: {
                target.addTextAutofit("spAutoFit");
            }
        }
        target.setVert(((TextFrameFormat)format).getRotation());
        Vector4d margin = ((TextFrameFormat)format).getEffectiveData().copy();
        target.setLIns(margin.x);
        target.setTIns(margin.y);
        target.setRIns(margin.z);
        target.setBIns(margin.w);
        target.setExtLst(((TextFrameFormat)format).getOutlineImpl().getData());
    }

    /**
     * Returns without touching the paragraph when the style has neither a paragraph override nor
     * shading data. Shading data alone only sets endParaRPr; an override also creates pPr and
     * writes spacing, tabs, alignment and the scalar fields.
     */
    private static void writeParagraphProperties(TextStyle4 paragraphStyle, Paragraph target) {
        ObservableFlag shadingMarker = ((ParagraphStyle)paragraphStyle).getShadingFormat();
        if (!TextBodyWriter.hasParagraphOverride(paragraphStyle) && shadingMarker.getDataModel() == null) {
            return;
        }
        target.setEndParaRPr(shadingMarker.getDataModel());
        if (!TextBodyWriter.hasParagraphOverride(paragraphStyle)) {
            return;
        }
        // Each spacing child is created through a supplier, so applySpacing adds line spacing,
        // space before or space after only for values that are not NaN. Each supplier's delegate
        // id is the identity hash of this pPr followed by a fixed label, tying the callback to
        // this instance.
        ParagraphProperties2 properties = target.addPPr();
        TextBodyWriter.applySpacing(paragraphStyle.getLineSpacing(), new NullaryFunction<TextSpacingElement>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddLnSpc()";
            }

            @Override
            public TextSpacingElement invoke() {
                return properties.createLineSpacing();
            }
        });
        TextBodyWriter.applySpacing(paragraphStyle.getSpaceBefore(), new NullaryFunction<TextSpacingElement>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcBef()";
            }

            @Override
            public TextSpacingElement invoke() {
                return properties.createSpaceBefore();
            }
        });
        TextBodyWriter.applySpacing(paragraphStyle.getSpaceAfter(), new NullaryFunction<TextSpacingElement>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcAft()";
            }

            @Override
            public TextSpacingElement invoke() {
                return properties.createSpaceAfter();
            }
        });
        // Tabs are written only when the style reports at least one item; each tab stop's
        // alignment and position are copied onto a new tab entry in a freshly created tab list.
        if (((ParagraphStyle)paragraphStyle).getItemCount() > 0) {
            TabList tabList = properties.createTabList();
            Iterator iterator = paragraphStyle.getTabs().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDocument tabStop = (ChartDocument)iterator.next();
                    OffsetAlignElement tab = tabList.addTab();
                    tab.setAlignment(tabStop.getAlignment());
                    tab.setPosition(tabStop.getPosition());
                }
            }
            finally {
                // Runs in finally, so the iterator is disposed even when the loop throws, but only
                // when it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        // Inverse of the read mapping: for style codes -1 to 5 the model code is one higher, e.g.
        // 3 becomes 4; any other code becomes 1.
        switch (paragraphStyle.getAlignment()) {
            case -1: {
                properties.setAlignment(0);
                break;
            }
            case 1: {
                properties.setAlignment(2);
                break;
            }
            case 2: {
                properties.setAlignment(3);
                break;
            }
            case 3: {
                properties.setAlignment(4);
                break;
            }
            case 4: {
                properties.setAlignment(5);
                break;
            }
            case 5: {
                properties.setAlignment(6);
                break;
            }
            default: {
                properties.setAlignment(1);
            }
        }
        // Margins, indent and tab size are written back as read from the style, without the
        // narrowing applied on the read side.
        properties.setMarginLeft(paragraphStyle.getMarginLeft());
        properties.setMarginRight(paragraphStyle.getMarginRight());
        properties.setIndent(paragraphStyle.getIndent());
        properties.setDefaultTabSize(paragraphStyle.getDefaultTabSize());
        properties.setFontAlign(paragraphStyle.getFontAlignment());
        properties.setRtl(paragraphStyle.getRightToLeft());
        properties.setEastAsianLineBreak(paragraphStyle.getEastAsianLineBreak());
        properties.setLatinLineBreak(paragraphStyle.getLatinLineBreak());
        properties.setHangingPunctuation(paragraphStyle.getHangingPunctuation());
    }

    /**
     * NaN means unset: nothing is added and the supplier is not invoked. Negative values are point
     * sizes written as spcPts with the sign removed, so -12 becomes 12; zero and positive values
     * are written as spcPct unchanged, e.g. 100 stays 100.
     */
    private static void applySpacing(float value, final NullaryFunction<TextSpacingElement> supplier) {
        if (FloatUtil.isNaN(value)) {
            return;
        }
        TextSpacingElement spacing = supplier.invoke();
        if (value < 0.0f) {
            ((PercentValue2)spacing.createSpacing("spcPts").getElement()).setPercent(-value);
        } else {
            ((PercentValue3)spacing.createSpacing("spcPct").getElement()).setValue(value);
        }
    }

    /**
     * Makes sure paragraph 0 and its pPr exist, then creates default run properties there before
     * checking for an override, so even a style without one leaves an empty run element. With an
     * override, line, fill, effects, highlight and fonts receive factories instead of elements, so
     * their children are created only through these callbacks, each identified by the run
     * properties' identity hash plus a fixed label.
     */
    private static void applyRunPropertiesFromText(ShapeDecor style, final TextProperties sourceText, SlideExportContext context) {
        SeriesDataLabels styleImpl = (SeriesDataLabels)style;
        // The smart tag is fetched up front; its id is written further down with no zero check,
        // unlike the read side.
        IndexedItem smartTagId = styleImpl.getSmartTag();
        if (sourceText.getParagraphs().length == 0) {
            sourceText.addParagraph();
        }
        if (sourceText.getParagraphs()[0].getParagraphProperties() == null) {
            sourceText.getParagraphs()[0].addPPr();
        }
        final RunProperties3 properties = sourceText.getParagraphs()[0].getParagraphProperties().addDefaultRunProperties();
        if (!TextBodyWriter.hasRunOverride(style)) {
            return;
        }
        LineStyleMapper.applyLineProperties(styleImpl.getLineFormat(), new NullaryFunction<LineProperties>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
            }

            @Override
            public LineProperties invoke() {
                return properties.createLine();
            }
        });
        FillWriter.writeFill(styleImpl.getFillFormat(), new ElementHolder.Factory(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name) {
                return properties.createFillProperties(name);
            }
        }, context);
        EffectListWriter.applyEffectsFromElement(styleImpl.getEffectFormat(), new ElementHolder.Factory(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name) {
                return properties.createEffectProperties(name);
            }
        }, context);
        ColorTransforms.applyDeferredColor(styleImpl.getHighlightColor(), new NullaryFunction<ColorChoice5>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
            }

            @Override
            public ColorChoice5 invoke() {
                return properties.createHighlight();
            }
        });
        // Type -1 writes no underline line; 1 writes uLn filled from the underline line format; 0
        // or any other value writes an empty uLnTx.
        if (styleImpl.getUnderlineLineType() != -1) {
            if (styleImpl.getUnderlineLineType() == 1) {
                LineProperties lineProps = (LineProperties)properties.createUnderlineLine("uLn").getElement();
                LineStyleMapper.applyLinePropertiesModel(styleImpl.getUnderlineLineFormat(), lineProps);
            } else {
                properties.createUnderlineLine("uLnTx");
            }
        }
        // Same scheme for the underline fill; for type 1 the inner fill is created through the
        // uFill element, not through the run properties.
        if (styleImpl.getUnderlineFillType() != -1) {
            if (styleImpl.getUnderlineFillType() == 1) {
                final FillProperties underlineFill = (FillProperties)properties.createUnderlineFill("uFill").getElement();
                FillWriter.writeFill(styleImpl.getUnderlineFillFormat(), new ElementHolder.Factory(){

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(underlineFill)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name) {
                        return underlineFill.createFill(name);
                    }
                }, context);
            } else {
                properties.createUnderlineFill("uFillTx");
            }
        }
        // Scalar run attributes are copied one to one, mirroring the order applyRunProperties
        // reads them.
        properties.setKumimoji(styleImpl.getKumimoji());
        properties.setLang(styleImpl.getLanguage());
        properties.setAltLang(styleImpl.getAlternativeLanguage());
        properties.setFontSize(styleImpl.getFontSize());
        properties.setBold(styleImpl.getBold());
        properties.setItalic(styleImpl.getItalic());
        properties.setUnderline(styleImpl.getUnderline());
        properties.setStrike(styleImpl.getStrike());
        properties.setKerning(styleImpl.getKerning());
        properties.setCapitalization(styleImpl.getCapitalization());
        properties.setSpacing(styleImpl.getSpacing());
        properties.setNormalizeHeight(styleImpl.getNormalizeHeight());
        properties.setBaseline(styleImpl.getBaseline());
        properties.setNoProof(styleImpl.getNoProof());
        properties.setSmartTagId(smartTagId.getId());
        FontStyles.applyFontLazy(styleImpl.getLatinFont(), new NullaryFunction<FontFace2>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
            }

            @Override
            public FontFace2 invoke() {
                return properties.createLatin();
            }
        });
        FontStyles.applyFontLazy(styleImpl.getEastAsianFont(), new NullaryFunction<FontFace2>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
            }

            @Override
            public FontFace2 invoke() {
                return properties.createEa();
            }
        });
        FontStyles.applyFontLazy(styleImpl.getComplexScriptFont(), new NullaryFunction<FontFace2>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
            }

            @Override
            public FontFace2 invoke() {
                return properties.createCs();
            }
        });
        FontStyles.applyFontLazy(styleImpl.getSymbolFont(), new NullaryFunction<FontFace2>(){

            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
            }

            @Override
            public FontFace2 invoke() {
                return properties.createSym();
            }
        });
        // Stores the same run properties object as paragraph 0's end-paragraph run properties,
        // replacing any value writeParagraphProperties set there earlier.
        sourceText.getParagraphs()[0].setEndParaRPr(properties);
    }

    /**
     * A null owner, a null frame, or frame rotation -1 all count as having no text frame.
     */
    static boolean hasTextFrame(TextFrameOwner owner) {
        return owner != null && owner.getTextFrame() != null && owner.getTextFrame().getFormat().getRotation() != -1;
    }

    /**
     * True when the frame, paragraph or portion format has settings, or the paragraph format
     * carries shading data; a null style gives false.
     */
    static boolean hasTextProperties(SysColor style) {
        if (style == null) {
            return false;
        }
        return TextBodyWriter.isFormatOverridden(style.getTextFrameFormat()) || TextBodyWriter.hasParagraphOverride(style.getParagraphFormat()) || TextBodyWriter.hasRunOverride(style.getPortionFormat()) || ((ParagraphStyle)style.getParagraphFormat()).getShadingFormat().getDataModel() != null;
    }

    /**
     * The format must be a TextFrameFormat; any state other than its default counts as overridden.
     */
    static boolean isFormatOverridden(ITextFrameFormat format) {
        return !((TextFrameFormat)format).isDefaultState();
    }

    /**
     * The style must be a ParagraphStyle; any state other than unset counts as an override.
     */
    static boolean hasParagraphOverride(TextStyle4 paragraphStyle) {
        return !((ParagraphStyle)paragraphStyle).isUnset();
    }

    /**
     * The style must be a SeriesDataLabels; the result is the negation of isLabelVisible.
     */
    static boolean hasRunOverride(ShapeDecor style) {
        return !((SeriesDataLabels)style).isLabelVisible();
    }
}
