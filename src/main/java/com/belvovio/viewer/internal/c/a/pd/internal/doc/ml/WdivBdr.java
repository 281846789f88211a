/*
 * Holds the four borders of a division and writes them as child elements top, left, bottom and
 * right, in that order, with no attributes. The element list is converted through TypeHelper and
 * ArrayUtil into an array that is then cast to XmlWordElement[].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class WdivBdr implements IXmlWordProperties
{
    private WborderProperty top;
    private WborderProperty left;
    private WborderProperty bottom;
    private WborderProperty right;

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements()
    {
        ElementList list = new ElementList();
        list.addItem(new XmlWordElement("top", top));
        list.addItem(new XmlWordElement("left", left));
        list.addItem(new XmlWordElement("bottom", bottom));
        list.addItem(new XmlWordElement("right", right));
        return (XmlWordElement[])ArrayUtil.toArray(list.toArray(TypeHelper.getType(XmlWordElement.class)));
    }
}
