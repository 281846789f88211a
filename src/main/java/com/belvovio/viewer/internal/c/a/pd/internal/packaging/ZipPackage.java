/*
 * Loads a package from a zip archive and can write it back. Loading runs three steps in a fixed
 * order: every archive entry is copied into a part, then "[Content_Types].xml" is read from those
 * parts to set each part's content type, then the inherited relationship loading runs over the
 * parts. getDirectory finds a named entry either directly or by joining numbered pieces of it in
 * order, and the content-types step uses it. save writes every part back as an archive entry,
 * while writeFlat only concatenates their raw bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DocumentSaver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontNameReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;

import java.util.Iterator;

/**
 * A .zip version of a package
 */

public class ZipPackage extends PackageBase {

    /**
     * Index 0 is a Default element and 1 an Override element; 2 to 4 are their Extension,
     * ContentType and PartName attributes.
     */
    private static final NameIndex ContentTypeTags = new NameIndex("Default", "Override", "Extension", "ContentType", "PartName");

    public ZipPackage() {
    }

    public ZipPackage(String location) {
        // The file is only needed while loading: load copies each entry into its part's stream,
        // and the file stream is disposed in finally even if loading throws.
        FileStream fs = new FileStream(location, 3, 1);
        try {
            load(fs);
        } finally {
            if (fs != null)
                fs.dispose();
        }
    }

    public ZipPackage(Stream source) {
        load(source);
    }

    /**
     * Maps a file extension to a content type. An entry is recorded only if both attributes are
     * non-empty, and a later entry for the same extension replaces the earlier one.
     */
    private static void readDefaultEntry(XmlReader xmlReader, IDictionary<String, String> extItems) {
        String contentType = null;
        String extension = null;
        while (xmlReader.hasText()) {
            switch (ContentTypeTags.indexOf(xmlReader.currentName())) {
                case 2:
                    extension = xmlReader.readRawValue();
                    break;
                case 3:
                    contentType = xmlReader.readRawValue();
                    break;
                default:
                    continue;
            }
        }
        if (Utils.isNotNullOrEmpty(contentType) && Utils.isNotNullOrEmpty(extension)) {
            if (extItems.containsKey(extension))
                extItems.set_Item(extension, contentType);
            else
                extItems.addItem(extension, contentType);
        }
    }

    /**
     * Maps a full part name to a content type. It writes to the same dictionary as the Default
     * entries, and a repeated part name keeps the last value.
     */
    private static void readOverrideEntry(XmlReader xmlReader, IDictionary<String, String> defItems) {
        String contentType = null;
        String partName = null;
        while (xmlReader.hasText()) {
            switch (ContentTypeTags.indexOf(xmlReader.currentName())) {
                case 3:
                    contentType = xmlReader.readRawValue();
                    break;
                case 4:
                    partName = xmlReader.readRawValue();
                    break;
                default:
                    continue;
            }
        }
        if (Utils.isNotNullOrEmpty(contentType) && Utils.isNotNullOrEmpty(partName)) {
            if (defItems.containsKey(partName))
                defItems.set_Item(partName, contentType);
            else
                defItems.addItem(partName, contentType);
        }
    }

    /**
     * Turns a part name into an archive entry name, for example "/word/document.xml" becomes
     * "word/document.xml".
     */
    private static String trimSlashes(String partName) {
        return StringHelper.trim(partName, new char[]{'/'});
    }

    /**
     * Archive entry names become part names by switching backslashes to '/' and adding a leading
     * '/', so "word\document.xml" becomes "/word/document.xml".
     */
    private static String normalizePartName(String partName) {
        return StringHelper.concat(new String[]{"/", StringHelper.replace(partName, "\\", "/")});
    }

