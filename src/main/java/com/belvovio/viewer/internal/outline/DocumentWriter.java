package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.core.engine.shared.common.bitmaps.BitmapData2;
import com.belvovio.viewer.internal.core.engine.shared.common.bitmaps.ImageSize;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.core.engine.shared.common.fonts.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.render.CompressionStreams;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.units.PdfStrings;

/**
 * This is a tag writer implementation, reponsible for transforming document elements into SWF frames.
 */
public class DocumentWriter extends ElementVisitor {
    /**
     * This stream is written only at the end of writeDocument. Everything before that goes to the
     * context's in-memory buffer, which can be seeked back to patch the header.
     */
    private AsyncStream output;
    private ExportContext context;
    private NodeStack<GroupWriter> groupStack = new NodeStack<GroupWriter>();
    private Matrix2 scale = new Matrix2();
    private FontCache fontCache = new FontCache();
    private StyleProperties documentInfo = new StyleProperties();
    /**
     * This starting value is never used: writeViewerSetup always replaces it before writeDocument
     * seeks to it.
     */
    private long patchPosition = 19;

    /**
     * Initializes a new instance.
     *
     * @param output       The output stream.
     * @param documentInfo The document information.
     * @param options      The export options.
     */
    public DocumentWriter(AsyncStream output, StyleProperties documentInfo, ExportOptions options) {
        this.output = output;
        this.context =
                new ExportContext(
                        new BufferStream(),
                        options);

        this.documentInfo = documentInfo;
        // The page scale of 20 is used for page-level placements. visitImage applies 0.05, which
        // is 1/20, to the image transform.
        this.scale.scale((float) 20.0, (float) 20.0, 0);
    }

    /**
     * Visit an element.
     *
     * @param container The element to visit.
     * @param textInfo  Unused.
     */
    public final void visitElement(Element2 container, AbstractHandler textInfo) {
        visit(container);
    }

    /**
     * Writes the viewer setup commands.
     */
    private void writeViewerSetup() {
        // Write the sw header
        SwfHeaderWriter headerWriter = new SwfHeaderWriter(context);
        // When no page is current, a fixed 20000 by 12000 size is written instead.
        if (context.getCurrentPage() != null) {
            headerWriter.writeFileHeader(
                    context.getSettings().getAntiAlias(),
                    context.getCurrentPage().getWidth(),
                    context.getCurrentPage().getHeight());
        } else {
            headerWriter.writeFileHeader(context.getSettings().getAntiAlias(), 20000, 12000);
        }

        // Save a patch for the frame count
        patchPosition = context.getWriter().getWriter().getBaseStream().getPosition() - 2;

        // Write the file attributes tag
        new FileAttributesWriter(context).writeFileAttributes();

        // Write the XMP metadata
        new MetadataWriter(context).writeMetadata(documentInfo);

        // Setup the SWF viewer if in hinting mode
        if (context.getSettings().getHinting()) {
            // Setup the user interface
            context.getSettings().setFontSize(65535);
            // The maps are cleared first so that running setup again does not add duplicate
            // entries.
            context.getSettings().getStyleMap().clear();
            context.getSettings().getStyleMap().addItem("actualSizeBtn", "Actual size");
            context.getSettings().getStyleMap().addItem("fitToHeighthBtn", "Fit to height");
            context.getSettings().getStyleMap().addItem("fitToWidthBtn", "Fit to width");
            context.getSettings().getStyleMap().addItem("zoomOutBtn", "Zoom out");
            context.getSettings().getStyleMap().addItem("zoomInBtn", "Zoom in");

            context.getSettings().getStyleMap().addItem("selectionModeSwitcher", "Text selection mode");
            context.getSettings().getStyleMap().addItem("dragModeSwitcher", "Page drag mode");

            context.getSettings().getStyleMap().addItem("singlePageContLayoutBtn", "Enable page scrolling");
            context.getSettings().getStyleMap().addItem("singlePageLayoutBtn", "Single page view");
            context.getSettings().getStyleMap().addItem("twoPageContLayoutBtn", "Two page scrolling");
            context.getSettings().getStyleMap().addItem("twoPageLayoutBtn", "Two page view");

            context.getSettings().getStyleMap().addItem("readModeBtn", "Enable read mode");
            context.getSettings().getStyleMap().addItem("fsBtn", "Switch full screen mode");

            context.getSettings().getStyleMap().addItem("decrementButton", "Previous page");
            context.getSettings().getStyleMap().addItem("textDisplay", "Enter value");
            context.getSettings().getStyleMap().addItem("incrementButton", "Next page");

            context.getSettings().getStyleMap().addItem("searchField", "Enter search term");
            context.getSettings().getStyleMap().addItem("searchBtn", "Search/Next entry");

            context.getSettings().getNameMap().clear();
            context.getSettings().getNameMap().addItem("closeBtn", "Exit read mode");

            context.getSettings().getColorMap().clear();
            context.getSettings().getColorMap().addItem("aboutBtn", "About this application");
            context.getSettings().getColorMap().addItem("pagePreviewPane", "Page preview");
            context.getSettings().getColorMap().addItem("collapsePanelBtn", "Collapse Panel");
            context.getSettings().getColorMap().addItem("toc", "Document map");

            // Write the SWF file
            context.getWriter().writeBytes(SwfResources.getViewerSwfBytes());

            // Setup fonts
            context.setupFonts();
        }
    }

