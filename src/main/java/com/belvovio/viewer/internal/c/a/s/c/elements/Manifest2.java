/*
 * Collects file entries in insertion order and writes them as children of a manifest element in
 * the manifest namespace. Entries come from createFileEntry, which builds and appends an empty
 * one, or from addFileEntry, which appends one the caller made; writeTo then emits each in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class Manifest2 extends XmlElementBase {
    private ItemList<FileEntry> files;
    private static final StringIndexMap fileEntryName;
    
    public Manifest2() {
        this.initFiles();
    }
    
    private void initFiles() {
        this.files = new ItemList<FileEntry>();
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // The prefix argument is ignored: the element is always written with the "manifest" prefix
        // and namespace, and each entry as "file-entry" under that prefix.
        transitionalUriWriter.addRelationship("manifest", s2, "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
        final Iterator iterator = this.files.getIterator();
        try {
            while (iterator.hasNext()) {
                ((FileEntry)iterator.next()).writeTo("manifest", transitionalUriWriter, "file-entry");
            }
        }
        finally {
            // Runs even if an entry's write throws, so an iterator that holds resources is still
            // released.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    public final FileEntry createFileEntry() {
        final FileEntry fileEntry = new FileEntry();
        this.files.addItem(fileEntry);
        return fileEntry;
    }
    
    /**
     * The same entry may be added twice and is then written twice, because nothing checks for
     * duplicates.
     */
    public final void addFileEntry(final FileEntry fileEntry) {
        this.files.addItem(fileEntry);
    }
    
    static {
        fileEntryName = new StringIndexMap("file-entry");
    }
}
