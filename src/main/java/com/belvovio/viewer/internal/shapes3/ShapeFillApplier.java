/*
 * Applies a GraphicProperties effect type to an Effects object. Type 1 enables the effect and
 * configures its editor from color, percentage and X/Y offsets, type 2 disables it, and any other
 * type leaves it unchanged. A null effect or null properties argument throws
 * ArgumentNullException3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ShapeFillApplier {
    public static void applyEffect(Effects range, GraphicProperties graphicProperties, StyleCollectionBuilder iActualBrushContainer) {
        if (range == null)
            throw new ArgumentNullException3("effectFormat");
        if (graphicProperties == null)
            throw new ArgumentNullException3("graphicProperties");
        switch (graphicProperties.getEffectType()) {
            case 1:
                range.enableEffect();
                NumericStyleEditor picturefill = range.getEffectEditor();
                if (CssValueConverter.hasValue(graphicProperties.getColor())) {
                    ((ColorFormat) picturefill.getFillStyle()).setColorValue(CssValueConverter.parseColor(graphicProperties.getColor()).duplicate());
                    // The percentage is only read when a color is present, and only values from 0
                    // to 99 apply, as a fraction: 40 sets parameter 5 to 0.4, while 100 or a
                    // negative value is ignored.
                    if (CssValueConverter.hasValue(graphicProperties.getPercentage())) {
                        int num = CssValueConverter.parsePercent(graphicProperties.getPercentage());
                        if (num < 100 && num >= 0) {
                            picturefill.getFillStyle().getFillFormat().setParameter(5, num / 100.0F);
                        }
                    }
                }

                // These defaults, rotation 3 and scale 45, stay in effect when neither offset is
                // given.
                picturefill.setRotation(3);
                picturefill.setScale(45);
                picturefill.setLineWidthType((byte) 0);
                // A missing offset counts as 0. Both zero give 0 and 0. A nonzero X gives rotation
                // |x| and a scale chosen by the signs, for example x=-4, y=2 gives 4 and 135, and
                // x=4, y=0 gives 4 and 0. When only Y is nonzero, rotation is |y| with scale 90
                // for positive and 270 for negative.
                if (CssValueConverter.hasValue(graphicProperties.getOffsetX()) || CssValueConverter.hasValue(graphicProperties.getOffsetY())) {
                    double num0 = CssValueConverter.parseLengthOrDefault(graphicProperties.getOffsetX(), 0.0);
                    double num1 = CssValueConverter.parseLengthOrDefault(graphicProperties.getOffsetY(), 0.0);
                    if (num0 == 0.0 && num1 == 0.0) {
                        picturefill.setRotation(0);
                        picturefill.setScale(0);
                    } else if (num0 != 0.0) {
                        picturefill.setRotation(MathUtils.absDouble(num0));
                        if (num1 > 0.0)
                            picturefill.setScale(num0 < 0.0 ? 135 : 45);
                        else if (num1 == 0.0) {
                            picturefill.setScale(num0 < 0.0 ? 180 : 0);
                        } else {
                            picturefill.setScale(num0 < 0.0 ? 225 : 315);
                        }
                    } else if (num1 != 0.0) {
                        picturefill.setRotation(MathUtils.absDouble(num1));
                        if (num1 > 0.0) {
                            picturefill.setScale(90);
                        } else {
                            picturefill.setScale(270);
                        }
                    }
                }
                break;
            case 2:
                range.disableEffect();
                break;
        }
    }

}