    /**
     * Writes the document to SWF format.
     */
    public final void writeDocument() {
        // The order is fixed: setup, then closing the context, then the end record. Only after
        // that is the total length known for the patch at offset 4.
        writeViewerSetup();
        context.close(context.getSettings().getHinting());
        context.getWriter().writeRecordHeader(0, 0);

        AsyncStream stream = context.getWriter().getWriter().getBaseStream();
        // The 32-bit length field sits at offset 4 and records the buffer length, including the
        // 8-byte header.
        stream.setPosition(4);
        context.getWriter().writeInt((int) stream.getLength());

        stream.setPosition(patchPosition);
        // This is the page count, plus 2 when hinting. For example, 5 pages with hinting gives 7.
        context.getWriter().writeShort((short) (context.getPages().size() + (context.getSettings().getHinting() ? 2 : 0)));

        // The stream is rewound so the copy below starts at the header and not at the patch
        // position.
        stream.setPosition(0);
        // Write the stream content
        if (context.getSettings().getAntiAlias()) {
            writeDecodedBody(stream);
        } else {
            PdfStrings.copyStream(stream, output);
        }
    }

    /**
     * Visits a container.
     *
     * @param container The container to visit.
     */
    @Override
    public void visitContainer(Anchor container) {
        // Setup the current page
        short id = this.context.nextFontId();
        // This one ID serves both as the current page and as the page group.
        this.context.beginPage(id, container.getPosition().getValue());

        // Allocate a new group writer
        GroupWriter pageWriter = new GroupWriter(this.context, id);
        // Two groups are pushed, the page group first and then the render group. visitContainerEnd
        // pops them in reverse order.
        this.pushGroup(pageWriter);

        // Add a render group
        GroupWriter writer = new GroupWriter(this.context, this.context.nextFontId());
        this.pushGroup(writer);

        // Page bounding polygon
        Path2 boundingPolygon = new Path2();
        PathGeometry2 poly = new PathGeometry2();
        poly.addRectangle(new RectangleF2(0, 0, container.getX(), container.getY()));
        poly.setClosed(true);
        boundingPolygon.addGeometry(poly);

        // The same rectangle is defined twice. The copy is placed as an ordinary entry, and the
        // original goes through writeElement, which marks it as a clip.
        Path2 bounds = boundingPolygon.copy();
        // Place the bounds, the clip and the render group on the page group
        pageWriter.addEntry(this.context.getCurrentPage().definePath(bounds), this.scale, StringUtil.DEFAULT_FONT, false);
        this.writeElement(boundingPolygon, this.scale, pageWriter);
        // The render group is placed last, so it follows the bounds and the clip.
        pageWriter.addEntry(writer.getPageIndex(), this.scale, null);
    }

    /**
     * Visits a container.
     *
     * @param container The container of the element.
     */
    @Override
    public void visitContainerEnd(Anchor container) {
        // This pops the render group, which is the top of the stack.
        this.context.getCurrentPage().addGroup(this.popGroup());

        // This pops the page group pushed in visitContainer. It is added to the context only after
        // the optional overlay.
        GroupWriter writer = this.popGroup();
        if (this.context.getSettings().getEmbedFonts()) {
            Path2 overlay = new Path2();
            PathGeometry2 poly = new PathGeometry2();
            poly.addRectangle(new RectangleF2(0, 0, container.getX(), container.getY()));
            poly.setClosed(true);
            overlay.addGeometry(poly);
            overlay.setFill(new BrushHolder(Color2.TRANSPARENT));
            overlay.setStroke(new StyledPen(new BrushHolder(Color2.BLACK), 1));
            // The overlay is added after the render group's placement, so it is the last entry on
            // the page group.
            writer.addEntry(this.context.getCurrentPage().definePath(overlay), this.scale, StringUtil.DEFAULT_FONT, false);
        }

        this.context.addShape(writer);
    }

