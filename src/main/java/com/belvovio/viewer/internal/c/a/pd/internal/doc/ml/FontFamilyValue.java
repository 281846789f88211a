/*
 * Holds one font-family choice as an int code and presents it as a single "val" attribute with no
 * child elements, so it works both as a simple value and as a property set. The nested constants
 * class registers each code with its written name. getValueAsString looks up the name for the
 * current code, and getAttributes wraps that string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;

class FontFamilyValue implements IXmWordElementSimple, IXmlWordProperties {
    final static class FontFamily2 extends EnumBase {
        public static final int Decorative = 0;
        public static final int Modern = 1;
        public static final int Roman = 2;
        public static final int Script = 3;
        public static final int Swiss = 4;
        public static final int Auto = 5;
        public static final int NullValue = 6;

        static {
            // Registration pairs every constant with its output name, for example code 4 with
            // "swiss"; the last entry keeps the mixed-case name "NullValue".
            EnumBase.register(new EnumBase.EnumBuilder(FontFamily2.class, Integer.class) {{
                add("decorative", FontFamily2.Decorative);
                add("modern", FontFamily2.Modern);
                add("roman", FontFamily2.Roman);
                add("script", FontFamily2.Script);
                add("swiss", FontFamily2.Swiss);
                add("auto", FontFamily2.Auto);
                add("NullValue", FontFamily2.NullValue);
            }});
        }

        private FontFamily2() {
        }
    }

    /**
     * Starts at NullValue (6) until setValue is called; setValue does not check that the code is
     * in 0–6.
     */
    private int value = FontFamily2.NullValue;

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
            new XmlWordAttribute("val", getValueAsString())
        };
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{};
    }

    public String getValueAsString() {
        return EnumHelper.getName(FontFamily2.class, value);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
