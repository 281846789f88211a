/*
 * Reads up to four page box values, physical, application, content and bleed, from the
 * PhysicalBox, ApplicationBox, ContentBox and BleedBox child elements of a node. parse creates the
 * object and parseBoxes fills it in one pass over the children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class PageBoxes {
    /**
     * Each box holds the element's inner text unparsed, and stays null when its element is absent.
     */
    private String physicalBox;
    private String applicationBox;
    private String contentBox;
    private String bleedBox;

    public final String getPhysicalBox() {
        return this.physicalBox;
    }

    final void setPhysicalBox(String value) {
        this.physicalBox = value;
    }

    public final String getApplicationBox() {
        return this.applicationBox;
    }

    final void setApplicationBox(String value) {
        this.applicationBox = value;
    }

    public final String getContentBox() {
        return this.contentBox;
    }

    final void setContentBox(String value) {
        this.contentBox = value;
    }

    final String getBleedBox() {
        return this.bleedBox;
    }

    final void setBleedBox(String value) {
        this.bleedBox = value;
    }


    public static PageBoxes parse(XmlNode2 n) {
        PageBoxes obj = new PageBoxes();
        parseBoxes(n, obj);
        return obj;
    }


    private static void parseBoxes(XmlNode2 parent, PageBoxes store) {
        Iterator elementIterator = parent.getChildNodes().iterator();
        try {
            while (elementIterator.hasNext()) {
                XmlNode2 element = (XmlNode2) elementIterator.next();
                // Names are tested in an else-if chain, so each child sets at most one box; a
                // repeated element overwrites the earlier text, and children with other names are
                // ignored.
                if (StringHelper.equals(element.getName(), "PhysicalBox", (short) 5)) {
                    store.setPhysicalBox(element.getInnerText());
                } else if (StringHelper.equals(element.getName(), "ApplicationBox", (short) 5)) {
                    store.setApplicationBox(element.getInnerText());
                } else if (StringHelper.equals(element.getName(), "ContentBox", (short) 5)) {
                    store.setContentBox(element.getInnerText());
                } else if (StringHelper.equals(element.getName(), "BleedBox", (short) 5)) {
                    store.setBleedBox(element.getInnerText());
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this runs whether
            // the loop ends normally or throws.
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
    }

}