    /**
     * Visits a shape.
     *
     * @param shape The shape to visit.
     */
    @Override
    public void visitShape(Shape3 shape) {
        // Allocate a new group writer
        GroupWriter writer = peekGroup();
        GroupWriter newWriter = new GroupWriter(this.context, this.context.nextFontId());

        if (shape.getBorder() != null) {
            //рисуем елементы бордера
            this.writeElement(shape.getBorder(), shape.getTransform(), writer);
        }

        String shapeName = StringUtil.DEFAULT_FONT;
        if (shape.getEffect() != null) {
            // A linked shape gets the name "hyperlink" plus its group ID, for example
            // "hyperlink12". The link is registered under that same ID.
            shapeName = StringUtil.format("hyperlink{0}", newWriter.getPageIndex());
            this.context.getCurrentPage().addLink(newWriter.getPageIndex(), shape.getEffect());
        }

        // Call placement
        writer.addEntry(newWriter.getPageIndex(), shape.getTransform(), shapeName);
        // The group stays on the stack until visitShapeEnd, and all nested elements are added to
        // it.
        this.pushGroup(newWriter);
    }

    /**
     * Visits a shape end tag.
     *
     * @param shape The shape.
     */
    @Override
    public void visitShapeEnd(Shape3 shape) {
        // This must pair with visitShape. It pops the shape's group and hands it to the current
        // page.
        this.context.getCurrentPage().addGroup(this.popGroup());
    }

    /**
     * Writes an image element.
     *
     * @param image The image.
     */
    @Override
    public void visitImage(TextElement2 image) {
        GroupWriter writer = peekGroup();

        // Write the image into a shape
        short id = this.context.getCurrentPage().defineImage(image);

        if (image.getLink() != null) {
            // Once a link is attached, everything below is added to the link's group and not to
            // the parent.
            writer = this.addLink(image.getLink(), writer);
        }

        // Image transform
        Matrix2 imageTransform = image.getTransform() != null ? image.getTransform().copy() : new Matrix2();
        imageTransform.scale((float) 0.05, (float) 0.05, 0);

        // Calculate the image bounding polygon
        Path2 boundingPoly = new Path2();
        PathGeometry2 poly = new PathGeometry2();

        // The top of the box is the position's Y minus the font ascent.
        poly.addRectangle(new RectangleF2(image.getPosition().getX(),
                image.getPosition().getY() - image.getFont().getAscent(),
                image.getSize().getWidth(),
                image.getSize().getHeight()));

        poly.setClosed(true);
        boundingPoly.addGeometry(poly);

        // The bounding box is placed with an identity transform, unlike the image, which uses
        // imageTransform.
        writer.addEntry(this.context.getCurrentPage().definePath(boundingPoly), new Matrix2(), StringUtil.DEFAULT_FONT, false);

        if (image.getBorder() != null) {
            this.writeElement(image.getBorder(), image.getTransform(), writer);
        }

        writer.addEntry(id, imageTransform, StringUtil.DEFAULT_FONT);
    }

    /**
     * Visits a path.
     *
     * @param curve The curve to visit.
     */
    @Override
    public void visitCurve(Path2 curve) {
        // Write the path
        GroupWriter writer = peekGroup();

        if (curve.getBorder() != null) {
            this.writeElement(curve.getBorder(), curve.getTransform(), writer);
        }
        writer.addEntry(this.context.getCurrentPage().definePath(curve), curve.getTransform(), StringUtil.DEFAULT_FONT);
    }

    @Override
    public void visitLine(Line2 line) {
        Line2 imageData = line.rasterize(
                this,
                this.fontCache,
                false,
                false);

        // rasterize may return null, and then nothing is written for the line.
        if (imageData != null) {
            // Write the image
            writeImageElement(imageData);
        }
    }

    /**
     * Visits a header.
     *
     * @param header The header.
     */
    @Override
    public void visitHeader(Header header) {
        this.context.addLink(header);
    }

    /**
     * Visits a caption.
     *
     * @param caption The caption.
     */
    @Override
    public void visitCaption(Caption caption) {
        this.context.addBookmark(caption);
    }

    /**
     * Writes the stream block decompressed.
     *
     * @param stream The source stream.
     */
    private void writeDecodedBody(AsyncStream stream) {
        // Write the header directly
        BitStreamWriter writer = new BitStreamWriter(output);
        byte[] headerBuffer = new byte[8];
        // The first 8 bytes, which hold the patched length at offset 4, are copied unchanged. Only
        // the rest goes through decodeBytes.
        stream.read(headerBuffer, 0, headerBuffer.length);
        writer.writeBytes(headerBuffer);

        // Write the rest of the stream - decompressed
        byte[] buffer = new byte[(int) (stream.getLength() - headerBuffer.length)];
        stream.read(buffer, 0, buffer.length);
        writer.writeBytes(CompressionStreams.decodeBytes(buffer, 1));
    }

