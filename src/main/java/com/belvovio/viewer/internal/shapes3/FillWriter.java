/*
 * Translates between a stroke style's numeric fill type and the fill element names noFill,
 * solidFill, gradFill, blipFill, pattFill and grpFill. write inspects an element holder, then sets
 * the fill type and the matching color, gradient, picture or pattern data on the style. read goes
 * the other way: it asks the factory to create the element for the style's fill type and then
 * fills that element from the style. The numeric codes do not follow the tag order, since blipFill
 * is fill type 4 and pattFill is 3, and both directions keep that pairing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GradientFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.PatternFillElement3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class FillWriter {
    /**
     * The position of a tag in this list selects the switch case in write, so reordering the list
     * changes which branch handles each element.
     */
    private static final StringIndexMap FILL_TYPE_TAGS = new StringIndexMap("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");

    public static void write(StrokeStyleRef strokeStyle, ElementHolder element, SlideRenderContext renderContext) {
        if (element == null) {
            return;
        }
        // Any name that does not resolve to one of the six cases reaches the default branch and
        // throws InvalidStateException.
        switch (FILL_TYPE_TAGS.indexOf(element.getName())) {
            case 0:
                strokeStyle.setFillType((byte) 0);
                return;
            case 1:
                ColorChoice7 colorChoice = (ColorChoice7) element.getElement();
                strokeStyle.setFillType((byte) 1);
                ColorTransforms.applyColorValue(strokeStyle.getSolidColor(), colorChoice.getColor());
                return;
            case 2:
                GradientFill gradient = (GradientFill) element.getElement();
                strokeStyle.setFillType((byte) 2);
                strokeStyle.setRotWithShape(gradient.getRotWithShape());
                GradientFillWriter.writeFill(strokeStyle.getGradientFill(), gradient);
                return;
            case 3:
                BlipFill2 blip = (BlipFill2) element.getElement();
                // Tag index 3 maps to fill type 4, not 3, and read turns type 4 back into
                // blipFill.
                strokeStyle.setFillType((byte) 4);
                strokeStyle.setRotWithShape(blip.getRotWithShape());
                // The style's picture format is cast to PictureFillFormat, so a style holding a
                // different picture format type throws ClassCastException here.
                FillApplier.applyFill((PictureFillFormat) strokeStyle.getPictureFormat(), blip, renderContext);
                return;
            case 4:
                PatternFillElement3 pattern = (PatternFillElement3) element.getElement();
                strokeStyle.setFillType((byte) 3);
                PatternFillWriter.write(strokeStyle.getPatternFill(), pattern);
                return;
            case 5:
                strokeStyle.setFillType((byte) 5);
                return;
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", element.getName(), "\""));
        }
    }

    /**
     * Behaves like the four-argument read with setupToNull false, so an unrecognised fill type
     * produces no element.
     */
    public static void read(StrokeStyleRef strokeStyle, ElementHolder.Factory factory, SlideExportContext exportContext) {
        read(strokeStyle, factory, false, exportContext);
    }

    public static void read(StrokeStyleRef strokeStyle, ElementHolder.Factory factory, boolean setupToNull, SlideExportContext exportContext) {
        ElementHolder holder;
        PatternFillElement3 pattern;
        ColorChoice7 solidColor;
        if (strokeStyle == null) {
            return;
        }
        switch (strokeStyle.getFillType()) {
            case 0:
                factory.create("noFill");
                return;
            case 1:
                holder = factory.create("solidFill");
                solidColor = (ColorChoice7) holder.getElement();
                // The color is written through a factory that forwards each element name to
                // createColor on the solidFill element, so the color ends up inside the element
                // created just above.
                ColorTransforms.applyColorFactory(strokeStyle.getSolidColor(), new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        // The identifier combines the identity hash of this solidColor element
                        // with fixed text, so each solidFill element gets its own id.
                        return System.identityHashCode(solidColor) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)";
                    }

                    @Override
                    public ElementHolder create(String elementName) {
                        return solidColor.createColor(elementName);
                    }
                });
                return;
            case 2:
                holder = factory.create("gradFill");
                GradientFill gradient = (GradientFill) holder.getElement();
                gradient.setRotWithShape(strokeStyle.getRotWithShape());
                GradientFillWriter.readFill(strokeStyle.getGradientFill(), gradient);
                return;
            case 3:
                holder = factory.create("pattFill");
                pattern = (PatternFillElement3) holder.getElement();
                PatternFillWriter.read(strokeStyle.getPatternFill(), pattern);
                return;
            case 4:
                holder = factory.create("blipFill");
                BlipFill2 blip = (BlipFill2) holder.getElement();
                blip.setRotWithShape(strokeStyle.getRotWithShape());
                FillApplier.applyBlipFill((PictureFillFormat) strokeStyle.getPictureFormat(), blip, exportContext);
                return;
            case 5:
                factory.create("grpFill");
                return;
            default:
                // For any fill type outside 0 to 5, setupToNull decides whether a noFill element
                // is still created. Without it, the factory is not called at all.
                if (setupToNull) {
                    factory.create("noFill");
                    return;
                }
                return;
        }
    }
}
