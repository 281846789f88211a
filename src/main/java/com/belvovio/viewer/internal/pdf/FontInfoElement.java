/*
 * Declares the fontInfo element, whose child is map. findEquate walks the map's equate entries in
 * order to turn a font name and style bits into a substitute name and style.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a 'fontInfo' element.
 */
class FontInfoElement extends FixedTypeElement {
    @Override
    ContentElement2 newElement() {
        return new FontInfoElement();
    }

    @Override
    String[] getChildNames() {
        return new String[]{MapElement.getTagName()};
    }

    static String getTagName() {
        return "fontInfo";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    // Style bit 1 marks bold text.
    private String getWeight(int style) {
        return ((style & 1) != 0) ? "bold" : "normal";
    }

    // Style bit 2 marks italic text.
    private String getPosture(int style) {
        return ((style & 2) != 0) ? "italic" : "normal";
    }

    /**
     * The outputs are reset to null and style first. Entries are skipped if from or to is empty,
     * if from does not split into three parts, or if the name, weight or posture test fails. The
     * first entry that passes decides the result: a to value without three parts makes the method
     * return false without trying later entries. Bits are only added, never cleared. For example,
     * style 1 with from "Arial_bold_normal" and to "Helvetica_normal_italic" gives "Helvetica" and
     * style 1|2 = 3.
     */
    boolean findEquate(String name, int style, String[] outputName, int[] outputStyle) {
        ItemList equates = selectAll("map[0].equate[*]");

        outputName[0] = null;
        outputStyle[0] = style;

        for (Object equate : equates.getItems()) {
            EquateElement equateElement = (EquateElement) equate;
            if (StringHelper.isNullOrEmpty(equateElement.getFrom()) || StringHelper.isNullOrEmpty(equateElement.getTo())) {
                continue;
            }

            String[] fromParts = StringHelper.split(equateElement.getFrom(), '_');
            if (fromParts.length != 3) {
                continue;
            }

            // Comparison mode 3: invariant culture, case ignored.
            if (!StringHelper.equalsIgnoreCase(name, fromParts[0], (short) 3)
                    || (!StringHelper.matches("*", fromParts[1])
                    && !StringHelper.equalsIgnoreCase(fromParts[1], getWeight(style), (short) 3))
                    || (!StringHelper.matches("*", fromParts[2])
                    && !StringHelper.equalsIgnoreCase(fromParts[2], getPosture(style), (short) 3))) {
                continue;
            }

            // Only the bold and italic words in the second and third parts change the style. Other
            // words leave the bits passed in untouched.
            String[] toParts = StringHelper.split(equateElement.getTo(), '_');
            if (toParts.length != 3) {
                return false;
            }

            if (StringHelper.equalsIgnoreCase(toParts[1], "bold", (short) 3)) {
                outputStyle[0] |= 1;
            }
            if (StringHelper.equalsIgnoreCase(toParts[2], "italic", (short) 3)) {
                outputStyle[0] |= 2;
            }

            outputName[0] = toParts[0];
            return true;
        }

        return false;
    }


}
