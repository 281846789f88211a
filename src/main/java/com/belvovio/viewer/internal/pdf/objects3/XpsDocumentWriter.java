/*
 * Builds an XPS package page by page. The constructor opens the fixed document part and attaches
 * an empty print ticket, and beginPage and endPage each add one PageContent entry and drive a
 * page-level writer. setPageSize must follow beginPage, because it links a print ticket to the
 * page that documentWriter currently holds. write must come last: it closes the fixed document XML
 * and adds the sequence, core properties, optional outline and restricted-font relationships.
 * Pages of equal size share one print ticket part, and the first page's size feeds the job ticket.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.SafeXmlWriter;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.IntFormatter;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.MessageFormatter;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.collections.DictionaryEntry;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

import java.util.ArrayList;
import java.util.HashMap;

public class XpsDocumentWriter
{
  /**
   * One-based number of the page being written, advanced by endPage. It names both the page part
   * and any new print ticket.
   */
  private int pageNumber = 1;
  private Reader documentWriter;
  private SafeXmlWriter fixedDocWriter;
  private EexecEncoder pageWriter;
  private final ArrayList linkTargets = new ArrayList();
  private final ArrayList annotations = new ArrayList();

  /**
   * Maps a text key made from width and height to the print ticket part created for that size.
   */
  private final HashMap printTicketPaths = new HashMap();
  /**
   * Stays empty unless setPageSize is called while pageNumber is 1.
   */
  private SizeF2 pageSize = SizeF2.empty();
  private ArrayList outlineEntries;
  private int documentIndex = 0;
  private final ContentTypesPart documentPackage;

  public XpsDocumentWriter(ContentTypesPart documentPackage)
    throws Exception
  {
    this.outlineEntries = new ArrayList();

    this.documentPackage = documentPackage;
    // initialize creates the document writer and opens the fixed document, so a page can begin
    // straight after construction.
    initialize();
  }

  public void write()
    throws Exception
  {
    // Fetched by path, because initialize added this part to the package under that name.
    EmbeddedPart fixedDocumentPart = this.documentPackage.getParts().getPart("/Documents/1/FixedDocument.fdoc");
    for (DictionaryEntry entry : (Iterable<DictionaryEntry>) this.documentWriter.getFonts()) {
      // Each font flagged as embedding-restricted gets a relationship from the fixed document,
      // with the font's dictionary key as the target.
      if (((EmbeddedFont) entry.getValue()).getFont().isEmbeddingRestricted())
      {
        fixedDocumentPart.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/restricted-font", (String) entry.getKey(), false);
      }
    }

    // Closes the FixedDocument element opened in initialize, so no page can be added after this.
    this.fixedDocWriter.writeEndDocument();
    writeSequence();
    writeCoreProperties();
    writeStructure();

    // documentWriter is finished only after all the parts and relationships above are in the
    // package.
    this.documentWriter.finish();

    ConnectionFilter.write(this.documentPackage, false);
    PenEffective.write(this.documentPackage, false);
  }

  public void beginPage(float width, float height)
    throws Exception
  {
    this.fixedDocWriter.writeStartElement("PageContent");
    // For page 3 this writes Source "Pages/3.fpage", relative to the fixed document.
    this.fixedDocWriter.writeAttribute("Source", MessageFormatter.format("Pages/{0}.fpage", new Object[] { Integer.valueOf(this.pageNumber) }));
    this.documentWriter.beginPage(this.pageNumber);
    // The page writer sends its output to the stream of the page that documentWriter has just
    // begun.
    this.pageWriter = new EexecEncoder(this.documentWriter, new PropertyWriter(this.documentWriter.getCurrentPage().getStream(), true), true);
    this.pageWriter.beginPage(this.pageNumber, width, height);
  }

  public void endPage() throws Exception
  {
    // Link targets gathered for the page are written as a child of the still-open PageContent
    // element, then cleared for the next page.
    if ((this.linkTargets != null) && (this.linkTargets.size() > 0)) {
      this.fixedDocWriter.writeStartElement("PageContent.LinkTargets");
      for (String target : (ArrayList<String>) this.linkTargets) {
        this.fixedDocWriter.writeStartElement("LinkTarget");
        this.fixedDocWriter.writeAttribute("Name", target);
        this.fixedDocWriter.writeEndElement();
      }
      this.linkTargets.clear();
      this.fixedDocWriter.writeEndElement();
    }
    // Closes the PageContent element opened in beginPage, so each beginPage needs exactly one
    // endPage.
    this.fixedDocWriter.writeEndElement();
    this.pageWriter.endPage();
    this.pageNumber += 1;
  }

  public void setPageSize(SizeF2 size) throws Exception
  {
    // the first page's size is used for the job print ticket
    if (this.pageNumber == 1) {
      this.pageSize = size;
    }
    String sizeKey = MessageFormatter.format("{0}{1}", new Object[] { Float.valueOf(size.getWidth()), Float.valueOf(size.getHeight()) });
    String ticketPath = (String)this.printTicketPaths.get(sizeKey);
    // Example: if pages 1 and 3 are both 612 by 792, they share the Page1_PT.xml part made on page
    // 1, while a page of a new size gets a part named after its own page number.
    if (ticketPath == null) {
      ticketPath = MessageFormatter.format("/Documents/1/Metadata/Page{0}_PT.xml", new Object[] { Integer.valueOf(this.pageNumber) });
      this.printTicketPaths.put(sizeKey, ticketPath);
      EmbeddedPart ticketPart = new EmbeddedPart(ticketPath, "application/vnd.ms-printing.printticket+xml");
      this.documentPackage.getParts().add(ticketPart);
      BinaryWriter.writePrintTicket(new SafeXmlWriter(ticketPart.getStream(), true), size, true);
    }
    // The page gets a relationship to its ticket whether the part was just created or reused.
    this.documentWriter.getCurrentPage().getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket", ticketPath, false);
  }

  private void writeEmptyPrintTicket(EmbeddedPart owner) throws Exception {
    // Called only from initialize, so this empty ticket belongs to the fixed document.
    EmbeddedPart ticketPart = new EmbeddedPart("/Metadata/MXDC_Empty_PT.xml", "application/vnd.ms-printing.printticket+xml");
    this.documentPackage.getParts().add(ticketPart);
    BinaryWriter.writeEmptyPrintTicket(new SafeXmlWriter(ticketPart.getStream(), true));
    owner.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket", ticketPart.getPath(), false);
  }

  private void writeJobPrintTicket(EmbeddedPart owner) throws Exception
  {
    EmbeddedPart ticketPart = new EmbeddedPart("/Metadata/Job_PT.xml", "application/vnd.ms-printing.printticket+xml");
    this.documentPackage.getParts().add(ticketPart);
    // Uses the first page's size, or SizeF2.empty() when setPageSize was not called on page 1.
    BinaryWriter.writePrintTicket(new SafeXmlWriter(ticketPart.getStream(), true), this.pageSize, false);
    owner.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/printticket", ticketPart.getPath(), false);
  }

  private void initialize() throws Exception {
    this.documentWriter = new Reader(this.documentPackage);

    EmbeddedPart fixedDocumentPart = new EmbeddedPart("/Documents/1/FixedDocument.fdoc", "application/vnd.ms-package.xps-fixeddocument+xml");
    this.documentPackage.getParts().add(fixedDocumentPart);
    this.fixedDocWriter = new SafeXmlWriter(fixedDocumentPart.getStream(), false);
    this.fixedDocWriter.writeStartDocument("FixedDocument");
    // The root element stays open until write calls writeEndDocument.
    this.fixedDocWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");

    writeEmptyPrintTicket(fixedDocumentPart);
  }

  private void writeSequence() throws Exception {
    EmbeddedPart sequencePart = new EmbeddedPart("/FixedDocumentSequence.fdseq", "application/vnd.ms-package.xps-fixeddocumentsequence+xml");
    this.documentPackage.getParts().add(sequencePart);
    SafeXmlWriter writer = new SafeXmlWriter(sequencePart.getStream(), false);
    writer.writeStartDocument("FixedDocumentSequence");
    writer.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
    writer.writeStartElement("DocumentReference");
    writer.writeAttribute("Source", "Documents/1/FixedDocument.fdoc");
    writer.writeEndElement();
    writer.writeEndDocument();
    // Links the package root to the sequence part, which then receives the job-level print ticket.
    this.documentPackage.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation", "/FixedDocumentSequence.fdseq", false);
    writeJobPrintTicket(sequencePart);
  }

  private void writeCoreProperties() throws Exception {
    // The warning is added each time write runs, before the properties are written.
    this.documentWriter.addWarning(1, "Only built-in document properties will be output to XPS. All custom document properties will be lost");
    EmbeddedPart propertiesPart = new EmbeddedPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
    this.documentPackage.getParts().add(propertiesPart);
    SafeXmlWriter writer = new SafeXmlWriter(propertiesPart.getStream(), false);
		
    LineNode.writeCoreProperties(writer, this.documentWriter.getDocumentInfo().getTitle(), this.documentWriter.getDocumentInfo().getSubject(), this.documentWriter.getDocumentInfo().getCreator(), this.documentWriter.getDocumentInfo().getKeywords(), this.documentWriter.getDocumentInfo().getDescription(), this.documentWriter.getDocumentInfo().getLastModifiedBy(), this.documentWriter.getDocumentInfo().getRevision(), this.documentWriter.getDocumentInfo().getCreated(), this.documentWriter.getDocumentInfo().getModified(), this.documentWriter.getDocumentInfo().getLastPrinted(), this.documentWriter.getDocumentInfo().getCategory());
    this.documentPackage.getRelationships().add("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "/docProps/core.xml", false);
  }

  private void writeStructure() throws Exception {
    // With no outline entries, neither the structure part nor its relationship is created.
    if (this.outlineEntries.size() <= 0) {
      return;
    }

    EmbeddedPart structurePart = new EmbeddedPart("/Documents/1/Structure/DocStructure.struct", "application/vnd.ms-package.xps-documentstructure+xml");
    this.documentPackage.getParts().add(structurePart);

    SafeXmlWriter writer = new SafeXmlWriter(structurePart.getStream(), false);
    writer.writeStartDocument("DocumentStructure");
    writer.writeAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06/documentstructure");
    writer.writeStartElement("DocumentStructure.Outline");
    writer.writeStartElement("DocumentOutline");
    writer.writeAttribute("xml:lang", "en-US");

    for (Marker marker : (ArrayList<Marker>) this.outlineEntries) {
    writer.writeStartElement("OutlineEntry");
    writer.writeAttribute("OutlineLevel", IntFormatter.format(marker.getLevel()));
    writer.writeAttribute("Description", marker.getDescription());
    // The target is relative to /Documents/1/Structure/, so three ../ steps reach the package root
    // where the sequence part lives. A target "p1" becomes
    // "../../../FixedDocumentSequence.fdseq#p1".
    writer.writeAttribute("OutlineTarget", MessageFormatter.format("../../../FixedDocumentSequence.fdseq#{0}", new Object[] { marker.getTarget() }));
    writer.writeEndElement();
    }

    writer.writeEndElement();
    writer.writeEndElement();
    writer.writeEndDocument();

    // The structure part is linked from the fixed document, not from the package root.
    this.documentPackage.getParts().getPart("/Documents/1/FixedDocument.fdoc").getRelationships().add("http://schemas.microsoft.com/xps/2005/06/documentstructure", "/Documents/1/Structure/DocStructure.struct", false);
  }

  /**
   * Null until the first beginPage, and after that the writer of the most recently begun page.
   */
  public EexecEncoder getPageWriter()
  {
    return this.pageWriter;
  }

  public void addElement(DocumentProperties properties)
  {
    this.documentWriter.addElement(properties);
  }

  public AnnotationSet getAnnotationSet() {
    return this.documentWriter.getAnnotationSet();
  }

  public void addAnnotation(AnnotationSet annotationSet) {
    this.documentWriter.addAnnotation(annotationSet);
  }
}
