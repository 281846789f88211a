/*
 * Exports a workbook's sheets as a PresentationML package, with one slide for each rendered page.
 * addDefaultContentTypes must run before writePresentation. It opens the bundled template archive,
 * copies its master, layout, theme and property parts, and registers their content types and the
 * presentation relationships rId1 and rId3 to rId6. writePresentation then calls renderPages. In
 * image mode each page becomes a metafile picture slide right away; otherwise the page's cells are
 * collected into a RowLayout, its overlay images are saved, and each layout is later written as a
 * slide holding a DrawingML table and pictures. Each slide adds one presentation relationship
 * numbered from rId7, and presentation.xml lists those slides and sizes them to the largest
 * first-page size seen.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.util.Collections2;
import com.belvovio.viewer.internal.bundled.cells.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.bundled.cells.shapes.runtime.system.ValueConverter;
import com.belvovio.viewer.internal.bundled.cells.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.bundled.cells.shapes.runtime.system.io.ByteStream;

import java.util.ArrayList;

class PresentationWriter extends PageImageExporter {
	/**
	 * Numbers the PNG media files across the whole package, so file names stay unique even though
	 * image relationship ids restart at rId2 on every slide.
	 */
	private int imageCount = 1;
	/**
	 * Next slide number, shared by table slides and picture slides; it names the slide part, its
	 * rels part, a picture slide's metafile, and a table slide's frame id.
	 */
	private int slideCounter = 1;
	/**
	 * Next presentation-level relationship number. It starts at 7 because addDefaultContentTypes
	 * takes rId1 and rId3 to rId6. Each slide takes one id, so writePresentation can list rId7 to
	 * nextRelId-1 as the slides in creation order.
	 */
	private int nextRelId = 7;
    /**
     * Text of the template's slide1.xml, read in addDefaultContentTypes; writePage fills its
     * placeholders for each picture slide.
     */
    private String slideTemplate;
    /**
     * Page layouts gathered by renderPages in table mode, written as slides in this order by
     * writePresentation.
     */
    private ArrayList<RowLayout> slides = new ArrayList<>();
	/**
	 * Null when the export context is null; pages then become table slides rendered with default
	 * settings.
	 */
	private CommentShape2 options;
	/**
	 * Table cells from earlier rows whose rowSpan has not yet ended, kept ordered by indent so
	 * that their merge placeholders can be written in column order; it is cleared before each
	 * slide.
	 */
	private ArrayList pendingRowSpans;
    
	public PresentationWriter(Workbook2 workbook, ExportContext context) {
		super(workbook);
		// A null context passes the cast and leaves options null; a context of any other type
		// throws ClassCastException here.
		this.options = (CommentShape2)context;
		this.pendingRowSpans = new ArrayList();
	}
    
    @Override
    void writeRelations() throws Exception {
    	// Package root relationship that points readers at ppt/presentation.xml as the main part.
    	this.writeRelationsPart("_rels/.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "ppt/presentation.xml");
    }
    
    @Override
    void writeDocumentProperties() throws Exception {
    	// Writes whatever relationships have been collected, so slide relationships appear only if
    	// the slides were written before this call.
    	this.writeEntryPart("ppt/_rels/presentation.xml.rels", this.relationships);
    }
    
    @Override
    void renderPages() throws Exception {
    	// Each sheet gets its own page renderer; the page size is measured once per sheet, on its
    	// first page.
    	for (Worksheet2 sse : (Iterable<Worksheet2>) this.pageSource.getSheets()) {
    		Object layout = null;
    		RenderSettings3 rasterizationOptions;
    		// Options supply the render settings when present; otherwise default settings with
    		// image type 6 are built.
    		if (this.options != null) {
    			rasterizationOptions = this.options.renderSettings;
    		}
    		else {
				rasterizationOptions = new RenderSettings3();
				rasterizationOptions.setImageType(6);
			}
    		final PageRenderer5 pageRenderer = new PageRenderer5(sse, rasterizationOptions);
    		final int pageCount = pageRenderer.getPageCount();
    		final float[] pageSize = new float[2];
    		for (int i = 0; i < pageCount; ++i) {
    			// Only page 0 is measured, so every later page of the sheet reuses the first
    			// page's size for its picture slide.
    			if (i == 0) {
    				final float[] curSize = this.pageSize(pageRenderer, rasterizationOptions, i);
    				pageSize[0] = curSize[0];
    				pageSize[1] = curSize[1];
    				// maxWidth and maxHeight keep the largest first-page size over all sheets;
    				// later they size both the slides and the table frames.
    				if (pageSize[0] > this.maxWidth) {
    					this.maxWidth = pageSize[0];
    				}
    				if (pageSize[1] > this.maxHeight) {
    					this.maxHeight = pageSize[1];
    				}
    			}
    			// Either the page becomes a single metafile picture, or its cells are collected for a table slide
    			if (this.options != null && this.options.exportAsImage) {
    				final ByteStream stream = new ByteStream();
    				try {
    					// The page is rendered into a memory stream and handed straight to
    					// writePage, so picture slides are numbered in rendering order.
    					pageRenderer.renderPage(i, stream);
    					this.writePage(stream, (int)pageSize[0], (int)pageSize[1]);
    				}
    				finally {
    					if (stream != null) {
    						stream.close();
    					}
    				}
    			}
    			else {
    				final ByteStream stream = new ByteStream();
    				try {
    					// The layout collects the page's cells and overlays during rendering;
    					// buildRows then arranges them into rows before the images are written.
    					final RowLayout sr = new RowLayout(sse);
    					pageRenderer.renderPage(i, stream, sr);
    					ListUtils.add(this.slides, sr);
    					sr.buildRows();
    					// Image relationships on a slide start at rId2 because writeSlide gives
    					// rId1 to the slide layout.
    					int rel = 2;
    					for (final PageGeometry viewImg : (ArrayList<PageGeometry>) sr.overlays) {
    						this.writeImagePart(viewImg, rel);
    						++rel;
    					}
    				}
    				finally {
    					if (stream != null) {
    						stream.close();
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Saves one overlay image as PNG under ppt/media and stores its relationship id in caption and
     * its file name in title; writeSlide and writePicture read both fields back later.
     */
    private void writeImagePart(final PageGeometry view, final int relId) throws Exception {
    	final ByteStream o = new ByteStream();
    	view.view.getImage().save(o, ImageFileType.getPng());
    	// Rewinds the stream after the save; the bytes are then copied straight from its buffer up
    	// to its length.
    	o.seek(0L, 0);
    	view.caption = "rId" + relId;
    	// With imageCount at 3, the name is Image3.png, whatever slide the image sits on.
    	final String imgName = "Image" + this.imageCount + ".png";
    	view.title = imgName;
    	++this.imageCount;
    	ByteContentWriter.writeBytes(this.packageWriter, "ppt/media/" + imgName, o.getBuffer(), 0, (int)o.getLength());
    	o.dispose();
    	Object released = null;
    }
    
    @Override
    void writePresentation() throws Exception {
    	// Registers the main part's content type before rendering, since renderPages may already
    	// write slides and media parts.
    	final ContentTypeEntry presentationCT = new ContentTypeEntry(false, "/ppt/presentation.xml", "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml", null);
    	ListUtils.add(this.contentTypes, presentationCT);
    	// Rendering happens here, so calling writePresentation also fills slides and
    	// maxWidth/maxHeight.
    	this.renderPages();
    	if (this.options == null || !this.options.exportAsImage) {
    		for (final RowLayout sr : this.slides) {
    			// Row spans never carry over between slides, because each table starts with an
    			// empty pending list.
    			this.pendingRowSpans.clear();
    			this.writeSlide(sr);
    		}
		}
    	// presentation.xml is written only after all slides exist, because its slide list and
    	// slide size depend on nextRelId and maxWidth/maxHeight.
    	final XmlWriter xlsDoc = XmlReaderFactory.createWriter("ppt/presentation.xml", this.packageWriter, true);
    	xlsDoc.writeStartDocument();
    	xlsDoc.writeStartElement("p:presentation");
    	xlsDoc.writeAttributeString("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
    	xlsDoc.writeAttributeString("xmlns:r", Namespaces.relationshipsNs);
    	xlsDoc.writeAttributeString("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
    	xlsDoc.writeAttributeString("saveSubsetFonts", "1");
    	xlsDoc.writeStartElement("p:sldMasterIdLst");
    	xlsDoc.writeStartElement("p:sldMasterId");
    	// 2147483648 is 2^31, the lowest id the PresentationML schema allows for a slide master;
    	// rId1 is the master relationship added in addDefaultContentTypes.
    	xlsDoc.writeAttributeString("id", "2147483648");
    	xlsDoc.writeAttributeString("r:id", "rId1");
    	xlsDoc.writeEndElement();
    	xlsDoc.writeEndElement();
    	xlsDoc.writeStartElement("p:sldIdLst");
    	// Slide ids are 249 plus the relationship number, so rId7 becomes id 256, the lowest slide
    	// id the schema allows, and each later slide adds one.
    	for (int k = 7; k < this.nextRelId; ++k) {
    		xlsDoc.writeStartElement("p:sldId");
    		xlsDoc.writeAttributeString("id", ValueConverter.format(249 + k));
    		xlsDoc.writeAttributeString("r:id", "rId" + k);
    		xlsDoc.writeEndElement();
    	}
    	xlsDoc.writeEndElement();
    	xlsDoc.writeStartElement("p:sldSz");
    	// Pixel sizes are converted to EMU; if nothing was measured, 720 and 1280 pixels are used
    	// instead.
    	xlsDoc.writeAttributeString("cx", NumberParser.format(UnitConverter.dpiPixelsToEmu((this.maxWidth == 0.0) ? 720.0 : this.maxWidth)));
    	xlsDoc.writeAttributeString("cy", NumberParser.format(UnitConverter.dpiPixelsToEmu((this.maxHeight == 0.0) ? 1280.0 : this.maxHeight)));
    	xlsDoc.writeEndElement();
    	xlsDoc.writeStartElement("p:notesSz");
    	// Fixed notes page of 6858000 by 9144000 EMU, which is 7.5 by 10 inches at 914400 EMU per
    	// inch.
    	xlsDoc.writeAttributeString("cx", "6858000");
    	xlsDoc.writeAttributeString("cy", "9144000");
    	xlsDoc.writeEndElement();
    	// The template's presentation.xml content is inserted as raw text after the generated
    	// elements, before p:presentation is closed; this needs zipPackage from
    	// addDefaultContentTypes.
    	final byte[] data = ArchiveEntries.readEntryBytes(this.zipPackage, "/ppt/presentation.xml", false);
    	xlsDoc.writeRaw(Encoding2.forUtf8().getString(data));
    	xlsDoc.writeEndElement();
    	xlsDoc.writeEndDocument();
    	xlsDoc.close();
    }
    
    @Override
    void addDefaultContentTypes() throws Exception {
    	super.addDefaultContentTypes();
    	// Opens the bundled template archive; later parts are copied from this archive and
    	// writePresentation reads from it.
    	this.zipPackage = ZipArchive.open(Collections2.getResourceStream("Aspose.Cells.pt"));
    	// The template slide is kept as text so that writePage can fill its placeholders with
    	// string replacement.
    	final byte[] data = ArchiveEntries.readEntryBytes(this.zipPackage, "/ppt/slides/slide1.xml", false);
    	this.slideTemplate = Encoding2.forUtf8().getString(data);
    	Object o = null;
    	o = null;

    	// One default content type covers every PNG written by writeImagePart.
    	final ContentTypeEntry pngCT = new ContentTypeEntry(true, null, "image/png", "png");
    	ListUtils.add(this.contentTypes, pngCT);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/slideLayouts/slideLayout", "ppt/slideLayouts/slideLayout", true);
    	// Registers layouts 1 to 11 one by one and gives each a rels part that points to
    	// slideMaster1.
    	for (int i = 1; i <= 11; ++i) {
    		final ContentTypeEntry slideLayoutCT = new ContentTypeEntry(false, "/ppt/slideLayouts/slideLayout" + i + ".xml", "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", null);
    		ListUtils.add(this.contentTypes, slideLayoutCT);
    		this.writeRelationsPart("ppt/slideLayouts/_rels/slideLayout" + i + ".xml.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "../slideMasters/slideMaster1.xml");
    	}
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/slideMasters", "ppt/slideMasters", true);
    	final ContentTypeEntry slideMasterCT = new ContentTypeEntry(false, "/ppt/slideMasters/slideMaster1.xml", "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", null);
    	ListUtils.add(this.contentTypes, slideMasterCT);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/slideMasters/_reles/slideMaster1.xml.rels", "ppt/slideMasters/_reles/slideMaster1.xml.rels", false);
    	// Presentation relationships take rId1, rId5, rId3, rId4 and rId6 here; nextRelId starts
    	// at 7 so slide relationships never collide with them.
    	final ExternalLink r1 = new ExternalLink("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "slideMasters/slideMaster1.xml", null);
    	ListUtils.add(this.relationships, r1);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/theme/theme1.xml", "ppt/theme/theme1.xml", false);
    	final ContentTypeEntry themeCT = new ContentTypeEntry(false, "/ppt/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", null);
    	ListUtils.add(this.contentTypes, themeCT);
    	final ExternalLink theme = new ExternalLink("rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml", null);
    	ListUtils.add(this.relationships, theme);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/presProps.xml", "ppt/presProps.xml", false);
    	final ContentTypeEntry presPropsCT = new ContentTypeEntry(false, "/ppt/presProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml", null);
    	ListUtils.add(this.contentTypes, presPropsCT);
    	final ExternalLink presProps = new ExternalLink("rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "presProps.xml", null);
    	ListUtils.add(this.relationships, presProps);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/viewProps.xml", "ppt/viewProps.xml", false);
    	final ContentTypeEntry viewPropsCT = new ContentTypeEntry(false, "/ppt/viewProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml", null);
    	ListUtils.add(this.contentTypes, viewPropsCT);
    	final ExternalLink viewProps = new ExternalLink("rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "viewProps.xml", null);
    	ListUtils.add(this.relationships, viewProps);
    	TemplateCopier.copy(this.zipPackage, this.packageWriter, "ppt/tableStyles.xml", "ppt/tableStyles.xml", false);
    	final ContentTypeEntry tableStylesCT = new ContentTypeEntry(false, "/ppt/tableStyles.xml", "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml", null);
    	ListUtils.add(this.contentTypes, tableStylesCT);
    	final ExternalLink tableStyles = new ExternalLink("rId6", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "tableStyles.xml", null);
    	ListUtils.add(this.relationships, tableStyles);
    }
    
    /**
     * Puts a bold italic Arial 10 row holding the workbook title at the top of the layout; when
     * the title is null or empty, the layout is left unchanged.
     */
    private void addTitleRow(final RowLayout sr) {
    	final String title = this.pageSource.getTitle();
    	if (StringUtils.isNullOrEmpty(title)) {
    		return;
    	}
    	final ColumnResizer row = new ColumnResizer(0, 12.75f);
    	final TextElement2 cell = new TextElement2();
    	row.items.add(cell);
    	final CellStyle style = new CellStyle(this.pageSource.getSheets());
    	style.getFont().setName("Arial");
    	style.getFont().setSize(10);
    	style.getFont().setColor(ArgbColor.getTextColor());
    	style.getFont().setBold(true);
    	style.getFont().setItalic(true);
    	cell.text = title;
    	// The title cell spans every column of the table
    	cell.spacing = sr.gridSource.lastColumn - sr.gridSource.firstColumn + 1;
    	// lineSpacing 1 keeps the title to a single row, so it never enters pendingRowSpans; with
    	// columns 2 to 5, spacing above is 5 - 2 + 1 = 4.
    	cell.lineSpacing = 1;
    	cell.fontHandle = style;
    	// The title cell gets a border only when the sheet prints gridlines, which is also when
    	// writeTable leaves out the table style.
    	if (sr.context.getPageSetup().isPrintGridlines()) {
    		style.setBorder(15, 1, ArgbColor.getLineColor());
    	}
    	cell.brush = ArgbColor.getFillColor();
    	// Inserting at index 0 makes the title the first row written; writeTable calls this once
    	// for each slide.
    	sr.items.add(0, row);
    }
    
    /**
     * Writes one table slide: the slide XML, its content type, its rels part (layout plus one
     * image relationship per overlay) and the presentation relationship that links it.
     */
    private void writeSlide(final RowLayout sr) throws Exception {
    	// Post-increment: the first table slide becomes slide1 unless picture slides have already
    	// used that number.
    	final String slideNumStr = NumberParser.format(this.slideCounter++);
    	final String slidePath = "ppt/slides/slide" + slideNumStr + ".xml";
    	this.writeSlideXml(sr, slidePath, slideNumStr);
    	final ContentTypeEntry slideCT = new ContentTypeEntry(false, "/" + slidePath, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", null);
    	ListUtils.add(this.contentTypes, slideCT);
    	final ArrayList slideRelations = new ArrayList();
    	final ExternalLink layoutRel = new ExternalLink("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", null);
    	ListUtils.add(slideRelations, layoutRel);
    	// caption and title were set by writeImagePart, so the ids and file names here match the
    	// r:embed values written by writePicture.
    	for (final PageGeometry view : (ArrayList<PageGeometry>) sr.overlays) {
    		final ExternalLink rel = new ExternalLink(view.caption, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + view.title, null);
    		ListUtils.add(slideRelations, rel);
    	}
    	final XmlWriter relationXml = XmlReaderFactory.createWriter("ppt/slides/_rels/slide" + slideNumStr + ".xml.rels", this.packageWriter, true);
    	RelationshipsWriter.writeRelationships(relationXml, slideRelations);
    	relationXml.close();
    	// Takes the next presentation relationship number; writePresentation turns it into this
    	// slide's sldId.
    	final ExternalLink relToSlide = new ExternalLink("rId" + this.nextRelId++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "slides/slide" + slideNumStr + ".xml", null);
    	ListUtils.add(this.relationships, relToSlide);
    }
    
    /**
     * Builds p:sld with a shape tree holding the group header, one table graphic frame and the
     * overlay pictures; the element order follows PresentationML, with extLst closing p:cSld and
     * clrMapOvr following it.
     */
    private void writeSlideXml(final RowLayout sr, final String fileName, final String slideNumStr) throws Exception {
    	final XmlWriter xl = XmlReaderFactory.createWriter(fileName, this.packageWriter, true);
    	xl.writeStartDocument(true);
    	xl.writeStartElement("p:sld");
    	xl.writeAttributeString("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
    	xl.writeAttributeString("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    	xl.writeAttributeString("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
    	xl.writeStartElement("p:cSld");
    	xl.writeStartElement("p:spTree");
    	writeGroupHeader(xl);
    	writeGroupShapeProps(xl);
    	xl.writeStartElement("p:graphicFrame");
    	writeGraphicFrameHeader(xl, slideNumStr);
    	// The frame transform must sit between the non-visual properties and the graphic inside
    	// p:graphicFrame.
    	this.writeFrameTransform(xl, sr);
    	writeTableGraphic(xl, sr);
    	xl.writeEndElement();
    	this.writePictures(xl, sr);
    	xl.writeEndElement();
    	writeSlideExtList(xl);
    	xl.writeEndElement();
    	writeColorMapOverride(xl);
    	xl.writeEndElement();
    	xl.writeEndDocument();
    	xl.close();
    }
    
    private void writePictures(final XmlWriter xl, final RowLayout sr) throws Exception {
    	// Picture shape ids count up from 1001, away from the group id 1 and the frame id, which
    	// equals the slide number.
    	int id = 1001;
    	for (final PageGeometry overlay : (ArrayList<PageGeometry>) sr.overlays) {
    		this.writePicture(xl, overlay, id, sr);
    		++id;
    	}
    }
    
    /**
     * Writes one p:pic that embeds the overlay PNG through its stored relationship id and places
     * it with offsets and sizes computed by the overlay against this layout.
     */
    private void writePicture(final XmlWriter xl, final PageGeometry overlay, final int id, final RowLayout sr) throws Exception {
    	xl.writeStartElement("p:pic");
    	xl.writeStartElement("p:nvPicPr");
    	xl.writeStartElement("p:cNvPr");
    	xl.writeAttributeString("id", NumberParser.format(id));
    	xl.writeAttributeString("name", overlay.view.getImage().getName());
    	xl.writeEndElement();
    	xl.writeStartElement("p:cNvPicPr");
    	xl.writeStartElement("a:picLocks");
    	xl.writeAttributeString("noChangeAspect", "1");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("p:nvPr");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("p:blipFill");
    	xl.writeStartElement("a:blip");
    	// caption holds the rId that writeImagePart assigned and writeSlide registered in the
    	// slide's rels part.
    	xl.writeAttributeString("r:embed", overlay.caption);
    	xl.writeStartElement("a:extLst");
    	xl.writeStartElement("a:ext");
    	xl.writeAttributeString("uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
    	xl.writeStartElement("a14:useLocalDpi");
    	xl.writeAttributeString("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
    	xl.writeAttributeString("val", "0");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	// Stretching into the fill rectangle makes the image fill the extent written below.
    	xl.writeStartElement("a:stretch");
    	xl.writeStartElement("a:fillRect");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("p:spPr");
    	xl.writeStartElement("a:xfrm");
    	xl.writeStartElement("a:off");
    	xl.writeAttributeString("x", NumberParser.format(overlay.computeTop(sr)));
    	xl.writeAttributeString("y", NumberParser.format(overlay.computeLeft(sr)));
    	xl.writeEndElement();
    	xl.writeStartElement("a:ext");
    	xl.writeAttributeString("cx", NumberParser.format(overlay.scaledWidth(sr)));
    	xl.writeAttributeString("cy", NumberParser.format(overlay.scaledHeight(sr)));
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("a:prstGeom");
    	xl.writeAttributeString("prst", "rect");
    	xl.writeStartElement("a:avLst");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeTableGraphic(final XmlWriter xl, final RowLayout sr) throws Exception {
    	// The graphicData uri marks the content as a DrawingML table, which a:tbl requires.
    	xl.writeStartElement("a:graphic");
    	xl.writeStartElement("a:graphicData");
    	xl.writeAttributeString("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
    	this.writeTable(xl, sr);
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeTable(final XmlWriter xl, final RowLayout sr) throws Exception {
    	// The title row is added before any rows are written; the grid comes from sr.rows and is
    	// not changed by it.
    	this.addTitleRow(sr);
    	xl.writeStartElement("a:tbl");
    	xl.writeStartElement("a:tblPr");
    	// The fixed table style is applied only when gridlines are off; with gridlines on, cells
    	// rely on their own borders.
    	if (!sr.context.getPageSetup().isPrintGridlines()) {
    		xl.writeRaw("<a:tableStyleId>{2D5ABB26-0587-4C30-8999-92F81FD0307C}</a:tableStyleId>");
    	}
    	xl.writeEndElement();
    	writeTableGrid(xl, sr);
    	writeTableRows(xl, sr);
    	xl.writeEndElement();
    }
    
    private void writeTableGrid(final XmlWriter xl, final RowLayout sr) throws Exception {
    	xl.writeStartElement("a:tblGrid");
    	// sr.rows supplies the columns here: each entry becomes one a:gridCol whose width is its
    	// length.
    	final ArrayList cols = sr.rows;
    	for (int colId = 0, size = cols.size(); colId < size; ++colId) {
    		final ParseState2 col = (ParseState2) cols.get(colId);
    		xl.writeStartElement("a:gridCol");
    		xl.writeAttributeString("w", NumberParser.format(col.length));
    		// Column ids start at 2000, and row ids at 10000, so the two ranges stay apart in a
    		// table.
    		writeColIdExtension(xl, 2000 + colId);
    		xl.writeEndElement();
    	}
    	xl.writeEndElement();
    }
    
    /**
     * Writes each row's a:tc elements in column order, interleaving merge placeholders for cells
     * that span down from earlier rows. For example, cell A at indent 0 with lineSpacing 2 in row
     * 0 is written with rowSpan 2 and kept pending; in row 1, before cell B at indent 1, A is
     * written again as a vMerge placeholder and then dropped because its span ends there.
     */
    private void writeTableRows(final XmlWriter xl, final RowLayout sr) throws Exception {
    	final ArrayList rows = sr.items;
    	for (int rowId = 0, size = rows.size(); rowId < size; ++rowId) {
    		// Position in pendingRowSpans reached so far in this row; it starts at 0 on every row.
    		int spanningCellId = 0;
    		xl.writeStartElement("a:tr");
    		final ColumnResizer row = (ColumnResizer) rows.get(rowId);
    		// Widths are adjusted before the row height is written; the height is row.scale
    		// converted from points to EMU.
    		row.adjustWidths(sr);
    		xl.writeAttributeString("h", NumberParser.format(UnitConverter.pointsToEmu(row.scale)));
    		final ArrayList items = row.items;
    		for (int cellId = 0, k = items.size(); cellId < k; ++cellId) {
    			final TextElement2 cell = (TextElement2) items.get(cellId);
    			// Cells still spanning down from earlier rows that lie left of this cell are written first
    			if (this.pendingRowSpans.size() > 0 && spanningCellId < this.pendingRowSpans.size()) {
    				TextElement2 spanningCell = (TextElement2) this.pendingRowSpans.get(spanningCellId);
    				// Each pending cell left of the current one is written; when its span ends in
    				// this row it is removed, and the index steps back so the following ++ lands
    				// on the entry that slid into its place.
    				while (spanningCell.indent < cell.indent) {
    					if (writeCellSpan(xl, row, spanningCell)) {
    						this.pendingRowSpans.remove(spanningCellId);
    						--spanningCellId;
    					}
    					if (++spanningCellId >= this.pendingRowSpans.size()) {
    						break;
    					}
    					spanningCell = (TextElement2) this.pendingRowSpans.get(spanningCellId);
    				}
    			}
    			// The cell itself; a cell that spans more rows is inserted at the current
    			// position, which keeps the pending list ordered by indent, and the index moves
    			// past it.
    			writeCellSpan(xl, row, cell);
    			if (cell.lineSpacing>1) {
    				this.pendingRowSpans.add(spanningCellId, cell);
    				++spanningCellId;
    			}
    		}
    		// Pending cells right of the row's last cell still need their placeholders; ones whose
    		// span ends here are removed in the same way.
    		if (this.pendingRowSpans.size() > 0 && spanningCellId < this.pendingRowSpans.size()) {
    			while (spanningCellId < this.pendingRowSpans.size()) {
    				if (writeCellSpan(xl, row, (TextElement2) this.pendingRowSpans.get(spanningCellId))) {
    					this.pendingRowSpans.remove(spanningCellId);
    					--spanningCellId;
    				}
    				++spanningCellId;
    			}
    		}
    		writeRowIdExtension(xl, 10000 + rowId);
    		xl.writeEndElement();
    	}
    }
    
    /**
     * Writes one a:tc for each column the cell covers (spacing, or one when spacing is 1 or less)
     * and reports whether the cell's row span ends at this row. With align 3 and lineSpacing 2, 3
     * + 2 - 1 = 4, so the result is true from row 4 on.
     */
    private boolean writeCellSpan(final XmlWriter xl, final ColumnResizer row, final TextElement2 cell) throws Exception {
    	if (cell.spacing > 1) {
    		for (int colSpanId = 0; colSpanId < cell.spacing; ++colSpanId) {
    			this.writeCellContent(xl, row, cell, colSpanId);
    		}
    	}
    	else {
    		this.writeCellContent(xl, row, cell, 0);
    	}
    	// True once the row span of the cell ends at this row
    	return cell.align + cell.lineSpacing - 1 <= row.index;
    }
    
    /**
     * Adds merge attributes to the a:tc that is already open and returns true only for the cell's
     * origin, which is its first row (row.index equal to align) and first column.
     */
    private boolean writeMergedCell(final XmlWriter xl, final ColumnResizer row, final TextElement2 cell, final int colSpanId) throws Exception {
    	if (row.index == cell.align) {
    		// The origin carries rowSpan and gridSpan when they exceed 1 and is the only position
    		// that gets text.
    		if (colSpanId == 0) {
		    	if (cell.lineSpacing > 1) {
		    		xl.writeAttributeString("rowSpan", NumberParser.format(cell.lineSpacing));
		    		if (cell.spacing > 1) {
		    			xl.writeAttributeString("gridSpan", NumberParser.format(cell.spacing));
		    		}
		    	}
		    	else if (cell.spacing > 1) {
		    		xl.writeAttributeString("gridSpan", NumberParser.format(cell.spacing));
		    	}
	    		return true;
    		}
	    	// Other columns of the first row are hMerge; rowSpan is repeated on them when the cell
	    	// also spans rows.
	    	if (cell.lineSpacing > 1) {
	    		xl.writeAttributeString("rowSpan", NumberParser.format(cell.lineSpacing));
	    	}
    		xl.writeAttributeString("hMerge", "1");
	    	return false;
    	}
    	// In the rows below the first, the first column keeps gridSpan and is marked vMerge, and
    	// the other columns are hMerge and vMerge.
    	if (colSpanId == 0) {
    		if (cell.spacing > 1) {
    			xl.writeAttributeString("gridSpan", NumberParser.format(cell.spacing));
    		}
    		xl.writeAttributeString("vMerge", "1");
    	}
    	else {
    		if (cell.spacing > 1) {
    			xl.writeAttributeString("hMerge", "1");
    		}
    		xl.writeAttributeString("vMerge", "1");
    	}
    	return false;
    }
    
    /**
     * A cell without a style gets an empty a:tc that carries only its merge attributes.
     */
    private void writeCellContent(final XmlWriter xl, final ColumnResizer row, final TextElement2 cell, final int colSpanId) throws Exception {
    	if (cell.fontHandle == null) {
    		xl.writeStartElement("a:tc");
    		writeMergedCell(xl, row, cell, colSpanId);
    		xl.writeEndElement();
    		return;
    	}
    	xl.writeStartElement("a:tc");
    	// Non-origin positions of a merged cell also stay empty, so text and formatting appear
    	// only once.
    	if (!writeMergedCell(xl, row, cell, colSpanId)) {
    		xl.writeEndElement();
    		return;
    	}
    	xl.writeStartElement("a:txBody");
    	xl.writeStartElement("a:bodyPr");
    	xl.writeEndElement();
    	xl.writeStartElement("a:lstStyle");
    	xl.writeEndElement();
    	xl.writeStartElement("a:p");
    	xl.writeStartElement("a:pPr");
    	String alignment = ShapeRenderHelper.mapTabAlignment(cell.fontHandle.getHorizontalAlignment());
    	// A numeric value whose horizontal alignment code is 1792 is forced to right alignment
    	// instead of the mapped value.
    	if (cell.font != null && cell.font.isNumeric() && cell.fontHandle.getHorizontalAlignment() == 1792) {
    		alignment = "r";
    	}
    	xl.writeAttributeString("algn", alignment);
    	xl.writeEndElement();
    	writeParagraphRuns(xl, cell);
    	// The end-of-paragraph run properties repeat the cell style's font.
    	xl.writeStartElement("a:endParaRPr");
    	xl.writeAttributeString("lang", "en-US");
    	xl.writeAttributeString("dirty", "0");
    	writeFontAttributes(xl, cell.fontHandle.getFont());
    	writeFontColor(xl, cell.fontHandle.getFont());
    	writeFontFaces(xl, cell.fontHandle.getFont());
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("a:tcPr");
    	// Zero margins on all four sides.
    	xl.writeAttributeString("marL", "0");
    	xl.writeAttributeString("marR", "0");
    	xl.writeAttributeString("marT", "0");
    	xl.writeAttributeString("marB", "0");
    	final String anchor = ShapeRenderHelper.mapTextAnchor(cell.fontHandle.getVerticalAlignment());
    	// The vertical anchor is written only when it maps to a value and the cell is neither
    	// italic nor bold.
    	if (!StringUtils.isNullOrEmpty(anchor) && !cell.italic && !cell.bold) {
    		xl.writeAttributeString("anchor", anchor);
    	}
    	// Borders go before the fill because DrawingML requires the line elements to come before
    	// the fill inside a:tcPr.
    	writeCellBorders(xl, cell);
    	writeCellFill(xl, cell);
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeParagraphRuns(final XmlWriter xl, final TextElement2 cell) throws Exception {
    	// Cells with no value or a value that is not rich text get one run in the style's font;
    	// rich text gets one run per entry in cell.lines, each with its own font.
    	if (cell.font == null || !cell.font.isRichText()) {
    		writePlainRun(xl, cell);
    		return;
    	}
    	writeRichRuns(xl, cell);
    }
    
    private void writePlainRun(final XmlWriter xl, final TextElement2 cell) throws Exception {
    	xl.writeStartElement("a:r");
    	xl.writeStartElement("a:rPr");
    	xl.writeAttributeString("lang", "en-US");
    	xl.writeAttributeString("dirty", "0");
    	xl.writeAttributeString("smtClean", "0");
    	writeFontAttributes(xl, cell.fontHandle.getFont());
    	writeFontColor(xl, cell.fontHandle.getFont());
    	writeFontFaces(xl, cell.fontHandle.getFont());
    	xl.writeEndElement();
    	xl.writeStartElement("a:t");
    	xl.writeString(cell.text);
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeRichRuns(final XmlWriter xl, final TextElement2 cell) throws Exception {
    	for (int runId = 0, runCount = cell.lines.size(); runId < runCount; ++runId) {
    		final TextRun3 run = (TextRun3) cell.lines.get(runId);
    		String text = run.text;
    		xl.writeStartElement("a:r");
    		xl.writeStartElement("a:rPr");
    		xl.writeAttributeString("lang", "en-US");
    		xl.writeAttributeString("dirty", "0");
    		xl.writeAttributeString("smtClean", "0");
    		writeFontAttributes(xl, run.font);
    		writeFontColor(xl, run.font);
    		writeFontFaces(xl, run.font);
    		xl.writeEndElement();
    		xl.writeStartElement("a:t");
    		xl.writeString(run.text);
    		xl.writeEndElement();
    		xl.writeEndElement();
    	}
    }
    
    private void writeFontAttributes(final XmlWriter xl, final FontInfo3 font) throws Exception {
    	// DrawingML sizes are in hundredths of a point, so a 10-point font is written as sz 1000.
    	xl.writeAttributeString("sz", NumberParser.format(font.getSize() * 100));
    	if (font.isBold()) {
    		xl.writeAttributeString("b", "1");
    	}
    	if (font.isItalic()) {
    		xl.writeAttributeString("i", "1");
    	}
    	// Underline is written only for a nonzero type, and strike only when the strike type is
    	// not 2; both are mapped to DrawingML values.
    	if (font.getUnderline() != 0) {
    		xl.writeAttributeString("u", ShapeRenderHelper.mapCompoundLine(font.getUnderline()));
    	}
    	if (font.getStrikeType() != 2) {
    		xl.writeAttributeString("strike", ShapeRenderHelper.mapStrikeType(font.getStrikeType()));
    	}
    }
    
    private void writeFontColor(final XmlWriter xl, final FontInfo3 font) throws Exception {
    	// A color whose ARGB value is 0 writes no fill element.
    	if (font.getColor().toArgb() != 0) {
    		xl.writeStartElement("a:solidFill");
    		xl.writeStartElement("a:srgbClr");
    		xl.writeAttributeString("val", NumberParser.colorToHex(font.getColor()));
    		xl.writeEndElement();
    		xl.writeEndElement();
    	}
    }
    
    private void writeFontFaces(final XmlWriter xl, final FontInfo3 font) throws Exception {
    	// The same face name is used for the Latin and East Asian slots.
    	xl.writeStartElement("a:latin");
    	xl.writeAttributeString("typeface", font.getName());
    	xl.writeEndElement();
    	xl.writeStartElement("a:ea");
    	xl.writeAttributeString("typeface", font.getName());
    	xl.writeEndElement();
    }
    
    private void writeCellFill(final XmlWriter xl, final TextElement2 cell) throws Exception {
    	// The cell fill is written only when the brush's ARGB value is nonzero.
    	if (cell.brush.toArgb() != 0) {
    		xl.writeStartElement("a:solidFill");
    		xl.writeStartElement("a:srgbClr");
    		xl.writeAttributeString("val", NumberParser.colorToHex(cell.brush));
    		xl.writeEndElement();
    		xl.writeEndElement();
    	}
    }
    
    private void writeCellBorders(final XmlWriter xl, final TextElement2 cell) throws Exception {
    	// Six edge codes (1, 2, 4, 8, 16, 32) are handled in the same order either way; a style
    	// without borders gets no-fill lines on every edge that maps to a name.
    	if (!cell.fontHandle.hasBorders()) {
    		writeNoBorder(xl, 1);
    		writeNoBorder(xl, 2);
    		writeNoBorder(xl, 4);
    		writeNoBorder(xl, 8);
    		writeNoBorder(xl, 16);
    		writeNoBorder(xl, 32);
    		return;
    	}
    	writeBorder(xl, cell, 1);
    	writeBorder(xl, cell, 2);
    	writeBorder(xl, cell, 4);
    	writeBorder(xl, cell, 8);
    	writeBorder(xl, cell, 16);
    	writeBorder(xl, cell, 32);
    }
    
    private static void writeBorder(final XmlWriter xl, final TextElement2 cell, final int position) throws Exception {
    	final CellFormat5 border = cell.fontHandle.getBorders().getByType(position);
    	// A line style with no dash mapping is written as a no-fill line rather than skipped; an
    	// edge code with no element name writes nothing.
    	if (StringUtils.isNullOrEmpty(ShapeRenderHelper.mapDashStyle(border.getLineStyle()))) {
    		writeNoBorder(xl, position);
    		return;
    	}
    	final String borderName = ShapeRenderHelper.mapBorderEdge(position);
    	if (StringUtils.isNullOrEmpty(borderName)) {
    		return;
    	}
    	xl.writeStartElement(borderName);
    	xl.writeAttributeString("w", ShapeRenderHelper.mapLineWidth(border.getLineStyle()));
    	xl.writeAttributeString("cap", "flat");
    	xl.writeAttributeString("cmpd", "sng");
    	xl.writeAttributeString("algn", "ctr");
    	xl.writeStartElement("a:solidFill");
    	String color = NumberParser.colorToHex(border.getColor());
		// Pure black is written as the scheme text color tx1 instead of a fixed RGB value.
		if ("000000".equals(color)){
    		xl.writeStartElement("a:schemeClr");
    		color = "tx1";
		}
		else {
			xl.writeStartElement("a:srgbClr");
		}
    	xl.writeAttributeString("val", color);
    	xl.writeEndElement();
    	xl.writeEndElement();
    	// Child order (fill, prstDash, round, headEnd, tailEnd) follows the line properties
    	// sequence in DrawingML.
    	xl.writeStartElement("a:prstDash");
    	xl.writeAttributeString("val", ShapeRenderHelper.mapDashStyle(border.getLineStyle()));
    	xl.writeEndElement();
    	xl.writeStartElement("a:round");
    	xl.writeEndElement();
    	xl.writeStartElement("a:headEnd");
    	xl.writeAttributeString("type", "none");
    	xl.writeAttributeString("w", "med");
    	xl.writeAttributeString("len", "med");
    	xl.writeEndElement();
    	xl.writeStartElement("a:tailEnd");
    	xl.writeAttributeString("type", "none");
    	xl.writeAttributeString("w", "med");
    	xl.writeAttributeString("len", "med");
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeNoBorder(final XmlWriter xl, final int position) throws Exception {
    	final String borderName = ShapeRenderHelper.mapBorderEdge(position);
    	if (StringUtils.isNullOrEmpty(borderName)) {
    		return;
    	}
    	xl.writeStartElement(borderName);
    	// 12700 EMU is one point, the width given to these no-fill lines.
    	xl.writeAttributeString("w", "12700");
    	xl.writeAttributeString("cmpd", "sng");
    	xl.writeStartElement("a:noFill");
    	xl.writeEndElement();
    	xl.writeStartElement("a:prstDash");
    	xl.writeAttributeString("val", "solid");
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeRowIdExtension(final XmlWriter xl, final int rowId) throws Exception {
    	xl.writeStartElement("a:extLst");
    	xl.writeStartElement("a:ext");
    	xl.writeAttributeString("uri", "{0D108BD9-81ED-4DB2-BD59-A6C34878D82A}");
    	xl.writeStartElement("a16:rowId");
    	xl.writeAttributeString("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
    	xl.writeAttributeString("val", NumberParser.format(rowId));
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeColIdExtension(final XmlWriter xl, final int colId) throws Exception {
    	xl.writeStartElement("a:extLst");
    	xl.writeStartElement("a:ext");
    	xl.writeAttributeString("uri", "{9D8B030D-6E8A-4147-A177-3AD203B41FA5}");
    	xl.writeStartElement("a16:colId");
    	xl.writeAttributeString("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
    	xl.writeAttributeString("val", NumberParser.format(colId));
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeFrameTransform(final XmlWriter xl, final RowLayout sr) throws Exception {
    	// The offset comes from the layout's zoomX and zoomY in points, converted to EMU.
    	xl.writeStartElement("p:xfrm");
    	xl.writeStartElement("a:off");
    	xl.writeAttributeString("x", NumberParser.format(UnitConverter.pointsToEmu(sr.zoomX)));
    	xl.writeAttributeString("y", NumberParser.format(UnitConverter.pointsToEmu(sr.zoomY)));
    	xl.writeEndElement();
    	xl.writeStartElement("a:ext");
    	// The extent equals the slide size written in presentation.xml, using the largest
    	// first-page size over all sheets, because slides are written only after renderPages has
    	// finished.
    	xl.writeAttributeString("cx", NumberParser.format(UnitConverter.dpiPixelsToEmu((this.maxWidth == 0.0) ? 720.0 : this.maxWidth)));
    	xl.writeAttributeString("cy", NumberParser.format(UnitConverter.dpiPixelsToEmu((this.maxHeight == 0.0) ? 1280.0 : this.maxHeight)));
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private void writeGraphicFrameHeader(final XmlWriter xl, final String idStr) throws Exception {
    	xl.writeStartElement("p:nvGraphicFramePr");
    	xl.writeStartElement("p:cNvPr");
    	// The frame id and name both use the slide number, so slide 2's table is id 2, named Table
    	// 2.
    	final String title = "Table " + idStr;
    	xl.writeAttributeString("id", idStr);
    	xl.writeAttributeString("name", title);
    	xl.writeEndElement();
    	xl.writeStartElement("p:cNvGraphicFramePr");
    	xl.writeStartElement("a:graphicFrameLocks");
    	xl.writeAttributeString("noGrp", "1");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeStartElement("p:nvPr");
    	xl.writeStartElement("p:extLst");
    	xl.writeStartElement("p:ext");
    	xl.writeAttributeString("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
    	xl.writeStartElement("p14:modId");
    	xl.writeAttributeString("xmlns:p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
    	xl.writeAttributeString("val", "4178595136");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeColorMapOverride(final XmlWriter xl) throws Exception {
    	xl.writeStartElement("p:clrMapOvr");
    	// An empty masterClrMapping keeps the master's color mapping for this slide.
    	xl.writeStartElement("a:masterClrMapping");
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeSlideExtList(final XmlWriter xl) throws Exception {
    	xl.writeStartElement("p:extLst");
    	xl.writeEndElement();
    }
    
    private static void writeGroupShapeProps(final XmlWriter xl) throws Exception {
    	// A zero transform for the root group, so the shapes' own coordinates apply as written.
    	xl.writeStartElement("p:grpSpPr");
    	xl.writeStartElement("a:xfrm");
    	xl.writeStartElement("a:off");
    	xl.writeAttributeString("x", "0");
    	xl.writeAttributeString("y", "0");
    	xl.writeEndElement();
    	xl.writeStartElement("a:ext");
    	xl.writeAttributeString("cx", "0");
    	xl.writeAttributeString("cy", "0");
    	xl.writeEndElement();
    	xl.writeStartElement("a:chOff");
    	xl.writeAttributeString("x", "0");
    	xl.writeAttributeString("y", "0");
    	xl.writeEndElement();
    	xl.writeStartElement("a:chExt");
    	xl.writeAttributeString("cx", "0");
    	xl.writeAttributeString("cy", "0");
    	xl.writeEndElement();
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    private static void writeGroupHeader(final XmlWriter xl) throws Exception {
    	xl.writeStartElement("p:nvGrpSpPr");
    	xl.writeStartElement("p:cNvPr");
    	// Id 1 is the root group; table frames use the slide number and pictures start at 1001.
    	xl.writeAttributeString("id", "1");
    	xl.writeAttributeString("name", "");
    	xl.writeEndElement();
    	xl.writeStartElement("p:cNvGrpSpPr");
    	xl.writeEndElement();
    	xl.writeStartElement("p:nvPr");
    	xl.writeEndElement();
    	xl.writeEndElement();
    }
    
    @Override
    void writePage(final ByteStream metafile, final int width, final int height) throws Exception {
    	final String slideXml = this.slideTemplate;
    	// Shares slideCounter with writeSlide, so picture slides and table slides never reuse a
    	// number.
    	final String curSlideNum = NumberParser.format(this.slideCounter++);
    	// Placeholders 1 to 4 take the shape id, the name PictureN, the width and the height, in
    	// that order.
    	final String withId = StringUtils.replace(slideXml, "PlaceHolder1", curSlideNum);
    	final String withName = StringUtils.replace(withId, "PlaceHolder2", "Picture" + curSlideNum);
    	final String withWidth = StringUtils.replace(withName, "PlaceHolder3", NumberParser.format(UnitConverter.dpiPixelsToEmu(width)));
    	final String withHeight = StringUtils.replace(withWidth, "PlaceHolder4", NumberParser.format(UnitConverter.dpiPixelsToEmu(height)));
    	final String slidePath = "ppt/slides/slide" + curSlideNum + ".xml";
    	final ContentTypeEntry slideCT = new ContentTypeEntry(false, "/" + slidePath, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", null);
    	ListUtils.add(this.contentTypes, slideCT);
    	final byte[] buff = Encoding2.forUtf8().getBytes(withHeight);
    	ByteContentWriter.writeBytes(this.packageWriter, slidePath, buff, 0, buff.length);
    	Object o = null;
    	// The metafile is named after the slide number, so slide 3's image is image3.emf.
    	final String imageFile = "image" + curSlideNum + ".emf";
    	ByteContentWriter.writeBytes(this.packageWriter, "ppt/media/" + imageFile, metafile.getBuffer(), 0, (int)metafile.getLength());
    	final ArrayList slideRelations = new ArrayList();
    	final ExternalLink layoutRel = new ExternalLink("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", null);
    	ListUtils.add(slideRelations, layoutRel);
    	// The image is always rId2 on a picture slide, after the layout at rId1.
    	final ExternalLink imageRel = new ExternalLink("rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + imageFile, null);
    	ListUtils.add(slideRelations, imageRel);
    	final XmlWriter relationXml = XmlReaderFactory.createWriter("ppt/slides/_rels/slide" + curSlideNum + ".xml.rels", this.packageWriter, true);
    	RelationshipsWriter.writeRelationships(relationXml, slideRelations);
    	relationXml.close();
    	// Like writeSlide, this takes the next presentation relationship number, keeping the sldId
    	// list in writePresentation in step with the slides.
    	final ExternalLink relToSlide = new ExternalLink("rId" + this.nextRelId++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "slides/slide" + curSlideNum + ".xml", null);
    	ListUtils.add(this.relationships, relToSlide);
    }
}
