/*
 * Property set holding an id and a name, exposed as the attributes "name" then "id" with no child
 * elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import java.util.ArrayList;
import java.util.List;

class IdNameProperties implements IXmlWordProperties {
    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    private String id;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String name;

    /**
     * Both attributes are added even when their value is null; the serializer skips null-valued
     * attributes and countRefs ignores null or empty ones.
     */
    public XmlWordAttribute[] getAttributes() {
        List<XmlWordAttribute> attrs = new ArrayList<XmlWordAttribute>();
        attrs.add(new XmlWordAttribute("name", name));
        attrs.add(new XmlWordAttribute("id", id));
        return attrs.toArray(new XmlWordAttribute[]{});
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{};
    }
}