    /**
     * Creates an image and writes it as shape
     *
     * @param source The image
     */
    private void writeImageElement(Line2 source) {
        // Calculate the image bounding polygon
        Path2 boundingPoly = new Path2();
        PathGeometry2 poly = new PathGeometry2();
        // The rectangle starts at the origin. The element's position is applied only through the
        // translation below.
        poly.addRectangle(new RectangleF2(
                0,
                0,
                source.getSize().getWidth(),
                source.getSize().getHeight()));
        poly.setClosed(true);
        boundingPoly.addGeometry(poly);

        // Assign the image brush
        boundingPoly.setFill(createImageBrush(source));

        // Move to the image position
        Matrix2 imageTransform = new Matrix2();

        imageTransform.translate(source.getPosition().getX(), source.getPosition().getY(), 0);

        // Write the image into a shape
        GroupWriter writer = peekGroup();

        if (source.getLink() != null) {
            writer = addLink(source.getLink(), writer);
        }

        // This always writes at least one entry, to the link group when there is a link and to the
        // current group otherwise.
        writer.addEntry(context.getCurrentPage().definePath(boundingPoly), imageTransform, StringUtil.DEFAULT_FONT);
    }

    /**
     * Creates the image brush of an image element.
     *
     * @param image The image.
     * @return The image brush.
     */
    private static ImageResource createImageBrush(Line2 image) {
        // Create the image brush
        ImageResource brush = new ImageResource(image.getImageData());
        brush.setWrapMode(4);
        Matrix2 transform = new Matrix2();

        ImageSize imageDimensions = BitmapData2.getImageSize(image.getImageData());

        // The ratio maps bitmap pixels onto the element size. For example, a 200-wide element with
        // a 100-pixel-wide bitmap gives an X scale of 2.
        transform.scale(
                image.getSize().getWidth() / imageDimensions.getWidth(),
                image.getSize().getHeight() / imageDimensions.getHeight(),
                0);

        brush.setTransform(transform);
        return brush;
    }

    /**
     * Adds a link group.
     *
     * @param link   The link marker.
     * @param parent The parent group.
     * @return The child group of the link.
     */
    private GroupWriter addLink(FontKey link, GroupWriter parent) {
        GroupWriter newWriter = new GroupWriter(this.context, this.context.nextFontId());
        // The child group is placed in the parent with identity and named "hyperlink" plus its ID,
        // the same scheme visitShape uses.
        parent.addEntry(newWriter.getPageIndex(), new Matrix2(), StringUtil.format("hyperlink{0}", newWriter.getPageIndex()));
        parent = newWriter;
        this.context.getCurrentPage().addLink(parent.getPageIndex(), link);
        // The link group is handed to the page here, and is never pushed on the group stack.
        this.context.getCurrentPage().addGroup(parent);
        return parent;
    }

    /**
     * Writes an element into the context.
     *
     * @param element The element to write.
     * @param mask    An additional transform for the element.
     * @param parent  The parent group.
     */
    private void writeElement(Path2 element, Matrix2 mask, GroupWriter parent) {
        short id = this.context.getCurrentPage().definePath(element);
        // The element's transform is copied so that concatenating the mask does not change the
        // element. A null transform falls back to identity.
        Matrix2 shapeTransform = element.getTransform() != null ? element.getTransform().copy() : new Matrix2();

        if (mask != null) {
            // With a null mask, only the element's own transform is used.
            shapeTransform.concatenate(mask, 0);
        }
        // Entries placed through here are always marked as clips.
        parent.addEntry(id, shapeTransform, StringUtil.DEFAULT_FONT, true);
    }

    /**
     * Pushes a group writer onto the stack.
     *
     * @param writer The writer to push.
     */
    private void pushGroup(GroupWriter writer) {
        this.groupStack.push(writer);
    }

    /**
     * Pops a group writer from the stack.
     *
     * @return The group writer that was popped.
     */
    private GroupWriter popGroup() {
        return this.groupStack.pop();
    }

    /**
     * Peeks at a group writer from the stack.
     *
     * @return The group writer that was peeked.
     */
    private GroupWriter peekGroup() {
        // peek, pop and the visitors that use them expect a group to be on the stack, which means
        // inside a visitContainer/visitContainerEnd pair.
        return this.groupStack.peek();
    }
}
