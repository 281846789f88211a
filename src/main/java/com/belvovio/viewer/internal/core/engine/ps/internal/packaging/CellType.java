/*
 * Reads and writes a package stored as a zip archive, with one part per archive entry. Loading
 * runs in a fixed order: every entry is extracted into a part, then the content-type map is read
 * from the "/[Content_Types].xml" part and applied to all parts, and then relationships are
 * loaded. openPart looks up a part's content by exact name, by a pattern built from the name, or
 * by a loosened name. Saving writes each part's stream back as a zip entry.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.KeyValueMap;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.SortedList;
import com.belvovio.viewer.internal.core.engine.ps.internal.common.CommonUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.common.XmlReader;
import com.belvovio.viewer.internal.core.engine.ps.internal.regex.Match;
import com.belvovio.viewer.internal.core.engine.ps.internal.regex.Regex;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.FunctionNameTable;
import com.belvovio.viewer.internal.core.engine.ps.internal.zip.ZipReader;
import com.belvovio.viewer.internal.core.engine.ps.internal.zip.ZipWriter;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ManagedFileStream;

import java.util.Iterator;

public class CellType extends ANSI_ENCODING {
    /**
     * Its indexes drive the switches: 0 and 1 select Default and Override elements, and 2, 3 and 4
     * are the Extension, ContentType and PartName attributes.
     */
    private static final FunctionNameTable CONTENT_TYPE_KEYS = new FunctionNameTable("Default",
            "Override", "Extension", "ContentType", "PartName");

    public CellType() {
    }

    /**
     * Opens the file, loads it and disposes the stream in finally, so the file is released even if
     * loading throws.
     */
    public CellType(String s) {
        ImageSource stream = new ManagedFileStream(s, 3, 1);
        try {
            load(stream);
        } finally {
            stream.dispose();
        }
    }

    public CellType(ImageSource s) {
        load(s);
    }

    @Override
    public void save(ImageSource s) {
        // Each part stream is rewound before it is added, so the full content goes into its entry,
        // and finish completes the archive.
        ZipWriter zipWriter = new ZipWriter(s);
        for (CrossPaintContext part : (Iterable<CrossPaintContext>) getParts()) {
            part.getStream().setPosition(0L);
            zipWriter.addEntry(CellType.trimName(part.getName()), part.getStream());
        }
        zipWriter.finish();
    }

    private void load(ImageSource s) {
        readParts(s);
        applyContentTypes(readContentTypes());
        loadRelationships();
    }

    private void readParts(ImageSource stream) {
        ZipReader packageReader = new ZipReader(stream);
        while (packageReader.moveNext()) {
            // Entry names become part names with a leading '/' and forward slashes, e.g.
            // "word\document.xml" becomes "/word/document.xml". The content type stays an empty
            // string until applyContentTypes runs.
            CrossPaintContext part = new CrossPaintContext(CellType.toPartName(packageReader.getEntryName()), "");
            getParts().add(part);
            packageReader.extractTo(part.getStream());
            // Rewinds after extraction, so readers of the part start at its first byte.
            part.getStream().setPosition(0L);
        }
    }

    /**
     * An exact name returns the part's own stream rather than a copy. Otherwise a pattern is built
     * from the name, with '.', '[' and ']' escaped. Parts matching it are concatenated into a new
     * stream, ordered by the integer in the pattern's first group. If none match, the loosened
     * name is tried. The new stream is empty when nothing is found.
     */
    public ImageSource openPart(String s) {
        if (getParts().contains(s)) {
            return getRequiredPart(s).getStream();
        }
        String partName = StringFormatter.format("", new Object[]{StringFormatter.replace(StringFormatter.replace(StringFormatter.replace(s, ".", "\\."), "[", "\\["), "]", "\\]")});
        // Streams of the parts matching the pattern, keyed by the number captured in the first group
        SortedList part = new SortedList();
        for (CrossPaintContext p : (Iterable<CrossPaintContext>) this.getParts()) {
            Match match = Regex.match(p.getName(), partName, 66);
            if (!match.isSuccess()) continue;
            part.add(IntFormatter.parse(match.getGroups().get(1).getValue()), p.getStream());
        }
        ByteArrayStream e = new ByteArrayStream();
        if (part.values().size() == 0) {
            // Skip leading '.', '/' and '\' characters of the requested name
            int n = 0;
            while (n < s.length()) {
                char character = s.charAt(n);
                if (character != '.' && character != '/' && character != '\\') break;
                ++n;
            }
            String s2 = n > 0 && n < s.length() - 1 ? StringFormatter.substringFrom(s, n) : s;
            s2 = StringFormatter.replaceChar(s2, '\\', '/');
            if (!StringFormatter.isNullOrEmpty(s2)) {
                for (CrossPaintContext p : (Iterable<CrossPaintContext>) this.getParts()) {
                    // Stops at the first part whose name compares equal under that comparison
                    // mode, so at most one part is copied.
                    if (!StringFormatter.equalsWithComparison(p.getName(), s2, (short) 3)) continue;
                    CommonUtils.copy(p.getStream(), e);
                    break;
                }
            }
        } else {
            Iterator iterator = part.values().iterator();
            while (iterator.hasNext()) {
                CommonUtils.copy((ImageSource) iterator.next(), e);
            }
        }
        // Seeks the result back to offset 0 before returning, so callers read it from the start.
        e.seek(0L, 0);
        return e;
    }

    /**
     * Default entries (extension to type) and Override entries (part name to type) go into one
     * map, and applyContentTypes tells them apart only by lookup order. Elements other than these
     * two are skipped.
     */
    private KeyValueMap readContentTypes() {
        KeyValueMap contentTypeCollection = new KeyValueMap();
        ImageSource stream = openPart("/[Content_Types].xml");
        XmlReader reader = new XmlReader(stream);
        while (reader.moveToAttribute("Types")) {
            switch (CONTENT_TYPE_KEYS.indexOf(reader.getValue())) {
                case 0: {
                    readDefault(reader, contentTypeCollection);
                    break;
                }
                case 1: {
                    readOverride(reader, contentTypeCollection);
                    break;
                }
                default: {
                    reader.skipElement();
                }
            }
        }
        return contentTypeCollection;
    }

    private static void readDefault(XmlReader reader, KeyValueMap contentTypeCollection) {
        String extension = null;
        String contentType = null;
        while (reader.hasNonNamespaceAttribute()) {
            switch (CONTENT_TYPE_KEYS.indexOf(reader.getValue())) {
                case 2: {
                    extension = reader.getRawValue();
                    break;
                }
                case 3: {
                    contentType = reader.getRawValue();
                }
            }
        }
        // Entries lacking either attribute's text are dropped rather than stored with a null.
        if (CommonUtils.hasText(contentType) && CommonUtils.hasText(extension)) {
            contentTypeCollection.add(extension, contentType);
        }
    }

    private static void readOverride(XmlReader reader, KeyValueMap contentTypeCollection) {
        String contentType = null;
        String partName = null;
        while (reader.hasNonNamespaceAttribute()) {
            switch (CONTENT_TYPE_KEYS.indexOf(reader.getValue())) {
                case 3: {
                    contentType = reader.getRawValue();
                    break;
                }
                case 4: {
                    partName = reader.getRawValue();
                }
            }
        }
        if (CommonUtils.hasText(contentType) && CommonUtils.hasText(partName)) {
            contentTypeCollection.add(partName, contentType);
        }
    }

    /**
     * An override keyed by the full part name wins over a default keyed by the extension. For
     * example "/word/media/image1.png" without an override takes the type stored for its
     * extension. When neither key is found, the value returned by the lookup is stored as is.
     */
    private void applyContentTypes(KeyValueMap contentTypes) {
        for (CrossPaintContext part : (Iterable<CrossPaintContext>) getParts()) {
            String contentType = (String) contentTypes.get(part.getName());
            if (!CommonUtils.hasText(contentType)) {
                contentType = (String) contentTypes.get(part.getExtension());
            }
            part.setContentType(contentType);
        }
    }

    private static String trimName(String s) {
        return StringFormatter.trimStart(s, new char[0]);
    }

    private static String toPartName(String s) {
        // Prefixes "/" and converts backslashes, so zip entry names match the part-name form used
        // by the other lookups.
        return StringFormatter.concatAll(new String[]{"/", StringFormatter.replace(s, "\\", "/")});
    }
}
