/*
 * Reads and writes the text formatting of one shape through the font properties in its shape data.
 * Those properties are fetched afresh on every call, so nothing is cached here. Text and font name
 * try a primary property and fall back to a second one when it is empty. Style flags, size,
 * spacing and alignment read numbered properties with defaults passed in, and getCode narrows the
 * shape's charset to one accepted range.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.runtime.lang.StringUtils;

public class CharacterFormat {
    /**
     * Shape whose shape data backs every getter and setter here; assigned by the constructor.
     */
    private Shape2 owner;

    CharacterFormat(Shape2 shape) {
        owner = shape;
    }

    FontProperties getProps() {
        return owner.getShapeData().getFontProperties();
    }

    // Falls back to the second property when the first is empty; carriage returns are removed.
    public String getText() {
        String text = getProps().getString(49344);
        if (StringUtils.isEmpty(text)) text = getProps().getString(32960);

        return StringUtils.replace(text, "\r", "");
    }

    public void setText(String value) {
        // Writes only the primary property that getText reads first, so a non-empty value set here
        // hides the fallback, which is left as it was.
        getProps().setString(49344, 2, value);
    }

    public String getFontName() {
        // Uses the same primary-then-fallback lookup as getText, but carriage returns are kept.
        String fontname = getProps().getString(49349);
        if (StringUtils.isEmpty(fontname)) fontname = getProps().getString(32965);

        return fontname;
    }

    public boolean isBold() {
        // Bold, italic, strikethrough and underline all read property 255 at different positions
        // (5, 4, 12 and 13), with false passed as the fallback.
        return getProps().getFlag(255, 5, false);
    }

    public boolean isItalic() {
        return getProps().getFlag(255, 4, false);
    }

    boolean isStrikethrough() {
        return getProps().getFlag(255, 12, false);
    }

    public boolean isUnderline() {
        return getProps().getFlag(255, 13, false);
    }

    public int getFontSize() {
        // The cast truncates toward zero, so a stored 10.9 gives 10; the default passed is 36.
        return (int) getProps().getFloat(195, 36f);
    }

    double getSpacing() {
        return getProps().getFloat(196, 1f);
    }

    int getAlignment() {
        // Values 0 to 5 pass through unchanged and anything else collapses to 6, with 1 passed as
        // the default. For example, a stored 9 becomes 6, which alignmentName then maps to null.
        switch (getProps().getInt(194, 1)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 6;
        }
    }

    static String alignmentName(int align) {
        // Takes the codes getAlignment yields; 6 and any other value outside 0 to 5 give null.
        switch (align) {
            case 0:
                return "dist";
            case 1:
                return "ctr";
            case 2:
                return "l";
            case 3:
                return "r";
            case 4:
                return "just";
            case 5:
                return "justLow";
            default:
                return null;
        }
    }

    public int getCode() {
        // Charset values from 0x88 to 0xAF come back unchanged and every other value becomes 0xFF;
        // for example, 0x90 returns 0x90 while 0x87 returns 0xFF.
        switch (owner.getShapeData().getCharset().getValue()) {
            case 0x88:
                return 0x88;
            case 0x89:
                return 0x89;
            case 0x8A:
                return 0x8A;
            case 0x8B:
                return 0x8B;
            case 0x8C:
                return 0x8C;
            case 0x8D:
                return 0x8D;
            case 0x8E:
                return 0x8E;
            case 0x8F:
                return 0x8F;
            case 0x90:
                return 0x90;
            case 0x91:
                return 0x91;
            case 0x92:
                return 0x92;
            case 0x93:
                return 0x93;
            case 0x94:
                return 0x94;
            case 0x95:
                return 0x95;
            case 0x96:
                return 0x96;
            case 0x97:
                return 0x97;
            case 0x98:
                return 0x98;
            case 0x99:
                return 0x99;
            case 0x9A:
                return 0x9A;
            case 0x9B:
                return 0x9B;
            case 0x9C:
                return 0x9C;
            case 0x9D:
                return 0x9D;
            case 0x9E:
                return 0x9E;
            case 0x9F:
                return 0x9F;
            case 0xA0:
                return 0xA0;
            case 0xA1:
                return 0xA1;
            case 0xA2:
                return 0xA2;
            case 0xA3:
                return 0xA3;
            case 0xA4:
                return 0xA4;
            case 0xA5:
                return 0xA5;
            case 0xA6:
                return 0xA6;
            case 0xA7:
                return 0xA7;
            case 0xA8:
                return 0xA8;
            case 0xA9:
                return 0xA9;
            case 0xAA:
                return 0xAA;
            case 0xAB:
                return 0xAB;
            case 0xAC:
                return 0xAC;
            case 0xAD:
                return 0xAD;
            case 0xAE:
                return 0xAE;
            case 0xAF:
                return 0xAF;
            default:
                return 0xFF;
        }
    }
}
