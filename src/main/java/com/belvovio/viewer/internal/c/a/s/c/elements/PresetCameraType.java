/*
 * Translates the 62 preset camera names to int codes through a StringIndex built from one
 * alphabetical array, and translates codes back to names. Each code is tied to its name's position
 * in the array. Inserting, removing or reordering a name therefore shifts the code of every name
 * after it, and stored codes would then point to a different preset.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class PresetCameraType {
    /**
     * Unlike the tables above that are built with a leading 1, this one passes only the name array
     * to StringIndex.
     */
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex PRESET_VALUES =
            new com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex(new String[]{
                    "isometricBottomDown",
                    "isometricBottomUp",
                    "isometricLeftDown",
                    "isometricLeftUp",
                    "isometricOffAxis1Left",
                    "isometricOffAxis1Right",
                    "isometricOffAxis1Top",
                    "isometricOffAxis2Left",
                    "isometricOffAxis2Right",
                    "isometricOffAxis2Top",
                    "isometricOffAxis3Bottom",
                    "isometricOffAxis3Left",
                    "isometricOffAxis3Right",
                    "isometricOffAxis4Bottom",
                    "isometricOffAxis4Left",
                    "isometricOffAxis4Right",
                    "isometricRightDown",
                    "isometricRightUp",
                    "isometricTopDown",
                    "isometricTopUp",
                    "legacyObliqueBottom",
                    "legacyObliqueBottomLeft",
                    "legacyObliqueBottomRight",
                    "legacyObliqueFront",
                    "legacyObliqueLeft",
                    "legacyObliqueRight",
                    "legacyObliqueTop",
                    "legacyObliqueTopLeft",
                    "legacyObliqueTopRight",
                    "legacyPerspectiveBottom",
                    "legacyPerspectiveBottomLeft",
                    "legacyPerspectiveBottomRight",
                    "legacyPerspectiveFront",
                    "legacyPerspectiveLeft",
                    "legacyPerspectiveRight",
                    "legacyPerspectiveTop",
                    "legacyPerspectiveTopLeft",
                    "legacyPerspectiveTopRight",
                    "obliqueBottom",
                    "obliqueBottomLeft",
                    "obliqueBottomRight",
                    "obliqueLeft",
                    "obliqueRight",
                    "obliqueTop",
                    "obliqueTopLeft",
                    "obliqueTopRight",
                    "orthographicFront",
                    "perspectiveAbove",
                    "perspectiveAboveLeftFacing",
                    "perspectiveAboveRightFacing",
                    "perspectiveBelow",
                    "perspectiveContrastingLeftFacing",
                    "perspectiveContrastingRightFacing",
                    "perspectiveFront",
                    "perspectiveHeroicExtremeLeftFacing",
                    "perspectiveHeroicExtremeRightFacing",
                    "perspectiveHeroicLeftFacing",
                    "perspectiveHeroicRightFacing",
                    "perspectiveLeft",
                    "perspectiveRelaxed",
                    "perspectiveRelaxedModerately",
                    "perspectiveRight"
            });

    /**
     * Calls indexOf directly with no contains check. The result for an unlisted name is whatever
     * indexOf returns for a miss, not the 0 fallback that most of the other parsers in this
     * package use.
     */
    public static int parseValue(String value) {
        return PRESET_VALUES.indexOf(value);
    }

    /**
     * Inverse of parseValue: the code that parseValue returns for "orthographicFront" gives back
     * "orthographicFront".
     */
    public static String toXmlValue(int value) {
        return PRESET_VALUES.nameAt(value);
    }
}
