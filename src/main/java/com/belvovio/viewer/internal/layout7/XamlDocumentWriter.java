/*
 * Writes the source document as XAML, in one of two modes. Normally it writes a single flow
 * document into the output resource set; for save format 72 it writes a package holding a document
 * part plus one part per embedded image. resolve drives everything: initializeWriter builds
 * collaborators that share one XML writer, one style stack and one warning collector. It then
 * writes the root element, writes each section through the rendering visitor, and writes the
 * closing tag and image parts before saving the package. As the visitor walks the tree it calls
 * back the visit methods here. Unsupported features only record warnings, and every kind of break
 * becomes an empty LineBreak element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.OpcPackage;
import com.belvovio.viewer.internal.crypto.internal.PackageMetadata;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class XamlDocumentWriter extends MarkupWriterBase implements NodeResolver, TokenVisitor {
    /**
     * Input given to resolve; initializeWriter reads the source document, the save options and the
     * output resource set from it.
     */
    private PageContext saveInput;
    private Document2 document;
    /**
     * True only in package mode. It decides the root element name, where the XML goes, and whether
     * image parts are added.
     */
    private boolean useZipPackage;
    /**
     * Destination of the XML text: the resource set itself, or the document part's stream in
     * package mode.
     */
    private Document3 outputStream;
    private OpcPackage zipPackage;
    private XmlAttributeWriter xmlWriter;
    private OrphansProperty warningCollector;
    private TextFlowWriter nodeHandler;
    private PaintStack styleTracker;
    private ResourceHandle elementWriter;
    private RunWriter annotationWriter;
    private ListItemWriter paragraphWriter;
    /**
     * Collects images to embed in package mode and is null otherwise; it is only read when
     * useZipPackage is set.
     */
    private ItemList2 embeddedImages;
    private RenderingVisitor bodyVisitor;

    @Override
    public final MimeType2 resolve(PageContext saveInput) throws Exception {
        this.saveInput = saveInput;
        initializeWriter();
        return new MimeType2("application/xaml+xml");
    }

    @Override
    final int visitFootnoteStart(Footnote n) {
        // Unsupported: only a warning is recorded here.
        warningCollector.warn(1, "FootNotes/EndNotes are not supported in XAML yet.");
        return 1;
    }

    @Override
    final void writeAbsolutePositionTab() {
        warningCollector.warn(65536, "Absolute position tabs are not supported in XAML, using regular tab character.");
    }

    @Override
    final int visitFootnoteEnd(Footnote n) {
        return 0;
    }

    @Override
    final int visitShapeFrame(ShapeFrame shapeFrame) throws Exception {
        nodeHandler.writeShapeFrame(shapeFrame);
        return 0;
    }

    @Override
    final void visitSparklineGroup(SparklineGroup s) {
    }

    @Override
    final void visitStartNode(StartNode node) {
    }

    @Override
    final void visitRecordSpec(RecordSpec record) {
        xmlWriter.writeRaw(record.getText());
    }

    @Override
    final int visitParagraph(Paragraph n) {
        return 1;
    }

    @Override
    final void startCanvas(double pageWidth, double pageHeight) {
        // Width and height are formatted with a pt unit, and the element stays open until
        // endCanvas closes it.
        xmlWriter.writeStartElement("Canvas");
        xmlWriter.writeAttribute("Width", UnitFormatter.format(pageWidth, "pt"));
        xmlWriter.writeAttribute("Height", UnitFormatter.format(pageHeight, "pt"));
    }

    @Override
    final void endCanvas() {
        xmlWriter.writeEndElement();
    }

    @Override
    final boolean isFlowFormat() {
        return true;
    }

    @Override
    final void visitHorizontalRule(PictureBullet b) {
        warningCollector.warn(1, "Horizontal rules are not supported in XAML yet.");
    }

    @Override
    final void writeImage(Graphic n, boolean flag, String imageUri, int index, BoundsRect bounds, DrawingShape drawingShape) {
        // A node of type 18 that is not inline gets a warning, but it is still written as a plain
        // Image element.
        if (n.getNodeType() == 18 && !n.isInline())
            warningCollector.warn(65536, "Floating shapes positioning is not supported in XAML yet.");

        // Writes the nested elements Image, Image.Source and BitmapImage. The three
        // writeEndElement calls below close them in reverse order, so adding a level needs one
        // more end call.
        xmlWriter.writeStartElement("Image");
        xmlWriter.writeAttribute("Width", UnitFormatter.format(bounds.getWidth(), "pt"));
        xmlWriter.writeAttribute("Height", UnitFormatter.format(bounds.getHeight(), "pt"));
        xmlWriter.writeStartElement("Image.Source");
        xmlWriter.writeStartElement("BitmapImage");
        // Decode sizes are the point sizes converted to pixels and then rounded.
        xmlWriter.writeNumberAttribute("DecodePixelWidth", DoubleComparer.round(ArchiveUtil.pointToPixel(bounds.getWidth())));
        xmlWriter.writeNumberAttribute("DecodePixelHeight", DoubleComparer.round(ArchiveUtil.pointToPixel(bounds.getHeight())));
        xmlWriter.writeAttribute("UriSource", imageUri);
        xmlWriter.writeAttribute("CacheOption", "OnLoad");
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
    }

    @Override
    final void startBuffer(Buffer2 n) {
    }

    @Override
    final void endBuffer(Buffer2 n) {
    }

    @Override
    final void writeImageData(Graphic n, byte[] bytes, BoundsRect bounds, boolean flag) {
    }

    @Override
    final int visitParagraphStart(Paragraph2 paragraph) throws Exception {
        // The attribute clone is used only by the list branch.
        PageBreakBox attributes = paragraph.cloneAttributes(3);
        // Pushed here and popped in visitParagraphEnd; the two calls must stay paired, or run
        // styles leak into later paragraphs.
        styleTracker.pushStyle(paragraph.getAttributes().getStyle());
        // A list paragraph is written by the list writer. Any other paragraph first ends an open
        // list, then opens its own Paragraph element with paragraph and run attributes.
        if (ShapeSpacing.forParagraph(paragraph).isListParagraph()) {
            paragraphWriter.writeListParagraph(paragraph, attributes, 0, true);
        } else {
            paragraphWriter.end();
            xmlWriter.writeStartElement("Paragraph");
            NodeHelper.writeParagraphAttributes(xmlWriter, paragraph);
            NodeHelper.writeRunAttributes(xmlWriter, paragraph.createCursor(), styleTracker, true);
        }
        elementWriter.reopen();
        return 0;
    }

    @Override
    final int visitParagraphEnd(Paragraph2 paragraph) throws Exception {
        styleTracker.popStyle();
        // Any element that elementWriter left open is closed first, so the end tag below closes
        // the paragraph itself.
        elementWriter.closeIfOpen();
        xmlWriter.writeEndElement();
        // After a list paragraph, begin is called on the list writer; this is the counterpart of
        // the end call in visitParagraphStart.
        if (ShapeSpacing.forParagraph(paragraph).isListParagraph()) {
            paragraphWriter.begin();
        }
        return 0;
    }

    @Override
    final void visitTextFont(TextFont n) {
    }

    @Override
    final int visitCommentEnd(Comment2 rangeEnd) {
        return 1;
    }

    @Override
    final int visitCommentStart(Comment2 rangeStart) {
        return 1;
    }

    @Override
    final int visitParagraphNode(ParagraphNode factory) {
        return 1;
    }

    @Override
    final int visitBookmarkStart(BookmarkStart bookmarkStart) {
        return 1;
    }

    @Override
    public final void visitText(TextFont run, String text, int caretPosition) {
        // Text goes through the run writer, which takes its formatting from the shared style
        // stack.
        annotationWriter.writeText(run, text, caretPosition);
    }

    @Override
    public final void visitLineBreak(TextFont run) {
        writeLineBreak();
    }

    @Override
    public final void visitParagraphBreak(TextFont run) throws Exception {
        // Paragraph breaks inside a run become the same LineBreak as line, page and column breaks.
        visitLineBreak(run);
    }

    @Override
    public final void visitPageBreak(TextFont run) {
        writeLineBreak();
    }

    @Override
    public final void visitColumnBreak(TextFont run) {
        writeLineBreak();
    }

    @Override
    public final void visitNonBreakingHyphen(TextFont run) {
        annotationWriter.writeSpecialChar(run, SpecialChars.NON_BREAKING_HYPHEN);
    }

    @Override
    public final void visitOptionalHyphen(TextFont run) {
        annotationWriter.writeSpecialChar(run, SpecialChars.OPTIONAL_HYPHEN);
    }

    @Override
    public final void visitZeroWidthSpace(TextFont run) {
        annotationWriter.writeSpecialChar(run, SpecialChars.ZERO_WIDTH_SPACE);
    }

    @Override
    public final void visitZeroWidthJoiner(TextFont run) {
        annotationWriter.writeSpecialChar(run, SpecialChars.ZERO_WIDTH_JOINER);
    }

    @Override
    public final void visitFieldSeparator(TextFont run, boolean md5Matches) {
    }


    private void initializeWriter() throws Exception {
        document = saveInput.sourceDocument;

        // Save format 72 writes the document into an XAML package.
        useZipPackage = saveInput.saveOptions.getSaveFormat() == 72;
        // Starts as the resource set; package mode redirects it below.
        outputStream = saveInput.resourceSet;

        if (useZipPackage) {
            zipPackage = new OpcPackage();

            // writeEmbeddedParts looks this part up again by name, so both places must use the
            // same path.
            PartRef documentPart = new PartRef("/Xaml/Document.xaml", "application/vnd.ms-wpf.xaml+xml");
            zipPackage.getParts().add(documentPart);
            outputStream = documentPart.getStream();

            // This package-level relationship marks the document part as the package's entry
            // point.
            zipPackage.getRelationships().addWithId("DocPartRelId0",
                    "http://schemas.microsoft.com/wpf/2005/10/xaml/entry",
                    documentPart.getName(),
                    false);
        }

        // The same decoder is also passed to the text shape writer below.
        final Utf8Decoder decoder = new Utf8Decoder(false);
        xmlWriter = new XmlAttributeWriter(outputStream, decoder, false, false);

        warningCollector = new OrphansProperty(document);
        nodeHandler = new TextFlowWriter(this, document.getSettings(), 1);

        styleTracker = new PaintStack();
        elementWriter = new XamlHyperlinkExporter(xmlWriter, warningCollector);
        annotationWriter = new RunWriter(document, xmlWriter, styleTracker);
        paragraphWriter = new ListItemWriter(xmlWriter, annotationWriter);

        // Requires the save options to be MarkupSaveOptions; any other type makes this cast throw.
        MarkupSaveOptions options = (MarkupSaveOptions) saveInput.saveOptions;
        // Must be assigned before createImageOptions runs in the next statement, because that call
        // passes this list on.
        embeddedImages = useZipPackage ? new ItemList2() : null;
        TextShapeWriter textWriter = new TextShapeWriter(
                this,
                elementWriter,
                options.getRenderSettings(),
                createImageOptions(saveInput.getTitle(), options),
                embeddedImages,
                document.getTextRuns(),
                null,
                false,
                false,
                options.getPrettyFormat(),
                decoder,
                null);

        FormFieldHandler2 formHandler = new FormFieldHandler2(document, nodeHandler, elementWriter, warningCollector);
        DocTableXmlWriter tableWriter = new DocTableXmlWriter(xmlWriter);

        SmartFormatHandler smartFormatHandler = new SmartFormatHandler(warningCollector);
        BodyHelper bodyHelper = new BodyHelper(this, textWriter, paragraphWriter);
        // 512 << 9 evaluates to 262144.
        BookmarkCollector bookmarkCollector = new BookmarkCollector(saveInput.sourceDocument, saveInput.saveOptions, 512 << 9);

        bodyVisitor =
                new RenderingVisitor(
                        saveInput.sourceDocument,
                        paragraphWriter,
                        this,
                        formHandler,
                        smartFormatHandler,
                        tableWriter,
                        styleTracker,
                        bodyHelper,
                        new NodeBuffer(this, smartFormatHandler),
                        bookmarkCollector);

        // These three calls must run in this order. The root element is opened first, the sections
        // are written inside it, and writeEmbeddedParts then closes the document before adding
        // parts.
        writeRootElement();
        writeSections();
        writeEmbeddedParts();

        // The package is saved only after the XML is complete, so the document part's stream
        // already holds the whole body.
        if (useZipPackage) {
            ArchiveUtil.writeDefaults(zipPackage, false);
            PackageMetadata.write(zipPackage, false);
            zipPackage.save(saveInput.resourceSet);
        }

        // Runs after the output has been written, in both modes.
        bookmarkCollector.finish();
    }

    private void writeRootElement() {
        xmlWriter.writeStartDocument(useZipPackage ? "Section" : "FlowDocument");
        xmlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
        xmlWriter.writeAttribute("xmlns:x", "http://schemas.microsoft.com/winfx/2006/xaml");
        xmlWriter.writeAttribute("xml:space", "preserve");

        // A generator comment is written only when the options report isVisible.
        if (saveInput.saveOptions.isVisible())
            xmlWriter.writeComment(StringUtil.format(" Generated by {0} ", "Aspose.Words for Java 23.6.0"));
    }

    private void writeEmbeddedParts() throws Exception {
        // Closes the root element in both modes, before any image part is added.
        xmlWriter.writeEndDocument();

        if (useZipPackage) {
            PartRef documentPart = zipPackage.getParts().get("/Xaml/Document.xaml");

            // Each image becomes a part under /Xaml/ named by its title, with its name as the
            // content type. It also gets a relationship from the document part.
            for (NamedReference resource : embeddedImages.getItems()) {
                String fileName = StringUtil.format("/Xaml/{0}", resource.getTitle());
                PartRef imagePart = new PartRef(fileName, resource.getName());

                ByteBuffer2 contents = resource.openStream();
                try {
                    // The length is cast to int, so the contents must fit an int-sized range. The
                    // source stream is closed even if the write fails.
                    imagePart.getStream().write(contents.getBuffer(), 0, (int) contents.getLength());
                } finally {
                    contents.close();
                }

                zipPackage.getParts().add(imagePart);
                documentPart.getRelationships().add(
                        "http://schemas.microsoft.com/wpf/2005/10/xaml/component",
                        fileName,
                        false);
            }
        }
    }

    private void writeSections() throws Exception {
        // Each child visited here is cast to ColumnNode2, so any other node type throws.
        for (Node2 s = document.getFirstChild(); s != null; s = s.getPreviousSibling())
            writeSection((ColumnNode2) s);
    }

    private void writeSection(ColumnNode2 section) throws Exception {
        xmlWriter.writeStartElement("Section");
        section.getBody().accept(bodyVisitor);
        // Ends any open list before the Section element is closed, so the list markup stays inside
        // the section.
        paragraphWriter.end();
        xmlWriter.writeEndElement();
    }

    private void writeLineBreak() {
        xmlWriter.writeStartElement("LineBreak");
        xmlWriter.writeEndElement();
    }

    /**
     * Passes on the same embeddedImages list, which is null outside package mode, along with the
     * message used when an image cannot be written.
     */
    private ImageExportOptions createImageOptions(String globPath, MarkupSaveOptions options) throws Exception {
        return new ImageExportOptions(
                globPath,
                embeddedImages,
                options.getPrefix(),
                options.getSuffix(),
                "Image file cannot be written to disk. When saving the document to a stream " +
                        "either ImagesFolder should be specified or custom streams should be provided via " +
                        "ImageSavingCallback. Please see documentation for details.",
                false,
                options.getPageSetup());
    }
}