    @Override
    public void save(Stream stream) {
        DocumentSaver packageWriter = new DocumentSaver(stream);
        Iterator<ActiveBlock> iterator = getParts().iterator();

        try {
            while (iterator.hasNext()) {
                ActiveBlock packagePart = (ActiveBlock) iterator.next();
                // Each part stream is rewound so that its whole content is written, whatever
                // position earlier reads left it at.
                packagePart.getStream().setPosition(0L);
                packageWriter.addStream(trimSlashes(packagePart.getName()), packagePart.getStream());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The archive is written only after every part stream has been added.
        packageWriter.save();
    }

    /**
     * Writes the raw bytes of every part one after another, in collection order, with no names or
     * separators between them.
     */
    public void writeFlat(Stream stream) {
        Iterator<ActiveBlock> iterator = getParts().iterator();

        try {
            while (iterator.hasNext()) {
                ActiveBlock packagePart = (ActiveBlock) iterator.next();
                packagePart.getStream().setPosition(0L);
                // The buffer covers the whole part, so the part's length must fit in an int.
                byte[] buffer = new byte[(int) packagePart.getStream().getLength()];
                packagePart.getStream().read(buffer, 0, buffer.length);
                packagePart.getStream().close();
                stream.write(buffer, 0, buffer.length);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        stream.flush();
    }

    private void load(Stream docStream) {
        // Parts must exist before the content types can be read, because readContentTypes finds
        // its file among the parts; relationships need the parts too.
        readParts(docStream);
        applyContentTypes(readContentTypes());
        loadRelationships();
    }

    private void readParts(Stream docStream) {
        FontNameReader packageReader = new FontNameReader(docStream);

        while (packageReader.hasNext()) {
            // The content type starts out empty and is filled in later by applyContentTypes.
            ActiveBlock packagePart = new ActiveBlock(normalizePartName(packageReader.nextName()), StringHelper.EMPTY);
            getParts().add(packagePart);
            packageReader.readNextInto(packagePart.getStream());
            // Rewound so that later readers of the part start at its first byte.
            packagePart.getStream().setPosition(0);
        }

    }

    /**
     * Returns a part's content by name. First it tries an exact name. Then it tries pieces named
     * like "dir/[n]", joined in ascending n. Last, it takes the first part whose name starts with
     * dirName after leading '.', '/' and '\' characters are removed. If nothing matches, the
     * result is an empty stream.
     */
    public Stream getDirectory(String dirName) {
        if (getParts().contains(dirName))
            return getRequiredPart(dirName).getStream();

        // Escapes '.', '[' and ']' in the name, so "/[Content_Types].xml" matches
        // "/[Content_Types].xml/[0]", and captures the piece number in group 1.
        String pattern = StringHelper.format(".*{0}/\\[(?<num>\\d+)\\]",
                new Object[]{StringHelper.replace(StringHelper.replace(StringHelper.replace(dirName, ".", "\\."), "[", "\\["), "]", "\\]")});
        // A sorted dictionary keeps the pieces in numeric order, so "[1]" is copied before "[10]"
        // whatever order the parts are stored in.
        IDictionary<Integer, Stream> foundParts = new SortedDictionary<>();

        Iterator<ActiveBlock> iterator = getParts().iterator();

        try {
            while (iterator.hasNext()) {
                ActiveBlock packagePart = (ActiveBlock) iterator.next();
                Match match = Regex.match(packagePart.getName(), pattern, 66);

                if (match.isSuccess())
                    foundParts.addItem(Integer.valueOf(IntParser.parse(match.getGroups().get(1).getCaptures().get(0).getValue())),
                            packagePart.getStream());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        MemoryStream ms = new MemoryStream();

        if (foundParts.getValues().size() == 0) {
            int startIndex;
            for (startIndex = 0; startIndex < dirName.length(); ++startIndex) {
                switch (dirName.charAt(startIndex)) {
                    case '.':
                    case '/':
                    case '\\':
                        continue;
                }
                break;
            }
            // Leading dots and slashes are dropped only if at least one was found and at least two
            // characters remain, for example "/[Content_Types].xml" becomes "[Content_Types].xml".
            if (startIndex > 0 && startIndex < dirName.length() - 1)
                dirName = StringHelper.substring(dirName, startIndex);
            String startsWith = StringHelper.replaceChar(dirName, '\\', '/');
            if (!StringHelper.isNullOrEmpty(startsWith)) {
                Iterator<ActiveBlock> iter = getParts().iterator();

                try {
                    while (iter.hasNext()) {
                        ActiveBlock packagePart = (ActiveBlock) iter.next();
                        if (StringHelper.startsWith(packagePart.getName(), startsWith, (short) 3)) {
                            Utils.copyStream(packagePart.getStream(), ms);
                            // Only the first matching part is copied.
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }

                }
            }
        } else {

            Iterator<Stream> iter = foundParts.getValues().iterator();
            try {
                while (iter.hasNext()) {
                    Stream packagePart = (Stream) iter.next();
                    Utils.copyStream(packagePart, ms);
                }
            } finally {
                if (TypeHelper.isInstance(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }
        }

        // Rewound so that the caller reads the collected bytes from the start.
        ms.seek(0L, 0);
        return ms;
    }

    private IDictionary<String, String> readContentTypes() {
        Dictionary<String, String> contentTypeItems = new Dictionary<>();
        Stream contentTypeFile = getDirectory("/[Content_Types].xml");
        XmlReader contentTypeReader = new XmlReader(contentTypeFile);

        // Reads each child of Types: Default entries map extensions and Override entries map part
        // names; any other element is skipped.
        while (contentTypeReader.moveToElement("Types"))
            switch (ContentTypeTags.indexOf(contentTypeReader.currentName())) {
                case 0:
                    readDefaultEntry(contentTypeReader, contentTypeItems);
                    break;
                case 1:
                    readOverrideEntry(contentTypeReader, contentTypeItems);
                    break;
                default:
                    contentTypeReader.skipElement();
            }

        return contentTypeItems;
    }

    /**
     * Looks up each part's full name first, then its extension. For example, "/media/a.png" with
     * no override gets the content type of the "png" Default entry. A part that matches neither
     * gets null.
     */
    private void applyContentTypes(IDictionary<String, String> types) {
        Iterator<ActiveBlock> iterator = getParts().iterator();

        try {
            while (iterator.hasNext()) {
                ActiveBlock part = (ActiveBlock) iterator.next();
                String partName = types.containsKey(part.getName()) ? types.get_Item(part.getName()) : null;

                if (!Utils.isNotNullOrEmpty(partName))
                    partName = types.containsKey(part.getExtension()) ? types.get_Item(part.getExtension()) : null;

                part.setContentType(partName);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
