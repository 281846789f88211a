/*
 * Attribute for XSL-FO output whose getters return an empty prefix and the XSL-FO namespace,
 * whatever the inherited fields hold.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public class XslFoAttribute extends XmlWordAttribute {
    /**
     * The empty prefix sends XmlWordSerializer to its unprefixed writeAttributeString call.
     */
    public String getPrefix() {
        return "";
    }

    public String getNs() {
        return "http://www.w3.org/1999/XSL/Format";
    }

    public XslFoAttribute(String name, String value) {
        super(name, value);
    }

    public XslFoAttribute(String name, EnumBase value) {
        super(name, value);
    }

    public XslFoAttribute(String name) {
        super(name);
    }

    public XslFoAttribute(String name, IXmWordElementSimple element) {
        super(name, element);
    }
}
