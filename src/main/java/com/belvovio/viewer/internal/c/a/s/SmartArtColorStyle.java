/*
 * Registers the SmartArt color style names with EnumHelper when the class loads, each tied to a
 * number from 0 to 37; the class only carries that registration and cannot be instantiated from
 * outside.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
* Defines the different accent color styles for smartart nodes.
*/
public final class SmartArtColorStyle extends EnumHelper {
    /**
     * Runs once, when the class is first initialized.
     */
    static
    {
        // Values are passed as long while the value type is Integer; all of them fit an int.
        register(new SimpleEnumInfo(SmartArtColorStyle.class, Integer.class) {
            {
                // Values 0 to 7 are the general styles; from 8 on each accent 1 to 6 takes five
                // consecutive values in the same order, so accent n starts at 8 + 5 × (n − 1),
                // e.g. accent 3 starts at 18.
                addValue("Dark1Outline", (long) 0);
                addValue("Dark2Outline", (long) 1);
                addValue("DarkFill", (long) 2);
                addValue("ColorfulAccentColors", (long) 3);
                addValue("ColorfulAccentColors2to3", (long) 4);
                addValue("ColorfulAccentColors3to4", (long) 5);
                addValue("ColorfulAccentColors4to5", (long) 6);
                addValue("ColorfulAccentColors5to6", (long) 7);
                addValue("ColoredOutlineAccent1", (long) 8);
                addValue("ColoredFillAccent1", (long) 9);
                addValue("GradientRangeAccent1", (long) 10);
                addValue("GradientLoopAccent1", (long) 11);
                addValue("TransparentGradientRangeAccent1", (long) 12);
                addValue("ColoredOutlineAccent2", (long) 13);
                addValue("ColoredFillAccent2", (long) 14);
                addValue("GradientRangeAccent2", (long) 15);
                addValue("GradientLoopAccent2", (long) 16);
                addValue("TransparentGradientRangeAccent2", (long) 17);
                addValue("ColoredOutlineAccent3", (long) 18);
                addValue("ColoredFillAccent3", (long) 19);
                addValue("GradientRangeAccent3", (long) 20);
                addValue("GradientLoopAccent3", (long) 21);
                addValue("TransparentGradientRangeAccent3", (long) 22);
                addValue("ColoredOutlineAccent4", (long) 23);
                addValue("ColoredFillAccent4", (long) 24);
                addValue("GradientRangeAccent4", (long) 25);
                addValue("GradientLoopAccent4", (long) 26);
                addValue("TransparentGradientRangeAccent4", (long) 27);
                addValue("ColoredOutlineAccent5", (long) 28);
                addValue("ColoredFillAccent5", (long) 29);
                addValue("GradientRangeAccent5", (long) 30);
                addValue("GradientLoopAccent5", (long) 31);
                addValue("TransparentGradientRangeAccent5", (long) 32);
                // Accent 6 takes 33 to 37, the last values in the table.
                addValue("ColoredOutlineAccent6", (long) 33);
                addValue("ColoredFillAccent6", (long) 34);
                addValue("GradientRangeAccent6", (long) 35);
                addValue("GradientLoopAccent6", (long) 36);
                addValue("TransparentGradientRangeAccent6", (long) 37);
            }
        });
    }

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private SmartArtColorStyle() {
    }
}
