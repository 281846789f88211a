/*
 * Reads document metadata from XML. The first top-level element matching DocVersion provides the
 * ID, Version, Name and CreationDate attributes, plus the FileList and DocRoot children.
 * openFromStorage opens a storage stream through GeometryUtils and disposes it after reading.
 * readFromStream loads the XML and finds the element, and fromNode fills a new instance by calling
 * readFileList and then readProperties. Every iterator is disposed in a finally block when it
 * implements Disposable. A storage that will not open, or a document with no matching element,
 * produces null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.docinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class DocumentInfo {
    private FileEntry[] files;
    private String docRoot;
    private String id;
    private String version;
    private String name;
    /**
     * A one-slot array made with the instance, so getCreationDates never returns null; the slot
     * stays null until a CreationDate attribute parses.
     */
    private DateTime[] creationDates = new DateTime[1];

    final FileEntry[] getFiles() {
        return files;
    }

    final void setFiles(FileEntry[] files) {
        this.files = files;
    }

    final String getDocRoot() {
        return docRoot;
    }

    final void setDocRoot(String docRoot) {
        this.docRoot = docRoot;
    }

    final String getId() {
        return id;
    }

    final void setId(String id) {
        this.id = id;
    }

    final String getVersion() {
        return version;
    }

    final void setVersion(String version) {
        this.version = version;
    }

    final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the internal array itself, so writing into it changes this instance.
     */
    final DateTime[] getCreationDates() {
        return creationDates;
    }

    // Only the first element of the given array is taken over.
    final void setCreationDates(DateTime[] creationDates) {
        // An empty argument array throws ArrayIndexOutOfBoundsException, and a null first element
        // clears the stored date.
        this.creationDates[0] = creationDates[0];
    }

    static DocumentInfo openFromStorage(DocumentSource source, String storageName, String... stream) {
        DocumentHandle handle = GeometryUtils.openStorage(source, storageName, stream);
        // No handle means the storage could not be opened, and the caller gets null.
        if (null == handle) {
            return null;
        }
        DataStream dataStream = handle.getDataStream();
        try {
            return readFromStream(dataStream);
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    static DocumentInfo readFromStream(Stream stream) {
        XmlDocument2 document = new XmlDocument2();
        document.load(stream);
        // Only top-level nodes are searched, and the first match wins, so any later DocVersion
        // elements are ignored.
        Iterator iterator = document.getChildNodes().iterator();
        try {
            XmlNode2 elem;
            do {
                if (!iterator.hasNext()) {
                    // Running out of nodes without a match gives null.
                    return null;
                }
                elem = (XmlNode2) iterator.next();
            } while (!StringHelper.matches(elem.getName(), "DocVersion", (short) 5));
            return fromNode(elem);
        } finally {
            // The iterator is disposed only if it implements Disposable; every loop below uses the
            // same pattern.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static DocumentInfo fromNode(XmlNode2 xmlNode) {
        DocumentInfo info = new DocumentInfo();
        // The two readers set disjoint fields (files and docRoot versus id, version, name and the
        // date), so their order does not change the result.
        readFileList(xmlNode, info);
        readProperties(xmlNode, info);
        return info;
    }

    private static void readFileList(XmlNode2 xmlNode, DocumentInfo info) {
        Iterator iterator = xmlNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 elem = (XmlNode2) iterator.next();
                // Each FileList element replaces files with a new array, so when there are two
                // FileList elements the last one wins; DocRoot behaves the same way.
                if (StringHelper.matches(elem.getName(), "FileList", (short) 5)) {
                    GenericList<FileEntry> list = new GenericList<>();
                    Iterator childIterator = elem.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            // Every child becomes a FileEntry, whatever its name.
                            list.addItem(FileEntry.fromNode((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.is(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                    // An empty FileList gives an empty array, while a missing FileList leaves
                    // files null.
                    info.setFiles(list.toArray(new FileEntry[0]));
                } else if (StringHelper.matches(elem.getName(), "DocRoot", (short) 5)) {
                    info.setDocRoot(elem.getValue());
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readProperties(XmlNode2 xmlNode, DocumentInfo info) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // Attributes with other names are skipped, and a repeated name overwrites the
                // earlier value.
                if (StringHelper.matches(attr.getName(), "ID", (short) 5)) {
                    info.setId(attr.getValue());
                } else if (StringHelper.matches(attr.getName(), "Version", (short) 5)) {
                    info.setVersion(attr.getValue());
                } else if (StringHelper.matches(attr.getName(), "Name", (short) 5)) {
                    info.setName(attr.getValue());
                } else if (StringHelper.matches(attr.getName(), "CreationDate", (short) 5)) {
                    DateTime dt = new DateTime();
                    DateTime[] value = new DateTime[]{dt};
                    // tryParse writes its result into value[0], which is then copied into dt. The
                    // date is stored only on success, so an unparsable CreationDate leaves the
                    // earlier date, or null, in place.
                    boolean success = DateTime.tryParse(attr.getValue(), value);
                    value[0].copyTo(dt);
                    if (success) {
                        info.setCreationDates(new DateTime[]{dt});
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
