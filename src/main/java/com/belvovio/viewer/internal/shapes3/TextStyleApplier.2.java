package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontScheme;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties4;

/**
 * Copies run properties into a TextStyle2 and back again. The bullet type records which font
 * element was read: 0 for none, 1 for "font", 2 for "fontRef".
 */
class TextStyleApplier {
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
        // A null runProps leaves the style unchanged.
        if (runProps == null) {
            return;
        }

        ElementHolder fontRef = runProps.getFont();
        if (fontRef == null) {
            // Type 0 makes applyRunPropertiesFrom write no font element back.
            style.setBulletType((byte) 0);
        } else {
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
                style.setIndentLevel(ectElement.getIndex());
                break;
            default:
                // Any element name other than the two keys is rejected.
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", fontRef.getName(), "\""));
            }
        }

        ColorTransforms.applyColorValue(style.getLineColor(), runProps.getColor());
        // Bold is stored in the horizontal align and italic in the vertical align, cast to byte.
        // applyRunPropertiesFrom reads them back from the same fields.
        style.setHorizontalAlign((byte) runProps.getBold());
        style.setVerticalAlign((byte) runProps.getItalic());
        style.getHyperlink().setExtLst(runProps.getExtLst());

    }

    public static void applyRunPropertiesFrom(final TextStyle2 style, NullaryFunction<RunProperties4> factory) {
        // Returns before calling the factory, so no run properties are created for a style with
        // nothing set.
        if (!style.hasAnyStyle()) {
            return;
        }

        final RunProperties4 runProps = factory.invoke();
        // Bullet type 0, or any other value, adds no font element.
        switch (style.getBulletType()) {
        case 1: {
            FontScheme xmlElement = (FontScheme) runProps.addFontByName("font").getElement();
            TextFormatCopier.copyTextFormat(style.getFontProperties(), xmlElement);
        }
            break;
        case 2: {
            final ColorChoice ectElement = (ColorChoice) runProps.addFontByName("fontRef").getElement();
            // The color element is created through the factory only when the color value needs
            // one. The delegate id combines the element's identity hash with a fixed suffix, so
            // the id differs per element instance.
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
            ectElement.setIndex(style.getIndentLevel());
        }
            break;
        default:
            break;
        }

        // Same pattern, keyed on the identity of runProps.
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
