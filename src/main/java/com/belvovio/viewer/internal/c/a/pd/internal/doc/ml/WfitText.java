/*
 * Carries a fit-text width and an identifier, emitted as the attributes "val" and "id" in that
 * order; there are no child elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WfitText implements IXmlWordProperties
{
    private WtwipsMeasureType val;
    private WdecimalNumberType id;

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        list.addItem(new XmlWordAttribute("val", val));
        list.addItem(new XmlWordAttribute("id", id));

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
