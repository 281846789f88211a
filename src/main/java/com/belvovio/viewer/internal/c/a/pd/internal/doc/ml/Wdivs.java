/*
 * Holds a list of divisions and writes each as a "div" child element in list order, with no
 * attributes. An empty list yields an empty array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;

public class Wdivs implements IXmlWordProperties
{
    private ElementList divs = new ElementList();

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements()
    {
        GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();

        // Each entry is cast to Wdiv, so the list must hold only Wdiv objects.
        for (Wdiv div : (Iterable<Wdiv>) divs)
        {
            list.addItem(new XmlWordElement("div", div));
        }

        return list.toArray(new XmlWordElement[0]);
    }
}
