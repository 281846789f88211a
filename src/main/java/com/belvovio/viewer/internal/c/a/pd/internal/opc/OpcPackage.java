/*
 * Reads a package from a file or stream whose entries may be split into numbered pieces, groups
 * those pieces into parts, assigns content types from the "/[Content_Types].xml" part, then loads
 * relationships, and can write every part back out. Loading runs readParts, readContentTypes,
 * applyContentTypes and loadRelationships in that order, because the content-type table is itself
 * read from a part and each later step walks the part collection filled first. resolvePart looks
 * up a part by exact name and otherwise joins the streams of parts whose names match a pattern
 * built from the path. save and writeTo rewind each part stream before reading it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontStreamCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlTextReader;

import java.util.HashMap;
import java.util.Map;

/**
 * The OPC Package implementation.
 */
public class OpcPackage extends OpcPackage2 {
    /**
     * Position in this list is the index that the switches in readContentTypes, readOverrideTypes
     * and readDefaultTypes compare against (0 Default, 1 Override, 2 Extension, 3 ContentType, 4
     * PartName), so reordering or inserting names changes which branch runs.
     */
    private static final NameIndex TAG_NAMES = new NameIndex(
            "Default",
            "Override",
            "Extension",
            "ContentType",
            "PartName"
    );

    /**
     * Creates an empty package.
     */
    public OpcPackage() {
    }

