/*
 * Models a binary-data node for Word XML output. Its name and xml:space values become attributes,
 * and the stored binData string becomes its single child element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WbinData implements IXmlWordProperties {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String space;

    public String getSpace() {
        return space;
    }

    public void setSpace(String value) {
        this.space = value;
    }

    private String binData;

    public String getBinData() {
        return binData;
    }

    public void setBinData(String value) {
        this.binData = value;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        list.addItem(new XmlWordAttribute("name", this.name));
        // Unlike name, this attribute uses the four-argument constructor with empty strings on
        // either side of the name, the same form Vshape uses for its plain attributes.
        list.addItem(new XmlWordAttribute("", "xml:space", this.space, ""));

        XmlWordAttribute[] ret = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get_Item(i);
        }
        return ret;
    }

    public XmlWordElement[] getElements() {
        // The child element is built with an empty name and the binData string as its value.
        return new XmlWordElement[] { new XmlWordElement("", binData) };
    }
}
