/*
 * Moves theme font data between an EscherGroupContainer and a ThemeFontElement: the major and
 * minor fonts, the extension list and the name. The group passed to either method must be a
 * ThemeFontScheme, because both cast it to read or write extensions.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeFontElement;

class ThemeFontCopier
{

    public static void readFromElement(EscherGroupContainer group, ThemeFontElement element)
    {
        // A null element makes reading a no-op. writeToElement has no such check.
        if (element == null) return;

        TextFormatCopier.applyTextFormat(group.getMajorFont(), element.getMajorFont());
        TextFormatCopier.applyTextFormat(group.getMinorFont(), element.getMinorFont());

        ((ThemeFontScheme) group).getExtensions().setExtLst(element.getExtLst());
        group.setName(element.getName());
    }

    /**
     * Mirrors readFromElement in the opposite direction, writing the group's fonts, extension list
     * and name into the element.
     */
    public static void writeToElement(EscherGroupContainer group, ThemeFontElement element)
    {
        TextFormatCopier.copyTextFormat(group.getMajorFont(), element.getMajorFont());
        TextFormatCopier.copyTextFormat(group.getMinorFont(), element.getMinorFont());

        element.setExtLst(((ThemeFontScheme) group).getExtensions().getExtLst());

        element.setName(group.getName());
    }
}
