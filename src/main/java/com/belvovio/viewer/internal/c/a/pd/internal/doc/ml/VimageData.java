/*
 * Describes an image-data node for Word XML output. It holds an id, a source and a title, and
 * getAttributes turns them into attributes, choosing either a relationship id or a source, while
 * getElements reports no child elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class VimageData implements IXmlWordProperties {

    private String id = null;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();

        // A non-empty id wins and becomes an attribute named id with prefix r in the
        // OpenXmlNamespaces.R namespace. A null or empty id falls back to src instead. Either way
        // title is added after it, so exactly two attributes come back.
        if (this.id != null && this.id.length() > 0) {
            XmlWordAttribute attr1 = new XmlWordAttribute("id", this.id);
            attr1.setNs(OpenXmlNamespaces.R);
            attr1.setPrefix("r");
            list.addItem(attr1);
        } else {
            XmlWordAttribute attr1 = new XmlWordAttribute("src", this.src);
            attr1.setPrefix("");

            list.addItem(attr1);
        }
        list.addItem(new XmlWordAttribute("o", "title", this.title, ""));
        XmlWordAttribute[] ret = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get_Item(i);
        }
        return ret;
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
