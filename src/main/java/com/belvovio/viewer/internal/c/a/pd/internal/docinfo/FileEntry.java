/*
 * Holds one file record from a FileList element. fromNode reads the ID attribute into id and takes
 * the node's own value as the path. readId scans every attribute, so a repeated ID keeps the last
 * value and a missing one leaves id null. The attribute iterator is disposed when it implements
 * Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.docinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class FileEntry {
    private String id;
    private String path;

    final String getId() {
        return id;
    }

    final void setId(String id) {
        this.id = id;
    }

    final String getPath() {
        return path;
    }

    final void setPath(String path) {
        this.path = path;
    }

    static FileEntry fromNode(XmlNode2 xmlNode) {
        FileEntry entry = new FileEntry();
        readId(xmlNode, entry);
        // The path is the node's value itself, not an attribute, so a node with no value gives
        // whatever getValue returns for it.
        entry.setPath(xmlNode.getValue());
        return entry;
    }

    private static void readId(XmlNode2 xmlNode, FileEntry entry) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // Attributes other than ID are ignored, and each later ID overwrites the one
                // before it.
                if (StringHelper.matches(attr.getName(), "ID", (short) 5)) {
                    entry.setId(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
