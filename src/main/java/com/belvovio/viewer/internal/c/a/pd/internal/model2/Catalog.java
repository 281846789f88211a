/*
 * Reads an XML description of a document into a Catalog. open gets a handle from GeometryUtils,
 * load parses the handle's data stream as XML and picks the top-level Document element, and
 * fromNode fills a new Catalog from that element's direct children. Each recognised child name
 * sets one field. List sections become arrays by parsing every child with the matching type's
 * parse method, while Annotations, CustomTags, Attachments and Extensions keep the node's raw
 * text. A field whose element is absent stays null, and the package-private setters leave this
 * parsing path as the only way to fill it from outside the package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class Catalog {

    private DocumentInfo commonData;
    /**
     * Holds one LocatedObject per child of the Pages element, in document order.
     */
    private LocatedObject[] pages;
    private OutlineItem[] outlines;
    private Permissions permissions;
    private Action[] actions;
    private ViewerPreferences viewerPreferences;
    private Destination2[] bookmarks;
    /**
     * Raw text of the Annotations element, stored without further parsing, like the three string
     * fields below.
     */
    private String annotations;
    private String customTags;
    private String attachments;
    private String extensions;

    public final DocumentInfo getCommonData() {
        return commonData;
    }

    final void setCommonData(DocumentInfo value) {
        commonData = value;
    }

    public final LocatedObject[] getPages() {
        return pages;
    }

    final void setPages(LocatedObject[] value) {
        pages = value;
    }

    final OutlineItem[] getOutlines() {
        return outlines;
    }

    final void setOutlines(OutlineItem[] value) {
        outlines = value;
    }

    final Permissions getPermissions() {
        return permissions;
    }

    final void setPermissions(Permissions value) {
        permissions = value;
    }

    final Action[] getActions() {
        return actions;
    }

    final void setActions(Action[] value) {
        actions = value;
    }

    final ViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    }

    final void setViewerPreferences(ViewerPreferences value) {
        viewerPreferences = value;
    }

    final Destination2[] getBookmarks() {
        return bookmarks;
    }

    final void setBookmarks(Destination2[] value) {
        bookmarks = value;
    }

    public final String getAnnotations() {
        return annotations;
    }

    final void setAnnotations(String value) {
        annotations = value;
    }

    final String getCustomTags() {
        return customTags;
    }

    final void setCustomTags(String value) {
        customTags = value;
    }

    final String getAttachments() {
        return attachments;
    }

    final void setAttachments(String value) {
        attachments = value;
    }

    final String getExtensions() {
        return extensions;
    }

    final void setExtensions(String value) {
        extensions = value;
    }

    /**
     * Returns null when GeometryUtils yields no handle, and also when the XML has no top-level
     * Document element. The handle's data stream is disposed in the finally block whether load
     * returns or throws, so callers need not close it. The handle itself is not disposed here.
     */
    public static Catalog open(DocumentSource documentSource, String invoice, String... signature) {
        DocumentHandle documentHandle = GeometryUtils.openDocument(documentSource, invoice, signature);

        if (documentHandle == null) {
            return null;
        }

        DataStream stream = documentHandle.getDataStream();

        try {
            return load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

    }

    /**
     * Loads the whole stream into an XmlDocument2 and scans only its top-level nodes. The first
     * node named Document is converted and returned at once, so later Document siblings are
     * ignored. When no node matches, the method returns null.
     */
    static Catalog load(Stream stream) {
        XmlDocument2 document = new XmlDocument2();
        document.load(stream);

        Iterator iterator = document.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xmlNode = (XmlNode2) iterator.next();
                if (StringHelper.equals(xmlNode.getName(), "Document", (short) 5)) {
                    return fromNode(xmlNode);
                }
            }

            return null;
        } finally {
            // The iterator is disposed only when it implements Disposable. This runs on the early
            // return and on exceptions as well.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Always returns a new Catalog, even when the node has no recognised children; in that case
     * every field stays null.
     */
    static Catalog fromNode(XmlNode2 xmlNode) {
        Catalog catalog = new Catalog();

        fillCatalog(xmlNode, catalog);

        return catalog;
    }

    /**
     * Walks the direct children once and dispatches on their names, skipping unknown names without
     * error. A repeated name overwrites rather than merges: two Pages elements with 3 and then 2
     * children leave pages holding the 2 items of the second.
     */
    private static void fillCatalog(XmlNode2 xmlNode, Catalog catalog) {
        Iterator iterator = xmlNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xmlNode2 = (XmlNode2) iterator.next();
                if (StringHelper.equals(xmlNode2.getName(), "CommonData", (short) 5)) {
                    catalog.setCommonData(DocumentInfo.parse(xmlNode2));
                } else if (StringHelper.equals(xmlNode2.getName(), "Pages", (short) 5)) {
                    // Every child of Pages is parsed as a LocatedObject whatever its own name is,
                    // and the list keeps document order.
                    GenericList<LocatedObject> pages = new GenericList<LocatedObject>();

                    Iterator childIterator = xmlNode2.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            pages.addItem(LocatedObject.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        // The inner iterator is disposed before the next branch or outer step
                        // runs, even when LocatedObject.parse throws.
                        if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }

                    // The field is set only after all children are read. If a child fails to
                    // parse, the exception leaves any earlier pages value in place.
                    catalog.setPages(pages.toArray(new LocatedObject[0]));
                } else if (StringHelper.equals(xmlNode2.getName(), "Outlines", (short) 5)) {
                    GenericList<OutlineItem> outlines = new GenericList<OutlineItem>();

                    Iterator childIterator = xmlNode2.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            outlines.addItem(OutlineItem.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }

                    catalog.setOutlines(outlines.toArray(new OutlineItem[0]));
                } else if (StringHelper.equals(xmlNode2.getName(), "Permissions", (short) 5)) {
                    catalog.setPermissions(Permissions.fromNode(xmlNode2));
                } else if (StringHelper.equals(xmlNode2.getName(), "Actions", (short) 5)) {
                    // Action.parse is applied to each child, so the actions array has one entry
                    // per child element.
                    GenericList<Action> list = new GenericList<Action>();
                    Iterator childIterator = xmlNode2.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            list.addItem(Action.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                    catalog.setActions(list.toArray(new Action[0]));
                } else if (StringHelper.equals(xmlNode2.getName(), "VPreferences", (short) 5)) {
                    catalog.setViewerPreferences(ViewerPreferences.fromNode(xmlNode2));
                } else if (StringHelper.equals(xmlNode2.getName(), "Bookmarks", (short) 5)) {
                    // Bookmarks follow the same pattern, with one Destination2 per child element.
                    GenericList<Destination2> list = new GenericList<Destination2>();
                    Iterator childIterator = xmlNode2.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            list.addItem(Destination2.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                    catalog.setBookmarks(list.toArray(new Destination2[0]));
                } else if (StringHelper.equals(xmlNode2.getName(), "Annotations", (short) 5)) {
                    // The text from getValue is stored as is. A later Annotations element replaces
                    // it.
                    catalog.setAnnotations(xmlNode2.getValue());
                } else if (StringHelper.equals(xmlNode2.getName(), "CustomTags", (short) 5)) {
                    catalog.setCustomTags(xmlNode2.getValue());
                } else if (StringHelper.equals(xmlNode2.getName(), "Attachments", (short) 5)) {
                    catalog.setAttachments(xmlNode2.getValue());
                } else if (StringHelper.equals(xmlNode2.getName(), "Extensions", (short) 5)) {
                    catalog.setExtensions(xmlNode2.getValue());
                }

            }
        } finally {
            // Disposes the outer iterator on normal completion or when any nested parse throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
