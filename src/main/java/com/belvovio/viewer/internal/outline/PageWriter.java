/*
 * Collects one page's content before output: text runs, annotation paths, widgets, images and
 * links are stored under short ids, most taken from the context's nextFontId counter. writePage
 * then writes them in a fixed order, with font definitions, images, text runs, shapes and widgets,
 * then either a template page or a place-object record, and a closing zero-length record. Fonts
 * and images the context already reports are not collected again. DocumentWriter2 later reads the
 * page size and links from here.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.dithering.HatchPattern;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.units.Units;

import java.util.Iterator;

public class PageWriter extends WriterBase
{
    /**
     * Text runs keyed by the id that addTextRun returns.
     */
    private Dictionary2<Short, TextElement2> textRuns;
    /**
     * Annotation paths keyed by the id that addAnnotation returns.
     */
    private Dictionary2<Short, Path2> annotations;
    /**
     * Widgets keyed by their own page index, not by a context id.
     */
    private Dictionary2<Short, GroupWriter> widgets;
    /**
     * Fonts needing a definition on this page, in order of first use.
     */
    private ItemList<FontFace> fonts;
    /**
     * Compressed image bytes keyed by the context's image id.
     */
    private Dictionary2<Short, byte[]> images;
    /**
     * Links keyed by caller-chosen ids; DocumentWriter2 reads them to write hyperlink elements.
     */
    private Dictionary2<Short, FontKey> links;
    /**
     * Id written by DocumentWriter2's document block, used here to attach the page to it.
     */
    private short documentId;
    private int width;
    private int height;

    public PageWriter(final ExportContext context, final short documentId, final SizeF2 size) {
        super(context);
        this.textRuns = new Dictionary2<Short, TextElement2>();
        this.annotations = new Dictionary2<Short, Path2>();
        this.widgets = new Dictionary2<Short, GroupWriter>();
        this.fonts = new ItemList<FontFace>();
        this.images = new Dictionary2<Short, byte[]>();
        this.links = new Dictionary2<Short, FontKey>();
        this.documentId = documentId;
        // Size is kept converted by Units.pointsToTwips; DocumentWriter2 writes these values as
        // page width and height.
        this.width = Units.pointsToTwips(size.getWidth());
        this.height = Units.pointsToTwips(size.getHeight());
    }

    /**
     * Fonts and images are written before the text runs and shapes that use them, then the page
     * itself is attached.
     */
    public final void writePage(final int pageIndex, final boolean hasDocument) {
        final FontDefinitionWriter textRunWriter = new FontDefinitionWriter(this.getContext());
        Iterator<FontFace> iterator = this.fonts.iterator();
        try {
            while (iterator.hasNext()) {
                final FontFace font = iterator.next();
                textRunWriter.writeFontDefinition(font);
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        final RawDataWriter imageWriter = new RawDataWriter(this.getContext());
        Iterator<KeyValuePair2<Short, byte[]>> iterator2 = this.images.entries();
        try {
            while (iterator2.hasNext()) {
                final KeyValuePair2<Short, byte[]> imageKey = iterator2.next();
                imageWriter.writeBytes(TypeUtil.cast(imageKey.getValue(), byte[].class), imageKey.getKey());
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
        final TextRunWriter textWriter = new TextRunWriter(this.getContext());
        Iterator<KeyValuePair2<Short, TextElement2>> iterator3 = this.textRuns.entries();
        try {
            while (iterator3.hasNext()) {
                final KeyValuePair2<Short, TextElement2> textRun = iterator3.next();
                textWriter.writeTextRun(textRun.getValue(), textRun.getKey());
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator3, Disposable.class)) {
                ((Disposable)iterator3).dispose();
            }
        }
        final ShapeRecordWriter shapeWriter = new ShapeRecordWriter(this.getContext());
        Iterator<KeyValuePair2<Short, Path2>> iterator4 = this.annotations.entries();
        try {
            while (iterator4.hasNext()) {
                final KeyValuePair2<Short, Path2> annotation = iterator4.next();
                shapeWriter.writeShape(annotation.getValue(), annotation.getKey());
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator4, Disposable.class)) {
                ((Disposable)iterator4).dispose();
            }
        }
        Iterator<KeyValuePair2<Short, GroupWriter>> iterator5 = this.widgets.entries();
        try {
            while (iterator5.hasNext()) {
                final KeyValuePair2<Short, GroupWriter> widget = iterator5.next();
                widget.getValue().write();
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator5, Disposable.class)) {
                ((Disposable)iterator5).dispose();
            }
        }
        // The index is zero-padded to nine digits, so page 12 gets the id "page000000012".
        final String pageId = StringUtil.format("page{0:D9}", Integer.valueOf(pageIndex));
        // With a document the page goes out as a template page; otherwise it is placed directly
        // with documentId.
        if (hasDocument) {
            this.writeTemplatePage(pageId, this.documentId);
        }
        else {
            // pageIndex + 1 is passed, so page 0 is placed with value 1.
            final PlaceObjectInfo objectInfo = new PlaceObjectInfo(this.documentId, null, (short)(pageIndex + 1), pageId);
            final PlaceObjectWriter placeObject = new PlaceObjectWriter(this.getContext());
            placeObject.writePlaceObject(objectInfo);
        }
        // Type 1 with length 0 is written straight to the stream, not through BlockWriter, and
        // closes the page.
        this.getWriter().writeRecordHeader(1, 0);
    }

    /**
     * Returns the new run's id; the run's text is also added to the context GlyphMap for its font.
     */
    public final short addTextRun(final TextElement2 textRun) {
        final FontFace font = textRun.getFont().getFontFace();
        if (!this.getContext().containsFont(font)) {
            this.fonts.addItem(font);
        }
        // The characters must reach the GlyphMap before its getCodes builds the sorted codes.
        this.getContext().getTextRun(font).addText(textRun.getText());
        // Text runs share the nextFontId counter with fonts and documents, so ids never collide
        // between them.
        final short textRunId = this.getContext().nextFontId();
        this.textRuns.addItem(Short.valueOf(textRunId), textRun);
        return textRunId;
    }

    /**
     * Registers the path under a fresh id and queues images needed by its fill and by its matrix
     * brush.
     */
    public final short addAnnotation(final Path2 path) {
        final short actionId = this.getContext().nextFontId();
        this.annotations.addItem(Short.valueOf(actionId), path);
        if (path.getFill() != null) {
            this.addActionContent(path.getFill());
        }
        if (path.getMatrix() != null && path.getMatrix().getBrush() != null) {
            this.addActionContent(path.getMatrix().getBrush());
        }
        return actionId;
    }

    /**
     * Brush value 1 adds a hatch mask image built from the gradient brush, 2 adds the brush's own
     * image data; other values add nothing.
     */
    private void addActionContent(final StrokeBase brush) {
        switch (brush.getValue()) {
            case 1:
                this.addImage(HatchPattern.getHatchMask((GradientBrush)brush));
                break;
            case 2:
                this.addImage(((ImageResource)brush).getData());
                break;
            default:
                break;
        }
    }

    /**
     * Images the context already has are skipped; new ones get a context id and are compressed at
     * the configured quality.
     */
    public final void addImage(final byte[] image) {
        if (!this.getContext().hasImage(image)) {
            final short imageId = this.getContext().getImageId(image);
            final byte[] imageBytes = PageCompressor.compress(image, this.getContext().getSettings().getQuality());
            this.images.set_Item(imageId, imageBytes);
        }
    }

    public final void addWidget(final GroupWriter widget) {
        this.widgets.addItem(Short.valueOf(widget.getPageIndex()), widget);
    }

    /**
     * Setting an existing id replaces its link.
     */
    public final void setLink(final short id, final FontKey link) {
        this.links.set_Item(id, link);
    }

    /**
     * Writes the page as two blocks like DocumentWriter2's descriptor: type 82 with its data, then
     * type 76 pairing frameId with pageId.
     */
    private void writeTemplatePage(final String pageId, final short frameId) {
        final BlockWriter blockWriter = new BlockWriter(this.getContext());
        blockWriter.beginBlock();
        this.getWriter().writeInt(1);
        this.getWriter().writeString(pageId);
        final String strData = ObjectConverter.toBase64String(SwfResources.getPageAbcData());
        final String strTemplates = ObjectConverter.toBase64String(Encoding3.getInstance().getBytes("TemplatePages"));
        final String strId = ObjectConverter.toBase64String(Encoding3.getInstance().getBytes(pageId));
        // The page data is built as Base64 text: the resource data, then the "TemplatePages" and
        // pageId encodings each without their last two characters, and the joined text is decoded
        // back to bytes.
        final String result = StringUtil.concat(strData, StringUtil.substring(strTemplates, 0, strTemplates.length() - 2), StringUtil.substring(strId, 0, strId.length() - 2));
        this.getWriter().writeBytes(ObjectConverter.decodeBase64(result));
        blockWriter.endBlock(82);
        blockWriter.beginBlock();
        this.getWriter().writeShort(1);
        this.getWriter().writeShort(frameId);
        this.getWriter().writeString(pageId);
        blockWriter.endBlock(76);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Dictionary2<Short, FontKey> getLinks() {
        return this.links;
    }
}
