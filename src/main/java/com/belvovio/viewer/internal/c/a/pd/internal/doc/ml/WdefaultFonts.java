/*
 * Holds the default font settings: a hint plus one font name for each of the ascii, hAnsi,
 * eastAsia and cs slots. They are exposed through getters and setters and written as five
 * attributes in that order, with no child elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WdefaultFonts implements IXmlWordProperties
{
    /**
     * Starts as a new WhintType instead of null, so the hint attribute has an object even when
     * setHintType is never called.
     */
    private WhintType hintType = new WhintType();
    private String ascii;
    private String hAnsi;
    private String eastAsia;
    private String cs;

    public WhintType getHintType()
    {
        return hintType;
    }

    public void setHintType(WhintType value)
    {
        hintType = value;
    }

    public String getAscii()
    {
        return ascii;
    }

    public void setAscii(String value)
    {
        ascii = value;
    }

    public String getHAnsi()
    {
        return hAnsi;
    }

    public void setHAnsi(String value)
    {
        hAnsi = value;
    }

    /**
     * The Fareast accessors read and write the eastAsia field, which is emitted under the
     * attribute name eastAsia.
     */
    public String getFareast()
    {
        return eastAsia;
    }

    public void setFareast(String value)
    {
        eastAsia = value;
    }

    public String getCs()
    {
        return cs;
    }

    public void setCs(String value)
    {
        cs = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        list.addItem(new XmlWordAttribute("hint", hintType));
        list.addItem(new XmlWordAttribute("ascii", ascii));
        list.addItem(new XmlWordAttribute("hAnsi", hAnsi));
        list.addItem(new XmlWordAttribute("eastAsia", eastAsia));
        list.addItem(new XmlWordAttribute("cs", cs));

        XmlWordAttribute[] array = new XmlWordAttribute[list.size()];
        for (int idx = 0; idx < list.size(); ++idx)
        {
            array[idx] = list.get_Item(idx);
        }
        return array;
    }

    @Override
    public XmlWordElement[] getElements()
    {
        return new XmlWordElement[0];
    }
}
