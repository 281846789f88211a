/*
 * Builds a list of page entries from an XML annotations document. load(DocumentSource, ...) opens
 * a DocumentHandle through GeometryUtils.open, parses its data stream into an XmlDocument2 and
 * disposes the stream afterwards. load(Stream) picks the first top-level element named
 * Annotations, and fromNode with collectPages turns each of its Page children into a PageEntry. A
 * missing document or a missing Annotations element gives null. An Annotations element with no
 * Page children gives a catalog with an empty array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotations;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.documents.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.documents.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.documents.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * Catalog of pages read from an annotations document.
 */
public class PageCatalog {
    /**
     * Null until collectPages sets it, so a catalog made with the public constructor returns null
     * from getPages.
     */
    private PageEntry[] pages;

    /**
     * Gets the pages.
     *
     * @return Array of pages.
     */
    public final PageEntry[] getPages() {
        // Returns the stored array itself, so changes a caller makes to its elements are seen by
        // the catalog.
        return this.pages;
    }

    /**
     * Sets the pages.
     *
     * @param value Pages.
     */
    final void setPages(PageEntry[] value) {
        this.pages = value;
    }

    public PageCatalog() {
    }

    /**
     * Returns null without creating any stream when GeometryUtils.open returns null; droidName and
     * diagnostics are only passed on to it.
     */
    public static PageCatalog load(DocumentSource source, String droidName, String... diagnostics) {
        // Find the catalog document data stream.
        DocumentHandle document = GeometryUtils.open(source, droidName, diagnostics);
        if (document == null) {
            return null;
        }
        // Retrieve the data stream.
        DataStream dataStream = document.getDataStream();
        try {
            // Load the catalog from the data stream.
            return load(dataStream);
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    /**
     * Only the document's direct children are searched, and only the first one named Annotations
     * is used; a deeper Annotations element is not found.
     */
    static PageCatalog load(Stream stream) {
        XmlDocument2 document = new XmlDocument2();
        document.load(stream);
        Iterator iterator = document.getChildNodes().iterator();
        try {
            // Find the 'Annotations' element.
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                if (StringHelper.areEqual(node.getName(), "Annotations", (short) 5)) {
                    // Read the content.
                    return fromNode(node);
                }
            }
            return null;
        } finally {
            // Runs on the early return as well, and disposes the iterator only when it implements
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static PageCatalog fromNode(XmlNode2 node) {
        PageCatalog catalog = new PageCatalog();
        collectPages(node, catalog);
        return catalog;
    }

    private static void collectPages(XmlNode2 node, PageCatalog catalog) {
        GenericList<PageEntry> entries = new GenericList<>();
        // Process the child nodes.
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 childNode = (XmlNode2) iterator.next();
                // Check whether it is a page node.
                if (StringHelper.areEqual(childNode.getName(), "Page", (short) 5)) {
                    // Read the page.
                    entries.addItem(PageEntry.fromNode(childNode));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Set once, after the loop, so if PageEntry.fromNode throws, this is never reached and
        // pages stays null; entries keep document order, and duplicates are kept.
        catalog.setPages((PageEntry[]) entries.toArray(new PageEntry[0]));
    }
}
