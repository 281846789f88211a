/*
 * Holds a boolean content element whose value lives in a plain field, not in a property, alongside
 * use and usehref string attributes. The value is taken from the parsed node before the base class
 * binds the attributes. It is carried over explicitly in deepClone and written as "1" or "0" by
 * formatValue.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class BooleanElement extends ContentElement2 implements Matchable {
    public BooleanElement() {
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    private boolean boolValue;

    boolean isBoolValue() {
        return boolValue;
    }

    void setBoolValue(boolean value) {
        boolValue = value;
    }

    @Override
    public Object deepClone() {
        BooleanElement p = ((BooleanElement) super.deepClone());
        // boolValue is a field of this class, so it is copied onto the clone here.
        p.boolValue = boolValue;
        return p;
    }

    @Override
    void bindAttributes(ParseContext context, XmlNode2 node) {
        // The boolean comes from context.parseBoolean on the node, and only after that are the
        // attributes bound by the base class.
        boolValue = context.parseBoolean(node);
        super.bindAttributes(context, node);
    }

    @Override
    ContentElement2 newElement() {
        return new BooleanElement();
    }

    @Override
    String getElementName() {
        return "boolean";
    }

    String getUse() {
        return (String) getProperty("use").getTag();
    }

    void setUse(String value) {
        getProperty("use").parseValue(value);
    }

    String getUseHref() {
        return (String) getProperty("usehref").getTag();
    }

    void setUseHref(String value) {
        getProperty("usehref").parseValue(value);
    }

    @Override
    public String formatValue(CultureInfo2 culture) {
        return boolValue ? "1" : "0";
    }

    @Override
    public boolean parseValue(String text) {
        // Any text other than "1" or "0" returns false. For those two, the method returns whether
        // the text matches the current value, and boolValue itself is left as it is; for example,
        // "1" while boolValue is true gives true.
        if ((StringHelper.equals(text, "1") || StringHelper.equals(text, "0"))) {
            boolean newValue = StringHelper.equals(text, "1");
            return BooleanUtil.equals(boolValue, newValue);
        }
        return false;
    }
}
