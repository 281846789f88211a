/*
 * Emits the viewer configuration. writeDocument allocates an id from the document, writes a tag
 * holding that id, a zero int and an XML descriptor, then writes two more tags that bind the same
 * id to the name DocumentDescriptor. The XML holds localized bundles from the option resource
 * maps, a config section of parameters drawn from the options, the outline tree, and one page
 * element per page with its hyperlinks. The document's default font must already be resolved,
 * because its full name is read for the locale font attribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlWriter;

import java.util.Map;

public class ConfigWriter extends TagWriterBase {

    public ConfigWriter(SwfDocument document) {
        super(document);
    }

    /**
     * The id is taken before the tag starts, so the same value can be written here and also passed
     * to writeDocumentDescriptor.
     */
    public void writeDocument() {
        short docId = getDocument().nextId();
        TagHeaderWriter header = new TagHeaderWriter(getDocument());
        header.beginTag();
        getWriter().writeShort(docId);
        getWriter().writeInt(0);
        getWriter().writeBytes(buildDescriptorXml());
        header.endTag(87);
        writeDocumentDescriptor(docId);
    }

    private byte[] buildDescriptorXml() {
        MemoryStream2 stream = new MemoryStream2();
        try {
            XmlWriter xmlWriter = new XmlWriter(stream, new TextEncoder(false), false);
            xmlWriter.startDocument("document");
            xmlWriter.startElement("locales");
            xmlWriter.startElement("locale");
            xmlWriter.writeAttribute("name", "en_US");
            // The "_AW" suffix matches the name FontWriter gives the embedded default font, so the
            // locale refers to that font.
            xmlWriter.writeAttribute("font",
                    StringHelper.concat(new String[]{getDocument().getDefaultFont().getFullName(), "_AW"}));
            writeBundle(xmlWriter, "topPane", getDocument().getOptions().getFontResources());
            writeBundle(xmlWriter, "leftPane", getDocument().getOptions().getImageResources());
            writeBundle(xmlWriter, "bottomPane", getDocument().getOptions().getShadingResources());
            writeBundle(xmlWriter, "readModePane", getDocument().getOptions().getPatternResources());
            writeBundle(xmlWriter, "dialogs", getDocument().getOptions().getColorSpaceResources());
            // These two closes end locale and then locales, so the config, outline and page
            // elements sit directly under the root.
            xmlWriter.endElement();
            xmlWriter.endElement();
            writeConfigSection(xmlWriter);
            getDocument().getBookmarks().writeOutlines(xmlWriter);
            for (int i = 0; i < getDocument().getPages().size(); i++) {
                PageWriter page = getDocument().getPages().get_Item(i);
                xmlWriter.startElement("page");
                xmlWriter.writeAttribute("width", IntParser.toString(page.getWidth()));
                xmlWriter.writeAttribute("height", IntParser.toString(page.getHeight()));
                // Each resource entry becomes one hyperlink element whose id is the map key.
                for (Map.Entry<Short, Destination2> pair : page.getResources().entrySet()) {
                    Destination2 entry = pair.getValue();
                    // For a named destination, only the text before '#' is the lookup key, so
                    // "intro#top" gives "intro"; other destinations keep their raw value.
                    String linkId = entry.isNamed() ? StringHelper.substringBefore(entry.getValue(), new char[]{'#'}) : "";
                    // named links without a registered target are skipped
                    if (entry.isNamed() && getDocument().getLinkTargets().get(linkId) == null) {
                        continue;
                    }
                    xmlWriter.startElement("hyperlink");
                    xmlWriter.writeAttribute("id", pair.getKey().toString());
                    xmlWriter.writeAttribute("islocal", BooleanUtil.toString(entry.isNamed()));
                    // Named links write the bookmark URL registered in linkTargets and are marked
                    // islocal true; other links write their raw value and are marked islocal
                    // false.
                    xmlWriter.getText().writeText(entry.isNamed() ? getDocument().getLinkTargets().get(linkId).toString() : entry.getValue());
                    xmlWriter.endElement();
                }
                xmlWriter.endElement();
            }
            xmlWriter.endDocument();
            return TextUtils.toByteArray(stream);
        } finally {
            // The stream is disposed even when writing throws; on the normal path its bytes have
            // already been copied out.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes one param per viewer setting, each taken from an options getter and marked
     * overridable. logoImage is added only when font data exists, and it is encoded and not
     * overridable; logoLink is added only when the font file name has text.
     */
    private void writeConfigSection(XmlWriter writer) {
        writer.startElement("config");
        writeParam(writer, "showFullScreen", BooleanUtil.toString(getDocument().getOptions().getItalic()), true);
        writeParam(writer, "showPageStepper", BooleanUtil.toString(getDocument().getOptions().getBold()), true);
        writeParam(writer, "showSearch", BooleanUtil.toString(getDocument().getOptions().getStrikeout()), true);
        writeParam(writer, "showTopPane", BooleanUtil.toString(getDocument().getOptions().getVisibleText()), true);
        writeParam(writer, "showBottomPane", BooleanUtil.toString(getDocument().getOptions().getFilled()), true);
        writeParam(writer, "showLeftPane", BooleanUtil.toString(getDocument().getOptions().getStroked()), true);
        writeParam(writer, "startOpenLeftPane", BooleanUtil.toString(getDocument().getOptions().getClipped()), true);
        writeParam(writer, "allowReadMode", BooleanUtil.toString(getDocument().getOptions().getTransparent()), true);
        writeParam(writer, "enableContextMenu", BooleanUtil.toString(getDocument().getOptions().getSmoothing()), true);
        writeParam(writer, "controlFlags", IntParser.toString(getDocument().getOptions().getPageRotation()), true);
        writeParam(writer, "leftPaneTabs", IntParser.toString(getDocument().getOptions().getDpi()), true);
        if (getDocument().getOptions().getFontData() != null) {
            writeParam(writer, "logoImage", ValueConverter.encode(getDocument().getOptions().getFontData()), false);
        }
        if (TextUtils.hasText(getDocument().getOptions().getFontFileName())) {
            writeParam(writer, "logoLink", getDocument().getOptions().getFontFileName(), true);
        }
        writer.endElement();
    }

    /**
     * Produces a param element whose name and allowOverride flag are attributes and whose value is
     * the element text.
     */
    private static void writeParam(XmlWriter writer, String name, String value, boolean isOverridable) {
        writer.startElement("param");
        writer.writeAttribute("name", name);
        writer.writeAttribute("allowOverride", BooleanUtil.toString(isOverridable));
        writer.getText().writeText(value);
        writer.endElement();
    }

    /**
     * Writes a bundle element with one item per message. Entries whose text fails
     * TextUtils.hasText are dropped, but the bundle element is written even when no items remain.
     */
    private static void writeBundle(XmlWriter writer, String name, Map<String, String> messages) {
        writer.startElement("bundle");
        writer.writeAttribute("name", name);
        for (Map.Entry<String, String> message : messages.entrySet()) {
            String key = message.getKey();
            String text = message.getValue();
            if (TextUtils.hasText(text)) {
                writer.startElement("item");
                writer.writeAttribute("id", key);
                writer.writeAttribute("tip", text);
                writer.endElement();
            }
        }
        writer.endElement();
    }

    /**
     * Writes two tags. Code 82 carries 1, the name and the byte data from ViewerResources. Code 76
     * carries 1 and a single pair linking docId to that name. Both tags read the name from one
     * local, so they always agree.
     */
    private void writeDocumentDescriptor(short docId) {
        String name = "DocumentDescriptor";
        TagHeaderWriter header = new TagHeaderWriter(getDocument());
        header.beginTag();
        getWriter().writeInt(1);
        getWriter().writeString(name);
        getWriter().writeBytes(ViewerResources.getDocumentDescriptorAbcData());
        header.endTag(82);
        header.beginTag();
        getWriter().writeShort(1);
        getWriter().writeShort(docId);
        getWriter().writeString(name);
        header.endTag(76);
    }
}
