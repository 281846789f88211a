/*
 * Wraps one integer property value and renders it as a decimal string through IntParser, both as
 * the single "val" attribute and as the simple value; it has no child elements. Wcols and WdocGrid
 * build it from decoded record operands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class WdecimalNumberType implements IXmWordElementSimple, IXmlWordProperties
{
    private int value;

    public WdecimalNumberType()
    {
    }

    public WdecimalNumberType(int val)
    {
        value = val;
    }

    public int getVal()
    {
        return this.value;
    }

    public void setVal(int value)
    {
        this.value = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[]{new XmlWordAttribute("val", IntParser.toString(value))};
    }

    @Override
    public XmlWordElement[] getElements()
    {
        return new XmlWordElement[0];
    }

    @Override
    public String getValueAsString()
    {
        return IntParser.toString(value);
    }
}
