/*
 * Registers the name-to-code table for animation effect kinds with EnumHelper, so the class serves
 * only as the key for that table and never as an object. The static block runs once, when the
 * class is first initialized, and passes a SimpleEnumInfo holding 155 name/code pairs to
 * EnumHelper.register. Codes run from 0 to 154 with no gaps and no repeats. Each code is written
 * out explicitly, so moving a line does not change its code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AnimationEffectType extends EnumHelper {
    static {
        // Integer is given as the underlying type while each code is written as a long literal;
        // every code here, up to 154, is well within the int range.
        EnumHelper.register(new SimpleEnumInfo(AnimationEffectType.class, Integer.class) {
            {
                // Codes do not follow plain alphabetical order: CurveUpDown sits at 1 between
                // Appear and Ascend, and Magnify at 150 comes before Zoom. A code therefore cannot
                // be worked out by sorting the names.
                addValue("Appear", 0L);

                addValue("CurveUpDown", 1L);

                addValue("Ascend", 2L);

                addValue("Blast", 3L);

                addValue("Blinds", 4L);

                addValue("Blink", 5L);

                addValue("BoldFlash", 6L);

                addValue("BoldReveal", 7L);

                addValue("Boomerang", 8L);

                addValue("Bounce", 9L);

                addValue("Box", 10L);

                addValue("BrushOnColor", 11L);

                addValue("BrushOnUnderline", 12L);

                addValue("CenterRevolve", 13L);

                addValue("ChangeFillColor", 14L);

                addValue("ChangeFont", 15L);

                addValue("ChangeFontColor", 16L);

                addValue("ChangeFontSize", 17L);

                addValue("ChangeFontStyle", 18L);

                addValue("ChangeLineColor", 19L);

                addValue("Checkerboard", 20L);

                addValue("Circle", 21L);

                addValue("ColorBlend", 22L);

                addValue("ColorTypewriter", 23L);

                addValue("ColorWave", 24L);

                addValue("ComplementaryColor", 25L);

                addValue("ComplementaryColor2", 26L);

                addValue("Compress", 27L);

                addValue("ContrastingColor", 28L);

                addValue("Crawl", 29L);

                addValue("Credits", 30L);

                addValue("Custom", 31L);

                addValue("Darken", 32L);

                addValue("Desaturate", 33L);

                addValue("Descend", 34L);

                addValue("Diamond", 35L);

                addValue("Dissolve", 36L);

                addValue("EaseInOut", 37L);

                addValue("Expand", 38L);

                addValue("Fade", 39L);

                addValue("FadedSwivel", 40L);

                addValue("FadedZoom", 41L);

                addValue("FlashBulb", 42L);

                addValue("FlashOnce", 43L);

                addValue("Flicker", 44L);

                addValue("Flip", 45L);

                addValue("Float", 46L);

                addValue("Fly", 47L);

                addValue("Fold", 48L);

                addValue("Glide", 49L);

                addValue("GrowAndTurn", 50L);

                addValue("GrowShrink", 51L);

                addValue("GrowWithColor", 52L);

                addValue("Lighten", 53L);

                addValue("LightSpeed", 54L);

                // The three Media names take the adjoining codes 55 through 57.
                addValue("MediaPause", 55L);

                addValue("MediaPlay", 56L);

                addValue("MediaStop", 57L);

                // Every name starting with Path falls in one unbroken block, from 58 through 122,
                // with PathUser at 119 inside it. Digits inside names such as Path4PointStar are
                // part of the name and have nothing to do with the code.
                addValue("Path4PointStar", 58L);

                addValue("Path5PointStar", 59L);

                addValue("Path6PointStar", 60L);

                addValue("Path8PointStar", 61L);

                addValue("PathArcDown", 62L);

                addValue("PathArcLeft", 63L);

                addValue("PathArcRight", 64L);

                addValue("PathArcUp", 65L);

                addValue("PathBean", 66L);

                addValue("PathBounceLeft", 67L);

                addValue("PathBounceRight", 68L);

                addValue("PathBuzzsaw", 69L);

                addValue("PathCircle", 70L);

                addValue("PathCrescentMoon", 71L);

                addValue("PathCurvedSquare", 72L);

                addValue("PathCurvedX", 73L);

                addValue("PathCurvyLeft", 74L);

                addValue("PathCurvyRight", 75L);

                addValue("PathCurvyStar", 76L);

                addValue("PathDecayingWave", 77L);

                addValue("PathDiagonalDownRight", 78L);

                addValue("PathDiagonalUpRight", 79L);

                addValue("PathDiamond", 80L);

                addValue("PathDown", 81L);

                addValue("PathEqualTriangle", 82L);

                addValue("PathFigure8Four", 83L);

                addValue("PathFootball", 84L);

                addValue("PathFunnel", 85L);

                addValue("PathHeart", 86L);

                addValue("PathHeartbeat", 87L);

                addValue("PathHexagon", 88L);

                addValue("PathHorizontalFigure8", 89L);

                addValue("PathInvertedSquare", 90L);

                addValue("PathInvertedTriangle", 91L);

                addValue("PathLeft", 92L);

                addValue("PathLoopdeLoop", 93L);

                addValue("PathNeutron", 94L);

                addValue("PathOctagon", 95L);

                addValue("PathParallelogram", 96L);

                addValue("PathPeanut", 97L);

                addValue("PathPentagon", 98L);

                addValue("PathPlus", 99L);

                addValue("PathPointyStar", 100L);

                addValue("PathRight", 101L);

                addValue("PathRightTriangle", 102L);

                addValue("PathSCurve1", 103L);

                addValue("PathSCurve2", 104L);

                addValue("PathSineWave", 105L);

                addValue("PathSpiralLeft", 106L);

                addValue("PathSpiralRight", 107L);

                addValue("PathSpring", 108L);

                addValue("PathSquare", 109L);

                addValue("PathStairsDown", 110L);

                addValue("PathSwoosh", 111L);

                addValue("PathTeardrop", 112L);

                addValue("PathTrapezoid", 113L);

                addValue("PathTurnDown", 114L);

                addValue("PathTurnRight", 115L);

                addValue("PathTurnUp", 116L);

                addValue("PathTurnUpRight", 117L);

                addValue("PathUp", 118L);

                addValue("PathUser", 119L);

                addValue("PathVerticalFigure8", 120L);

                addValue("PathWave", 121L);

                addValue("PathZigzag", 122L);

                // After the Path block the list goes back to names without that prefix, starting
                // with Peek at 123.
                addValue("Peek", 123L);

                addValue("Pinwheel", 124L);

                addValue("Plus", 125L);

                addValue("RandomBars", 126L);

                addValue("RandomEffects", 127L);

                addValue("RiseUp", 128L);

                addValue("Shimmer", 129L);

                addValue("Sling", 130L);

                addValue("Spin", 131L);

                addValue("Spinner", 132L);

                addValue("Spiral", 133L);

                addValue("Split", 134L);

                addValue("Stretch", 135L);

                addValue("Strips", 136L);

                addValue("StyleEmphasis", 137L);

                addValue("Swish", 138L);

                addValue("Swivel", 139L);

                addValue("Teeter", 140L);

                addValue("Thread", 141L);

                addValue("Transparency", 142L);

                addValue("Unfold", 143L);

                addValue("VerticalGrow", 144L);

                addValue("Wave", 145L);

                addValue("Wedge", 146L);

                addValue("Wheel", 147L);

                addValue("Whip", 148L);

                addValue("Wipe", 149L);

                // Magnify at 150 and Zoom at 151 come after Wipe, out of alphabetical order.
                addValue("Magnify", 150L);

                addValue("Zoom", 151L);

                // The last three entries, 152 to 154, share the OLEObject prefix. A new name added
                // after them would take 155, which leaves every existing code unchanged and avoids
                // giving two names one code.
                addValue("OLEObjectShow", 152L);

                addValue("OLEObjectEdit", 153L);

                addValue("OLEObjectOpen", 154L);
            }
        });
    }

    /**
     * Private and empty, so no instance can be created and the class is used only through its
     * static registration.
     */
    private AnimationEffectType() {
    }
}
