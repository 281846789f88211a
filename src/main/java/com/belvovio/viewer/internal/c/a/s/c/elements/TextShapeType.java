/*
 * Converts between the names of text warp presets and byte codes equal to their position in
 * textShapeNames, so textNoShape is 0 and textPlain is 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextShapeType
{
    /**
     * The list order defines every code, so new entries may only be appended; inserting one
     * renumbers every name after it.
     */
    private static final StringIndex textShapeNames;

    static
    {
        textShapeNames = new StringIndex(new String[] {
                "textNoShape",
                "textPlain",
                "textStop",
                "textTriangle",
                "textTriangleInverted",
                "textChevron",
                "textChevronInverted",
                "textRingInside",
                "textRingOutside",
                "textArchUp",
                "textArchDown",
                "textCircle",
                "textButton",
                "textArchUpPour",
                "textArchDownPour",
                "textCirclePour",
                "textButtonPour",
                "textCurveUp",
                "textCurveDown",
                "textCanUp",
                "textCanDown",
                "textWave1",
                "textWave2",
                "textDoubleWave1",
                "textWave4",
                "textInflate",
                "textDeflate",
                "textInflateBottom",
                "textDeflateBottom",
                "textInflateTop",
                "textDeflateTop",
                "textDeflateInflate",
                "textDeflateInflateDeflate",
                "textFadeRight",
                "textFadeLeft",
                "textFadeUp",
                "textFadeDown",
                "textSlantUp",
                "textSlantDown",
                "textCascadeUp",
                "textCascadeDown"
        });
    }

    /**
     * The index is narrowed to byte. With 41 names the codes fit in 0 to 40, and whatever indexOf
     * returns for an unknown name passes through the same cast.
     */
    public static byte toCode(final String name)
    {
        return (byte)TextShapeType.textShapeNames.indexOf(name);
    }

    /**
     * The byte widens to an int index, so a negative code reaches nameAt as a negative index.
     */
    public static String fromCode(final byte code)
    {
        return TextShapeType.textShapeNames.nameAt(code);
    }
}
