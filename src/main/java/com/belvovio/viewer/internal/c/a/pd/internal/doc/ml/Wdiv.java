/*
 * Represents one division. Its numeric id is the only attribute, and the block-quote and body
 * flags, four margins and child divisions are written as elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wdiv implements IXmlWordProperties
{
    private WonOfType blockQuote;
    private WonOfType bodyDiv;
    private Wmar marLeft;
    private Wmar marRight;
    private Wmar marTop;
    private Wmar marBottom;
    private WdivsChild divsChild;

    private WdecimalNumberType id;

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        return new XmlWordAttribute[]{new XmlWordAttribute("id", id)};
    }

    @Override
    public XmlWordElement[] getElements()
    {
        // Builds the list in a fixed order: blockQuote, bodyDiv, the margins left, right, top and
        // bottom, then divsChild. Each is added whether or not it is null.
        GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();

        list.addItem(new XmlWordElement("blockQuote", blockQuote));
        list.addItem(new XmlWordElement("bodyDiv", bodyDiv));
        list.addItem(new XmlWordElement("marLeft", marLeft));
        list.addItem(new XmlWordElement("marRight", marRight));
        list.addItem(new XmlWordElement("marTop", marTop));
        list.addItem(new XmlWordElement("marBottom", marBottom));
        list.addItem(new XmlWordElement("divsChild", divsChild));

        return list.toArray(new XmlWordElement[0]);
    }
}
