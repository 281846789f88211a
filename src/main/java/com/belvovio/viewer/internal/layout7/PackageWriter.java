/*
 * Writes the OPF package document of an EPUB 2.0 book: metadata from the document's built-in
 * properties, then a manifest, a spine and an optional guide. writePackage fixes the order, and
 * buildIdMap must run before the manifest and spine because resolveId looks up every id and idref
 * in idMap and returns the raw key while the map is still null. The items list feeds both the
 * manifest and the spine, the resources list only the manifest, and the ncx entry comes first both
 * in the id collection and in the manifest.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayCollection;
import com.belvovio.viewer.internal.crypto.internal.DateProvider;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.NodeCollection;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class PackageWriter extends XmlWriter {

    private Iterable<NamedReference> items;

    private Iterable<NamedReference> resources;

    private boolean coverIncluded;

    private String bookId;

    /**
     * Maps "ncx" and each title to the id written out; null until buildIdMap runs.
     */
    private Shading3<String> idMap;

    PackageWriter(String path, PageContext context,
            Iterable<NamedReference> itemList,
            Iterable<NamedReference> resourceList,
            boolean hasCover, String id)
            throws Exception
    {
        // Output is opened from path in the super call, before any field is assigned.
        super(openOutput(path), path, context);
        items = itemList;
        resources = resourceList;
        coverIncluded = hasCover;
        bookId = id;
    }

    final void writePackage() {
        writeStartDocument();
        writeStartElement("package");
        writeAttribute("xmlns", "http://www.idpf.org/2007/opf");
        writeAttribute("version", "2.0");
        // uid matches the id attribute that writeMetadata gives the dc:identifier element holding
        // bookId.
        writeAttribute("unique-identifier", "uid");
        writeMetadata();
        buildIdMap();
        writeManifest();
        writeSpine();
        writeGuide();
        writeEndDocument();
    }

    private void writeMetadata() {
        writeStartElement("metadata");
        writeAttribute("xmlns:opf", "http://www.idpf.org/2007/opf");
        writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writeElementString("dc:title", prepareTitle(getDocument().getBuiltInDocumentProperties().getTitle()));
        writeAuthors();
        writeElementString("dc:publisher", getDocument().getBuiltInDocumentProperties().getPublisher());
        FixedDecimal created;
        // Creation and modification dates are always written; the publication date is the time of
        // writing and appears only when the save option asks for it.
        writeElementWithAttribute("dc:date", "opf:event", "creation",
                (created = getDocument().getBuiltInDocumentProperties().getCreated()).format("yyyy-MM-dd"));
        FixedDecimal modified;
        writeElementWithAttribute("dc:date", "opf:event", "modification",
                (modified = getDocument().getBuiltInDocumentProperties().getModified()).format("yyyy-MM-dd"));
        if (getSaveOptions().isPublicationDateIncluded()) {
            FixedDecimal published;
            writeElementWithAttribute("dc:date", "opf:event", "publication",
                    (published = DateProvider.getInstance().getNow()).format("yyyy-MM-dd"));
        }
        writeElementString("dc:subject", getDocument().getBuiltInDocumentProperties().getSubject());
        writeElementString("dc:description", getDocument().getBuiltInDocumentProperties().getComments());
        writeElementWithAttribute("dc:identifier", "id", "uid", bookId);
        writeElementString("dc:language", getLanguage());
        // The bkp contributor and the generator meta carry the same fixed string, and both appear
        // only when the save option enables them.
        if (getSaveOptions().isGeneratorIncluded()) {
            writeElementWithAttribute("dc:contributor", "opf:role", "bkp", "Aspose.Words for Java 23.6.0");
            writeMeta("generator", "Aspose.Words for Java 23.6.0");
        }
        writeEndElement();
    }

    private void writeManifest() {
        writeStartElement("manifest");
        // The ncx href comes from getHref on the table-of-contents path, and its resolved id is
        // the one the spine's toc attribute names.
        writeItem("ncx", getHref(getTocPath(), true), "application/x-dtbncx+xml");
        writeManifestItems();
        writeEndElement();
    }

    private void writeSpine() {
        writeStartElement("spine");
        writeAttribute("toc", resolveId("ncx"));
        // Spine order follows items; resources never get an itemref.
        for (NamedReference reference : items) {
            writeItemRef(reference.getTitle());
        }
        writeEndElement();
    }

    private void writeGuide() {
        // Without a cover, no guide element is written at all.
        if (coverIncluded) {
            writeStartElement("guide");
            writeElementWithAttributes("reference", "href", "cover/cover-page.html", "type", "cover", "title", "Cover");
            writeEndElement();
        }
    }

    private void writeManifestItems() {
        for (NamedReference reference : items) {
            writeManifestItem(reference);
        }
        for (NamedReference reference : resources) {
            writeManifestItem(reference);
        }
    }

    private void writeItem(String id, String href, String mediaType) {
        writeStartElement("item");
        writeAttribute("id", resolveId(id));
        writeAttribute("href", href);
        writeAttribute("media-type", mediaType);
        writeEmptyElementEnd();
    }

    private void writeItemRef(String name) {
        writeStartElement("itemref");
        writeAttribute("idref", resolveId(name));
        writeEmptyElementEnd();
    }

    private void writeManifestItem(NamedReference reference) {
        // The title serves both as the id key and as the href, and the name becomes the media
        // type; only the id goes through resolveId.
        writeItem(reference.getTitle(), reference.getTitle(), reference.getName());
    }

    private void buildIdMap() {
        // Collects the keys resolveId later looks up, namely "ncx" plus every item and resource
        // title in writing order, and passes them to createUniqueIds.
        NodeCollection ids = new ArrayCollection();
        ids.add("ncx");
        for (NamedReference reference : items) {
            ids.add(reference.getTitle());
        }
        for (NamedReference reference : resources) {
            ids.add(reference.getTitle());
        }
        idMap = createUniqueIds(ids);
    }

    private String resolveId(String key) {
        String mapped;
        // Falls back to the key itself when the map is unbuilt or has no entry for it.
        if (idMap != null && (mapped = idMap.get(key)) != null) {
            return mapped;
        }
        return key;
    }

    private void writeAuthors() {
        // The author property is split on semicolons and each part trimmed, giving one dc:creator
        // per name: "A; B" yields "A" and "B".
        String[] authors = StringUtil.split(getDocument().getBuiltInDocumentProperties().getAuthor(), ';');
        String[] authors1;
        int length = (authors1 = authors).length;
        for (int i = 0; i < length; ++i) {
            String author = authors1[i];
            writeElementWithAttribute("dc:creator", "opf:role", "aut", StringUtil.trim(author));
        }
    }
}
