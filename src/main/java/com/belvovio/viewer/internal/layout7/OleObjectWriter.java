/*
 * Writes an embedded object from a shape into the OpenDocument package built by
 * OdtDocumentExporter. It adds the object's data as package parts, records each part in the
 * exporter's manifest list, and emits draw:object, draw:object-ole or draw:image link elements
 * through the exporter's ContentWriter. writeImage is the only entry point. It bumps the
 * exporter's pending index so that the object part "Object N" and its replacement
 * "ObjectReplacements/Object N" share one number. The fields mediaType, href and embeddedFile are
 * per-call scratch state: resolveObject resets them, embedIfOle and copyEmbeddedPackage fill them,
 * and resolveObject and getMimeType read them back, so the helpers must run in the order
 * resolveObject drives.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class OleObjectWriter {
    private OdtDocumentExporter context;
    private String mediaType;
    private String href;
    private PackagePart3 embeddedFile;
    /**
     * Lookup for manifest file-entry attributes: index 0 is media-type and index 1 is full-path,
     * matching the cases in copyEmbeddedPackage.
     */
    private static final NameIndex manifestAttributeNames = new NameIndex("media-type", "full-path");

    OleObjectWriter(OdtDocumentExporter context) {
        this.context = context;
    }

    final void writeImage(ShapeNode5 imageNode) throws Exception {
        // Incremented before anything else, so resolveObject and writeReplacementImage both read
        // the new value. For example, if the index starts at 2, both paths use 3.
        context.setPendingIndex(context.getPendingIndex() + 1);
        resolveObject(imageNode);
        writeReplacementImage("draw:image", imageNode);
    }

    private void resolveObject(ShapeNode5 imageNode) throws Exception {
        EmbeddedObjectWrapper embeddedFiles = imageNode.getSmartArtData();
        String elementName = "draw:object-ole";
        // Cleared on every call because the same writer handles each object, and values left from
        // the previous shape would otherwise end up in href or the class id.
        mediaType = null;
        href = null;
        embeddedFile = null;
        IFontDescriptor fontDescriptor = imageNode.getMetadataObject();
        // When this check is true, the object is linked: href is the file name resolved against
        // the source document's base URI, and nothing is added to the package.
        if (embeddedFiles.isFileNameEmpty()) {
            href = ConversionUtils.resolvePath(embeddedFiles.getFileName3(), context.getSourceDocument().getBaseUri(), true);
        } else if (fontDescriptor != null) {
            String path = StringUtil.format("Object {0}", context.getPendingIndex());
            String extension;

            // A spreadsheet-backed object is serialized first. The descriptor's OLE storage is
            // examined only when the metadata is not a SpreadsheetPart.
            boolean ole = embedIfOle(imageNode, path);
            if (!ole) {
                OleEmbeddedObject embeddedObject = fontDescriptor.getFontFile();
                ByteBuffer2 embeddedOdf;
                ArchiveWriter storage = new ArchiveWriter(embeddedObject.getStorage());
                // An EmbeddedOdf stream means the storage holds a whole OpenDocument package. That
                // package is unpacked into the output and referenced with draw:object instead of
                // draw:object-ole. In this branch embeddedFile stays null, and href comes from
                // copyEmbeddedPackage.
                if ((embeddedOdf = storage.getRootDirectory().getStream("EmbeddedOdf")) != null) {
                    elementName = "draw:object";
                    copyEmbeddedPackage(embeddedOdf, path);
                } else {
                    // Otherwise the whole OLE storage is written into a single part named by path.
                    embeddedFile = new PackagePart3(path);
                    storage.writeEntry(embeddedFile.getProperties());
                }
            }

            // Only single-part embeddings reach here. The media type is octet-stream for the
            // spreadsheet route and the OLE object type for raw storage.
            if (embeddedFile != null) {
                extension = ole ? "application/octet-stream" : "application/vnd.sun.star.oleobject";
                context.getStylesEntries().add(new ManifestEntry(extension, path));
                context.getZipPackage().getEntries().add(embeddedFile);
                href = path;
            }
        } else {
            return;
        }

        // getMimeType is called after the embedding branches because it may fall back to the
        // mediaType set by copyEmbeddedPackage.
        writeFrameLink(elementName, href, getMimeType(imageNode));
    }

    /**
     * Returns true and leaves embeddedFile set only when the shape's metadata is a
     * SpreadsheetPart. The string item at key 4113 is passed to OleStreams.create along with it.
     */
    private boolean embedIfOle(ShapeNode5 imageNode, String objectPath) throws Exception {
        SpreadsheetPart workbook;
        Object metadata = imageNode.getMetadataObject();
        if ((workbook = ArchiveUtil.castOrNull(metadata, SpreadsheetPart.class)) == null) {
            return false;
        }

        String className = (String) imageNode.getItemAt(4113);
        PartSource oleStorage = OleStreams.create(className, workbook, true);
        ArchiveWriter storage = new ArchiveWriter(oleStorage);
        embeddedFile = new PackagePart3(objectPath);
        storage.writeEntry(embeddedFile.getProperties());
        return true;
    }

    /**
     * Reads the nested package's manifest and re-homes its entries under objectPath. For example,
     * objectPath "Object 3" and full-path "content.xml" give packageName "/content.xml" and part
     * "Object 3/content.xml". The root entry "/" with an opendocument media type does not copy a
     * part. It sets href to "./Object 3", adds the directory entry "Object 3/", and keeps its
     * media type for getMimeType.
     */
    private void copyEmbeddedPackage(Document3 sourceDocument, String objectPath) throws Exception {
        ZipPackage sourcePackage = new ZipPackage(sourceDocument);
        PackagePart3 manifestEntry = sourcePackage.getEntries().getEntry("/META-INF/manifest.xml");
        XmlReader reader = new XmlReader(manifestEntry.getProperties());

        while (reader.seekElement("manifest")) {
            if (!"file-entry".equals(reader.getLocalName())) {
                reader.skipElement();
            }

            // Defaults to empty, so an entry without media-type still gets a manifest line with an
            // empty type. Entries that lack full-path are skipped below.
            String mediaType = "";
            String fileName = null;
            while (reader.hasNextAttribute()) {
                switch (manifestAttributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        mediaType = reader.getValue();
                        break;
                    case 1:
                        fileName = reader.getValue();
                        break;
                }
            }

            if (fileName == null)
                continue;

            if (StringUtil.startsWith(mediaType, "application/vnd.oasis.opendocument.", MatchOptions.ORDINAL) &&
                    "/".equals(fileName)) {
                href = StringUtil.format("./{0}", objectPath);
                context.getStylesEntries().add(new ManifestEntry(mediaType,
                        StringUtil.format("{0}/", objectPath)));
                this.mediaType = mediaType;
                continue;
            }

            // The nested manifest itself is not copied, because its entries go into the outer
            // manifest instead. A manifest line is added even when the source package has no
            // matching part.
            if (!StringUtil.endsWith(fileName, "manifest.xml", MatchOptions.ORDINAL)) {
                String packageName = StringUtil.format("/{0}", fileName);
                String nestedUri = StringUtil.format("{0}{1}", objectPath, packageName);
                PackagePart3 sourcePart;
                if ((sourcePart = sourcePackage.getEntries().getEntry(packageName)) != null) {
                    context.getZipPackage().getEntries().add(
                            new PackagePart3(nestedUri, sourcePart.getProperties()));
                }

                context.getStylesEntries().add(new ManifestEntry(mediaType, nestedUri));
            }
        }
    }

    /**
     * Picks the draw:class-id value in priority order. First is the descriptor's family name,
     * unless it equals either empty marker. Next come the normalized item at key 4113, then the
     * extension derived from mediaType, and last the ArchiveOptions2.EMPTY string. Each chosen
     * value is upper-cased.
     */
    private String getMimeType(ShapeNode5 imageNode) {
        // Try to get from metadata (IFontDescriptor classId)
        IFontDescriptor descriptor = imageNode.getMetadataObject();
        if (descriptor != null) {
            String classId = descriptor.getFamilyName();
            if (!StringUtil.isSame(classId, ArchiveOptions2.EMPTY.toString()) &&
                    !StringUtil.isSame(classId, OleStreams.EMPTY_CLASS_ID.toString())) {
                return classId.toUpperCase();
            }
        }

        String extension = ExtensionUtils.normalize((String) imageNode.getItemAt(4113));
        if (!StringUtil.isSame(extension, ArchiveOptions2.EMPTY.toString())) {
            return StringUtil.trim(extension, new char[]{}).toUpperCase();
        }

        extension = ExtensionUtils.normalize(StyleFormatter.getExtension(mediaType));
        if (!StringUtil.isSame(extension, ArchiveOptions2.EMPTY.toString())) {
            return StringUtil.trim(extension, new char[]{}).toUpperCase();
        }

        return ArchiveOptions2.EMPTY.toString();
    }

    /**
     * A rendered preview is stored as bytes in its own part, registered with an empty media type
     * and linked with elementName. A locked preview without a render is linked as draw:image to
     * its resolved external path. If neither flag is set, nothing is written.
     */
    private void writeReplacementImage(String elementName, ShapeNode5 imageNode) throws Exception {
        PictureFrame metadata = imageNode.getChartContext();
        if (metadata.isRendered()) {
            byte[] imageData = metadata.getEncodedData();
            String objectReplacementPath = StringUtil.format("ObjectReplacements/Object {0}", context.getPendingIndex());

            PackagePart3 replacementImage = new PackagePart3(objectReplacementPath);
            context.getZipPackage().getEntries().add(replacementImage);
            context.getStylesEntries().add(new ManifestEntry("", objectReplacementPath));
            replacementImage.getProperties().write(imageData, 0, imageData.length);
            writeFrameLink(elementName, objectReplacementPath, null);
            // Reached only on the branch that stores replacement bytes in the package.
            context.markShading(true);
        } else if (metadata.isLocked()) {
            writeFrameLink("draw:image", ConversionUtils.resolvePath(
                    metadata.getTextValue(), this.context.getSourceDocument().getBaseUri(), true), null);
        }
    }

    /**
     * Writes one link element with fixed simple, embed and onLoad xlink attributes; type may be
     * null, as it is for images. The element is closed by writing the literal "/>" text, so
     * nothing may be nested inside it.
     */
    private void writeFrameLink(String elementName, String path, String type) {
        ContentWriter writer = this.context.getContentWriter();
        writer.startElement(elementName);
        writer.writeAttribute("xlink:href", path);
        writer.writeAttribute("xlink:type", "simple");
        writer.writeAttribute("xlink:show", "embed");
        writer.writeAttribute("xlink:actuate", "onLoad");
        writer.writeAttribute("draw:class-id", type);
        writer.writeText("/>");
    }
}
