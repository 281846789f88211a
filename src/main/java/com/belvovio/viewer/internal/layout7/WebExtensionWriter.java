package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.Iterator;

/**
 * Writes the OOXML web extension part.
 */
final class WebExtensionWriter {
    private WriterContext context;

    private WebExtensionWriter(WriterContext context) {
        this.context = context;
    }

    /**
     * Writes the web extension part.
     *
     * @param context    The context.
     * @param holderPart Holder part.
     * @param addin      The add-in.
     * @return The package part path.
     */
    static String write(WriterContext context, PartRef holderPart, ElementInfo addin) throws Exception {
        // Each call builds a fresh writer bound to the given context, so no state carries over
        // between parts.
        WebExtensionWriter uut = new WebExtensionWriter(context);

        return uut.writePart(holderPart, addin);
    }

    /**
     * Writes part.
     *
     * @param holderPart Holder part.
     * @param addin      The add-in.
     * @return The package part path.
     */
    private String writePart(PartRef holderPart, ElementInfo addin) throws Exception {
        // The part name is numbered by the context's next free index in the web extension folder;
        // for example, index 3 gives "webextension3.xml".
        String partPath
                = StringUtil.format(
                "webextension{0}.xml",
                context.getNextPartIndex(context.getPartNames().getWebExtensionFolder()));

        // Starts null; createPartWriter fills it with the package path of the new part, so it is
        // read only after that call.
        ValueHolder<String> partRef = new ValueHolder<String>(null);
        AttributeWriter aw
                = context.createPartWriter(
                holderPart,
                partPath,
                "application/vnd.ms-office.webextension+xml",
                context.getPartNames().getWebExtensionFolder(),
                partRef);

        String path = partRef.get();
        // The part writer is made current before writing, because nested writers such as
        // NodeHelper.write take the context rather than this writer; popWriter restores the
        // previous writer.
        context.pushWriter(aw);
        writeExtension(aw, addin);
        context.popWriter();

        return path;
    }

    /**
     * Writes the extension.
     *
     * @param writer The writer.
     * @param addin  The add-in.
     */
    private void writeExtension(AttributeWriter writer, ElementInfo addin) throws Exception {
        // Children are written in a fixed order: reference, alternate references, properties,
        // bindings, then snapshot.
        writer.writeStartDocument("we:webextension");
        writer.writeAttribute("xmlns:we", "http://schemas.microsoft.com/office/webextensions/webextension/2010/11");
        writer.writeAttribute("id", addin.getId());
        writer.writeBooleanAttribute("frozen", addin.isFrozen());
        writeReference(writer, addin.getLayoutInfo());
        writeAlternateReferences(writer, addin.getShapeInfo());
        writeProperties(writer, addin.getImageInfo());
        writeBindings(writer, addin.getDrawingInfo());
        // A snapshot element is always written; when the add-in has none, an empty resource is
        // used in its place.
        EmbeddedResource snapshot = addin.getSnapshot() != null ? addin.getSnapshot() : new EmbeddedResource();
        NodeHelper.write(snapshot, context, "we:snapshot");
        writer.writeEndDocument();
    }

    /**
     * Writes the reference.
     *
     * @param writer    The writer.
     * @param reference The reference.
     */
    private static void writeReference(AttributeWriter writer, VersionedItemRecord reference) {
        writer.writeStartElement("we:reference");
        writer.writeAttribute("id", reference.getId());
        writer.writeAttribute("version", reference.getVersion());
        writer.writeAttribute("store", reference.getLabel());
        writer.writeAttribute("storeType", PresenceUtil.storeTypeToString(reference.getRevision()));
        writer.writeEndElement("we:reference");
    }

    /**
     * Writes the alternate references.
     *
     * @param writer     The writer.
     * @param references The references.
     */
    private static void writeAlternateReferences(AttributeWriter writer, VersionedItemRecordList references) {
        // An empty list still produces an empty element, so the element is never omitted.
        if (writeIfEmpty(references, writer, "we:alternateReferences"))
            return;

        writer.writeStartElement("we:alternateReferences");

        Iterator iterator = references.iterator();
        while (iterator.hasNext())
            writeReference(writer, (VersionedItemRecord) iterator.next());

        writer.writeEndElement("we:alternateReferences");
    }

    /**
     * Writes the properties.
     *
     * @param writer     The writer.
     * @param properties The properties.
     */
    private static void writeProperties(AttributeWriter writer, NameValuePairList properties) {
        if (writeIfEmpty(properties, writer, "we:properties"))
            return;

        writer.writeStartElement("we:properties");

        for (NameValuePair2 property : properties)
            writer.writeElementWithAttributes("we:property", "name", property.getName(), "value", property.getValue());

        writer.writeEndElement("we:properties");
    }

    /**
     * Writes the bindings.
     *
     * @param writer   The writer.
     * @param bindings The bindings.
     */
    private static void writeBindings(AttributeWriter writer, ItemRecordList bindings) {
        if (writeIfEmpty(bindings, writer, "we:bindings"))
            return;

        writer.writeStartElement("we:bindings");

        for (ItemRecord binding : bindings)
            writer.writeElementWithAttributes(
                    "we:binding",
                    "id", binding.getId(),
                    "type", PresenceUtil.bindingTypeToString(binding.getSize()),
                    "appref", binding.getPath());

        writer.writeEndElement("we:bindings");
    }

    /**
     * Writes an empty element if the specified list is empty.
     *
     * @param list       The list.
     * @param writer     The writer.
     * @param element    The element.
     * @return True if the list is empty; otherwise, False.
     */
    private static <T> boolean writeIfEmpty(
            ItemCollection5<T> list,
            AttributeWriter writer,
            String element) {
        // When this returns true the empty element has already been written, and the caller must
        // not write a start/end pair as well.
        boolean result = list.getCount() == 0;

        if (result)
            writer.writeEmptyElement(element);

        return result;
    }
}
