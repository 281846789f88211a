/*
 * Converts a color-animation node's settings to and from a serialized AnimateColor element.
 * applyColorSpec reads the from and to colors, direction, color space and optional "by" offset
 * from the element into the node. storeColorSpec does the reverse: it creates an "animClr" child
 * through the factory and writes the node's values into it. The "by" offset lives in the node's
 * color style as three float components. RGB channels are kept as fractions of the element's
 * percentages, and for HSL the hue is kept in degrees wrapped into [0, 360).
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.HslValues;
import com.belvovio.viewer.internal.c.a.s.c.elements.RgbColor;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.exceptions.InvalidStateException;

class ColorSpaceSync {
    /**
     * Maps the "by" child's element name to a switch case: "rgb" is case 0 and "hsl" is case 1.
     * Any other name falls to the default branch.
     */
    private static final StringIndexMap colorModelIndex = new StringIndexMap("rgb", "hsl");

    public static void applyColorSpec(ColorSpaceNode anim, AnimateColor animClr) {
        // A missing element is reported as a format error before the node is touched.
        if (animClr == null) {
            throw new ImageFormatException();
        }

        ColorTransforms.applyColorValue(anim.getFromColor(), animClr.getFrom());
        ColorTransforms.applyColorValue(anim.getToColor(), animClr.getTo());
        anim.setDirection(animClr.getDirection());
        anim.setColorSpace(animClr.getColorSpace());
        // "by" is optional. When it is absent, the node's color style components keep whatever
        // values they already had.
        if (animClr.getBy() != null) {
            switch (colorModelIndex.indexOf(animClr.getBy().getElementHolder().getName())) {
                case 0:
                {
                    RgbColor rgb = (RgbColor)animClr.getBy().getElementHolder().getElement();
                    // Element RGB values are divided by 100, so red 50 becomes 0.5f.
                    // storeColorSpec multiplies by 100 to restore them.
                    anim.getColorStyle().setFirstComponent(rgb.getRed() / 100.0f);
                    anim.getColorStyle().setSecondComponent(rgb.getGreen() / 100.0f);
                    anim.getColorStyle().setThirdComponent(rgb.getBlue() / 100.0f);
                    break;
                }
                case 1:
                {
                    HslValues hsl = (HslValues)animClr.getBy().getElementHolder().getElement();
                    anim.getColorStyle().setFirstComponent(hsl.getHue());
                    // Java's % keeps the sign of the dividend, so a hue of 400 becomes 40 and -30
                    // stays -30. The next step adds 360 to negatives, which turns -30 into 330.
                    anim.getColorStyle().setFirstComponent(anim.getColorStyle().getFirstComponent() % 360.0f);
                    if (anim.getColorStyle().getFirstComponent() < 0) {
                        anim.getColorStyle().setFirstComponent(anim.getColorStyle().getFirstComponent() + 360f);
                    }

                    anim.getColorStyle().setSecondComponent(hsl.getSaturation() / 100.0f);
                    anim.getColorStyle().setThirdComponent(hsl.getLightness() / 100.0f);
                    break;
                }
                default:
                {
                    // A child name other than "rgb" or "hsl" cannot be mapped to components, so it
                    // is rejected with the name in the message.
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", animClr.getBy().getElementHolder().getName(), "\""));
                }
            }
        }

    }

    /**
     * The behavior argument is an out parameter. The caller must pass an array of at least one
     * slot, and slot 0 receives the new element's behavior.
     */
    public static void storeColorSpec(ColorSpaceNode anim, ElementHolder.Factory parent, AnimationBehavior[] behavior) {
        AnimateColor animClr = (AnimateColor)parent.create("animClr").getElement();
        behavior[0] = animClr.getBehavior();
        animClr.setColorSpace((byte)anim.getColorSpace());
        // A color type of -1 marks an unset color, so the from and to children are created only
        // for colors that are set.
        if (anim.getFromColor().getColorType() != -1) {
            ColorChoice5 from = animClr.createFrom();
            ColorTransforms.applyColorOrDefault(anim.getFromColor(), from);
        }

        if (anim.getToColor().getColorType() != -1) {
            ColorChoice5 to = animClr.createTo();
            ColorTransforms.applyColorOrDefault(anim.getToColor(), to);
        }

        animClr.setDirection((byte)anim.getDirection());
        // "by" is written only when all three components are numbers and a color space is set. A
        // color space of 1 writes HSL, and every other value writes RGB.
        if (!FloatUtil.isNaN(anim.getColorStyle().getFirstComponent()) && !FloatUtil.isNaN(anim.getColorStyle().getSecondComponent()) && !FloatUtil.isNaN(anim.getColorStyle().getThirdComponent()) && animClr.getColorSpace() != -1) {
            animClr.createBy();
            if (animClr.getColorSpace() == 1) {
                HslValues hsl = (HslValues)animClr.getBy().getChild("hsl").getElement();
                // The hue is wrapped in place, so the node's stored component changes too. For
                // example, 370 is saved as 10 in both the node and the element.
                anim.getColorStyle().setFirstComponent(anim.getColorStyle().getFirstComponent() % 360.0f);
                if (anim.getColorStyle().getFirstComponent() < 0) {
                    anim.getColorStyle().setFirstComponent(anim.getColorStyle().getFirstComponent() + 360f);
                }

                hsl.setHue(anim.getColorStyle().getFirstComponent());
                // Fractions become percentages, so a saturation of 0.25 is written as 25.
                hsl.setSaturation(anim.getColorStyle().getSecondComponent() * 100);
                hsl.setLightness(anim.getColorStyle().getThirdComponent() * 100);
            } else {
                RgbColor rgb = (RgbColor)animClr.getBy().getChild("rgb").getElement();
                rgb.setRed(anim.getColorStyle().getFirstComponent() * 100);
                rgb.setGreen(anim.getColorStyle().getSecondComponent() * 100);
                rgb.setBlue(anim.getColorStyle().getThirdComponent() * 100);
            }

        }

    }

}
