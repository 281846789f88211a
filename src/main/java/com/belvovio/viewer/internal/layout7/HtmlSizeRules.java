package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

/**
 * Provides information about HTML tags sizes.
 */
final class HtmlSizeRules {
    /**
     * getRelativeSize switches on positions in this list. Reordering or inserting names changes
     * which size each tag gets.
     */
    private static final NameIndex blockTags = new NameIndex("h1", "h2", "h3", "h4", "h5", "h6",
            "dir", "menu", "ol", "ul",
            "blockquote", "dl", "figure",
            "listing", "plaintext", "pre", "xmp",
            "p",
            "hr");

    /**
     * Returns true if the particular element has size hint.
     *
     * @param element An element to test for the size.
     * @return True if the particular element has size hint.
     */
    static boolean hasSize(TableStyleOptions element) {
        // Zero is tested with tolerance, since the size is a double.
        if (!DoubleComparer.isZero(getRelativeSize(element)))
            return true;

        return false;
    }

    /**
     * Returns relative height for the given element. Zero means no height value.
     *
     * @param element Element to determine the relative height.
     * @return Relative height.
     */
    static double getRelativeSize(TableStyleOptions element) {
        // A name not in the list matches no case and yields 0.
        switch (blockTags.indexOf(element.getNodeValue())) {
            // Headings.
            case 0: // h1
                // Only h1 depends on sectioning ancestors. h2 to h6 use fixed levels 1 to 5, so h2
                // gives 0.83.
                return getSectionNestingSize(element);
            case 1: // h2
                return getSectionScale(1);
            case 2: // h3
                return getSectionScale(2);
            case 3: // h4
                return getSectionScale(3);
            case 4: // h5
                return getSectionScale(4);
            case 5: // h6
                return getSectionScale(5);
            // Lists.
            case 6: // dir
            case 7: // menu
            case 8: // ol
            case 9: // ul
                return getListSize(element);

            // Special cases.
            case 17: // p
                // p gets size 1 only when isElement is false.
                if (element.isElement())
                    return 0;
                return 1;

            case 10: // blockquote
            case 11: // dl
            case 12: // figure
            case 13: // listing
            case 14: // plaintext
            case 15: // pre
            case 16: // xmp
                return 1;

            // hr
            case 18:
                return 0.5;

        }
        return 0;
    }

    private static double getSectionNestingSize(TableStyleOptions element) {
        int sectionNestingLevel = 0;
        Node5 parent = element.getParent();
        // Count enclosing sectioning elements, at most five.
        while (parent != null && sectionNestingLevel < 0x05) {
            if ("article".equals(parent.getNodeValue()) || "aside".equals(parent.getNodeValue()) ||
                    "nav".equals(parent.getNodeValue()) || "section".equals(parent.getNodeValue()))
                sectionNestingLevel++;

            parent = parent.getParent();
        }

        return getSectionScale(sectionNestingLevel);
    }

    private static double getSectionScale(int nestingLevel) {
        double[] scaleArray = {0.67, 0.83, 1.0, 1.33, 1.67, 2.33};

        // Levels outside 0 to 5 fall back to 1.
        if (nestingLevel >= 0 && nestingLevel < 6)
            return scaleArray[nestingLevel];

        return 1;
    }

    private static double getListSize(TableStyleOptions element) {
        // Returns zero when the element is nested in another list.
        Node5 parent = element.getParent();
        boolean hasSize = false;

        // The search stops at the first list ancestor. A top-level list gets 1.
        while (parent != null && !hasSize) {
            if ("ol".equals(parent.getNodeValue()) || "ul".equals(parent.getNodeValue()) ||
                    "dir".equals(parent.getNodeValue()) || "menu".equals(parent.getNodeValue()))
                hasSize = true;

            parent = parent.getParent();
        }

        return hasSize ? 0 : 1;
    }

}
