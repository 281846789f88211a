/*
 * Holds a text highlight colour, written either as a single val attribute or as an XSL-FO
 * background-color attribute on a parent element. The colour is one of a fixed set of values,
 * where None and NullValue both mean no highlight.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EnumBase;

public class Whighligh implements IXmlWordProperties {
    private WhighlightColorValues val = WhighlightColorValues.NullValue;

    public Whighligh(WhighlightColorValues value) {
        val = value;
    }

    public WhighlightColorValues getVal() {
        return val;
    }

    public void setVal(WhighlightColorValues value) {
        val = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
                new XmlWordAttribute("val", val)
        };
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Always adds exactly one attribute to parent. The switch compares the numeric value against
     * the int constants and picks a colour name or a hex code, falling back to transparent for any
     * value without a case. The attribute is filled inside the switch before it is added, so it
     * never reaches parent without a value.
     */
    public void convertToXslFo(XslFoProperties parent) {
        XslFoAttribute attr = new XslFoAttribute("background-color");
        // Switching on getValue() works only while each int constant equals the value of its
        // same-named instance. Changing one without the other sends that colour to the default
        // branch.
        switch (val.getValue()) {
            case WhighlightColorValues._Black:
                attr.setValue("black");
                break;
            case WhighlightColorValues._Blue:
                attr.setValue("blue");
                break;
            // Cyan, green, magenta and all the dark and gray shades are written as hex codes,
            // while black, blue, red, white and yellow are written as colour names.
            case WhighlightColorValues._Cyan:
                attr.setValue("#00FFFF");
                break;
            case WhighlightColorValues._Dark_blue:
                attr.setValue("#00008B");
                break;
            case WhighlightColorValues._Dark_cyan:
                attr.setValue("#008B8B");
                break;
            case WhighlightColorValues._Dark_green:
                attr.setValue("#006400");
                break;
            case WhighlightColorValues._Dark_magenta:
                attr.setValue("#8B008B");
                break;
            case WhighlightColorValues._Dark_red:
                attr.setValue("#8B0000");
                break;
            case WhighlightColorValues._Dark_yellow:
                attr.setValue("#B8860B");
                break;
            case WhighlightColorValues._Dark_gray:
                attr.setValue("#A9A9A9");
                break;
            case WhighlightColorValues._Green:
                attr.setValue("#00FF00");
                break;
            case WhighlightColorValues._Light_gray:
                attr.setValue("#778899");
                break;
            case WhighlightColorValues._Magenta:
                attr.setValue("#FF00FF");
                break;
            case WhighlightColorValues._Red:
                attr.setValue("red");
                break;
            case WhighlightColorValues._White:
                attr.setValue("white");
                break;
            case WhighlightColorValues._Yellow:
                attr.setValue("yellow");
                break;
            default:
                // Reached for None (16), NullValue (17) and any value outside the listed cases.
                attr.setValue("transparent");
                break;
        }
        parent.addAttribute(attr);
    }

    /**
     * Values 0 to 15 are the highlight colours, 16 (None) means no highlight and 17 (NullValue)
     * means unset; both of these convert to transparent. The int constants duplicate the instance
     * values for use in the switch in convertToXslFo.
     */
    public static final class WhighlightColorValues extends EnumBase<WhighlightColorValues> {
        public static final WhighlightColorValues Black = new WhighlightColorValues(0);
        public static final WhighlightColorValues Blue = new WhighlightColorValues(1);
        public static final WhighlightColorValues Cyan = new WhighlightColorValues(2);
        public static final WhighlightColorValues Green = new WhighlightColorValues(3);
        public static final WhighlightColorValues Magenta = new WhighlightColorValues(4);
        public static final WhighlightColorValues Red = new WhighlightColorValues(5);
        public static final WhighlightColorValues Yellow = new WhighlightColorValues(6);
        public static final WhighlightColorValues White = new WhighlightColorValues(7);
        public static final WhighlightColorValues Dark_blue = new WhighlightColorValues(8);
        public static final WhighlightColorValues Dark_cyan = new WhighlightColorValues(9);
        public static final WhighlightColorValues Dark_green = new WhighlightColorValues(10);
        public static final WhighlightColorValues Dark_magenta = new WhighlightColorValues(11);
        public static final WhighlightColorValues Dark_red = new WhighlightColorValues(12);
        public static final WhighlightColorValues Dark_yellow = new WhighlightColorValues(13);
        public static final WhighlightColorValues Dark_gray = new WhighlightColorValues(14);
        public static final WhighlightColorValues Light_gray = new WhighlightColorValues(15);
        public static final WhighlightColorValues None = new WhighlightColorValues(16);
        public static final WhighlightColorValues NullValue = new WhighlightColorValues(17);
        public static final int _Black = 0;

        public static final int _Blue = 1;

        public static final int _Cyan = 2;

        public static final int _Green = 3;

        public static final int _Magenta = 4;

        public static final int _Red = 5;

        public static final int _Yellow = 6;

        public static final int _White = 7;

        public static final int _Dark_blue = 8;

        public static final int _Dark_cyan = 9;

        public static final int _Dark_green = 10;

        public static final int _Dark_magenta = 11;

        public static final int _Dark_red = 12;

        public static final int _Dark_yellow = 13;

        public static final int _Dark_gray = 14;

        public static final int _Light_gray = 15;

        public static final int _None = 16;

        public static final int _NullValue = 17;

        static {
            register(WhighlightColorValues.class);
        }

        public WhighlightColorValues() {
        }

        public WhighlightColorValues(int v) {
            super(v);
        }

    }
}
