/*
 * Loads each entry of an archive into an EmbeddedPart, gives each part a content type taken from
 * the package's [Content_Types].xml, and can write the parts back into an archive. The ByteSource
 * constructor runs load. Load first reads every entry as a part, then parses the content-types
 * part found among them, then applies the types, and last calls the inherited no-argument load.
 * configure walks the same relationship list to write the entries back.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.core.visio.format.archive.ArchiveReader;
import com.belvovio.viewer.internal.engine.core.visio.format.archive.ArchiveWriter;
import com.belvovio.viewer.internal.engine.core.visio.system.runtime.MessageFormatter;
import com.belvovio.viewer.internal.engine.core.visio.system.runtime.io.ByteSource;
import com.belvovio.viewer.internal.engine.core.visio.system.text.lookup.NameIndex;
import com.belvovio.viewer.internal.pdf.objects3.XmlReader;

import java.util.HashMap;

public class ContentTypesPart extends PackageRelationshipsReader {
    /**
     * indexOf positions 0 to 4 are the case labels used in readContentTypes, readDefaultEntry and
     * readOverrideEntry, so reordering these names changes which element or attribute each case
     * matches.
     */
    private static final NameIndex keywords = new NameIndex("Default", "Override", "Extension", "ContentType", "PartName");

    public ContentTypesPart() {
    }

    public ContentTypesPart(ByteSource archive) throws Exception {
        load(archive);
    }

    @Override
    public void configure(ByteSource archive) throws Exception {
        ArchiveWriter writer = new ArchiveWriter(archive);
        for (EmbeddedPart part : (Iterable<EmbeddedPart>) getRelationships()) {
            // Rewinding matters because parsing the content-types part, or an earlier write,
            // leaves that part's stream past its start.
            part.getStream().setPosition(0L);
            // The entry name is the part name with its leading slashes removed, so "/word/doc.xml"
            // is written as "word/doc.xml".
            writer.addEntry(parentDirectory(part.getPartName()), part.getStream());
        }
        // finish is called only once, after all entries are added.
        writer.finish();
    }

    private void load(ByteSource archive) throws Exception {
        // Entries must be read first because [Content_Types].xml is itself one of the entries and
        // is found by its part name.
        readEntries(archive);
        applyContentTypes(readContentTypes());
        load();
    }

    private void readEntries(ByteSource archive) throws Exception {
        ArchiveReader reader = new ArchiveReader(archive);
        while (reader.moveNext()) {
            // The part name gets a leading slash and forward slashes, so "dir\sub.xml" becomes
            // "/dir/sub.xml"; the content type stays empty until applyContentTypes runs.
            EmbeddedPart part = new EmbeddedPart(toPartName(reader.getEntryName()), "");
            getRelationships().add(part);
            part.setBytes(reader.getEntryBytes());
            // The stream is built from the bytes just set and rewound so that later readers start
            // at byte 0.
            part.setStream(part.createStream());
            part.getStream().setPosition(0L);
        }
    }

    private HashMap readContentTypes() throws Exception {
        HashMap result = new HashMap();
        EmbeddedPart part = getPart("/[Content_Types].xml");
        // Without a content-types part the map is empty, and every part later receives a null
        // type.
        if (part == null) { return result; }
        XmlReader reader = new XmlReader(part.getStream());
        // Only children of Types are visited. Default entries key the map by extension and
        // Override entries key it by part name, both in the same map; any other element is
        // skipped.
        while (reader.readChildOf("Types")) {
            switch (keywords.indexOf(reader.getLocalName())) {
                case 0: {
                    readDefaultEntry(reader, result);
                    break;
                }
                case 1: {
                    readOverrideEntry(reader, result);
                    break;
                }
                default: {
                    reader.skip();
                    break;
                }
            }
        }
        return result;
    }

    private static void readDefaultEntry(XmlReader reader, HashMap result) {
        String contentType = null;
        String extension = null;
        while (reader.moveToNextAttribute()) {
            switch (keywords.indexOf(reader.getLocalName())) {
                case 2: {
                    extension = reader.getValue();
                    break;
                }
                case 3: {
                    contentType = reader.getValue();
                    break;
                }
            }
        }
        // An entry that lacks either attribute, or has it empty, is dropped. A later entry with
        // the same extension replaces the earlier one.
        if (PdfHelper.isNotEmpty(contentType) && PdfHelper.isNotEmpty(extension)) {
            result.put(extension, contentType);
        }
    }

    private static void readOverrideEntry(XmlReader reader, HashMap result) {
        String contentType = null;
        String partName = null;
        while (reader.moveToNextAttribute()) {
            switch (keywords.indexOf(reader.getLocalName())) {
                case 3: {
                    contentType = reader.getValue();
                    break;
                }
                case 4: {
                    partName = reader.getValue();
                    break;
                }
            }
        }
        // As with Default entries, a later Override for the same part name replaces an earlier
        // one.
        if (PdfHelper.isNotEmpty(contentType) && PdfHelper.isNotEmpty(partName)) {
            result.put(partName, contentType);
        }
    }

    private void applyContentTypes(HashMap types) throws Exception {
        for (EmbeddedPart part : (Iterable<EmbeddedPart>) getRelationships()) {
            String type = (String) types.get(part.getPartName());
            // An Override keyed by the exact part name wins. Otherwise the part's extension is
            // looked up, and if neither is found the part's type is null.
            if (!PdfHelper.isNotEmpty(type)) {
                type = (String) types.get(part.getExtension());
            }
            part.setContentType(type);
        }
    }

    /**
     * Strips leading '/' characters only; the rest of the path is unchanged.
     */
    private static String parentDirectory(String path) {
        return MessageFormatter.trimStart(path, '/');
    }

    private static String toPartName(String path) {
        return "/" + MessageFormatter.replace(path, "\\", "/");
    }
}
