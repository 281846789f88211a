/*
 * Reads an EPUB archive into a tree of entries and a URL lookup table, finds the package documents
 * named by META-INF/container.xml, and can also write such an archive back out. load first walks
 * every archive name, registers each resolved entry under a URL rooted at
 * EpubResourceHandler.epubRoot, and copies file data into in-memory streams. Only after that is
 * the container file looked up in the same table and parsed. Each rootfile path found there
 * becomes an OpfPackage in rootFiles. save, addMimetype and writeContainerXml work on the entry
 * tree held in container, not on the URL table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc4;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DocumentSaver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontNameReader;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.rendering.EpubResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.util.Iterator;

public class EpubContainer {

    /**
     * Holds the three names parseContainer matches by position: 0 for the rootfiles element, 1 for
     * rootfile and 2 for the full-path attribute.
     */
    private static final NameIndex containerQuery = new NameIndex("rootfiles", "rootfile", "full-path");

    /**
     * Root of the entry tree, with an empty path; load, save, addMimetype and writeContainerXml
     * all resolve or collect entries through it.
     */
    private final ArchiveEntry container = new ArchiveEntry(StringHelper.EMPTY, null);
    private final GenericList<OpfPackage> rootFiles = new GenericList<OpfPackage>();
    /**
     * Maps each URL built in load to its entry; getEntry and parseContainer read entries only
     * through this table, so an entry that load did not register cannot be found by URL.
     */
    private Dictionary3<Url, ArchiveEntry> entries = new Dictionary3<Url, ArchiveEntry>();

    /**
     * Gets the container.
     *
     * @return The container.
     */
    public ArchiveEntry getContainer() {
        return container;
    }

    /**
     * Gets the root files.
     *
     * @return The root files.
     */
    public GenericList<OpfPackage> getRootFiles() {
        return rootFiles;
    }

    /**
     * Loads the Epub document from the specified path.
     *
     * @param path    The path to the document.
     * @param context The context to use.
     */
    public void load(String path, BrowsingContext context) {
        // The stream is disposed in the finally block even when loading throws.
        FileStream2 fileStream = new FileStream2(path, 3, 1);
        try {
            load(fileStream, context);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /**
     * Loads the Epub document from the given stream.
     *
     * @param stream  The stream with the content.
     * @param context The context to use.
     */
    public void load(Stream stream, BrowsingContext context) {
        FontNameReader reader = new FontNameReader(stream);
        while (reader.hasNext()) {
            // Names that the root cannot resolve give null and are skipped, so they get no URL and
            // no stream.
            ArchiveEntry entry = getContainer().resolve(reader.nextName());

            if (entry == null) {
                continue;
            }

            // The entry path is made absolute against the epubRoot href, so every lookup must
            // build its URL against the same base to hit the same key.
            Url url = new Url(
                    StringHelper.trimStart(
                            StringHelper.trimStart(entry.getPath(), new char[]{}),
                            new char[]{}),
                    EpubResourceHandler.epubRoot.getHref());

            entries.set_Item(url, entry);

            // An entry gets a fresh in-memory stream filled by readNextInto only when this name
            // does not end in "/"; names ending in "/" keep no stream.
            if (!StringHelper.endsWith(StringHelper.trimEnd(reader.nextName(), new char[]{}), "/")) {
                entry.setStream(new MemoryStream2());
                reader.readNextInto(entry.getStream());
            }
        }

        // This lookup only works because the loop above has already filled the entries table.
        ArchiveEntry containerEntry = getEntry(new Url("META-INF/container.xml", EpubResourceHandler.epubRoot.getHref()));

        if (containerEntry == null) {
            throw new ArgumentException2("The META-INF/container.xml can't be found");
        }

        // The disposable obtained here is passed the container entry's stream and is released in
        // the finally block only after parseContainer has finished.
        Disposable disposable = (Disposable) ((AsyncFunc4) TrimmedObjectStore
                .lookup(("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int32"))).invoke(context.getActiveDocument(), context, containerEntry.getStream(), Boolean.valueOf(true));
        try {
            parseContainer(containerEntry, context);
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Returns the archive entry for the given URL.
     *
     * @param url The URL to use.
     * @return The requested archive entry.
     */
    public ArchiveEntry getEntry(Url url) {
        // The one-element array acts as an out parameter for tryGetValue; when the URL is absent
        // the method returns null.
        ArchiveEntry[] entryHolder = new ArchiveEntry[]{null};
        boolean found = entries.tryGetValue(url, entryHolder);
        ArchiveEntry entry = entryHolder[0];
        return found ? entry : null;
    }

    /**
     * Saves the document to the given stream.
     *
     * @param stream The target stream.
     */
    public void save(Stream stream) {
        DocumentSaver saver = new DocumentSaver(stream);
        GenericList<ArchiveEntry> entryList = new GenericList<ArchiveEntry>();
        // Collects entries from the container tree, not from the URL table.
        container.collectFiles(entryList);

        Iterator<ArchiveEntry> iterator = entryList.iterator();
        try {
            while (iterator.hasNext()) {
                ArchiveEntry entry = iterator.next();
                // Each stream is rewound to position 0 before it is handed to the saver, so data
                // written or read earlier is saved from its start.
                entry.getStream().seek(0L, 0);
                saver.addStream(entry.getPath(), entry.getStream());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        saver.save();
    }

    /**
     * Add the correct mimetype string to the archive.
     */
    public void addMimetype() {
        // Stores the ASCII bytes of "application/epub+zip" as the content of the mimetype entry.
        getContainer().resolve("mimetype").setStream(new MemoryStream2(Encoding2.getAscii().getBytes("application/epub+zip")));
    }

    /**
     * Writes the META-INF/container.xml.
     */
    public void writeContainerXml() {
        // Replaces the entry's stream with a new empty one, so any earlier content of this entry
        // is dropped.
        ArchiveEntry entry = getContainer().resolve("META-INF\\container.xml");
        entry.setStream(new MemoryStream2());
        LineReader writer = new LineReader(entry.getStream(), Encoding2.getUtf8());
        writer.setFormatting(1);
        writer.writeStartDocument();
        writer.writeStartElement("container", "urn:oasis:names:tc:opendocument:xmlns:container");
        writer.writeAttribute("version", "1.0");
        writer.writeStartElement("rootfiles");
        writer.writeStartElement("rootfile");
        writer.writeAttribute("full-path", "EPUB/content.opf");
        writer.writeAttribute("media-type", "application/oebps-package+xml");
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        // Closing the writer finishes the XML in the entry's stream; it names a single rootfile,
        // EPUB/content.opf.
        writer.close();
    }

    private void parseContainer(ArchiveEntry containerEntry, BrowsingContext context) {
        XmlReader reader = new XmlReader(containerEntry.getStream());
        // Walks container, then rootfiles, then rootfile by the indexes in containerQuery;
        // elements that do not match at the first two levels are skipped.
        while (reader.moveToElement("container")) {
            switch (containerQuery.indexOf(reader.currentName())) {
                case 0:
                    while (reader.moveToElement("rootfiles")) {
                        switch (containerQuery.indexOf(reader.currentName())) {
                            case 1:
                                while (reader.hasText()) {
                                    switch (containerQuery.indexOf(reader.currentName())) {
                                        case 2:
                                            // For example, a full-path of EPUB/content.opf is
                                            // resolved against the epubRoot href and looked up in
                                            // the entries table; a path with no entry adds no
                                            // package.
                                            ArchiveEntry entry = getEntry(new Url(reader.readRawValue(), EpubResourceHandler.epubRoot.getHref()));
                                            if (entry != null) {
                                                rootFiles.addItem(new OpfPackage(entry, context));
                                            }
                                            break;
                                    }
                                }
                                break;
                            default:
                                reader.skipElement();
                                break;
                        }
                    }
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }
}
