/*
 * Builds a holder of three string properties from the attributes of one XML node. load creates an
 * empty instance and readProperties walks the node's attributes, copying the ProviderName, Version
 * and Company values into it. A property whose attribute is absent stays null, and all other
 * attributes are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class AppInfo {
    private String providerName;
    private String version;
    private String company;

    final String getProviderName() {
        return this.providerName;
    }

    final void setProviderName(String value) {
        this.providerName = value;
    }

    final String getVersion() {
        return this.version;
    }

    final void setVersion(String value) {
        this.version = value;
    }

    final String getCompany() {
        return this.company;
    }

    final void setCompany(String value) {
        this.company = value;
    }

    static AppInfo load(XmlNode2 root) {
        AppInfo result = new AppInfo();
        readProperties(root, result);
        return result;
    }

    private static void readProperties(XmlNode2 root, AppInfo result) {
        // The iterator is disposed in the finally block whenever it implements Disposable, so this
        // still happens if reading an attribute throws.
        Iterator<XmlAttribute2> Iterator = root.getAttributes().iterator();
        try {
            while (Iterator.hasNext()) {
                XmlAttribute2 attr = Iterator.next();
                // Each attribute is tested against the three names in turn. If the same name
                // appears twice, the later attribute's value overwrites the earlier one.
                if (StringExtensions.equals(attr.getName(), "ProviderName", (short) 5)) {
                    result.setProviderName(attr.getValue());
                } else if (StringExtensions.equals(attr.getName(), "Version", (short) 5)) {
                    result.setVersion(attr.getValue());
                } else if (StringExtensions.equals(attr.getName(), "Company", (short) 5)) {
                    result.setCompany(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(Iterator, Disposable.class)) {
                ((Disposable) Iterator).dispose();
            }
        }
    }

}
