/*
 * Writes the OpenDocument manifest part, which the constructor creates. write emits the root
 * element and the "/" entry, then picture, object and formula entries in that order, then finishes
 * the part.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ManifestWriter {
    private OdfXmlWriter writer;
    private OdtDocumentExporter document;

    ManifestWriter(final OdtDocumentExporter exporter) throws Exception {
        super();
        this.document = exporter;
        this.writer = this.document.createContentPart("/META-INF/manifest.xml");
    }

    final void write(final String mediaType) throws Exception {
        this.writer.writeManifest();
        this.writeFileEntry(mediaType, "/");
        for (final ManifestEntry entry : this.document.getEmbeddedFiles()) {
            // Embedded entries write themselves to the exporter's content writer, not to this
            // manifest writer.
            ManifestEntry manifestEntry;
            (manifestEntry = entry).writeTo(this.document.getContentWriter());
        }
        this.writePictureEntries();
        this.writeObjectEntries();
        this.writeFormulaEntries();
        this.writer.finish();
    }

    private void writeFormulaEntries() throws Exception {
        for (final ManifestEntry entry : this.document.getMetaEntries()) {
            // Each formula entry is preceded by a directory entry for its folder: the entry's
            // directory plus "/", with the formula media type.
            this.writeFileEntry("application/vnd.oasis.opendocument.formula", StringUtil.format("{0}/", PathUtil.getDirectory(entry.getFullPath())));
            this.writeFileEntry(entry.getMediaType(), entry.getFullPath());
        }
    }

    private void writeObjectEntries() {
        // The ObjectReplacements/ folder entry, with an empty media type, is written only when the
        // document has shading.
        if (this.document.hasShading()) {
            this.writeFileEntry("", "ObjectReplacements/");
        }
        for (final ManifestEntry entry : this.document.getStylesEntries()) {
            this.writeFileEntry(entry.getMediaType(), entry.getFullPath());
        }
    }

    private void writePictureEntries() {
        // The Pictures/ folder entry is written only when there is at least one picture entry.
        if (this.document.getContentEntries().size() > 0) {
            this.writeFileEntry("", "Pictures/");
        }
        for (final ManifestEntry entry : this.document.getContentEntries()) {
            this.writeFileEntry(entry.getMediaType(), entry.getFullPath());
        }
    }

    private void writeFileEntry(final String mediaType, final String fullPath) {
        this.writer.startElement("manifest:file-entry");
        this.writer.writeAttribute("manifest:media-type", mediaType);
        this.writer.writeAttributeValue("manifest:full-path", fullPath);
        this.writer.endElement("manifest:file-entry");
    }
}
