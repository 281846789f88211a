/*
 * Registers the name-to-code table for transition directions with EnumHelper once, when the class
 * is initialized; the class itself is never instantiated. Its 50 names get codes 0 through 49,
 * each written explicitly, with no gaps or repeats.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TransitionDirection extends EnumHelper {
    static {
        EnumHelper.register(new SimpleEnumInfo(TransitionDirection.class, Integer.class) {
            {
                // None holds code 0, the lowest code in the table.
                addValue("None", 0L);

                addValue("Across", 1L);

                addValue("Bottom", 2L);

                addValue("BottomLeft", 3L);

                addValue("BottomRight", 4L);

                addValue("Center", 5L);

                addValue("Clockwise", 6L);

                addValue("CounterClockwise", 7L);

                addValue("GradualAndCycleClockwise", 8L);

                addValue("GradualAndCycleCounterClockwise", 9L);

                addValue("Down", 10L);

                addValue("DownLeft", 11L);

                addValue("DownRight", 12L);

                // The six Font names sit together at 13 through 18, in a list that is otherwise
                // mostly directions.
                addValue("FontAllCaps", 13L);

                addValue("FontBold", 14L);

                addValue("FontItalic", 15L);

                addValue("FontShadow", 16L);

                addValue("FontStrikethrough", 17L);

                addValue("FontUnderline", 18L);

                addValue("Gradual", 19L);

                addValue("Horizontal", 20L);

                addValue("HorizontalIn", 21L);

                addValue("HorizontalOut", 22L);

                addValue("In", 23L);

                addValue("InBottom", 24L);

                addValue("InCenter", 25L);

                addValue("InSlightly", 26L);

                addValue("Instant", 27L);

                addValue("Left", 28L);

                addValue("OrdinalMask", 29L);

                addValue("Out", 30L);

                addValue("OutBottom", 31L);

                addValue("OutCenter", 32L);

                addValue("OutSlightly", 33L);

                addValue("Right", 34L);

                addValue("Slightly", 35L);

                addValue("Top", 36L);

                addValue("TopLeft", 37L);

                addValue("TopRight", 38L);

                addValue("Up", 39L);

                addValue("UpLeft", 40L);

                addValue("UpRight", 41L);

                addValue("Vertical", 42L);

                addValue("VerticalIn", 43L);

                addValue("VerticalOut", 44L);

                // The digit in a Wheel name is not its code: Wheel1 is 45 and Wheel8 is 49,
                // because Wheel5 to Wheel7 are absent and the codes stay consecutive.
                addValue("Wheel1", 45L);

                addValue("Wheel2", 46L);

                addValue("Wheel3", 47L);

                addValue("Wheel4", 48L);

                addValue("Wheel8", 49L);
            }
        });
    }

    /**
     * Private and empty, so the class serves only as the key for its registered table.
     */
    private TransitionDirection() {
    }
}
