/*
 * Copies a named shadow style from the owning style sheet into a pattern fill. The horizontal
 * pattern color is taken from the shadow color, and the pattern flag is chosen from the shadow's
 * style, rotation and distance. When the graphic properties have no shadow name, or the name is
 * not among the sheet's shadow styles, the method returns without touching patternFormat.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShadowStyle;
import com.belvovio.viewer.internal.engine.formats.slides.exceptions.ArgumentNullException3;

class PatternFillApplier {
    /**
     * Применяем шаблон заширки фонового цвета.
     *
     * @param patternFormat стиль применения цвета шейпа.
     * @param graphicProperties Графические элементы для настройки.
     * @param builder Цвета для применения.
     */
    public static void applyPatternFill(
            PatternFormat patternFormat,
            GraphicProperties graphicProperties,
            StyleCollectionBuilder builder) {
        if (patternFormat == null) {
            throw new ArgumentNullException3("patternFormat");
        }

        if (graphicProperties == null) {
            throw new ArgumentNullException3("graphicProperties");
        }

        // A missing shadow name or an unknown one ends the method silently, without an exception.
        if (!StringChecks.hasValue(graphicProperties.getShadowName())) {
            return;
        }

        if (!builder.getOwnerStyleSheet().getShadowStyles().containsKey(graphicProperties.getShadowName())) {
            return;
        }

        ShadowStyle shadow = (ShadowStyle) builder.getOwnerStyleSheet().getShadowStyles()
                .get_Item(graphicProperties.getShadowName());

        // Устанавливаем цвет шаблона.
        ((ColorFormat) patternFormat.getHorizontalPattern()).setColorValue(
                StringChecks.parseColor(shadow.getColor()).duplicate());

        // The flag is reset to 0 first, so it stays 0 when no branch in applyHatch matches. For
        // example, style 1 with a rotation above 3600 leaves it at 0.
        patternFormat.setFlag((byte) 0);
        PatternFillApplier.applyHatch(patternFormat, shadow);
    }

    private static void applyHatch(PatternFormat fillFormat, ShadowStyle shadow) {
        // Rotation is compared against 0, 900 and 3600. The distance is parsed from its string
        // form and compared against 25.0.
        int rotation = shadow.getRotation();
        double distance = StringChecks.parseNumber(shadow.getDistance());

        // Style 1 picks a flag by rotation. For example, rotation 0 with distance 10 gives 19,
        // rotation 900 with distance 30 gives 50, and rotation 450 gives 22 whatever the distance.
        if (shadow.getStyle() == 1) {
            if ((rotation == 0) || (rotation == 3600))
            {
                if (distance < 25.0) {
                    fillFormat.setFlag((byte) 19);
                } else {
                    fillFormat.setFlag((byte) 49);
                }

            } else if (rotation == 900)
            {
                if (distance < 25.0) {
                    fillFormat.setFlag((byte) 20);
                } else {
                    fillFormat.setFlag((byte) 50);
                }
            } else if ((rotation > 0) && (rotation < 900))
            {
                fillFormat.setFlag((byte) 22);
            } else if ((rotation > 900) && (rotation < 3600))
            {
                fillFormat.setFlag((byte) 21);
            }
        } else if (rotation == 900)
        {
            // For any style other than 1, only rotation 900 depends on distance: below 25.0 gives
            // 51, otherwise 34. All other rotations fall through to 54.
            if (distance < 25.0) {
                fillFormat.setFlag((byte) 51);
            } else {
                fillFormat.setFlag((byte) 34);
            }
        } else {
            fillFormat.setFlag((byte) 54);
        }
    }
}
