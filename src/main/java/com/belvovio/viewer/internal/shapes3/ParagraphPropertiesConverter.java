/*
 * Converts paragraph settings in both directions between loaded properties and the paragraph
 * format object. applyParagraphProperties reads each named element and matches it by its position
 * in BULLET_ELEMENTS. Bullet choices become small codes, with -1 meaning unset, and spacing
 * elements become signed floats where negatives carry points and positives carry percentages.
 * writeParagraphProperties reverses this once hasParagraphProperties reports that anything is set,
 * and it creates elements through props only for values that differ from their unset markers.
 * Unknown element names on the read side raise InvalidStateException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipContainerElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CharacterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontFace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberingElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetAlignElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue6;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TabList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextSpacingElement;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

import java.util.Iterator;

/// <summary>
/// Converter between paragraph properties of internal representation (<see cref="ParagraphProperties2"/>) and paragraph properties
/// of external representation (<see cref="ParagraphFormat2"/>).
/// </summary>
class ParagraphPropertiesConverter {
    /**
     * Every switch below depends on positions in this list: 0–1 bullet colour, 2–3 bullet font,
     * 4–6 bullet size, 7–10 bullet kind, 11–12 spacing. Inserting or reordering a name shifts
     * these indexes and silently changes what each case handles.
     */
    private static final StringIndexMap BULLET_ELEMENTS
            = new StringIndexMap("buClrTx", "buClr", "buFontTx",
            "buFont", "buSzTx", "buSzPct",
            "buSzPts", "buNone", "buAutoNum",
            "buChar", "buBlip", "spcPct",
            "spcPts");

    /// <summary>
    /// Applies paragraph parameters from paragraph properties of internal representation (<see cref="ParagraphProperties2"/>) to paragraph properties
    /// of external representation (<see cref="ParagraphFormat2"/>).
    /// </summary>
    /// <param name="paragraphFormat">Paragraph properties in output format.</param>
    /// <param name="props">Loaded paragraph properties in internal format.</param>
    public static void applyParagraphProperties(ParagraphFormat2 paragraphFormat, ParagraphProperties2 props,
                                                SlideRenderContext renderContext) {
        // A null props leaves paragraphFormat unchanged, so its fields keep whatever markers they
        // already hold.
        if (props == null) return;
        ((ParagraphFormat3) paragraphFormat).getShadingFormat();

        ((ParagraphFormat3) paragraphFormat).setLevelInternal((short) props.getLevel());
        // The three spacing elements are stored in pairs that writeParagraphProperties reverses:
        // line spacing to left indent, space before to right indent, and space after to first-line
        // indent. getSpacingValue yields NaN when an element is absent.
        paragraphFormat.setLeftIndent(getSpacingValue(props.getLineSpacing()));
        paragraphFormat.setRightIndent(getSpacingValue(props.getSpaceBefore()));
        paragraphFormat.setFirstLineIndent(getSpacingValue(props.getSpaceAfter()));

        ElementHolder colorElement = props.getBulletColor();
        // The code is reset to -1 first so that a missing colour element reads as unset. 0 means
        // text colour (buClrTx), and 1 means an explicit colour copied into the border's font
        // format.
        paragraphFormat.getBorder().setTabStop((byte) -1);
        if (colorElement != null) {
            switch (BULLET_ELEMENTS.indexOf(colorElement.getName())) {
                case 0:
                    paragraphFormat.getBorder().setTabStop((byte) 0);
                    break;
                case 1:
                    ColorChoice5 colorChoice = (ColorChoice5) colorElement.getElement();
                    paragraphFormat.getBorder().setTabStop((byte) 1);
                    ColorTransforms.applyColorReference(paragraphFormat.getBorder().getFontFormat(), colorChoice);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", colorElement.getName(), "\""));
            }
        }

        ElementHolder fontElement = props.getBulletFont();
        // Uses the same scheme as the colour. -1 is unset, 0 follows the text font (buFontTx), and
        // 1 carries an explicit font converted by FontStyles.toFontInfo.
        paragraphFormat.getBorder().setAlignment((byte) -1);
        if (fontElement != null) {
            switch (BULLET_ELEMENTS.indexOf(fontElement.getName())) {
                case 2:
                    paragraphFormat.getBorder().setAlignment((byte) 0);
                    break;
                case 3:
                    FontFace2 fontFace = (FontFace2) fontElement.getElement();
                    paragraphFormat.getBorder().setAlignment((byte) 1);
                    paragraphFormat.getBorder().setFont(FontStyles.toFontInfo(fontFace));
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", fontElement.getName(), "\""));
            }
        }

        // The height encoding is shared with writeBulletSize: positive values are percentages, 100
        // stands for follow-text size, and negatives hold points with the sign flipped. Unlike
        // colour and font, the height is not reset when no size element exists.
        ElementHolder sizeElement = props.getBulletSize();
        if (sizeElement != null) {
            switch (BULLET_ELEMENTS.indexOf(sizeElement.getName())) {
                case 4:
                    paragraphFormat.getBorder().setHeight(100);
                    break;
                case 5:
                    PercentValue6 sizePercent = (PercentValue6) sizeElement.getElement();
                    // A percent element without a value becomes 100, the same result as buSzTx.
                    paragraphFormat.getBorder().setHeight(
                            FloatUtil.isNaN(sizePercent.getVal()) ? 100 : sizePercent.getVal());
                    break;
                case 6:
                    PercentValueElement2 sizePoints = (PercentValueElement2) sizeElement.getElement();
                    // Points are negated, so a 14-point bullet is stored as -14. A missing value
                    // becomes -10.
                    paragraphFormat.getBorder().setHeight(
                            FloatUtil.isNaN(sizePoints.getValue())
                                    ? -10 : -sizePoints.getValue());
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", sizeElement.getName(), "\""));
            }
        }

        ElementHolder bulletElement = props.getBullet();
        // Style codes are -1 for none loaded, 0 for buNone, 1 for a character, 2 for auto
        // numbering and 3 for a picture. writeBulletType maps them back.
        paragraphFormat.getBorder().setStyle((byte) -1);
        if (bulletElement != null) {
            switch (BULLET_ELEMENTS.indexOf(bulletElement.getName())) {
                case 7:
                    paragraphFormat.getBorder().setStyle((byte) 0);
                    break;
                case 8:
                    NumberingElement numbering = (NumberingElement) bulletElement.getElement();
                    paragraphFormat.getBorder().setStyle((byte) 2);
                    // The numbering type goes into bulletIndex and the start number into level,
                    // the same fields that writeBulletType reads back.
                    paragraphFormat.getBorder().setBulletIndex(numbering.getNumberingType());
                    paragraphFormat.getBorder().setLevel((short) numbering.getStartAt());
                    break;
                case 9:
                    CharacterElement charElement = (CharacterElement) bulletElement.getElement();
                    paragraphFormat.getBorder().setStyle((byte) 1);
                    // An empty character string keeps style 1 but leaves the previous char and
                    // text in place.
                    if (!StringUtil.isEmpty(charElement.getCharacter())) {
                        paragraphFormat.getBorder().setChar(charElement.getCharacter().charAt(0));
                        ((TextBulletFormat) paragraphFormat.getBorder()).setText(charElement.getCharacter());
                    }
                    break;
                case 10:
                    BlipContainerElement blipElement = (BlipContainerElement) bulletElement.getElement();
                    paragraphFormat.getBorder().setStyle((byte) 3);
                    // The picture is loaded into the bullet's own paragraph format, using
                    // renderContext.
                    ShapeBlipWriter
                            .loadBlip(((TextBulletFormat) paragraphFormat.getBorder()).getParagraphFormat(), blipElement.getBlip(),
                                    renderContext);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", bulletElement.getName(), "\""));
            }
        }

        if (props.getTabList() != null) {
            for (OffsetAlignElement tab : props.getTabList().getTabs()) {
                // A tab with a NaN position is added at 0.0 rather than skipped.
                paragraphFormat.getShading().addTabStop(
                        DoubleHelper.isNaN(tab.getPosition()) ? 0.0 : tab.getPosition(),
                        tab.getAlignment());
            }
        }

        // Default run properties are written into the paragraph's font.
        // PortionPropertiesConverter.read is the counterpart used on the write side.
        PortionPropertiesConverter.write(paragraphFormat.getFont(), props.getDefaultRunProperties(), renderContext);

        // Loaded codes shift down by one, from 2→1 through 6→5. 0 becomes -1, and 1 or any
        // unlisted code becomes 0. Writing adds one back, so a loaded 1 returns as 1, while a
        // loaded 0 returns as -1 and is then not written at all.
        switch (props.getAlignment()) {
            case 0:
                paragraphFormat.setAlignment(-1);
                break;
            case 2:
                paragraphFormat.setAlignment(1);
                break;
            case 3:
                paragraphFormat.setAlignment(2);
                break;
            case 4:
                paragraphFormat.setAlignment(3);
                break;
            case 5:
                paragraphFormat.setAlignment(4);
                break;
            case 6:
                paragraphFormat.setAlignment(5);
                break;
            default:
                paragraphFormat.setAlignment(0);
                break;
        }

        // The loaded value is used only when the context buffer carries the expected marker bytes.
        paragraphFormat.setLineSpacing(
                renderContext.getBuffer().length >= 19
                        && ((renderContext.getBuffer()[19] & 0xFF) == 46 || (renderContext.getBuffer()[10] & 0xFF) == 3)
                        ? (float) props.getMarginLeft() : 4.084561F);
        // Each remaining value is copied under a pairing that writeParagraphProperties undoes:
        // marginRight→spacingTop, indent→spacingBottom, defaultTabSize→spacingLeft,
        // fontAlign→keepWithNext, rtl→spaceAfter, eastAsianLineBreak→spaceBefore,
        // latinLineBreak→lineSpacingRule and hangingPunctuation→outlineLevel.
        paragraphFormat.setSpacingTop((float) props.getMarginRight());
        paragraphFormat.setSpacingBottom((float) props.getIndent());
        paragraphFormat.setSpacingLeft((float) props.getDefaultTabSize());
        paragraphFormat.setKeepWithNext(props.getFontAlign());
        paragraphFormat.setSpaceAfter(props.getRtl());
        paragraphFormat.setSpaceBefore(props.getEastAsianLineBreak());
        paragraphFormat.setLineSpacingRule(props.getLatinLineBreak());
        paragraphFormat.setOutlineLevel(props.getHangingPunctuation());
    }

    /// <summary>
    /// Get space value from specified element of paragraph properties representation.
    /// Returns <c>Float.NaN</c> if specified element is empty.
    /// </summary>
    /// <param name="spacing">Spacing element with required value.</param>
    /// <returns>Returns space value from specified element of paragraph properties representation.
    /// Returns <c>Float.NaN</c> if specified element is empty.</returns>
    private static float getSpacingValue(TextSpacingElement spacing) {
        // A missing element, or one without inner spacing, yields NaN, which writeSpacing treats
        // as nothing to write.
        if (spacing == null || spacing.getSpacing() == null) {
            return Float.NaN;
        }

        ElementHolder spacingElement = spacing.getSpacing();
        // A percent element gives its value (100 if NaN), and a points element gives its value
        // negated (-12 if NaN). Example: 18 points returns -18, which writeSpacing turns back into
        // spcPts 18.
        switch (BULLET_ELEMENTS.indexOf(spacingElement.getName())) {
            case 11:
                PercentValue3 percent = (PercentValue3) spacingElement.getElement();
                return FloatUtil.isNaN(percent.getValue()) ? 100 : percent.getValue();
            case 12:
                PercentValue2 points = (PercentValue2) spacingElement.getElement();
                return FloatUtil.isNaN(points.getPercent()) ? -12 : -points.getPercent();
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", spacingElement.getName(), "\""));
        }
    }

    /// <summary>
    /// Extracts paragraph properties from <see cref="ParagraphFormat2"/> representation.
    /// </summary>
    /// <param name="paragraphFormat">Paragraph properties representation.</param>
    /// <param name="propsFunc">The paragraph properties internal representation.</param>
    /// <param name="context">The <see cref="SlideExportContext"/> instance.</param>
    public static void writeParagraphProperties(ParagraphFormat2 paragraphFormat,
                                                final NullaryFunction<ParagraphProperties2> propsFunc,
                                                SlideExportContext context) {
        // This inherited format's flag decides whether an empty default run properties element
        // must still be created when nothing else is set.
        ParagraphFormat inheritedFormat = ((ParagraphFormat3) paragraphFormat).getShadingFormat();

        // When every field holds its unset marker, props is created only for that flag case.
        // Otherwise propsFunc is never invoked and no element is made.
        if (!hasParagraphProperties(paragraphFormat)) {
            if (inheritedFormat.isFlag()) propsFunc.invoke().createDefaultRunProperties();
            return;
        }

        // props is obtained once here and captured by the anonymous functions below, so every
        // element is added to this same props.
        final ParagraphProperties2 props = propsFunc.invoke();

        // Each spacing is passed with a function that creates its element, and writeSpacing
        // invokes it only after the NaN check, so an unset spacing adds no element. getDelegateId
        // combines props' identity hash with a fixed key for each create method.
        writeSpacing(new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddLnSpc()";
            }

            public TextSpacingElement lineSpacing() {
                return props.createLineSpacing();
            }

            @Override
            public Object invoke() {
                return lineSpacing();
            }
        }, paragraphFormat.getLeftIndent());
        writeSpacing(new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcBef()";
            }

            public TextSpacingElement spaceBefore() {
                return props.createSpaceBefore();
            }

            @Override
            public Object invoke() {
                return spaceBefore();
            }
        }, paragraphFormat.getRightIndent());
        writeSpacing(new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcAft()";
            }

            public TextSpacingElement spaceAfter() {
                return props.createSpaceAfter();
            }

            @Override
            public Object invoke() {
                return spaceAfter();
            }
        }, paragraphFormat.getFirstLineIndent());

        // Bullet parts are written in the order colour, size, font, type. Each writer adds an
        // element only for a set code.
        TextBulletFormat bulletFormat = (TextBulletFormat) paragraphFormat.getBorder();
        writeBulletColor(bulletFormat, props);
        writeBulletSize(bulletFormat, props);
        writeBulletFont(bulletFormat, props);
        writeBulletType(bulletFormat, paragraphFormat, props, context);

        // The tab list is created only when the format holds tabs. Each tab stop from the shading
        // collection becomes one tab element carrying its position and alignment.
        if (((ParagraphFormat3) paragraphFormat).getItemCount() > 0) {
            TabList tabList = props.createTabList();
            Iterator iterator = paragraphFormat.getShading().iterator();
            try {
                while (iterator.hasNext()) {
                    TabStop tab = (TabStop) iterator.next();
                    OffsetAlignElement tabElement = tabList.addTab();
                    tabElement.setPosition(tab.getPosition());
                    tabElement.setAlignment(tab.getAlignment());
                }
            } finally {
                // The finally block disposes the iterator when it implements Disposable, even if
                // copying a tab throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The default run properties are handed over as a creating function, so
        // PortionPropertiesConverter.read decides whether createDefaultRunProperties is called.
        PortionPropertiesConverter.read(paragraphFormat.getFont(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddDefRPr()";
            }

            public RunProperties3 defaultRunProperties() {
                return props.createDefaultRunProperties();
            }

            @Override
            public Object invoke() {
                return defaultRunProperties();
            }
        }, context);

        // Values are passed through clampInt and clampFloat with these bounds: level -1 and 8,
        // margins and default tab size 0 and 4032, and indent -4032 and 4032. Indent is the only
        // range that allows negatives.
        props.setLevel(CommonUtil.clampInt(((ParagraphFormat3) paragraphFormat).readLevel(), -1, 8));
        props.setMarginLeft(
                CommonUtil.clampFloat(paragraphFormat.getLineSpacing(), 0, 4032));
        props.setMarginRight(
                CommonUtil.clampFloat(paragraphFormat.getSpacingTop(), 0, 4032));
        props.setIndent(
                CommonUtil.clampFloat(
                        paragraphFormat.getSpacingBottom(), -4032, 4032));
        // Only codes 0 to 5 are mapped, each plus one. -1 or any other value leaves props'
        // alignment untouched.
        switch (paragraphFormat.getAlignment()) {
            case 0:
                props.setAlignment(1);
                break;
            case 1:
                props.setAlignment(2);
                break;
            case 2:
                props.setAlignment(3);
                break;
            case 3:
                props.setAlignment(4);
                break;
            case 4:
                props.setAlignment(5);
                break;
            case 5:
                props.setAlignment(6);
                break;
        }
        props.setDefaultTabSize(
                CommonUtil.clampFloat(paragraphFormat.getSpacingLeft(), 0, 4032));
        // These copies mirror the apply side exactly and have no bounds.
        props.setFontAlign(paragraphFormat.getKeepWithNext());
        props.setRtl(paragraphFormat.getSpaceAfter());
        props.setEastAsianLineBreak(paragraphFormat.getSpaceBefore());
        props.setLatinLineBreak(paragraphFormat.getLineSpacingRule());
        props.setHangingPunctuation(paragraphFormat.getOutlineLevel());
    }

    /**
     * Returns true when any bullet, paragraph or tab value differs from its unset marker (-1, NaN,
     * null or zero tabs), or when the font is not the default. A value written by
     * writeParagraphProperties but absent from this list is lost whenever it is the only one set.
     */
    private static boolean hasParagraphProperties(ParagraphFormat2 paragraphFormat) {
        GlyphNode glyph = paragraphFormat.getBorder();

        return
                glyph.getStyle3() != -1 ||
                        glyph.getTabStop() != -1 ||
                        glyph.getFontFormat().getColorType() != -1 ||
                        ((TextBulletFormat) glyph).getSpacingFormat().getValue() != -1 ||
                        glyph.getAlignment() != -1 ||
                        glyph.getFont() != null ||
                        !FloatUtil.isNaN(glyph.getHeight()) ||
                        glyph.getLevel() != -1 ||
                        paragraphFormat.getKeepWithNext() != -1 ||
                        paragraphFormat.getAlignment() != -1 ||
                        ((ParagraphFormat3) paragraphFormat).readLevel() != -1 ||
                        !DoubleHelper.isNaN(paragraphFormat.getLineSpacing()) ||
                        !DoubleHelper.isNaN(paragraphFormat.getSpacingTop()) ||
                        !DoubleHelper.isNaN(paragraphFormat.getSpacingBottom()) ||
                        !DoubleHelper.isNaN(paragraphFormat.getSpacingLeft()) ||
                        !FloatUtil.isNaN(paragraphFormat.getFirstLineIndent()) ||
                        !FloatUtil.isNaN(paragraphFormat.getRightIndent()) ||
                        !FloatUtil.isNaN(paragraphFormat.getLeftIndent()) ||
                        paragraphFormat.getSpaceBefore() != -1 ||
                        paragraphFormat.getOutlineLevel() != -1 ||
                        paragraphFormat.getLineSpacingRule() != -1 ||
                        paragraphFormat.getSpaceAfter() != -1 ||
                        ((ParagraphFormat3) paragraphFormat).getItemCount() != 0 ||
                        !((PortionFormat) paragraphFormat.getFont()).isDefaultFormat();
    }

    // <summary>
    // Write bullet color to paragraph properties with converting external bullet color
    // to internal paragraph representation.
    // </summary>
    // <param name="bulletFormat">Bullet style of paragraph.</param>
    // <param name="props">Paragraph properties with internal representation.</param>
    private static void writeBulletColor(TextBulletFormat bulletFormat, ParagraphProperties2 props) {
        // Code 1 writes buClr only when a colour type is set, so an explicit-colour code with no
        // colour adds nothing. Code 0 writes buClrTx, and -1 writes nothing.
        if (bulletFormat.getTabStop() == 1) {
            if (bulletFormat.getFontFormat().getColorType() != -1) {
                ColorChoice5 colorChoice = (ColorChoice5) props
                        .createBulletColor("buClr").getElement();
                ColorTransforms.applyColorOrDefault(bulletFormat.getFontFormat(), colorChoice);
            }
        } else if (bulletFormat.getTabStop() == 0) {
            props.createBulletColor("buClrTx");
        }
    }

    // <summary>
    // Write bullet size to paragraph properties with converting external bullet size
    // to internal paragraph representation.
    // </summary>
    // <param name="bulletFormat">Bullet style of paragraph.</param>
    // <param name="props">Paragraph properties with internal representation.</param>
    private static void writeBulletSize(TextBulletFormat bulletFormat, ParagraphProperties2 props) {
        // Reverses the read-side height encoding. NaN writes nothing. A negative height becomes
        // buSzPts with the sign removed, passed through clampFloat with bounds 1 and 1000. Exactly
        // 100 becomes buSzTx, and anything else becomes buSzPct with bounds 25 and 400. Example:
        // -14 gives buSzPts 14, and 100 gives buSzTx, so a loaded buSzPct of 100 comes back as
        // buSzTx.
        if (!FloatUtil.isNaN(bulletFormat.getHeight())) {
            if (bulletFormat.getHeight() < 0 || bulletFormat.getHeight() == 100) {
                if (bulletFormat.getHeight() < 0) {
                    ((PercentValueElement2) props
                            .createBulletSize("buSzPts").getElement())
                            .setValue(
                                    CommonUtil.clampFloat(-bulletFormat.getHeight(), 1, 1000));
                } else {
                    props.createBulletSize("buSzTx");
                }
            } else {
                PercentValue6 sizePercent = (PercentValue6) props
                        .createBulletSize("buSzPct").getElement();
                // A height of 0 still creates buSzPct but sets no value on it.
                if (bulletFormat.getHeight() > 0) {
                    sizePercent.setVal(
                            CommonUtil.clampFloat(bulletFormat.getHeight(), 25, 400));
                }
            }
        }
    }

    // <summary>
    // Write bullet font to paragraph properties with converting external bullet font
    // to internal paragraph representation.
    // </summary>
    // <param name="bulletFormat">Bullet style of paragraph.</param>
    // <param name="props">Paragraph properties with internal representation.</param>
    private static void writeBulletFont(TextBulletFormat bulletFormat, ParagraphProperties2 props) {
        // Code 1 writes buFont filled from the bullet font, code 0 writes buFontTx, and any other
        // code writes nothing.
        if (bulletFormat.getAlignment() == 1) {
            FontFace2 fontFace = (FontFace2) props
                    .createBulletFont("buFont").getElement();
            FontStyles.applyFont(bulletFormat.getFont(), fontFace);
        } else if (bulletFormat.getAlignment() == 0) {
            props.createBulletFont("buFontTx");
        }
    }

    // <summary>
    // Write bullet type to paragraph properties with converting external paragraph style
    // to internal paragraph representation.
    // </summary>
    // <param name="bulletFormat">Bullet style of paragraph.</param>
    // <param name="props">Paragraph properties with internal representation.</param>
    private static void writeBulletType(TextBulletFormat bulletFormat, ParagraphFormat2 paragraphFormat,
                                        ParagraphProperties2 props, SlideExportContext context) {
        switch (bulletFormat.getStyle3()) {
            case -1:
            case 1:
                // For codes -1 and 1, a ready context writes a character only for linked bullets,
                // and an unready context writes one only for code 1. A linked bullet uses its own
                // text, and an unlinked one uses U+2022. Example: an unready context with code 1,
                // not linked, writes buChar with U+2022.
                if (context.isReady() && !bulletFormat.isLinked() ||
                        !context.isReady() && bulletFormat.getStyle3() == -1) {
                    break;
                }
                CharacterElement bulletCharacter = (CharacterElement) props
                        .createBullet("buChar").getElement();
                bulletCharacter.setCharacter(
                        !bulletFormat.isLinked() ? "\u2022" : bulletFormat.getText());
                break;
            case 0:
                props.createBullet("buNone");
                break;
            case 2:
                NumberingElement numbering = (NumberingElement) props
                        .createBullet("buAutoNum").getElement();
                // The numbering type and start number are copied only when set, so -1 leaves them
                // as createBullet made them.
                if (paragraphFormat.getBorder().getBulletIndex() != -1) {
                    numbering.setNumberingType(paragraphFormat.getBorder().getBulletIndex());
                }
                if (paragraphFormat.getBorder().getLevel() != -1) {
                    numbering.setStartAt(paragraphFormat.getBorder().getLevel());
                }
                break;
            case 3:
                BlipContainerElement blipElement = (BlipContainerElement) props
                        .createBullet("buBlip").getElement();
                // The buBlip element is created even when no picture format exists; only the
                // picture data is skipped.
                if (((TextBulletFormat) paragraphFormat.getBorder()).getParagraphFormat() != null) {
                    ShapeBlipWriter.writeBlip(((TextBulletFormat) paragraphFormat.getBorder()).getParagraphFormat(),
                            blipElement.getBlip(), context);
                }
                break;
        }
    }

    // <summary>
    // Writes spacing parameter to paragraph properties element.
    // </summary>
    // <param name="spacingFunc">Element, represents spacing property. It can contain nothing to create new element.</param>
    // <param name="spacing">Specific spacing param.</param>
    private static void writeSpacing(NullaryFunction<TextSpacingElement> spacingFunc, float spacing) {
        // NaN means unset, so the method returns before invoking spacingFunc and no spacing
        // element is created. Otherwise a negative value becomes spcPts with the sign removed, and
        // zero or a positive value becomes spcPct, reversing getSpacingValue. Example: -18 writes
        // spcPts 18, and 90 writes spcPct 90.
        if (FloatUtil.isNaN(spacing)) return;
        TextSpacingElement spacingElement = spacingFunc.invoke();
        if (spacing < 0) {
            ((PercentValue2) spacingElement
                    .createSpacing("spcPts").getElement()).setPercent(-spacing);
        } else {
            ((PercentValue3) spacingElement
                    .createSpacing("spcPct").getElement()).setValue(spacing);
        }
    }
}
