package com.belvovio.viewer.internal.c.a.pd.internal.annotations;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * Page entry.
 */
public class PageEntry {
    /**
     * Stays null when the node has no FileLoc child.
     */
    private String name;
    /**
     * Stays 0 when there is no PageID attribute or when it does not parse.
     */
    private long pageId;

    /**
     * Gets the name.
     *
     * @return Name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param value Name.
     */
    final void setName(String value) {
        name = value;
    }

    /**
     * Gets the page identifier.
     *
     * @return Page identifier.
     */
    public final long getPageId() {
        return pageId;
    }

    /**
     * Sets the page identifier.
     *
     * @param value Page identifier.
     */
    final void setPageId(long value) {
        pageId = value;
    }

    public PageEntry() {
    }

    /**
     * Never returns null. Missing data leaves the defaults in place.
     */
    static PageEntry fromNode(XmlNode2 node) {
        // Create an empty entry.
        PageEntry entry = new PageEntry();
        // Read the name.
        readName(node, entry);
        // Read the page identifier.
        readPageId(node, entry);

        return entry;
    }

    private static void readName(XmlNode2 node, PageEntry entry) {
        // Process the child nodes.
        Iterator iterator = node.getChildNodes().iterator();
        try {
            // If there are several FileLoc children, the last one wins.
            while (iterator.hasNext()) {
                XmlNode2 childNode = (XmlNode2) iterator.next();
                // Check for a name node.
                if (StringHelper.areEqual(childNode.getName(), "FileLoc", (short) 5)) {
                    // Output the name.
                    entry.setName(childNode.getInnerText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readPageId(XmlNode2 node, PageEntry entry) {
        // Process the attributes.
        Iterator iterator = node.getAttributes().iterator();
        try {
            // The last PageID that parses wins. A value that fails to parse keeps the previous
            // one.
            while (iterator.hasNext()) {
                XmlAttribute2 attribute = (XmlAttribute2) iterator.next();
                // Check for a page identifier.
                if (StringHelper.areEqual(attribute.getName(), "PageID", (short) 5)) {
                    // Parse the identifier.
                    long value = 0;
                    // The one-element array acts as an out parameter for tryParse; the result is
                    // read back from it.
                    long[] pageId = new long[]{value};
                    boolean parsed = Int64Formatter.tryParse(attribute.getValue(), pageId);
                    value = pageId[0];
                    // Output the page identifier.
                    if (parsed) {
                        entry.setPageId(value);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
