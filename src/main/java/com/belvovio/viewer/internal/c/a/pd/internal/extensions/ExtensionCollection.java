/*
 * Loads a list of extension records from XML, either from an archive entry or directly from a
 * stream. The archive overload resolves the entry through EntryResolver, opens it and hands the
 * stream to the stream overload. The stream overload finds the top-level "Extensions" element, and
 * parse turns each of its "Extension" children into an ExtensionInfo through ExtensionInfo.parse.
 * Null is returned when the entry cannot be resolved or when the document has no "Extensions"
 * element at the top level.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extensions;

import com.belvovio.viewer.internal.c.a.pd.internal.archive.ArchiveEntryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.ArchiveEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.Archive;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.resolve.EntryResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;

import java.util.Iterator;

class ExtensionCollection {
    /**
     * Filled only by readChildren during parse, so it stays null for an instance made with the
     * bare constructor.
     */
    private ExtensionInfo[] extensions;

    final ExtensionInfo[] getExtensions() {
        return this.extensions;
    }

    final void setExtensions(ExtensionInfo[] extensions) {
        this.extensions = extensions;
    }

    /**
     * Nothing is opened when the resolver returns null. Otherwise the stream is disposed both
     * after a normal return and after a throw, and any parse error is rethrown to the caller
     * unchanged.
     */
    static ExtensionCollection load(Archive archive, String path, String... paths) {
        ArchiveEntry entry = EntryResolver.resolve(archive, path, paths);
        if (entry == null) {
            return null;
        }
        ArchiveEntryStream stream = entry.openStream();
        try {
            ExtensionCollection result = load(stream);
            if (stream != null) {
                stream.dispose();
            }
            return result;
        } catch (Throwable th) {
            if (stream != null) {
                stream.dispose();
            }
            throw th;
        }
    }

    /**
     * Only the document's direct children are scanned, and the first "Extensions" match is
     * returned at once, so later matches are ignored. The finally block still disposes the
     * iterator on that early return.
     */
    static ExtensionCollection load(Stream stream) {
        XmlDocument document = new XmlDocument();
        document.load(stream);
        Iterator it = document.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode node = (XmlNode) it.next();
                if (Strings.equals(node.getName(), "Extensions", (short) 5)) {
                    return parse(node);
                }
            }
            return null;
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    static ExtensionCollection parse(XmlNode node) {
        ExtensionCollection collection = new ExtensionCollection();
        readChildren(node, collection);
        return collection;
    }

    /**
     * Children with other names are skipped. The array keeps document order and is empty, not
     * null, when there are no "Extension" children, e.g. two Extension elements plus one comment
     * node give a length of 2.
     */
    private static void readChildren(XmlNode node, ExtensionCollection collection) {
        GenericList list = new GenericList();
        Iterator it = node.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode child = (XmlNode) it.next();
                if (Strings.equals(child.getName(), "Extension", (short) 5)) {
                    list.addItem(ExtensionInfo.parse(child));
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        collection.setExtensions((ExtensionInfo[]) list.toArray(new ExtensionInfo[0]));
    }

    ExtensionCollection() {
    }
}
