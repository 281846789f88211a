/*
 * Converts a sequence of Shape2 nodes into a WordprocessingML package written to the output
 * stream. beginDocument must run first: it builds the layout and render context and opens the
 * document and body elements. Each visited Shape2 after the first flushes the block of the
 * previous node through writeBlock, comparing the two nodes' geometry to choose page breaks and
 * section properties. buildModel runs the final flush, closes the elements, writes numbering,
 * styles, fonts and the remaining package parts, and saves. currentNode, callCount,
 * paragraphIndex, sectionIndex and lastParagraphProps carry state from one block to the next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.MlParagraphConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.MlTableConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.NamespacesManager;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.OpenXmlDocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wbody;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wdocument;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wfonts;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wnumbering;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wp;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.WpPr;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.WrPr;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.WsectPr;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wstyles;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.Wtbl;
import com.belvovio.viewer.internal.c.a.pd.internal.doc.ml.XmlWordElement;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.SectionWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;
import com.belvovio.viewer.internal.pdf.layout.Destination2;
import com.belvovio.viewer.internal.pdf.layout.LinkTarget;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.pdf.layout.PageSection;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.pdf.layout.ShapeCollection;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextSettings;

public class WordMlExporter extends DocModelBuilder implements Visitor {

    /**
     * Collects header data from every node and from layout.writeHeader, and is the value
     * buildModel returns.
     */
    private HeaderData result = new HeaderData();

    private DocumentLayout layout;
    private TextRenderContext sectionFactory;
    private WordBinaryDocument lastPageLayout;

    private final OpcPackage outputStream2;
    private OpenXmlDocumentWriter documentWriter;

    /**
     * Restarted for every block so that each writeBlock call traces its own elapsed time.
     */
    private Stopwatch elementBuffer = new Stopwatch();

    private Shape2 currentNode;
    /**
     * Counts nodes seen; zero means no block exists yet to flush, and one marks the first flush.
     */
    private int callCount = 0;

    /**
     * Starts at 1 and indexes the layout's section positions, advancing each time a section break
     * paragraph is written.
     */
    private int sectionIndex = 1;
    private int paragraphTotal;
    /**
     * Persists across blocks, so each writeBlock resumes the paragraph loop where the previous one
     * stopped.
     */
    private int paragraphIndex = 0;
    /**
     * Properties of the last plain paragraph written, handed to the next block's paragraph
     * converter and used when the text writer has no paragraphs.
     */
    private EntryTable lastParagraphProps;

    public WordMlExporter(TextSettings settings, Stream stream) {
        super(settings, stream);
        outputStream2 = new OpcPackage();
    }

    @Override
    public void beginDocument() {
        lastPageLayout = new WordBinaryDocument();
        layout = createLayout(lastPageLayout);
        sectionFactory = new TextRenderContext(layout, lastPageLayout);

        documentWriter = new OpenXmlDocumentWriter(outputStream2);
        documentWriter.initDocumentWriter(getDocContext().getStream());
        // Changes state on a shared singleton before the document starts, so it affects every user
        // of NamespacesManager.
        NamespacesManager.getInstance().setType(1);
        documentWriter.startDocument();

        // Opens document and then body; buildModel closes them in the reverse order after the
        // final flush.
        documentWriter.startElement(new XmlWordElement("document", new Wdocument()));
        documentWriter.startElement(new XmlWordElement("body", new Wbody()));
    }

    @Override
    public HeaderData buildModel() {
        // The final flush must come before body is closed because it writes the last paragraphs
        // and the trailing sectPr inside body.
        writeBlock(null, true);
        documentWriter.endElement(); // body
        documentWriter.endElement(); // document
        // The returned main part's stream later receives a copy of the input stream.
        PackagePart documentPart = documentWriter.endDocument();
        layout.writeHeader(result);

        Wnumbering wNumbering = new Wnumbering();
        wNumbering.accept(layout);
        documentWriter.writeNumbering(wNumbering);

        Wstyles wStyles = new Wstyles();
        wStyles.accept(layout);
        documentWriter.writeStyles(wStyles);

        Wfonts wFonts = new Wfonts();
        wFonts.accept(layout, documentWriter);
        documentWriter.writeFontTable(wFonts);

        documentWriter.writeSettings();
        documentWriter.writeWebSettings();
        documentWriter.writeCore();
        documentWriter.writeApp(layout.getPageInfo());
        documentWriter.writeContentTypes();
        layout.clear();
        // Rewinds to 0 so the copy starts at the beginning of the input, whatever position earlier
        // reads left.
        if (getDocContext().getStream() != null) {
            getDocContext().getStream().setPosition(0);
            TextUtils.copyStream(getDocContext().getStream(), documentPart.getStream());
        }
        PackageWriter.write(outputStream2, false);
        outputStream2.save(getOutputStream());

        return result;
    }

    @Override
    public void accept(Shape2 node) {
        // Double dispatch: the node calls back the visit overload that matches its runtime type.
        node.accept(this);
    }

    /**
     * This overload and the other non-Shape2 overloads ignore their node; only Shape2 drives
     * output.
     */
    public void visit(ShapeCollection container) {
    }

    public void visit(Shape2 node) {
        // The first node is only registered, because writeBlock needs a current node to compare
        // against and nothing has been laid out yet.
        if (callCount == 0) {
            node.accept(result);
            node.accept(sectionFactory);

            this.currentNode = node;
            ++this.callCount;
            return;
        }
        // Flushes the block of the previous node, comparing its geometry with the new one, before
        // the new node becomes current.
        writeBlock(node, false);

        this.currentNode = node;
        ++this.callCount;
    }

    public void visit(PageSection node) {
    }

    public void visit(Stroke2 node) {
    }

    public void visit(LockableList node) {
    }

    public void visit(SortableItem node) {
    }

    public void visit(TextLine node) {
    }

    public void visit(Destination2 node) {
    }

    public void visit(LinkTarget node) {
    }

    /**
     * A null newNode is allowed only when isFinal is true; otherwise newNode is dereferenced.
     */
    private void writeBlock(Shape2 newNode, boolean isFinal) {
        Shape2 nextLayout = isFinal ? null : newNode;
        elementBuffer.reset();
        elementBuffer.start();

        // true when the new node's geometry differs from the current node's
        boolean isSameLayout = nextLayout != null && (
                (nextLayout.getX() != this.currentNode.getX()) ||
                        (nextLayout.getY() != this.currentNode.getY()) ||
                        (nextLayout.getWidth() != this.currentNode.getWidth()) ||
                        (nextLayout.getHeight() != this.currentNode.getHeight()) ||
                        (nextLayout.getScaleX() != this.currentNode.getScaleX()) ||
                        (nextLayout.getScaleY() != this.currentNode.getScaleY())
        );
        // isSamePage is true when all six geometry values match, and also on the final flush,
        // where there is no next node.
        boolean isSamePage = !isSameLayout;

        // True only on the final flush of a document with exactly one section; in that case the
        // carriage return below is skipped.
        boolean firstSection = isFinal && getDocContext().getDocument().getSectionCount() == 1;

        if (!firstSection) {
            SectionWriter.writeCarriageReturn(sectionFactory);
        }

        // Trace: a non-final block with matching geometry gets a carriage return and a page break;
        // with differing geometry it gets a carriage return, section properties from currentNode,
        // then a page break; the final flush gets section properties, plus a carriage return
        // unless firstSection holds.
        if (isSamePage && !isFinal) {
            SectionWriter.writePageBreak(sectionFactory);
        }

        if (isSameLayout || isFinal) {
            SectionWriter.writeSectionProperties(this.currentNode, sectionFactory);
        }

        if (!isFinal && !isSamePage) {
            SectionWriter.writePageBreak(sectionFactory);
        }

        // Runs only on the first flush, when exactly one node has been seen.
        if (this.callCount == 1) {
            lastPageLayout.writeStreams();
        }

        layout.writeContent(lastPageLayout, false);
        layout.finish();
        lastPageLayout.recordStreamStarts();

        // Read after layout.finish, and bounds the paragraph loop below.
        paragraphTotal = layout.getDocument().getFib().paragraphCount;
        // Rewraps the header, main and data buffers as readers so the converters can read the
        // freshly written streams.
        lastPageLayout.setWordDocumentStream(new BinaryReader(lastPageLayout.getHeaderStream().getStream()));
        lastPageLayout.setTableStream(new BinaryReader(lastPageLayout.getMainStream().getStream()));
        lastPageLayout.setDataStream(new BinaryReader(lastPageLayout.getDataBuffer().getStream()));
        // The next node is registered only after the current block's content has been written to
        // the layout.
        if (!isFinal) {
            newNode.accept(result);
            newNode.accept(sectionFactory);
        }

        // The converters are rebuilt for every block; lastParagraphProps links the new paragraph
        // converter to the previous block's last paragraph.
        MlParagraphConverter paragraphConverter = new MlParagraphConverter();
        paragraphConverter.setXmlDocumentWriter(documentWriter);
        paragraphConverter.setDocument(layout);
        paragraphConverter.setLastPapx(lastParagraphProps);

        MlTableConverter tableConverter = new MlTableConverter();
        tableConverter.setDocument(layout);
        tableConverter.setParagraphConverter(paragraphConverter);

        // The paragraph position of the next section boundary, or the page section end once
        // sectionIndex passes the recorded positions; a position of exactly 1 is replaced by the
        // page section end.
        long sectionOffset = sectionIndex < layout.getSectionIndex().getPositions().size() ? layout.getSectionIndex().getPositions().get(sectionIndex) : layout.getPageSection().getEnd();
        if (sectionOffset == 1) {
            sectionOffset = layout.getPageSection().getEnd();
        }

        // Add the paragraphs of the new page.
        while (paragraphIndex < paragraphTotal) {
            // When the loop reaches the boundary, an empty paragraph carrying the section's sectPr
            // is written first; for example, an offset of 5 looks up the section at 4, and an
            // offset of 0 looks up 0.
            if (paragraphIndex >= sectionOffset) {
                WsectPr wSectionProperties = new WsectPr();
                EntryList wSection = layout.getSectionIndex().getSection(sectionOffset == 0 ? 0 : sectionOffset - 1);
                wSectionProperties.accept(layout, wSection);
                Wp outerParagraph = new Wp();
                // fake paragraph to fit sectionProperties to
                outerParagraph.setPPr(new WpPr());
                outerParagraph.getPPr().setRPr(new WrPr());
                outerParagraph.getPPr().setSectPr(wSectionProperties);
                XmlWordElement xmlWordElement = new XmlWordElement("p", outerParagraph);
                documentWriter.serializeElement(xmlWordElement);
                ++sectionIndex;
                sectionOffset = layout.getPageSection().getEnd();
            }

            // This is the outer paragraph.
            EntryTable outerParagraphProps =
                    layout.getTextWriter().getParagraphs().size() > 0 ?
                            layout.getTextWriter().getParagraph(paragraphIndex) :
                            lastParagraphProps;
            // Properties come from the text writer's paragraph at paragraphIndex, or from
            // lastParagraphProps when the writer holds none; a table consumes all of its
            // paragraphs and returns the next index.
            if (new MlTableConverter.TableInfo(outerParagraphProps).InTable) {
                Wtbl outerTable = new Wtbl();
                paragraphIndex = tableConverter.addTable(outerTable, paragraphIndex, 1);

                XmlWordElement xmlWordElement = new XmlWordElement("tbl", outerTable);
                documentWriter.serializeElement(xmlWordElement);
            } else {
                // This is an outer paragraph.
                Wp outerParagraph = new Wp();
                // Both converters return the next unread index; the loop ends only because each
                // call moves paragraphIndex forward.
                paragraphIndex = paragraphConverter.addParagraph(outerParagraph, paragraphIndex, false, paragraphTotal);
                XmlWordElement xmlWordElement = new XmlWordElement("p", outerParagraph);
                documentWriter.serializeElement(xmlWordElement);
                // Updated only for plain paragraphs, never for tables.
                lastParagraphProps = outerParagraphProps;
            }
        }

        // The trailing sectPr sits directly in body and uses the section keyed by the
        // second-to-last recorded position, so at least two positions must exist.
        if (isFinal) {
            WsectPr wSectionProperties = new WsectPr();
            EntryList wSection = layout.getSectionIndex().getSection(
                    layout.getSectionIndex().getPositions().get(layout.getSectionIndex().getPositions().size() - 2));
            wSectionProperties.accept(layout, wSection);
            XmlWordElement xmlWordElement = new XmlWordElement("sectPr", wSectionProperties);
            documentWriter.serializeElement(xmlWordElement);
        }
        // The flushed node is released here; visit then replaces currentNode with the new node.
        currentNode.dispose();
        layout.endSection();

        // Rebases the streams and records new starts, so the next block writes its content from
        // the current point.
        lastPageLayout.rebaseStreams();
        layout.finish();

        lastPageLayout.recordStreamStarts();

        elementBuffer.stop();
        {
            Trace.log(DoubleHelper.formatDouble(elementBuffer.getElapsed().getSeconds()), this);
        }

        // Progress is reported only on the final flush, and only when a document context and
        // progress sink exist.
        if (getDocContext() != null && getDocContext().getProgress() != null && isFinal) {
            getDocContext().getProgress().report(new Triplet(1, 0, 1));
        }
    }
}
