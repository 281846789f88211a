/*
 * Parses one StampAnnot element's attributes into an identifier, a page-reference number and
 * boundary and clip strings. parse runs readFields, which checks each attribute name and stores
 * the matching value; child elements are not read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

class StampAnnotation {
    private String id;
    /**
     * Defaults to 0 and keeps that value when PageRef is missing or does not parse.
     */
    private long pageRef;
    private String boundary;
    private String clip;

    final String getId() {
        return this.id;
    }

    final void setId(String value) {
        this.id = value;
    }

    final long getPageRef() {
        return this.pageRef;
    }

    final void setPageRef(long value) {
        this.pageRef = value;
    }

    final String getBoundary() {
        return this.boundary;
    }

    final void setBoundary(String value) {
        this.boundary = value;
    }

    final String getClip() {
        return this.clip;
    }

    final void setClip(String value) {
        this.clip = value;
    }

    static StampAnnotation parse(XmlNode2 xmlNode) {
        StampAnnotation result = new StampAnnotation();
        readFields(xmlNode, result);
        return result;
    }

    /**
     * Attributes are processed in order, so a repeated name ends with its last value; unrecognised
     * names are ignored.
     */
    private static void readFields(XmlNode2 xmlNode, StampAnnotation result) {
        Iterator iterator = xmlNode.getAttributes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(attr.getName(), "ID", (short) 5)) {
                    result.setId(attr.getValue());
                } else {
                    long value;
                    // Int64Formatter.tryParse writes its result through the one-element array, and
                    // the page reference is set only on success. For example, PageRef="abc" leaves
                    // the earlier value in place, while a later valid PageRef still overrides an
                    // earlier one.
                    if (StringHelper.equals(attr.getName(), "PageRef", (short) 5)) {
                        value = 0L;
                        long[] temp = {value};
                        boolean success = Int64Formatter.tryParse(attr.getValue(), temp);
                        value = temp[0];
                        if (success) {
                            result.setPageRef(value);
                        }
                    } else if (StringHelper.equals(attr.getName(), "Boundary", (short) 5)) {
                        result.setBoundary(attr.getValue());
                    } else if (StringHelper.equals(attr.getName(), "Clip", (short) 5)) {
                        result.setClip(attr.getValue());
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }
}
