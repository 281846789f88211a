/*
 * Writes one web extension as an XML document with a we:webextension root. The root carries the
 * extension id wrapped in braces and the relationship namespace taken from the context schema. The
 * children always come in a fixed order: reference, alternateReferences, properties, bindings,
 * snapshot. Each container element is written even when its source is null, so an extension with
 * no entries still gets the empty elements.
 */
package com.belvovio.viewer.internal.shapes;

class WebExtensionWriter extends RecordWriter8 {
    private WorkbookContext2 context;
    private WorkbookPart extension;
    private String snapshotId;

    WebExtensionWriter(WorkbookContext2 context, WorkbookPart extension, String snapshotId) {
        this.context = context;
        this.extension = extension;
        this.snapshotId = snapshotId;
    }

    @Override
    void write(XmlWriter w) throws Exception {
        w.writeStartDocument();
        w.writeStartElement("we:webextension");
        w.writeAttribute("xmlns:we", "http://schemas.microsoft.com/office/webextensions/webextension/2010/11");
        w.writeAttribute("id", "{" + extension.getId() + "}");
        w.writeAttribute("xmlns:r", context.schema.getRelationshipNamespace());
        // The primary reference comes from extension.getProperties().
        writeReference(w, extension.getProperties());
        writeAlternateReferences(w);
        writeProperties(w);
        writeBindings(w);
        writeSnapshot(w);

        w.writeEndElement();
        w.writeEndDocument();
    }

    private void writeReference(XmlWriter w, WebExtensionInfo reference) throws Exception {
        w.writeStartElement("we:reference");
        w.writeAttribute("id", reference.getId());
        w.writeAttribute("version", reference.getVersion());
        w.writeAttribute("store", reference.getStore());
        w.writeAttribute("storeType", storeTypeName(reference.getStoreType()));
        w.writeEndElement();
    }

    /**
     * Maps the store type codes 0 to 6 to names; any other value falls back to SPCatalog, the same
     * name as code 1.
     */
    private static String storeTypeName(int value) {
        switch (value) {
            case 0:
                return "OMEX";
            case 1:
                return "SPCatalog";
            case 2:
                return "SPApp";
            case 3:
                return "Exchange";
            case 4:
                return "FileSystem";
            case 5:
                return "Registry";
            case 6:
                return "ExCatalog";
            default:
                return "SPCatalog";
        }
    }

    /**
     * The entries come from extension.formatting, and each is written as another we:reference.
     */
    private void writeAlternateReferences(XmlWriter w) throws Exception {
        w.writeStartElement("we:alternateReferences");
        if (extension.formatting != null) {
            for (WebExtensionInfo reference : (Iterable<WebExtensionInfo>) extension.formatting) {
                writeReference(w, reference);
            }
        }
        w.writeEndElement();
    }

    /**
     * Each entry of extension.printSettings becomes a we:property carrying its name and value.
     */
    private void writeProperties(XmlWriter w) throws Exception {
        w.writeStartElement("we:properties");
        if (extension.printSettings != null) {
            for (WebExtensionProperty property : (Iterable<WebExtensionProperty>) extension.printSettings) {
                w.writeStartElement("we:property");
                w.writeAttribute("name", property.getName());
                w.writeAttribute("value", property.getValue());
                w.writeEndElement();
            }
        }
        w.writeEndElement();
    }

    /**
     * Each Relationship in extension.protection becomes a we:binding, with its target written as
     * appref.
     */
    private void writeBindings(XmlWriter w) throws Exception {
        w.writeStartElement("we:bindings");
        if (extension.protection != null) {
            for (Relationship binding : (Iterable<Relationship>) extension.protection) {
                w.writeStartElement("we:binding");
                w.writeAttribute("id", binding.getId());
                w.writeAttribute("type", binding.getType());
                w.writeAttribute("appref", binding.target);
                w.writeEndElement();
            }
        }
        w.writeEndElement();
    }

    private void writeSnapshot(XmlWriter w) throws Exception {
        w.writeStartElement("we:snapshot");
        // A null snapshotId gives an empty we:snapshot element with no r:id.
        if (snapshotId != null) {
            w.writeAttribute("r:id", snapshotId);
        }
        w.writeEndElement();
    }
}
