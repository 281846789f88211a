/*
 * Exports a Word document model as an OpenDocument text package (a plain document or a template)
 * by walking the node tree as a visitor. Most per-node callbacks go to collaborators built in
 * initExporters, which share this object for the current writer, counters, flags and registries.
 * The exportMode field picks the pass: style passes (modes 0 and 3) register styles, content
 * passes (modes 1 and 4) write XML, and mode 6 is the walk over the whole document. After the walk
 * it writes settings, collects manifest entries, encrypts them when a password is set, then writes
 * the manifest and the zip archive.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DataStream;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MemoryStream;
import com.belvovio.viewer.internal.crypto.internal.ObjectSet;
import com.belvovio.viewer.internal.crypto.internal.StringCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class OdtDocumentExporter extends DocumentVisitor implements DocumentExportHandler {
	/**
	 * Shared cache of style names, created fresh in each initExporters run and exposed to
	 * collaborators through getStyleNames.
	 */
	private StringCache<String> styleNames;
	private ExportState exportState;
	/**
	 * Position marker kept by updateCurrentNode; visitBodyStart sets it back to null for each
	 * body.
	 */
	private Node currentNode;
	private Paragraph lastParagraph;
	private ZipPackage zipPackage;
	private PageContext context;
	private Section currentSection;
	/**
	 * Target of every XML write; createContentPart replaces it, so callers must read it through
	 * getWriter rather than keep an old reference.
	 */
	private OdfXmlWriter writer;
	/**
	 * Pass selector read by isStylePass, isContentPass and isMainStoryMode; initExporters sets it
	 * to 6 before the walk, and setExportMode can change it.
	 */
	private int exportMode;
	private int nestingLevel;
	private int paragraphIndex;
	private int listIndex;
	private int frameIndex;
	private int imageIndex;
	private int noteIndex;
	private int shapeIndex;
	private int tableDepth;
	private int tableIndex;
	private int bookmarkIndex;
	/**
	 * Manifest entries for images, media and embedded objects; visitOfficeMathStart adds formula
	 * parts to objectEntries.
	 */
	private ArrayList<ManifestEntry> imageEntries;
	private ArrayList<ManifestEntry> mediaEntries;
	private ArrayList<ManifestEntry> objectEntries;
	private ArrayList<Node> pendingNodes;
	/**
	 * Break flags carried between nodes through their getters and setters; export clears the
	 * page-break flag but not the column-break flag.
	 */
	private boolean pageBreakPending;
	private boolean columnBreakPending;
	private boolean sectionStartsNewPage;
	private boolean hasListStyles;
	private boolean hasOutlineStyles;
	private boolean insideHyperlink;
	private boolean insideField;
	private boolean insideTextBox;
	private NameRegistry drawStyles;
	private NameRegistry markerStyles;
	private NameRegistry fillStyles;
	private NameGenerator nameGenerator;
	private PageNameResolver pageNameResolver;
	private TextHandler textHandler;
	private OdfDrawingWriter drawingWriter;
	private OdtContentWriter contentWriter;
	private SectionBreakWriter sectionBreakWriter;
	private ParagraphHandler paragraphHandler;
	private TextRunWriter textRunWriter;
	private BookmarkXmlWriter bookmarkWriter;
	private NoteWriter noteWriter;
	private HeaderFooterHandler headerFooterHandler;
	private AnnotationWriter annotationWriter;
	private TableWriter tableWriter;
	private ContentPartWriter contentPartWriter;
	private boolean insideFootnote;
	private int sectionIndex;
	private boolean hasDrawings;
	/**
	 * True only while writeShapeContent replays the comments nested inside a formula.
	 */
	private boolean writingMathComments;
	private boolean insideHeaderFooter;
	private boolean insideTable;
	private boolean hasRevisions;
	private boolean hasComments;
	/**
	 * Set of names exposed through getUsedNames; it is created once with the exporter and is not
	 * cleared by export.
	 */
	private ObjectSet<String> usedNames = new ObjectSet<>();
	private double scale = 1.0;
	/**
	 * Filled by collectManifestEntries from the package parts, then encrypted in place and passed
	 * to the zip writer.
	 */
	private ArrayList<ManifestEntry> manifestEntries = new ArrayList<>();

	/**
	 * Opens a new package part and makes it the current output; every later write through
	 * getWriter goes to this part until the next call. Pretty printing follows the save options.
	 */
	final OdfXmlWriter createContentPart(String name) throws Exception {
		PackagePart part = new PackagePart(name);
		this.writer = new OdfXmlWriter(part, this.getSaveOptions().getPrettyFormat());
		this.zipPackage.getEntries().add(part);
		return this.writer;
	}

	@Override
	public final ExportResult export(PageContext context) throws Exception {
		this.context = context;
		this.pageBreakPending = false;
		this.sectionStartsNewPage = false;
		this.hasListStyles = false;
		this.hasOutlineStyles = false;
		this.exportState = new ExportState();
		this.initExporters();
		return new ExportResult(this.getMimeType());
	}

	/**
	 * Save format 60 gives the text MIME type and 61 the template type; any other format throws.
	 * It is called before the manifest is written, before the archive is written and again for the
	 * result.
	 */
	private String getMimeType() {
		if (this.context.saveOptions.getSaveFormat() == 60) {
			return "application/vnd.oasis.opendocument.text";
		}
		if (this.context.saveOptions.getSaveFormat() == 61) {
			return "application/vnd.oasis.opendocument.text-template";
		}
		throw new IllegalStateException("Unexpected save format type.");
	}

	/**
	 * Builds the collaborators in dependency order: the name generator and revisions exporter come
	 * first because most later writers take them, and the content part writer needs the content
	 * writer. The order of the steps after that matters: styles and meta are written before the
	 * walk in mode 6, settings after it, and manifest entries are collected before encryption so
	 * each entry can carry its encryption data when the manifest is written.
	 */
	private void initExporters() throws Exception {
		this.markerStyles = new NameRegistry();
		this.drawStyles = new NameRegistry();
		this.fillStyles = new NameRegistry();
		this.imageEntries = new ArrayList<>();
		this.mediaEntries = new ArrayList<>();
		this.objectEntries = new ArrayList<>();
		this.pendingNodes = new ArrayList<>();
		StyleMap styleMap = new StyleMap(this);
		RunStyleWriter runStyleWriter = new RunStyleWriter(this);
		OdfColumnWriter columnWriter = new OdfColumnWriter(this);
		DefaultStyleApplier defaultStyleApplier = new DefaultStyleApplier(this);
		ImageStyleWriter imageStyleWriter = new ImageStyleWriter(this);
		this.bookmarkWriter = new BookmarkXmlWriter(this);
		this.nameGenerator = new NameGenerator(this);
		RevisionsExporter revisionsExporter = new RevisionsExporter(this, this.nameGenerator);
		this.pageNameResolver = new PageNameResolver(this, this.nameGenerator, revisionsExporter, runStyleWriter, styleMap, defaultStyleApplier, columnWriter);
		this.paragraphHandler = new ParagraphHandler(this, this.nameGenerator, this.pageNameResolver);
		this.textRunWriter = new TextRunWriter(this, this.nameGenerator, this.pageNameResolver, revisionsExporter, this.paragraphHandler);
		this.textHandler = new TextHandler(this, this.nameGenerator, this.pageNameResolver, this.textRunWriter, revisionsExporter, styleMap);
		this.drawingWriter = new OdfDrawingWriter(this, this.textRunWriter, this.pageNameResolver, this.nameGenerator, imageStyleWriter);
		this.contentWriter = new OdtContentWriter(this, revisionsExporter);
		this.sectionBreakWriter = new SectionBreakWriter(this, this.pageNameResolver, this.nameGenerator);
		this.noteWriter = new NoteWriter(this, this.nameGenerator, this.pageNameResolver);
		this.headerFooterHandler = new HeaderFooterHandler(this, revisionsExporter);
		this.tableWriter = new TableWriter(this, this.nameGenerator, this.pageNameResolver);
		this.annotationWriter = new AnnotationWriter(this, this.nameGenerator, revisionsExporter, this.pageNameResolver, this.textRunWriter);
		this.styleNames = new StringCache<>();
		this.zipPackage = new ZipPackage();
		this.contentPartWriter = new ContentPartWriter(this, this.pageNameResolver, this.contentWriter);
		this.contentPartWriter.begin();
		// Pending nodes are cleared after the content part writer begins, so the walk starts with
		// an empty queue.
		this.pendingNodes.clear();
		new OdfStylesWriter(this, this.pageNameResolver, revisionsExporter, imageStyleWriter, runStyleWriter).writeDocument();
		new OdtMetaWriter(this).write();
		this.exportMode = 6;
		this.context.document.accept(this);
		new SettingsWriter(this).write();
		this.collectManifestEntries();
		// Encryption runs only for a password with text; otherwise parts are archived as written.
		if (StringUtils.hasText(this.getSaveOptions().getPassword())) {
			this.encryptEntries();
		}
		new ManifestWriter(this).write(this.getMimeType());
		ZipPackage zipPackage = this.zipPackage;
		DataStream stream = this.context.outputStream;
		String mimeType = this.getMimeType();
		zipPackage.writeTo(stream, mimeType, this.manifestEntries);
	}

	/**
	 * Resets the per-section counters and the name generator's sequences; bookmarkIndex,
	 * tableDepth and nestingLevel are not touched here.
	 */
	final void resetCounters() {
		this.sectionIndex = 0;
		this.listIndex = 0;
		this.frameIndex = 0;
		this.imageIndex = 0;
		this.paragraphIndex = 0;
		this.noteIndex = 0;
		this.shapeIndex = 0;
		this.tableIndex = 0;
		this.nameGenerator.resetAll();
	}

	@Override
	public final int visitDocumentStart(WordDocument document) throws Exception {
		this.bookmarkIndex = 0;
		this.reportDocumentSettings(document);
		this.exportState.reset();
		return this.contentPartWriter.writeParts();
	}

	@Override
	public final int visitDocumentEnd(WordDocument document) {
		return this.contentWriter.finish();
	}

	@Override
	public final int visitBodyStart(Body body) {
		// Section start codes 2, 3 and 4 count as starting a new page (see isPageBreakStart).
		this.sectionStartsNewPage = isPageBreakStart(body.getParentSection().getPageSetup().getSectionStart());
		this.currentNode = null;
		return 0;
	}

	@Override
	public final int visitBodyEnd(Body body) throws Exception {
		// Bookmarks still pending at the end of a body are written before the visitor leaves it;
		// the footnote, header/footer and comment end handlers below do the same.
		this.bookmarkWriter.flushPending();
		return 0;
	}

	@Override
	public final int visitSectionStart(Section section) {
		return this.sectionBreakWriter.beginSection(section);
	}

	@Override
	public final int visitSectionEnd(Section section) {
		return this.sectionBreakWriter.endSection();
	}

	@Override
	public final int visitParagraphStart(Paragraph paragraph) throws Exception {
		this.paragraphHandler.beginParagraph(paragraph);
		// Pending bookmarks are flushed only after the handler has begun the paragraph.
		this.bookmarkWriter.flushPending();
		return 0;
	}

	@Override
	public final int visitParagraphEnd(Paragraph paragraph) throws Exception {
		return this.paragraphHandler.endParagraph(paragraph);
	}

	@Override
	public final int visitMarkupStart(MarkupNode markup) throws Exception {
		if (markup.getLevel() == 0) {
			this.writeLineBreak(markup);
			return 1;
		}
		return super.visitMarkupStart(markup);
	}

	/**
	 * Does nothing when the markup is the first child or follows another markup node. In a style
	 * pass it registers a text style under the next generated name; in a content pass it writes a
	 * line-break element inside a span. In any other mode both steps are skipped.
	 */
	private void writeLineBreak(MarkupNode markup) {
		if (markup.getPreviousSibling() != null && !(markup.getPreviousSibling() instanceof MarkupNode)) {
			if (this.isStylePass()) {
				this.pageNameResolver.startStyle(this.nameGenerator.nextStyleName(), "text");
				this.writer.closeElement("style:style");
			}
			if (this.isContentPass()) {
				this.textRunWriter.openSpan();
				this.writer.writeRaw("<text:line-break/>");
				this.textRunWriter.closeSpan();
			}
			return;
		}
	}

	@Override
	public final int visitBookmarkStart(BookmarkStart bookmarkStart) throws Exception {
		return this.bookmarkWriter.visitStart(bookmarkStart);
	}

	@Override
	public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd) {
		return this.bookmarkWriter.visitStart(bookmarkEnd);
	}

	@Override
	public final int visitFootnoteStart(Footnote footnote) {
		return this.noteWriter.writeNote(footnote);
	}

	@Override
	public final int visitFootnoteEnd(Footnote footnote) throws Exception {
		this.bookmarkWriter.flushPending();
		return this.noteWriter.endNote(footnote);
	}

	@Override
	public final int visitHeaderFooterStart(HeaderFooter headerFooter) throws Exception {
		return this.headerFooterHandler.handleBegin(headerFooter);
	}

	@Override
	public final int visitHeaderFooterEnd(HeaderFooter headerFooter) throws Exception {
		this.bookmarkWriter.flushPending();
		return this.headerFooterHandler.handleEnd(headerFooter);
	}

	@Override
	public final int visitCommentStart(Comment comment) {
		return this.annotationWriter.writeAnnotation(comment);
	}

	@Override
	public final int visitCommentEnd(Comment comment) throws Exception {
		this.bookmarkWriter.flushPending();
		return this.annotationWriter.endAnnotation();
	}

	@Override
	public final int visitRun(Run run) throws Exception {
		if (run.getRunProperties().contains(885)) {
			this.textRunWriter.writeRunExtension(run);
		}
		return this.writeNode(run);
	}

	@Override
	public final int visitSpecialChar(SpecialChar specialChar) throws Exception {
		return this.writeNode(specialChar);
	}

	/**
	 * Inline nodes whose parent has node type 35 produce no output and return 0; the others go to
	 * the text run writer.
	 */
	private int writeNode(InlineNode node) throws Exception {
		if (node.getParentNode().getNodeType() == 35) {
			return 0;
		}
		return this.textRunWriter.writeText(node);
	}

	@Override
	public final int visitTableStart(Table table) throws Exception {
		return this.tableWriter.beginTable(table);
	}

	@Override
	public final int visitTableEnd(Table table) throws Exception {
		return this.tableWriter.endTable(table);
	}

	@Override
	public final int visitRowStart(Row row) throws Exception {
		return this.tableWriter.beginRow(row);
	}

	@Override
	public final int visitRowEnd(Row row) throws Exception {
		return this.tableWriter.endRow(row);
	}

	@Override
	public final int visitCellStart(Cell cell) throws Exception {
		return this.tableWriter.beginCell(cell);
	}

	@Override
	public final int visitCellEnd(Cell cell) throws Exception {
		return this.tableWriter.endCell(cell);
	}

	@Override
	public final int visitShapeStart(Shape shape) throws Exception {
		return this.drawingWriter.exportElement(shape);
	}

	@Override
	public final int visitShapeEnd(Shape shape) throws Exception {
		return this.drawingWriter.finishElement(shape);
	}

	@Override
	public final int visitGroupShapeStart(GroupShape groupShape) throws Exception {
		return this.drawingWriter.exportElement(groupShape);
	}

	@Override
	public final int visitGroupShapeEnd(GroupShape groupShape) throws Exception {
		return this.drawingWriter.finishElement(groupShape);
	}

	@Override
	public final int visitFieldStart(FieldStart fieldStart) throws Exception {
		return this.textHandler.handleFieldStart(fieldStart);
	}

	@Override
	public final int visitFieldSeparator(FieldSeparator fieldSeparator) {
		return this.textHandler.handleFieldSeparator(fieldSeparator);
	}

	@Override
	public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception {
		return this.textHandler.handleFieldEnd(fieldEnd);
	}

	@Override
	public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception {
		Run run;
		if ((run = ArchiveUtil.as(officeMath.getPreviousSibling(), Run.class)) != null
				&& ArchiveUtil.as(run.getRunProperties().get(885), RunExtension.class) != null) {
			return 1;
		}
		// The formula is written once into its own embedded object part.
		if (this.exportMode == 6 && officeMath.getMathProperties().getDisplayType() == 0) {
			String objectName = officeMath.getObjectName();
			// The manifest entry and package part both use the path objectName/content.xml, so the
			// frame written later can refer to the object by that name.
			this.objectEntries.add(new ManifestEntry("text/xml", StringUtil.format("{0}/content.xml", objectName)));
			MemoryStream stream = new MemoryStream();
			NodeExporter.export(officeMath, new XmlWriterAdapter(stream, true), true);
			PackagePart part = new PackagePart(StringUtil.format("{0}/content.xml", objectName), stream);
			this.zipPackage.getEntries().add(part);
		}
		// Display type 0 formulas are written as frames in every mode; other display types produce
		// no output here.
		if (officeMath.getMathProperties().getDisplayType() == 0) {
			this.writeShapeContent(officeMath);
		}
		return 0;
	}

	/**
	 * In style and content passes, the comments nested in the formula (child type 19, searched
	 * deeply) are visited with writingMathComments set, so handlers can tell them apart. Only a
	 * content pass then opens draw:frame and draw:object; both are left open for
	 * visitOfficeMathEnd to close.
	 */
	private void writeShapeContent(OfficeMath officeMath) throws Exception {
		if (this.isStylePass() || this.isContentPass()) {
			Iterable comments = officeMath.getChildNodes(19, true);
			this.writingMathComments = true;
			for (Comment comment : (Iterable<Comment>) comments) {
				comment.accept(this);
			}
			this.writingMathComments = false;
		}
		if (!this.isContentPass()) {
			return;
		}
		this.writer.writeRaw("<draw:frame>");
		this.writer.writeStartElement("draw:object");
		this.writer.addAttribute("xlink:href", officeMath.getObjectName());
	}

	@Override
	public final int visitOfficeMathEnd(OfficeMath officeMath) {
		// Closes the frame opened by writeShapeContent, but only in a content pass for display
		// type 0.
		if (officeMath.getMathProperties().getDisplayType() == 0 && this.exportMode != 6) {
			if (this.isContentPass()) {
				this.writer.writeEndElement("draw:object");
				this.writer.writeEndElement("draw:frame");
			}
			return 0;
		}
		return 0;
	}

	@Override
	public final int visitSubDocument(SubDocument subDocument) {
		// Each unsupported element is skipped with return 0; through reportUnsupported the warning
		// fires only during a content pass, so the style pass over the same nodes adds no
		// duplicate.
		this.reportUnsupported(1, "Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
		return 0;
	}

	@Override
	public final int visitSmartTagStart(SmartTag smartTag) {
		this.reportUnsupported(1, "Export of element 'SmartTag' is not supported by ODT format.");
		return 0;
	}

	@Override
	public final int visitStructuredDocumentTagEnd(StructuredDocumentTag tag) {
		this.reportUnsupported(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
		return 0;
	}

	@Override
	public final int visitFormField(FormField formField) {
		return 0;
	}

	@Override
	public final int visitCommentRangeStart(CommentRangeStart commentRangeStart) {
		this.reportUnsupported(1, "Export of element 'CommentRange' is not supported to this format by Aspose.Words");
		return 0;
	}

	@Override
	public final int visitBuildingBlockStart(BuildingBlock buildingBlock) {
		this.reportUnsupported(1, "Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
		return 0;
	}

	@Override
	public final int visitGlossaryDocumentEnd(GlossaryDocument glossaryDocument) {
		this.reportUnsupported(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
		return 0;
	}

	/**
	 * When the node is the last child, the marker moves up to its parent. It becomes null instead
	 * when that parent is a Body of a section that is attached and not the last one. For any other
	 * node the marker is the node itself.
	 */
	final void updateCurrentNode(Node node, Section section) {
		if (node.isLastChild()) {
			if (node.getParentNode() instanceof Body && section.getParentNode() != null && !section.isLastChild()) {
				this.currentNode = null;
				return;
			}
			this.currentNode = node.getParentNode();
			return;
		}
		this.currentNode = node;
	}

	/**
	 * True only when ignore is false, the value is a DrawingElement of type 1 or 4, and its flags
	 * equal exactly 12287; any other object, including null, gives false.
	 */
	static boolean hasAllDrawingFlags(Object value, boolean ignore) {
		if (!(value instanceof DrawingElement)) {
			return false;
		}
		DrawingElement element = (DrawingElement) value;
		if (!ignore && (element.getType() == 1 || element.getType() == 4) && element.getFlags() == 12287) {
			return true;
		}
		return false;
	}

	/**
	 * False when the node has no StoryNode ancestor; otherwise true only for story type 1.
	 */
	static boolean isInPrimaryStory(Node node) {
		StoryNode story;
		if ((story = getStoryNode(node)) != null && story.getStoryType() == 1) {
			return true;
		}
		return false;
	}

	static StoryNode getStoryNode(Node node) {
		return (StoryNode) node.getAncestor(StoryNode.class);
	}

	/**
	 * Arrow type 0 means no marker and returns null. Otherwise the marker attributes are built and
	 * registered under their name the first time it appears, so repeated arrows of the same name
	 * share one marker style.
	 */
	final String registerStyle(ShapeBase shape, int arrowType, boolean isStart) {
		if (arrowType == 0) {
			return null;
		}
		LinkAttributes attributes = ConversionUtils.createArrowEnd(shape, arrowType, isStart);
		if (this.markerStyles.find(attributes.getName(), null, false, false) == null) {
			this.markerStyles.add(attributes, false, false);
		}
		return attributes.getName();
	}

	/**
	 * The source argument is not passed on; every warning goes out with source 1 and is enabled
	 * only during a content pass.
	 */
	final void reportUnsupported(int source, String message) {
		this.reportWarning(1, message, this.isContentPass());
	}

	/**
	 * A disabled call or a document without a warning sink does nothing; otherwise the warning is
	 * sent with type 15.
	 */
	final void reportWarning(int source, String message, boolean enabled) {
		if (!enabled) {
			return;
		}
		if (this.getWarningSink() != null) {
			this.getWarningSink().warning(new WarningInfo(source, 15, message));
		}
	}

	/**
	 * Enabled in mode 2 or a style pass, so the same modifier is not reported again by content
	 * passes. The modifier is shown as four hex digits: for example 26 prints as 0x001a. Both
	 * messages may be sent for one call.
	 */
	final void reportModifierUnsupported(int modifier, String name, boolean notSupportedByAspose, boolean notSupportedByFormat) {
		boolean enabled = this.exportMode == 2 || this.isStylePass();
		if (notSupportedByAspose) {
			this.reportWarning(256, StringUtil.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.",
					name, Integer.valueOf(modifier)), enabled);
		}
		if (notSupportedByFormat) {
			this.reportWarning(256, StringUtil.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", name,
					Integer.valueOf(modifier)), enabled);
		}
	}

	/**
	 * All these warnings are sent only in a style pass. The template warning needs a template name
	 * with text and the font warning needs TrueType embedding on; the two settings warnings are
	 * always sent.
	 */
	private void reportDocumentSettings(WordDocument document) {
		if (StringUtils.hasText(document.getAttachedTemplate())) {
			this.reportWarning(1, "Export of template attached to the document is not supported for ODT format by Aspose.Words.", this.isStylePass());
		}
		this.reportWarning(1, "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.",
				this.isStylePass());
		this.reportWarning(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.",
				this.isStylePass());
		if (document.getFontInfos().embedTrueTypeFonts) {
			this.reportWarning(262144, StringUtil.format("Fonts are not embedded, as it is not supported for {0} file format.", "ODT"), this.isStylePass());
		}
	}

	static boolean isListParagraph(Paragraph paragraph) {
		// Paragraphs whose list numbering is suppressed are not treated as list items even when
		// their list format says they are.
		if (!paragraph.isListSuppressed() && paragraph.getListFormat().isListItem()) {
			return true;
		}
		return false;
	}

	/**
	 * Heading paragraphs become text:h and all others text:p; writeParagraphStart adds the outline
	 * level only for text:h.
	 */
	final String getParagraphElementName(Paragraph paragraph) throws Exception {
		if (this.isHeadingParagraph(paragraph)) {
			return "text:h";
		}
		return "text:p";
	}

	private boolean isHeadingParagraph(Paragraph paragraph) throws Exception {
		// A heading style is not enough: a paragraph whose parent is a text-box shape is still
		// written as an ordinary paragraph.
		if (this.pageNameResolver.getParagraphStyle(paragraph).isHeading()
				&& (!(paragraph.getParentNode() instanceof Shape) || !OdfDrawingWriter.isTextBox(ArchiveUtil.as(paragraph.getParentNode(), Shape.class)))) {
			return true;
		}
		return false;
	}

	/**
	 * Width and height are compared with DoubleComparer rather than ==. A missing section on
	 * either side counts as the same size, so the first section never differs from a null
	 * predecessor.
	 */
	static boolean haveSamePageSize(Section section, Section other) {
		if (section != null && other != null) {
			if (DoubleComparer.areEqual(other.getPageSetup().getPageWidth(), section.getPageSetup().getPageWidth())
					&& DoubleComparer.areEqual(other.getPageSetup().getPageHeight(), section.getPageSetup().getPageHeight())) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when the start is not 2, 3 or 4, the page setup is unchanged, and either
	 * the start code is not 0 or the page size matches the previous section. For example, start 0
	 * with a different page size from the previous section returns true.
	 */
	static boolean requiresPageBreak(Section section) {
		if (!isPageBreakStart(section.getPageSetup().getSectionStart()) && !section.isPageSetupChanged()
				&& (section.getPageSetup().getSectionStart() != 0 || haveSamePageSize(section, ArchiveUtil.as(section.getPreviousSibling(), Section.class)))) {
			return false;
		}
		return true;
	}

	/**
	 * The element is left open for the caller. The outline level is written one higher than the
	 * stored value: a stored level of 0 is written as 1.
	 */
	final void writeParagraphStart(Paragraph paragraph, String elementName) {
		OdfXmlWriter xmlWriter = this.writer;
		xmlWriter.startElement(elementName);
		xmlWriter.writeAttribute("text:style-name", this.nameGenerator.currentStyleName());
		if ("text:h".equals(elementName) && paragraph != null) {
			xmlWriter.writeIntAttribute("text:outline-level", paragraph.getParagraphFormat().getOutlineLevel() + 1);
		}
	}

	final void writeBorder(BorderSet borders, String side) {
		BorderInfo border = borders.getBorder(side);
		this.writer.writeAttribute(StringUtil.format("fo:border-{0}", side), this.formatBorder(border));
	}

	/**
	 * Writes nothing for invisible borders or styles other than double. The scaled width is split
	 * into three equal parts: with a scaled width of 3pt and inch units each part is 1/72, written
	 * as 0.01389in three times.
	 */
	final void writeDoubleBorderWidth(BorderSet borders, String side) {
		BorderInfo border;
		if (!BorderSet.isVisible(border = borders.getBorder(side))) {
			return;
		}
		if (!"double".equals(StyleFormatter.toStyleName(border.getStyle()))) {
			return;
		}
		String width = this.formatPoints(ConversionUtils.scaleByLineStyle(border.getStyle(), border.getWidth()) / 3.0);
		String widths = StringUtil.format("{0} {1} {2}", width, width, width);
		this.writer.writeAttribute(StringUtil.format("style:border-line-width-{0}", side), widths);
	}

	/**
	 * Shadows with zero or negative width are not written. The colour is fixed black, and the same
	 * width is used for both offsets.
	 */
	final void writeShadow(BorderSet borders) {
		float shadowWidth;
		if ((shadowWidth = borders.getShadowWidth()) > 0.0F) {
			String width = this.formatPoints(shadowWidth);
			this.writer.writeAttribute("style:shadow", StringUtil.format("#000000 {0} {0}", width));
		}
	}

	/**
	 * An empty colour falls back to black. The colour text is followed by a space only when it is
	 * not empty, so the result reads colour, width, style, separated by spaces. Hairline borders
	 * get a fixed 0.06pt width; other widths are scaled by line style first.
	 */
	final String formatBorder(BorderInfo border) {
		DrColor color;
		if ((color = border.getColor()).isEmpty()) {
			color = DrColor.BLACK;
		}
		String colorText = ConversionUtils.colorToHexAlpha(color);
		String colorPart = StringUtil.format("{0}{1}", ConversionUtils.colorToHexAlpha(color), StringUtil.isNullOrEmpty(colorText) ? "" : " ");
		String widthPart = border.isHairline() ? this.formatPoints(0.06) : this.formatPoints(ConversionUtils.scaleByLineStyle(border.getStyle(), border.getWidth()));
		String stylePart = StyleFormatter.toStyleName(border.getStyle());
		return StringUtil.format("{0}{1} {2}", colorPart, widthPart, stylePart);
	}

	/**
	 * Only parts flagged as manifest entries are collected; this must run before encryptEntries,
	 * which walks this list.
	 */
	private void collectManifestEntries() throws Exception {
		for (PackagePart part : this.zipPackage.getEntries()) {
			if (part.isManifestEntry()) {
				ListUtil.add(this.manifestEntries, new ManifestEntry(part));
			}
		}
	}

	private void encryptEntries() throws Exception {
		for (ManifestEntry entry : this.manifestEntries) {
			this.encryptEntry(entry);
		}
	}

	/**
	 * The stream is rewound before reading because earlier writing leaves it at the end. The
	 * checksum data is taken from the plaintext before the part's stream is replaced by the
	 * encrypted bytes, so each entry carries fresh encryption data for the manifest.
	 */
	private void encryptEntry(ManifestEntry entry) throws Exception {
		PackagePart part = this.zipPackage.getEntry(entry.getPath());
		entry.setEncryptionData(new EncryptionData());
		entry.getEncryptionData().generate();
		part.getStream().setPosition(0L);
		byte[] data = ArchiveUtil.readAllBytes(part.getStream(), 0);
		entry.getEncryptionData().setChecksumData(data);
		part.setStream(ManifestEncryptor.encrypt(data, this.getSaveOptions().getPassword(), entry.getEncryptionData()));
	}

	final ZipPackage getPackage() {
		return this.zipPackage;
	}

	final DocumentSaveOptions getSaveOptions() {
		// The cast throws ClassCastException if the context carries any other options type.
		return (DocumentSaveOptions) this.context.saveOptions;
	}

	final boolean hasWriterOption() {
		return this.context.hasWriterOption();
	}

	final WordDocument getDocument() {
		return this.context.document;
	}

	final Section getCurrentSection() {
		return this.currentSection;
	}

	final void setCurrentSection(Section section) {
		this.currentSection = section;
	}

	final OdfXmlWriter getWriter() {
		return this.writer;
	}

	/**
	 * True in modes 0 and 1; mode 0 is also a style pass and mode 1 a content pass, so both can be
	 * true at once.
	 */
	final boolean isMainStoryMode() {
		if (this.exportMode != 0 && this.exportMode != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Modes 0 and 3 register styles; mode 6, used for the document walk, is neither a style nor a
	 * content pass.
	 */
	final boolean isStylePass() {
		if (this.exportMode != 0 && this.exportMode != 3) {
			return false;
		}
		return true;
	}

	/**
	 * Modes 1 and 4 write document content.
	 */
	final boolean isContentPass() {
		if (this.exportMode != 4 && this.exportMode != 1) {
			return false;
		}
		return true;
	}

	final int getExportMode() {
		return this.exportMode;
	}

	final void setExportMode(int exportMode) {
		this.exportMode = exportMode;
	}

	final int getNestingLevel() {
		return this.nestingLevel;
	}

	final void setNestingLevel(int nestingLevel) {
		this.nestingLevel = nestingLevel;
	}

	final int getTableDepth() {
		return this.tableDepth;
	}

	final void setTableDepth(int tableDepth) {
		this.tableDepth = tableDepth;
	}

	final int getParagraphIndex() {
		return this.paragraphIndex;
	}

	final void setParagraphIndex(int paragraphIndex) {
		this.paragraphIndex = paragraphIndex;
	}

	final int getTableIndex() {
		return this.tableIndex;
	}

	final void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	final int getBookmarkIndex() {
		return this.bookmarkIndex;
	}

	final void setBookmarkIndex(int bookmarkIndex) {
		this.bookmarkIndex = bookmarkIndex;
	}

	final int getListIndex() {
		return this.listIndex;
	}

	final void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	final int getFrameIndex() {
		return this.frameIndex;
	}

	final void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	final int getImageIndex() {
		return this.imageIndex;
	}

	final void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	final int getShapeIndex() {
		return this.shapeIndex;
	}

	final void setShapeIndex(int shapeIndex) {
		this.shapeIndex = shapeIndex;
	}

	final int getNoteIndex() {
		return this.noteIndex;
	}

	final void setNoteIndex(int noteIndex) {
		this.noteIndex = noteIndex;
	}

	final ArrayList<ManifestEntry> getImageEntries() {
		return this.imageEntries;
	}

	final ArrayList<ManifestEntry> getMediaEntries() {
		return this.mediaEntries;
	}

	final ArrayList<ManifestEntry> getObjectEntries() {
		return this.objectEntries;
	}

	final ArrayList<Node> getPendingNodes() {
		return this.pendingNodes;
	}

	final boolean isInsideHyperlink() {
		return this.insideHyperlink;
	}

	final void setInsideHyperlink(boolean value) {
		this.insideHyperlink = value;
	}

	final boolean isInsideField() {
		return this.insideField;
	}

	final void setInsideField(boolean value) {
		this.insideField = value;
	}

	final boolean isPageBreakPending() {
		return this.pageBreakPending;
	}

	final void setPageBreakPending(boolean value) {
		this.pageBreakPending = value;
	}

	final boolean isColumnBreakPending() {
		return this.columnBreakPending;
	}

	final void setColumnBreakPending(boolean value) {
		this.columnBreakPending = value;
	}

	final int getSectionIndex() {
		return this.sectionIndex;
	}

	final void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	final boolean isInsideFootnote() {
		return this.insideFootnote;
	}

	final void setInsideFootnote(boolean value) {
		this.insideFootnote = value;
	}

	final boolean getSectionStartsNewPage() {
		return this.sectionStartsNewPage;
	}

	final void setSectionStartsNewPage(boolean value) {
		this.sectionStartsNewPage = false;
	}

	final boolean hasListStyles() {
		return this.hasListStyles;
	}

	final void setHasListStyles(boolean value) {
		this.hasListStyles = true;
	}

	final boolean hasOutlineStyles() {
		return this.hasOutlineStyles;
	}

	final void setHasOutlineStyles(boolean value) {
		this.hasOutlineStyles = true;
	}

	final boolean isInsideTextBox() {
		return this.insideTextBox;
	}

	final void setInsideTextBox(boolean value) {
		this.insideTextBox = value;
	}

	final NameRegistry getDrawStyles() {
		return this.drawStyles;
	}

	final NameRegistry getMarkerStyles() {
		return this.markerStyles;
	}

	final NameRegistry getFillStyles() {
		return this.fillStyles;
	}

	final Node getCurrentNode() {
		return this.currentNode;
	}

	final Paragraph getLastParagraph() {
		return this.lastParagraph;
	}

	final void setLastParagraph(Paragraph paragraph) {
		this.lastParagraph = paragraph;
	}

	final ExportState getExportState() {
		return this.exportState;
	}

	final StringCache<String> getStyleNames() {
		return this.styleNames;
	}

	final boolean hasDrawings() {
		return this.hasDrawings;
	}

	final void setHasDrawings(boolean value) {
		this.hasDrawings = true;
	}

	final WarningSink getWarningSink() {
		// Read from the document each time, so it can return null; reportWarning checks for that.
		return this.context.document.getWarningSink();
	}

	final boolean isWritingMathComments() {
		return this.writingMathComments;
	}

	final boolean isInsideHeaderFooter() {
		return this.insideHeaderFooter;
	}

	final void setInsideHeaderFooter(boolean value) {
		this.insideHeaderFooter = value;
	}

	final boolean isInsideTable() {
		return this.insideTable;
	}

	final void setInsideTable(boolean value) {
		this.insideTable = value;
	}

	final boolean hasRevisions() {
		return this.hasRevisions;
	}

	final void setHasRevisions(boolean value) {
		this.hasRevisions = true;
	}

	final boolean hasComments() {
		return this.hasComments;
	}

	final void setHasComments(boolean value) {
		this.hasComments = value;
	}

	final ObjectSet<String> getUsedNames() {
		return this.usedNames;
	}

	final double getScale() {
		return this.scale;
	}

	final void setScale(double scale) {
		this.scale = scale;
	}

	final ArrayList<ManifestEntry> getManifestEntries() {
		return this.manifestEntries;
	}

	// Converts twips to the configured measure unit.
	final String formatLength(int twips) {
		// Integer.MIN_VALUE marks an unset length and gives null rather than a number. Centimetres
		// use 566.93 twips per cm rounded to 3 places and inches 1440 twips per inch rounded to 5:
		// for example 1440 twips becomes 2.54cm or 1in.
		if (twips == Integer.MIN_VALUE) {
			return null;
		}
		String result;
		switch (this.getSaveOptions().getMeasureUnit()) {
			case 0:
				result = StringUtil.format("{0}cm", IntFormatter.round(twips / 566.9291338582677, 3));
				break;
			case 1:
				result = StringUtil.format("{0}in", IntFormatter.round(twips / 1440.0, 5));
				break;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
		}
		return result;
	}

	/**
	 * Points use the same unit choice as formatLength: 72 points per inch with 5 places, or
	 * centimetres with 3 places. For example 36pt becomes 0.5in.
	 */
	final String formatPoints(double points) {
		String result;
		switch (this.getSaveOptions().getMeasureUnit()) {
			case 0:
				result = StringUtil.format("{0}cm", IntFormatter.round(ArchiveUtil.pointsToCentimeters(points), 3));
				break;
			case 1:
				result = StringUtil.format("{0}in", IntFormatter.round(points / 72.0, 5));
				break;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
		}
		return result;
	}

	/**
	 * Gives the unit-suffixed zero for the current measure unit and throws for an unknown unit,
	 * like the other formatters.
	 */
	final String formatZero() {
		switch (this.getSaveOptions().getMeasureUnit()) {
			case 0:
				return "0cm";
			case 1:
				return "0in";
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
		}
	}

	final String formatEmus(int emus) {
		// 12700 EMUs make one point: for example 25400 EMUs are 2pt, which becomes 0.02778in in
		// inch units.
		return this.formatPoints(emus / 12700.0);
	}

	static String formatPercent(double value) {
		// The number is formatted with IntFormatter and a percent sign is appended.
		return StringUtil.format("{0}%", IntFormatter.format(value));
	}

	/**
	 * Only section start codes 2, 3 and 4 count as page-break starts; every other code returns
	 * false.
	 */
	private static boolean isPageBreakStart(int sectionStart) {
		if (sectionStart != 2 && sectionStart != 3 && sectionStart != 4) {
			return false;
		}
		return true;
	}
}
