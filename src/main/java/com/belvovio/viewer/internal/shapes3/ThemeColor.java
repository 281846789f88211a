/*
 * An enum-like set of theme color names registered with EnumHelper and backed by Integer; the
 * private constructor means the class itself is never instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

public final class ThemeColor extends com.belvovio.viewer.internal.arrays2.EnumHelper {
    private ThemeColor() {
    }

    static {
        // Registration runs once, when the class is initialized; the anonymous SimpleEnumInfo adds
        // its values in an instance initializer.
        com.belvovio.viewer.internal.arrays2.EnumHelper.register(new com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo(ThemeColor.class, Integer.class) {

            {
                // NotDefined is -1; the other 17 names are numbered consecutively, from
                // Background1 at 0 to Light2 at 16.
                this.addValue("NotDefined", -1L);
                this.addValue("Background1", 0L);
                this.addValue("Text1", 1L);
                this.addValue("Background2", 2L);
                this.addValue("Text2", 3L);
                this.addValue("Accent1", 4L);
                this.addValue("Accent2", 5L);
                this.addValue("Accent3", 6L);
                this.addValue("Accent4", 7L);
                this.addValue("Accent5", 8L);
                this.addValue("Accent6", 9L);
                this.addValue("Hyperlink", 10L);
                this.addValue("FollowedHyperlink", 11L);
                this.addValue("StyleColor", 12L);
                this.addValue("Dark1", 13L);
                this.addValue("Light1", 14L);
                this.addValue("Dark2", 15L);
                this.addValue("Light2", 16L);
            }
        });
    }
}
