/*
 * Represents one Property element as three strings: the Name and Type attributes plus the
 * element's inner text as the value. parse reads the attributes first and then sets the value, and
 * an attribute that is absent leaves its field null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extensions;

import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;

import java.util.Iterator;

class ExtensionProperty {
    private String name;
    private String type;
    private String value;

    final String getName() {
        return this.name;
    }

    final void setName(String str) {
        this.name = str;
    }

    final String getType() {
        return this.type;
    }

    final void setType(String str) {
        this.type = str;
    }

    final String getValue() {
        return this.value;
    }

    final void setValue(String str) {
        this.value = str;
    }

    static ExtensionProperty parse(XmlNode node) {
        ExtensionProperty property = new ExtensionProperty();
        readAttributes(node, property);
        // The inner text is always assigned, even when the Name or Type attribute is absent, so an
        // element such as <Property>5</Property> yields a null name and type with the value "5".
        property.setValue(node.getInnerText());
        return property;
    }

    /**
     * Only the Name and Type attributes are read and all others are ignored. If an attribute is
     * repeated, its last occurrence wins.
     */
    private static void readAttributes(XmlNode node, ExtensionProperty property) {
        Iterator it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) it.next();
                if (Strings.equals(attribute.getName(), "Name", (short) 5)) {
                    property.setName(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Type", (short) 5)) {
                    property.setType(attribute.getValue());
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    ExtensionProperty() {
    }
}
