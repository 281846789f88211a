/*
 * Builds the document-level record: writeDocument takes a fresh id from the context, wraps that
 * id, a zero int and an XML description in one block, then writes two descriptor blocks that refer
 * back to the same id. The XML holds the locale string bundles, the viewer config params, the
 * outline and one page element per PageWriter with its hyperlinks, so all pages and link targets
 * must be registered in the context before writeDocument runs.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shared.common.encoding6.WriterEncoding;
import com.belvovio.viewer.internal.text.support.StreamTextWriter;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

public class DocumentWriter2 extends WriterBase
{
    public DocumentWriter2(final ExportContext context) {
        super(context);
    }

    public final void writeDocument() {
        // The same id is written into the document block and into the second descriptor block,
        // which links them.
        final short documentId = this.getContext().nextFontId();
        final BlockWriter blockWriter = new BlockWriter(this.getContext());
        // The block opens before the id, so the header patched by endBlock counts the id, the zero
        // int and the XML bytes together.
        blockWriter.beginBlock();
        this.getWriter().writeShort(documentId);
        this.getWriter().writeInt(0);
        this.getWriter().writeBytes(this.buildXml());
        blockWriter.endBlock(87);
        // The descriptor blocks follow at the stream end, where endBlock has seeked back to.
        this.writeDescriptor(documentId);
    }

    /**
     * Renders the XML into an in-memory stream and returns its bytes; the stream is disposed in
     * finally even when writing throws.
     */
    private byte[] buildXml() {
        final BufferStream stream = new BufferStream();
        try {
            final WriterEncoding encoding = new WriterEncoding(false);
            final StreamTextWriter writer = new StreamTextWriter(stream, encoding, false);
            // The document element is opened here and gets no endBlock in this method; finish runs
            // after the last page.
            writer.writeTextLine("document");
            writer.writeText("locales");
            writer.writeText("locale");
            writer.writeAttribute("name", "en_US");
            // The font attribute is the context default font name with "_AW" appended, so "Serif"
            // becomes "Serif_AW".
            writer.writeAttribute("font", StringUtil.concat(this.getContext().getDefaultFont().getName(), "_AW"));
            writeBundle(writer, "topPane", this.getContext().getSettings().getTopPane());
            writeBundle(writer, "leftPane", this.getContext().getSettings().getLeftPane());
            writeBundle(writer, "bottomPane", this.getContext().getSettings().getBottomPane());
            writeBundle(writer, "readModePane", this.getContext().getSettings().getReadModePane());
            writeBundle(writer, "dialogs", this.getContext().getSettings().getDialogs());
            // These two endBlock calls close locale and then locales, in reverse order of opening.
            writer.endBlock();
            writer.endBlock();
            this.writeConfig(writer);
            // The outline writes its own elements into the same writer, between config and the
            // pages.
            this.getContext().getOutline().writeOutline(writer);
            // Pages are written in list order, and every entry must be a PageWriter because of the
            // cast.
            for (int i = 0; i < this.getContext().getPages().size(); ++i) {
                final PageWriter page = (PageWriter)this.getContext().getPages().get_Item(i);
                writer.writeText("page");
                // Width and height were converted by Units.pointsToTwips in the PageWriter
                // constructor.
                writer.writeAttribute("width", ValueConverter.toIntString(page.getWidth()));
                writer.writeAttribute("height", ValueConverter.toIntString(page.getHeight()));
                Iterator<KeyValuePair2<Short, FontKey>> iterator = page.getLinks().entries();
                try {
                    while (iterator.hasNext()) {
                        final KeyValuePair2<Short, FontKey> link = iterator.next();
                        final FontKey tag = link.getValue();
                        // For local links the lookup key is the part of getFontName before '#', as
                        // cut by StringUtil.substringBefore; other links fall back to
                        // StringUtil.DEFAULT_FONT, which is only used by the isBoldStyle check
                        // that follows.
                        final String key = tag.isBoldStyle() && tag.getFontName() != null ? StringUtil.substringBefore(tag.getFontName(), '#') : StringUtil.DEFAULT_FONT;
                        // Local links whose target is unknown are skipped
                        if (!tag.isBoldStyle() || this.getContext().getLinkTargets().containsKey(key)) {
                            writer.writeText("hyperlink");
                            writer.writeAttribute("id", ValueConverter.toShortString(link.getKey()));
                            writer.writeAttribute("islocal", ValueConverter.toBooleanString(tag.isBoldStyle()));
                            // The element text is the mapped target's toString for local links and
                            // the raw getFontName value for other links.
                            writer.getWriter().write(tag.isBoldStyle() ? this.getContext().getLinkTargets().get_Item(key).toString() : tag.getFontName());
                            writer.endBlock();
                        }
                    }
                }
                finally {
                    // The iterator is disposed only when it implements Disposable; other iterators
                    // need no cleanup.
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
                writer.endBlock();
            }
            writer.finish();
            // finish runs before the bytes are taken from the stream.
            return PdfStrings.toByteArray(stream);
        }
        finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes one param per viewer setting in a fixed order; every param allows override except the
     * logo image.
     */
    private void writeConfig(final StreamTextWriter writer) {
        writer.writeText("config");
        writeParam(writer, "showFullScreen", ValueConverter.toBooleanString(this.getContext().getSettings().isShowFullScreen()), true);
        writeParam(writer, "showPageStepper", ValueConverter.toBooleanString(this.getContext().getSettings().isShowPageStepper()), true);
        writeParam(writer, "showSearch", ValueConverter.toBooleanString(this.getContext().getSettings().isShowSearch()), true);
        writeParam(writer, "showTopPane", ValueConverter.toBooleanString(this.getContext().getSettings().isShowTopPane()), true);
        writeParam(writer, "showBottomPane", ValueConverter.toBooleanString(this.getContext().getSettings().isShowBottomPane()), true);
        writeParam(writer, "showLeftPane", ValueConverter.toBooleanString(this.getContext().getSettings().isShowLeftPane()), true);
        writeParam(writer, "startOpenLeftPane", ValueConverter.toBooleanString(this.getContext().getSettings().isStartOpenLeftPane()), true);
        writeParam(writer, "allowReadMode", ValueConverter.toBooleanString(this.getContext().getSettings().isAllowReadMode()), true);
        writeParam(writer, "enableContextMenu", ValueConverter.toBooleanString(this.getContext().getSettings().isEnableContextMenu()), true);
        writeParam(writer, "controlFlags", ValueConverter.toIntString(this.getContext().getSettings().getControlFlags()), true);
        writeParam(writer, "leftPaneTabs", ValueConverter.toIntString(this.getContext().getSettings().getLeftPaneTabs()), true);
        // The logo is embedded as Base64 text and only when an image is set.
        if (this.getContext().getSettings().getLogoImage() != null) {
            writeParam(writer, "logoImage", ObjectConverter.toBase64String(this.getContext().getSettings().getLogoImage()), false);
        }
        // logoLink is left out when PdfStrings.hasText rejects it, such as for an empty link.
        if (PdfStrings.hasText(this.getContext().getSettings().getLogoLink())) {
            writeParam(writer, "logoLink", this.getContext().getSettings().getLogoLink(), true);
        }
        writer.endBlock();
    }

    /**
     * The value goes in as element text through the raw underlying writer, not as an attribute.
     */
    private static void writeParam(final StreamTextWriter writer, final String name, final String value, final boolean allowOverride) {
        writer.writeText("param");
        writer.writeAttribute("name", name);
        writer.writeAttribute("allowOverride", ValueConverter.toBooleanString(allowOverride));
        writer.getWriter().write(value);
        writer.endBlock();
    }

    /**
     * Writes a named bundle with one item per entry, using the key as id and the text as tip.
     */
    private static void writeBundle(final StreamTextWriter writer, final String name, final Dictionary2<String, String> strings) {
        writer.writeText("bundle");
        writer.writeAttribute("name", name);
        Iterator<KeyValuePair2<String, String>> iterator = strings.entries();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair2<String, String> pair = iterator.next();
                final String id = pair.getKey();
                final String text = pair.getValue();
                // Entries whose text fails PdfStrings.hasText produce no item, so an all-empty
                // dictionary yields an empty bundle.
                if (PdfStrings.hasText(text)) {
                    writer.writeText("item");
                    writer.writeAttribute("id", id);
                    writer.writeAttribute("tip", text);
                    writer.endBlock();
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endBlock();
    }

    /**
     * Writes two blocks: type 82 with int 1, the descriptor name and the bundled resource bytes,
     * then type 76 with a count of 1 pairing frameId with that same name.
     */
    private void writeDescriptor(final short frameId) {
        final String name = "DocumentDescriptor";
        final BlockWriter blockWriter = new BlockWriter(this.getContext());
        blockWriter.beginBlock();
        this.getWriter().writeInt(1);
        this.getWriter().writeString("DocumentDescriptor");
        this.getWriter().writeBytes(SwfResources.getDocumentDescriptorData());
        blockWriter.endBlock(82);
        blockWriter.beginBlock();
        this.getWriter().writeShort(1);
        this.getWriter().writeShort(frameId);
        this.getWriter().writeString("DocumentDescriptor");
        blockWriter.endBlock(76);
    }
}
