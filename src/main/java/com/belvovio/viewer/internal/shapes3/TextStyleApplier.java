/*
 * Converts text formatting between style data and format objects. applyStyleElement finds the
 * "text-properties" object of a style element and hands it to applyTextProperties. That method
 * writes size, weight, style, underline, colours, shadow, fonts, position, caps and spacing onto a
 * PortionFormat. applyRunProperties reads run properties into a TextStyle2. applyRunPropertiesFrom
 * writes such a style back into run properties built by a factory. Both directions use bullet type
 * 1 for a "font" element and 2 for a "fontRef" element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontScheme;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties4;

class TextStyleApplier {

    public static void applyStyleElement(PortionFormat portionFormat, StyleElement styleElement, StyleCollectionBuilder stylesManager) {
        // stylesManager is not checked here; it is used only when a font name or family is
        // present.
        if (portionFormat == null) throw new ArgumentNullException3("portionFormat");
        if (styleElement == null) throw new ArgumentNullException3("styleElement");

        TextProperties2 textProperties = StringChecks.findNamedObject(TextProperties2.class, "text-properties", styleElement.getProperties());
        // A style element without text properties leaves the format untouched.
        if (textProperties == null) {
            return;
        }

        applyTextProperties(portionFormat, textProperties, stylesManager);
    }

    public static void applyTextProperties(PortionFormat portionFormat, TextProperties2 textProperties, StyleCollectionBuilder stylesManager) {
        if (portionFormat == null) throw new ArgumentNullException3("portionFormat");
        if (textProperties == null) throw new ArgumentNullException3("textProperties");

        // Percentage sizes are skipped, so only absolute sizes set the font height.
        if ((StringUtil.isEmpty(textProperties.getFontSize()) == false) && (StringChecks.isPercentage(textProperties.getFontSize()) == false)) {
            portionFormat.setFontHeight((float) StringChecks.parseScaledNumber(textProperties.getFontSize()));
        }

        // Bold, italic and underline are set on every call from lookup tables keyed by the raw
        // property strings.
        portionFormat.setFontBold(ByteCodeMaps.categoryMap.get_Item(textProperties.getFontWeight()));
        portionFormat.setFontItalic(ByteCodeMaps.subcategoryMap.get_Item(textProperties.getFontStyle()));
        portionFormat.setFontUnderline(ByteCodeMaps.shapeTypeMap.get_Item(textProperties.getUnderlineStyle()));

        if (StringUtil.isEmpty(textProperties.getColor()) == false) {
            // The fill type is set to 1 before the colour. The shadow branch below tests for this
            // type to find the text colour.
            portionFormat.getFillFormat().setFillType((byte) 1);
            ((ColorFormat) portionFormat.getFillFormat().getSolidFillColor()).setColorValue(StringChecks.parseColor(textProperties.getColor()).duplicate());
        }

        if (StringChecks.hasValue(textProperties.getBackgroundColor())) {
            portionFormat.getHighlightColor().setColorValue(StringChecks.parseColor(textProperties.getBackgroundColor()).duplicate());
        }
        if (StringChecks.hasValue(textProperties.getTextShadow())) {
            // "none" turns the outer shadow off. Any other value turns on a shadow with fixed
            // rotation, scale and line-width type.
            if (StringUtil.equals("none", textProperties.getTextShadow())) {
                portionFormat.getEffectFormat().disableOuterShadow();
            } else {
                portionFormat.getEffectFormat().enableOuterShadow();
                NumericStyleEditor effectFormat = portionFormat.getEffectFormat().getOuterShadowEffect();
                effectFormat.setRotation(3.0);
                effectFormat.setScale(45.0F);
                effectFormat.setLineWidthType((byte) 0);

                ArgbColor lineColor = ArgbColor.namedColor35().duplicate();
                // The text colour comes from the portion's own solid fill, or else from the
                // effective fill when there is a parent. If neither applies, namedColor35 is used.
                // For example, a brightness of 0.497 rounds to 0.50 and selects namedColor35,
                // while 0.48 selects the grey 196,196,196.
                if (portionFormat.getFillFormat().getFillType() == 1) {
                    ((ColorFormat) portionFormat.getFillFormat().getSolidFillColor()).getColorValue().copyTo(lineColor);
                } else {
                    if (portionFormat.getParent() != null) {
                        ((FillFormatEffectiveData) portionFormat.getEffective().getFillFormat()).getSolidFillColor().copyTo(lineColor);
                    }
                }
                // Light text gets the default shadow colour, dark text a light grey one
                ((ColorFormat) effectFormat.getFillStyle()).setColorValue(((MathUtils.roundToDigits(lineColor.getBrightness(), 2) >= 0.5F) ? (ArgbColor.namedColor35()) : (ArgbColor.fromRgb(196, 196, 196))).duplicate());
            }
        }

        // The font name takes precedence over the font family, and the family is used only when
        // the name is empty.
        String fontName = null;
        if (StringUtil.isEmpty(textProperties.getFontName()) == false) {
            fontName = textProperties.getFontName();
        } else if (StringUtil.isEmpty(textProperties.getFontFamily()) == false) {
            fontName = textProperties.getFontFamily();
        }
        if (fontName != null) {
            // Single quotes are stripped, so "'My Font'" becomes "My Font".
            fontName = StringUtil.replace(fontName, "'", "");
            portionFormat.setLatinFont(new FontSpec3(fontName));
            // The name is looked up in the presentation's font data, and the result is passed
            // through wrapIfPresent.
            portionFormat.setResolvedFont(wrapIfPresent(TypeUtil.cast(stylesManager.getOwner().getPresentation(), Presentation2.class).getPresentationData().findFont(fontName, (byte) 2, 0, 18F, 0, false), fontName));
        }

        if (StringUtil.isEmpty(textProperties.getFontNameAsian()) == false) {
            portionFormat.setEastAsianFont(new FontSpec3(StringUtil.replace(textProperties.getFontNameAsian(), "'", "")));
        }

        if (StringUtil.isEmpty(textProperties.getFontNameComplex()) == false) {
            portionFormat.setComplexScriptFont(new FontSpec3(StringUtil.replace(textProperties.getFontNameComplex(), "'", "")));
        }

        if (StringUtil.isEmpty(textProperties.getTextPosition()) == false) {
            portionFormat.setEscapement(StringChecks.parseVerticalOffset(textProperties.getTextPosition()));
        }

        // This runs after the table-based underline at the top, so underline types 2 and 3
        // override that value.
        if (textProperties.getUnderlineType() == 2) {
            portionFormat.setFontUnderline((byte) 2);
        } else if (textProperties.getUnderlineType() == 3) {
            portionFormat.setFontUnderline((byte) 3);
        }

        // Only font variant 2 sets the cap type. Other variants leave it as it was.
        if (textProperties.getFontVariant() == 2) {
            portionFormat.setTextCapType((byte) 1);
        }

        if (StringUtil.isEmpty(textProperties.getLetterSpacing()) == false) {
            if (StringUtil.equals("normal", textProperties.getLetterSpacing())) {
                // "normal" resets spacing to 0. Any other value is parsed as an absolute length.
                portionFormat.setSpacing(0F);
            } else {
                portionFormat.setSpacing((float) StringChecks.parseAbsoluteLength(textProperties.getLetterSpacing()));
            }
        }
    }

    /**
     * If the looked-up font uses font metrics, a new spec with the requested name is returned;
     * otherwise the default font from FontTable is returned.
     */
    private static FontSpec3 wrapIfPresent(FontSpec2 spec, String name) {
        if (spec.isUseFontMetrics())
            return new FontSpec3(name);
        else
            return FontTable.defaultFont;
    }

    /**
     * The font element names.
     */
    private static final StringIndexMap FONT_KEYS = new StringIndexMap("font", "fontRef");

    /**
     * Applies the run properties to the specified style.
     * 
     * @param style
     *            The TextStyle.
     * @param runProps
     *            The runProps.
     */
    public static void applyRunProperties(TextStyle2 style, RunProperties4 runProps) {
        // Null run properties leave the style unchanged.
        if (runProps == null) {
            return;
        }

        ElementHolder fontRef = runProps.getFont();
        if (fontRef == null) {
            // Bullet type 0 records that no font element exists. applyRunPropertiesFrom then
            // writes no font element.
            style.setBulletType((byte) 0);
        } else {
            // Index 0 is "font" and index 1 is "fontRef". Any other name throws
            // InvalidStateException quoting that name.
            switch (FONT_KEYS.indexOf(fontRef.getName())) {
            case 0:
                FontScheme xmlElement = (FontScheme) fontRef.getElement();
                style.setBulletType((byte) 1);
                TextFormatCopier.applyTextFormat(style.getFontProperties(), xmlElement);
                break;
            case 1:
                ColorChoice ectElement = (ColorChoice) fontRef.getElement();
                style.setBulletType((byte) 2);
                ColorTransforms.applyColorValue(style.getFillColor(), ectElement.getColor());
                // The reference index is kept in the indent level, and applyRunPropertiesFrom
                // reads it back from there.
                style.setIndentLevel(ectElement.getIndex());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", fontRef.getName(), "\""));
            }
        }

        ColorTransforms.applyColorValue(style.getLineColor(), runProps.getColor());
        style.setHorizontalAlign((byte) runProps.getBold());
        style.setVerticalAlign((byte) runProps.getItalic());
        style.getHyperlink().setExtLst(runProps.getExtLst());

    }

    public static void applyRunPropertiesFrom(final TextStyle2 style, NullaryFunction<RunProperties4> factory) {
        // When the style has nothing set, the factory is never invoked and no run properties are
        // created.
        if (!style.hasAnyStyle()) {
            return;
        }

        final RunProperties4 runProps = factory.invoke();
        // Bullet types other than 1 and 2 add no font element.
        switch (style.getBulletType()) {
        case 1: {
            FontScheme xmlElement = (FontScheme) runProps.addFontByName("font").getElement();
            TextFormatCopier.copyTextFormat(style.getFontProperties(), xmlElement);
        }
            break;
        case 2: {
            final ColorChoice ectElement = (ColorChoice) runProps.addFontByName("fontRef").getElement();
            // The factory creates the colour element lazily on the reference element. Its id
            // combines the element's identity hash with a fixed text.
            ColorTransforms.applyColorValue(style.getFillColor(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(ectElement)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FontReferenceElementData.AddColor(System.String)";
                }

                @Override
                public ElementHolder create(String value) {
                    return ectElement.createColor(value);
                }

            });
            // Writes back the index that applyRunProperties stored in the indent level.
            ectElement.setIndex(style.getIndentLevel());
        }
            break;
        default:
            break;
        }

        // The line colour is written through a factory that adds the colour element to the run
        // properties by name.
        ColorTransforms.applyColorValue(style.getLineColor(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleTextStyleElementData.AddColor(System.String)";
            }

            @Override
            public ElementHolder create(String value) {
                return runProps.addColorByName(value);
            }

        });
        runProps.setBold(style.getHorizontalAlign());
        runProps.setItalic(style.getVerticalAlign());
        runProps.setExtLst(style.getHyperlink().getExtLst());
    }
}
