/*
 * Wraps a single long measure value, zero by default, and writes it as a decimal string through
 * Int64Formatter. That string is both the simple value and the only attribute, val, and there are
 * no child elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

public class WhpsMeasureType implements IXmWordElementSimple, IXmlWordProperties {
    private long val;

    public WhpsMeasureType() {
    }

    public WhpsMeasureType(long v) {
        val = v;
    }

    public long getVal() {
        return val;
    }

    public void setVal(long value) {
        val = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("val", Int64Formatter.format(val))};
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    @Override
    public String getValueAsString() {
        return Int64Formatter.format(val);
    }

}
