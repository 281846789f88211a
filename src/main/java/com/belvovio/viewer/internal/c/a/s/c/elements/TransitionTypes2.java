/*
 * Maps presentation transition names to integer indexes and back through one static StringIndex
 * built from a fixed list of names. Both methods are static and keep no state of their own, so
 * they can be called from anywhere without setup. indexOf turns any name missing from the list
 * into 0 instead of failing, and nameOf turns a stored index back into its name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * All allowed presentation transition types
 */
public class TransitionTypes2 {
    /**
     * List of values
     */
    private static final StringIndex names = new StringIndex(1, new String[]{
            "none",
            "fade-from-left",
            "fade-from-top",
            "fade-from-right",
            "fade-from-bottom",
            "fade-from-upperleft",
            "fade-from-upperright",
            "fade-from-lowerleft",
            "fade-from-lowerright",
            "move-from-left",
            "move-from-top",
            "move-from-right",
            "move-from-bottom",
            "move-from-upperleft",
            "move-from-upperright",
            "move-from-lowerleft",
            "move-from-lowerright",
            "uncover-to-left",
            "uncover-to-top",
            "uncover-to-right",
            "uncover-to-bottom",
            "uncover-to-upperleft",
            "uncover-to-upperright",
            "uncover-to-lowerleft",
            "uncover-to-lowerright",
            "fade-to-center",
            "fade-from-center",
            "vertical-stripes",
            "horizontal-stripes",
            "clockwise",
            "counterclockwise",
            "open-vertical",
            "open-horizontal",
            "close-vertical",
            "close-horizontal",
            "wavyline-from-left",
            "wavyline-from-top",
            "wavyline-from-right",
            "wavyline-from-bottom",
            "spiralin-left",
            "spiralin-right",
            "spiralout-left",
            "spiralout-right",
            "roll-from-top",
            "roll-from-left",
            "roll-from-right",
            "roll-from-bottom",
            "stretch-from-left",
            "stretch-from-top",
            "stretch-from-right",
            "stretch-from-bottom",
            "vertical-lines",
            "horizontal-lines",
            "dissolve",
            "random",
            "vertical-checkerboard",
            "horizontal-checkerboard",
            "interlocking-horizontal-left",
            "interlocking-horizontal-right",
            "interlocking-vertical-top",
            "interlocking-vertical-bottom",
            "fly-away",
            "open",
            "close",
            "melt",
    });

    /**
     * @param name Name
     * @return Index of name
     */
    public static int indexOf(final String name) {
        // Checking contains first means a name not in the list, such as a misspelled one, returns
        // 0 without depending on what names.indexOf does for a missing name.
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    /**
     * @param index Index
     * @return Name at this index
     */
    public static String nameOf(final int index) {
        // No range check is made here; how an index outside the list is handled is left to
        // StringIndex.nameAt.
        return names.nameAt(index);
    }
}
