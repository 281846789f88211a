/*
 * Registers the slide layout types as named enum values stored as Byte, so EnumConverter can turn
 * a numeric layout type into its name, as in the layout-not-found message of the slide collection.
 * The static block runs once, when the class is first initialized, and registers 36 values: Custom
 * as -1 and the others as 0 through 34 in steady order. The private constructor leaves the class
 * as a holder for this registration with no instances. A new layout type needs a new addValue call
 * with a value that no other entry uses.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class SlideLayoutType extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(SlideLayoutType.class, Byte.class) {
            {
                this.addValue("Custom", -1L);
                this.addValue("Title", 0L);
                this.addValue("Text", 1L);
                this.addValue("TwoColumnText", 2L);
                this.addValue("Table", 3L);
                this.addValue("TextAndChart", 4L);
                this.addValue("ChartAndText", 5L);
                this.addValue("Diagram", 6L);
                this.addValue("Chart", 7L);
                this.addValue("TextAndClipArt", 8L);
                this.addValue("ClipArtAndText", 9L);
                this.addValue("TitleOnly", 10L);
                this.addValue("Blank", 11L);
                this.addValue("TextAndObject", 12L);
                this.addValue("ObjectAndText", 13L);
                this.addValue("Object", 14L);
                this.addValue("TitleAndObject", 15L);
                this.addValue("TextAndMedia", 16L);
                this.addValue("MediaAndText", 17L);
                this.addValue("ObjectOverText", 18L);
                this.addValue("TextOverObject", 19L);
                this.addValue("TextAndTwoObjects", 20L);
                this.addValue("TwoObjectsAndText", 21L);
                this.addValue("TwoObjectsOverText", 22L);
                this.addValue("FourObjects", 23L);
                this.addValue("VerticalText", 24L);
                this.addValue("ClipArtAndVerticalText", 25L);
                this.addValue("VerticalTitleAndText", 26L);
                this.addValue("VerticalTitleAndTextOverChart", 27L);
                this.addValue("TwoObjects", 28L);
                this.addValue("ObjectAndTwoObject", 29L);
                this.addValue("TwoObjectsAndObject", 30L);
                this.addValue("SectionHeader", 31L);
                this.addValue("TwoTextAndTwoObjects", 32L);
                this.addValue("TitleObjectAndCaption", 33L);
                this.addValue("PictureAndCaption", 34L);
            }
        });
    }

    private SlideLayoutType() {
    }
}
