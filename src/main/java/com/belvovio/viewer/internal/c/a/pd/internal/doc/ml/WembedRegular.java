/*
 * Describes one embedded regular-style font: a relationship id, a font key and a subsetted flag.
 * All three are written as attributes in that order, with no child elements. Wfont creates it and
 * fills in the id and key that the document writer returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WembedRegular implements IXmlWordProperties
{
    private String id;
    private String fontKey;
    private WonOfType subsetted;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        id = value;
    }

    public String getFontKey()
    {
        return fontKey;
    }

    public void setFontKey(String value)
    {
        fontKey = value;
    }

    public WonOfType getSubsetted()
    {
        return subsetted;
    }

    public void setSubsetted(WonOfType value)
    {
        subsetted = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();

        // The id is the only attribute placed in the relationships namespace set here and written
        // with prefix r; the other two carry no namespace.
        final XmlWordAttribute id1 = new XmlWordAttribute("id", id);
        id1.setNs("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        id1.setPrefix("r");
        list.addItem(id1);
        list.addItem(new XmlWordAttribute("fontKey", fontKey));
        list.addItem(new XmlWordAttribute("subsetted", subsetted));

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
