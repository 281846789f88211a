/*
 * Holds one extension record: a list of content items taken from child elements, plus an
 * application name, company, version, date and reference id taken from attributes. parse creates
 * an empty instance, fills the contents from the children and then fills the scalar fields from
 * the attributes. Numeric and date attributes that fail to parse leave their field at its previous
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extensions;

import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;

import java.util.Iterator;

class ExtensionInfo {
    /**
     * Items are mixed and kept in document order: a String for each ExtendData child and an
     * ExtensionProperty for each Property child, so readers must check each element's type.
     */
    private Object[] contents;
    private String appName;
    private String company;
    private String appVersion;
    /**
     * A one-element holder whose slot stays null until a Date attribute parses. Because setDate
     * writes into slot 0, the array that getDate returns is always this same instance.
     */
    private DateTime[] date = new DateTime[1];
    /**
     * Stays 0 unless a RefId attribute parses.
     */
    private long refId;

    final Object[] getContents() {
        return this.contents;
    }

    final void setContents(Object[] contents) {
        this.contents = contents;
    }

    final String getAppName() {
        return this.appName;
    }

    final void setAppName(String appName) {
        this.appName = appName;
    }

    final String getCompany() {
        return this.company;
    }

    final void setCompany(String company) {
        this.company = company;
    }

    final String getAppVersion() {
        return this.appVersion;
    }

    final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    final DateTime[] getDate() {
        return this.date;
    }

    /**
     * Only the first element of the argument is used, so the argument must have at least one
     * element.
     */
    final void setDate(DateTime[] dates) {
        this.date[0] = dates[0];
    }

    final long getRefId() {
        return this.refId;
    }

    final void setRefId(long refId) {
        this.refId = refId;
    }

    static ExtensionInfo parse(XmlNode node) {
        ExtensionInfo info = new ExtensionInfo();
        readChildren(node, info);
        readAttributes(node, info);
        return info;
    }

    /**
     * Child names other than ExtendData and Property add nothing. An ExtendData child contributes
     * its inner text as a plain string.
     */
    private static void readChildren(XmlNode node, ExtensionInfo info) {
        GenericList list = new GenericList();
        Iterator it = node.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode child = (XmlNode) it.next();
                if (Strings.equals(child.getName(), "ExtendData", (short) 5)) {
                    list.addItem(child.getInnerText());
                }
                if (Strings.equals(child.getName(), "Property", (short) 5)) {
                    list.addItem(ExtensionProperty.parse(child));
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        info.setContents((Object[]) list.toArray(new Object[0]));
    }

    /**
     * Attributes with other names are ignored. If a name repeats, the last occurrence wins for the
     * string fields, and the last value that parses wins for Date and RefId.
     */
    private static void readAttributes(XmlNode node, ExtensionInfo info) {
        Iterator it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) it.next();
                if (Strings.equals(attribute.getName(), "AppName", (short) 5)) {
                    info.setAppName(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Company", (short) 5)) {
                    info.setCompany(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "AppVersion", (short) 5)) {
                    info.setAppVersion(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Date", (short) 5)) {
                    // tryParse writes its result into dateArr. That result is copied back into
                    // dateTime, which is stored only when parsing succeeded, so a bad Date value
                    // keeps the earlier date.
                    DateTime dateTime = new DateTime();
                    DateTime[] dateArr = {dateTime};
                    boolean parsed = DateTime.tryParse(attribute.getValue(), dateArr);
                    dateArr[0].cloneTo(dateTime);
                    if (parsed) {
                        info.setDate(new DateTime[]{dateTime});
                    }
                } else if (Strings.equals(attribute.getName(), "RefId", (short) 5)) {
                    // With RefId="42", values[0] becomes 42, parsed is true and refId is 42. With
                    // RefId="abc", parsed is false and refId keeps its old value.
                    long[] values = new long[1];
                    boolean parsed = Int64.tryParse(attribute.getValue(), values);
                    long value = values[0];
                    if (parsed) {
                        info.setRefId(value);
                    }
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    ExtensionInfo() {
    }
}
