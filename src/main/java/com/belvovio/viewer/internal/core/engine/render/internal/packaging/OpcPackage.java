/*
 * Loads a ZIP-based package into in-memory part entries, works out each part's content type, and
 * can write the entries back out as a ZIP archive. Reading runs in a fixed order: readEntries
 * copies every archive entry into a PackageEntry whose name starts with '/'. Then readContentTypes
 * parses the '[Content_Types].xml' part through getStream, applyContentTypes gives each entry a
 * type, and finish runs last. getStream first tries an exact part name, then joins pieces named
 * '<part>/[n]', and finally tries a looser name match. It returns either the entry's own stream or
 * a new memory stream. The entry list comes from PackageBase and is shared by all these steps.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.packaging;

import com.belvovio.viewer.internal.c.a.i.internal.archive.ZipArchiveWriter;
import com.belvovio.viewer.internal.c.a.i.internal.archive.ZipEntryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.XmlReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.core.engine.render.internal.collections.IndexedStreams;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class OpcPackage extends PackageBase {

    /**
     * The switches below depend on this order: 0 Default, 1 Override, 2 Extension, 3 ContentType,
     * 4 PartName.
     */
    private static final StringIndex ELEMENT_NAMES = new StringIndex("Default", "Override", "Extension", "ContentType",
            "PartName");

    public OpcPackage() {
    }

    public OpcPackage(String fileName) {

        Stream2 stream = new FileStream2(fileName, 3, 1);
        // The file stream is disposed in the finally block even when reading throws, so the file
        // is not left open.
        try {
            read(stream);
        } finally {
            stream.dispose();
        }
    }

    /**
     * The caller keeps ownership of the stream; it is read here but not disposed.
     */
    public OpcPackage(Stream2 stream) {
        read(stream);
    }

    @Override
    public void save(Stream2 stream) {
        ZipArchiveWriter writer = new ZipArchiveWriter(stream);
        for (PackageEntry entry : (Iterable<PackageEntry>) getEntries()) {
            // Each part stream is rewound first, since reading it or an earlier save may have left
            // its position at the end; the archive name is the part name with '/' trimmed.
            entry.getStream().setPosition(0);
            writer.addEntry(trimLeadingSlash(entry.getPartName()), entry.getStream());
        }
        writer.save();
    }

    private void read(Stream2 stream) {
        // Entries must be loaded before content types, because the content-type table is itself
        // read from one of the loaded parts.
        readEntries(stream);
        applyContentTypes(readContentTypes());
        finish();
    }

    private void readEntries(Stream2 stream) {
        ZipEntryReader reader = new ZipEntryReader(stream);
        while (reader.moveToNextEntry()) {
            // Archive names become part names through toPartName, so word\doc.xml becomes
            // /word/doc.xml; the content type starts empty and is filled in later by
            // applyContentTypes.
            PackageEntry entry = new PackageEntry(toPartName(reader.getEntryName()), "");
            getEntries().add(entry);
            reader.copyEntryTo(entry.getStream());
            // Rewinds the entry so later readers start at its first byte.
            entry.getStream().setPosition(0);
        }
    }

    public Stream2 getStream(String partName) {

        // An exact match returns the entry's own stream rather than a copy, so its position is
        // shared with every other user of that entry.
        if (getEntries().contains(partName)) {
            return findEntry(partName).getStream();
        }

        // pieces of a split part are named "<part>/[n]"
        String entryPattern = StringHelper.format(".*{0}/\\[(\\d+)\\]", new Object[] {
                StringHelper.replace(
                        StringHelper.replace(StringHelper.replace(partName, ".", "\\."), "[", "\\["), "]", "\\]") });

        // Dots and brackets in the part name are escaped before the pattern is built, so '/a.xml'
        // matches piece names such as '/a.xml/[0]' and '/a.xml/[1]'; each piece stream is stored
        // under its number n.
        IndexedStreams collectedEntries = new IndexedStreams();
        for (PackageEntry entry : (Iterable<PackageEntry>) getEntries()) {
            Match2 match = TextSearch.match(entry.getPartName(), entryPattern, 66);
            if (match.isSuccess()) {
                collectedEntries.put(IntFormatter.parseInt(match.getGroups().get(1).getValue()), entry.getStream());
            }
        }

        MemoryStream2 stream = new MemoryStream2();
        // No pieces were found, so fall back to a looser lookup that ignores leading backslashes,
        // slashes and dots and treats backslashes as slashes.
        if (collectedEntries.getValues().size() == 0) {
            // skip leading separators and dots
            int startIndex = 0;
            leading: for (; startIndex < partName.length(); startIndex++) {
                switch (partName.charAt(startIndex)) {
                case '\\':
                case '/':
                case '.':
                    break;
                default:
                    break leading;
                }
            }

            // The prefix is dropped only when at least two characters remain after it; for
            // example, '/word/doc.xml' gives startIndex 1 and the name 'word/doc.xml'.
            String entryName = startIndex > 0 && startIndex < partName.length() - 1
                    ? StringHelper.substring(partName, startIndex)
                    : partName;
            entryName = StringHelper.replace(entryName, '\\', '/');

            // The first entry whose slash-trimmed name matches under StringHelper.equals is copied
            // into the new stream; if none matches, the returned stream is empty.
            if (!StringHelper.isNullOrEmpty(entryName)) {
                for (PackageEntry entry : (Iterable<PackageEntry>) getEntries()) {
                    if (StringHelper.equals(trimLeadingSlash(entry.getPartName()), trimLeadingSlash(entryName),
                            (short) 3)) {
                        ByteArrayUtil.copy(entry.getStream(), stream);
                        break;
                    }
                }
            }
        } else {
            // Pieces are appended one after another, in the order getValues yields them, to
            // rebuild the split part as one stream.
            for (Object entry : collectedEntries.getValues()) {
                ByteArrayUtil.copy((Stream2) entry, stream);
            }
        }

        // Positions the copied data for reading before it is handed back.
        stream.seek(0, 0);
        return stream;
    }

    private Hashtable2 readContentTypes() {
        Hashtable2 contentTypes = new Hashtable2();
        Stream2 entry;

        // getStream escapes the brackets in this name, so a content-types part stored as numbered
        // pieces is found as well.
        entry = getStream("/[Content_Types].xml");

        XmlReader reader = new XmlReader(entry);

        // Each child element of Types is dispatched by name; anything other than Default or
        // Override is skipped whole.
        while (reader.moveToElement("Types")) {
            switch (ELEMENT_NAMES.indexOf(reader.getValue())) {
            case 0:
                readDefault(reader, contentTypes);
                break;
            case 1:
                readOverride(reader, contentTypes);
                break;
            default:
                reader.skipElement();
                break;
            }
        }

        return contentTypes;
    }

    /**
     * Records an extension-to-type mapping; unless both attributes have a value, the element is
     * ignored.
     */
    private static void readDefault(XmlReader reader, Hashtable2 contentTypes) {
        String contentType = null;
        String extension = null;

        while (reader.moveToNextAttribute()) {

            switch (ELEMENT_NAMES.indexOf(reader.getValue())) {
            case 2:
                extension = reader.getText();
                break;
            case 3:
                contentType = reader.getText();
                break;
            }
        }

        if (ByteArrayUtil.hasValue(contentType) && ByteArrayUtil.hasValue(extension)) {
            contentTypes.setItem(extension, contentType);
        }
    }

    /**
     * Records a part-name-to-type mapping in the same table as the defaults; unless both
     * attributes have a value, the element is ignored.
     */
    private static void readOverride(XmlReader reader, Hashtable2 contentTypes) {
        String contentType = null;
        String partName = null;

        while (reader.moveToNextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(reader.getValue())) {
            case 3:
                contentType = reader.getText();
                break;
            case 4:
                partName = reader.getText();
                break;
            }
        }

        if (ByteArrayUtil.hasValue(contentType) && ByteArrayUtil.hasValue(partName)) {
            contentTypes.setItem(partName, contentType);
        }
    }

    private void applyContentTypes(Hashtable2 contentTypes) {
        for (PackageEntry entry : (Iterable<PackageEntry>) getEntries()) {

            // An override keyed by the part name wins; only when it gives no value is the key from
            // getDefaultContentType tried, and the entry then receives whatever that second lookup
            // returns.
            String contentType = (String) contentTypes.getItem(entry.getPartName());
            if (!ByteArrayUtil.hasValue(contentType)) {
                contentType = (String) contentTypes.getItem(entry.getDefaultContentType());
            }

            entry.setContentType(contentType);
        }
    }

    /**
     * Lets stored part names and archive or lookup names be compared without the leading slash
     * that toPartName adds.
     */
    private static String trimLeadingSlash(String value) {
        return StringHelper.trim(value, new char[] { '/' });
    }

    private static String toPartName(String value) {
        return StringHelper.concat(new String[] { "/", StringHelper.replace(value, "\\", "/") });
    }
}
