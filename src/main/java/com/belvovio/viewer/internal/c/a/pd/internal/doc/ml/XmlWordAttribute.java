/*
 * Describes one attribute to write: prefix, local name, namespace and string value. It defaults to
 * the "w" prefix and the namespace NamespacesManager reports for it. Constructors take a plain
 * string, an enum or a simple element, and enumToString turns enum names into attribute text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public class XmlWordAttribute {
    public String getNs() {
        return this.ns;
    }

    public void setNs(String value) {
        this.ns = value;
    }

    private String ns = NamespacesManager.getInstance().getW();

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String name;

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    private String prefix = "w";

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public XmlWordAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public XmlWordAttribute(String prefix, String name, String value, String ns) {
        this.prefix = prefix;
        this.name = name;
        this.value = value;
        this.ns = ns;
    }

    /**
     * Maps NullValue to null so that callers can drop the attribute. A name without underscores is
     * just lowercased ("Swiss" gives "swiss"). Otherwise the first letter is lowered and each
     * letter after an underscore is uppercased with the underscore dropped, so "Top_Bottom" gives
     * "topBottom". A trailing underscore is kept, so "Ab_" gives "ab_".
     */
    public static String enumToString(EnumBase value) {
        String name = value.getName();
        if ("NullValue".equals(name)) {
            return null;
        } else if (!name.contains("_")) {
            return name.toLowerCase();
        } else {
            StringBuilder s = new StringBuilder();
            s.append(Character.toLowerCase(name.charAt(0)));
            int i = 1;
            while (i < name.length()) {
                char c = name.charAt(i++);
                if (c == '_' && i < name.length()) {
                    s.append(Character.toUpperCase(name.charAt(i++)));
                } else {
                    s.append(c);
                }
            }
            return s.toString();
        }
    }

    public XmlWordAttribute(String name, EnumBase value) {
        this.name = name;
        this.value = enumToString(value);
    }

    public XmlWordAttribute(String name) {
        this.name = name;
    }

    /**
     * A null element leaves the value null, the same as the name-only constructor.
     */
    public XmlWordAttribute(String name, IXmWordElementSimple element) {
        this.name = name;
        if (element != null) {
            value = element.getValueAsString();
        }
    }
}