    /**
     * Loads a package from the file.
     *
     * @param fileName The file name.
     */
    public OpcPackage(String fileName) {
        FileStream2 stream = new FileStream2(fileName, 3, 1);

        // The stream is disposed even when load throws, so the file is not left open after a
        // failed load.
        try {
            load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Loads a package from an input strem.
     *
     * @param stream The input strem.
     */
    public OpcPackage(Stream stream) {
        // The caller keeps ownership of the stream; unlike the file-name constructor, nothing is
        // disposed here.
        load(stream);
    }

    /**
     * Save the package to the output stream.
     *
     * @param output The output stream.
     */
    @Override
    public void save(Stream output) {
        PdfContentWriter writer = new PdfContentWriter(output);
        for (PackagePart part : getParts()) {
            // Each part stream is rewound first because earlier reads may have left its position
            // at the end.
            part.getStream().setPosition(0);
            writer.writeStream(trimWhitespace(part.getPartName()), part.getStream());
        }
        writer.flush();
    }

    /**
     * Writes the content to the stream.
     *
     * @param output The output stream to write the package data.
     */
    public void writeTo(Stream output) {
        // Parts are written back to back as raw bytes with no names or separators, and each part
        // stream is closed once it has been copied.
        for (final PackagePart part : getParts()) {
            part.getStream().setPosition(0);
            // The buffer size is the stream length cast to int, so a single part must fit in one
            // byte array.
            byte[] bytes = new byte[(int) part.getStream().getLength()];
            part.getStream().read(bytes, 0, bytes.length);
            part.getStream().close();
            output.write(bytes, 0, bytes.length);
        }
        output.flush();
    }

    /**
     * Loads a package from a stream.
     *
     * @param input The input stream.
     */
    private void load(Stream input) {
        readParts(input);
        Map<String, String> contentTypes = readContentTypes();
        applyContentTypes(contentTypes);
        loadRelationships();
    }

    /**
     * Reads the part pieces from the stream.
     *
     * @param input The input stream.
     */
    private void readParts(Stream input) {
        // Each entry the cursor yields becomes one PartPiece named by toPartUri; its bytes are
        // copied in and the piece is rewound so later readers start at zero, and addPiecePart
        // groups pieces that share a base name under one PackagePart.
        FontStreamCursor cursor = new FontStreamCursor(input);
        while (cursor.hasMore()) {
            final PartPiece piece = new PartPiece(toPartUri(cursor.getValue()));
            cursor.writeTo(piece.getStream());
            piece.getStream().setPosition(0);
            getParts().addPiecePart(piece);
        }
    }

    /**
     * Gets the stream of the part at the given path.
     *
     * @param path The part path.
     * @return The part stream.
     */
    public Stream getDirectory(final String path) {
        // Same as resolvePart with no base path, so a leading "/.." is not resolved.
        return resolvePart(path, null);
    }

    /**
     * Resolves the path against the base path and returns the part's stream,
     * or the matching pieces merged in index order.
     */
    public Stream resolvePart(String path, String basePath) {
        String resolvedPath = path;

        // A leading "/.." is resolved against basePath: each one drops three characters from the
        // path and the last "/" segment from the prefix; for basePath "/a/b" and path "/../c.xml"
        // the path becomes "/c.xml", the prefix "/a", and the result "/a/c.xml". If the prefix
        // runs out of "/" characters, lastIndexOf returns -1 and substring throws.
        if (basePath != null && resolvedPath.startsWith("/..")) {
            String prefix = basePath;
            if (prefix.endsWith("/")) {
                prefix = StringHelper.trimEnd(basePath, new char[] {});
            }
            while (resolvedPath.startsWith("/..")) {
                resolvedPath = resolvedPath.substring(3);
                prefix = prefix.substring(0, prefix.lastIndexOf("/"));
            }
            resolvedPath = prefix + resolvedPath;
        }

        // An exact part name wins; the piece merge below is tried only when no part has that name.
        if (getParts().contains(resolvedPath)) {
            return getRequiredPart(resolvedPath).getStream();
        }

        // Dots and square brackets are escaped so they match literally inside the pattern that
        // StringHelper.format builds from the path.
        String searchRegEx = StringHelper.format(
                "",
                new Object[] {
                        StringHelper.replace(
                                StringHelper.replace(
                                        StringHelper.replace(resolvedPath, ".", "\\."),
                                        "[",
                                        "\\["),
                                "]",
                                "\\]")
                }
        );
        // Keys are the integers from capture group 1 of each matching part name, so the sorted
        // list yields streams in ascending numeric order (2 before 10) rather than collection
        // order.
        final SortedList<Integer, Stream> streamItems = new SortedList();
        for (PackagePart part : getParts()) {
            final Match2 match = Regex2.match(part.getPartName(), searchRegEx, 66);
            if (match.isSuccess()) {
                streamItems.addItem(IntParser.parse(match.getGroups2().get(1).getValue()), part.getStream());
            }
        }
        // Matching streams are appended into one new in-memory stream, which is rewound before it
        // is returned; if no part matches, nothing is copied into it.
        final GradientStopComparator mergedStream = new GradientStopComparator();
        for (Stream stream : streamItems.getValues()) {
            TextUtils.copyStream(stream, mergedStream);
        }
        mergedStream.seek(0, 0);
        return mergedStream;
    }

    private Map<String, String> readContentTypes() {
        Map<String, String> contentTypes = new HashMap<String, String>();
        Stream input = getDirectory("/[Content_Types].xml");

        XmlTextReader reader = new XmlTextReader(input);
        // Each child element of Types is dispatched by its name's index in TAG_NAMES: a Default
        // element goes to readOverrideTypes, an Override element to readDefaultTypes, and any
        // other element is skipped.
        while (reader.findElement("Types")) {
            switch (TAG_NAMES.indexOf(reader.getCurrentName())) {
                case 0:
                    readOverrideTypes(reader, contentTypes);
                    break;
                case 1:
                    readDefaultTypes(reader, contentTypes);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return contentTypes;
    }

    /**
     * Collects the Extension and ContentType attributes of the current element and stores the
     * content type under the Extension value; if either is missing or empty nothing is added, and
     * a later entry with the same key replaces the earlier one.
     */
    private static void readOverrideTypes(final XmlTextReader reader, final Map<String, String> contentTypes) {
        String partName = null;
        String contentType = null;
        while (reader.hasNextAttribute()) {
            switch (TAG_NAMES.indexOf(reader.getCurrentName())) {
                case 2:
                    partName = reader.getText();
                    break;
                case 3:
                    contentType = reader.getText();
                    break;
            }
        }

        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.isNullOrEmpty(partName)) {
            contentTypes.put(partName, contentType);
        }
    }

    /**
     * Stores the ContentType attribute under the PartName attribute value, with the same
     * empty-value and replacement rules as readOverrideTypes; other attributes are ignored.
     */
    private static void readDefaultTypes(final XmlTextReader reader, final Map<String, String> contentTypes) {
        String contentType = null;
        String partName = null;
        while (reader.hasNextAttribute()) {
            switch (TAG_NAMES.indexOf(reader.getCurrentName())) {
                case 3:
                    contentType = reader.getText();
                    break;
                case 4:
                    partName = reader.getText();
                    break;
            }
        }
        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.isNullOrEmpty(partName)) {
            contentTypes.put(partName, contentType);
        }
    }

    /**
     * A part gets a content type only when its full part name is a key; the entry keyed by getName
     * is then preferred over the one keyed by the part name, and every other part has its content
     * type set to null, overwriting any earlier value.
     */
    private void applyContentTypes(final Map<String, String> contentTypes) {
        for (PackagePart part : getParts()) {
            String contentType = null;
            if (contentTypes.containsKey(part.getPartName())) {
                if (contentTypes.containsKey(part.getName())) {
                    contentType = contentTypes.get(part.getName());
                } else {
                    contentType = contentTypes.get(part.getPartName());
                }
            }
            part.setContentType(contentType);
        }
    }

    private static String trimWhitespace(final String content) {
        return StringHelper.trimStart(content, new char[] {});
    }

    /**
     * Turns a cursor entry name into a part URI: backslashes become forward slashes and a "/" is
     * prepended, so "dir\page.xml" becomes "/dir/page.xml".
     */
    private static String toPartUri(final String filename) {
        return StringHelper.concat(new String[] { "/", StringHelper.replace(filename, "\\", "/") });
    }
}
