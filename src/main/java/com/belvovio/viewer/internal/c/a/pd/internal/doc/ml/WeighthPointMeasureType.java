/*
 * Wraps a long measurement value and formats it with Int64Formatter. The value is exposed as the
 * simple string and as a single "val" child element, while the attribute list is empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

public class WeighthPointMeasureType implements IXmWordElementSimple, IXmlWordProperties
{
    private long value;

    public long getVal()
    {
        return value;
    }

    public void setVal(long value)
    {
        this.value = value;
    }

    public WeighthPointMeasureType()
    {
    }

    public WeighthPointMeasureType(long val)
    {
        value = val;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements()
    {
        return new XmlWordElement[]{new XmlWordElement("val", Int64Formatter.toString(value))};
    }

    @Override
    public String getValueAsString()
    {
        return Int64Formatter.toString(value);
    }
}
