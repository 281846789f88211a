/*
 * Holds a table-layout choice as an int code and presents it as a lone "val" attribute with no
 * child elements. Codes 0 to 3 are registered with their names in the nested class, and
 * getValueAsString maps the current code back to that name for the attribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;

class TableLayoutValue implements IXmWordElementSimple, IXmlWordProperties {
    final static class TableLayout extends EnumBase {
        public static final int Fixed = 0;
        public static final int Variable = 1;
        public static final int Default = 2;
        public static final int NullValue = 3;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(TableLayout.class, Integer.class) {{
                add("fixed", TableLayout.Fixed);
                add("variable", TableLayout.Variable);
                add("default", TableLayout.Default);
                add("NullValue", TableLayout.NullValue);
            }});
        }

        private TableLayout() {
        }
    }

    /**
     * Defaults to NullValue (3); after setValue(TableLayout.Fixed) the name looked up for the
     * attribute is the registered "fixed".
     */
    private int value = TableLayout.NullValue;

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
            new XmlWordAttribute("val", getValueAsString())
        };
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{};
    }

    public String getValueAsString() {
        return EnumHelper.getName(TableLayout.class, value);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
