/*
 * Converts an HTML document, including its CSS and its mso- style properties, into workbook
 * content by driving a ContentWriter. processDocument makes two passes over one HtmlTokenizer.
 * readTokens gathers style blocks, page setup, linked stylesheets and a ProgId value.
 * processTokens then walks the tags, with handleElement and endElement keeping shared state for
 * the element tree, table rows and cells, page sections and lists. CSS rules become CellStyle
 * entries in the workbook's style table, recorded by selector name in the writer's name maps.
 * After the content pass, positioned shapes are placed against the sheet's column widths, and
 * loadSheets repeats the whole process for each external resource.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.StringUtils;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.TextBuilders;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.collections.EntryIterator;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.collections.ListUtils;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.collections.MapUtils;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.io.FileSource;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.io.OutputStream2;
import com.belvovio.viewer.internal.cells.core.engine.system.lang.io.PathSeparators;
import com.belvovio.viewer.internal.codec.regex.RegexMatch;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.cells.core.engine.system.util.switching.KeywordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds all parsing state for one import, so handleElement and endElement must update the flags
 * and counters below as mirror images for each tag id they both handle.
 */
class HtmlImporter {
	ContentWriter writer;
	/**
	 * Keys are a sheet name and a file path joined by a backspace character, and values are the
	 * streams; loadSheets splits each key and imports its stream into the named sheet.
	 */
	HashMap externalResources;
	private ArrayList linkedStylesheets;
	/**
	 * Created lazily by loadStylesheet, which stores both the raw href and the resolved path here
	 * so each stylesheet is fetched at most once per importer.
	 */
	HashMap loadedUrls;
	String basePath;
	String baseFolder;
	boolean rtl;
	boolean skipStyleRules;
	String baseHref;
	/**
	 * Set when a styled 4453 element takes the general path in handleElement. While it is true,
	 * cells and rows use startCell, startTableRow, closeRowContent and finishRow instead of the
	 * table and block calls, and each cell close skips the row reset steps.
	 */
	private boolean positioned;
	private boolean inPageBlock;
	/**
	 * Counts open 4438 elements: handleElement increments it and endElement decrements it, never
	 * below zero. Several handlers treat depth > 0 as being inside such a block.
	 */
	int depth;
	private boolean inTableRow;
	/**
	 * Counts open cell elements (4463 and 4467) of kind 0; the paragraph handler writes a text
	 * node only when this is zero and no row is open.
	 */
	int tableDepth;
	private boolean inNote;
	private boolean inTextRun;
	private boolean pendingBreak = false;
	/**
	 * Counts pages begun outside a table row; when 4369 closes, pending output is flushed only if
	 * this is exactly one.
	 */
	private int pageStartCount = 0;
	private int pageCount = 0;
	private int pageEndCount = 0;
	PageSettings context;
	/**
	 * Counts only paragraphs written through writeTextNode; when a paragraph closes, paragraphEnds
	 * is clamped so it never exceeds this value.
	 */
	int paragraphStarts = 0;
	int paragraphEnds = 0;
	int blockCount = 0;
	HashMap classStyles = new HashMap();
	private boolean inTable;
	private boolean rowOpen = false;
	private boolean cellOpen = false;
	int lastSectionIndex = -1;
	String pageStyle = null;
	String pageName = null;
	/**
	 * Writer column where the current cell started; a cell that opens while rowStart is past this
	 * value is moved back here and the row is marked as spanned.
	 */
	private int cellStart = 0;
	private int rowStart = 0;
	/**
	 * Holds the writer column after each cell closed in the current row; when the row closes, the
	 * writer column jumps to the largest entry and the list is cleared.
	 */
	ArrayList rowStarts = new ArrayList();
	/**
	 * processTokens resets this to false and processTag sets it, so text tokens are written only
	 * after the first start tag of the second pass; earlier text is skipped.
	 */
	boolean inComment = false;
	boolean pageStarted = false;
	boolean hasTags;
	private int sectionIndex = -1;
	private HashMap currentStyles = null;
	private boolean hasImage = false;
	private boolean hasAnchor = false;
	/**
	 * Open-element counts indexed by the low byte of the tag id; reset allocates 256 slots, one
	 * for every possible byte.
	 */
	private int[] tagCounts;
	/**
	 * The innermost open element. Its parent chain ends at the root, whose tag id 255 is the stop
	 * mark for peekElement, popElement and hasOpenRowAncestor.
	 */
	private ElementNode currentElement;
	/**
	 * Id of the most recently closed tag, set by endElement; the 4114 handler checks it for 4438.
	 */
	private int lastTag;
	private boolean inListParagraph = false;
	private int listDepth = 0;
	/**
	 * Number of the last label written for the current ordered list; a start attribute seeds it
	 * one below the start value, because each label increments it first.
	 */
	private int listIndex = 0;
	private int labelLength = 0;
	private boolean inOrderedList = false;
	boolean pendingListBreak = false;
	/**
	 * Created by the first pushSection and indexed by sectionDepth, which is -1 until then;
	 * getCurrentSection needs a page to have begun.
	 */
	private ItemRegistry sectionStack = null;
	private int sectionDepth = -1;
	int itemCount = 0;
	private boolean rowSpanned = false;
	boolean inBreak = false;
	boolean inOrderedItem = false;
	boolean inDefinition = false;
	boolean inBullet = false;
	boolean inHeading = false;
	HtmlTokenizer tokenizer;
	boolean inSpan;
	/**
	 * Set by loadSheets to the resource path while that resource is imported, so relative
	 * stylesheet hrefs resolve against that path rather than basePath.
	 */
	String stylesheetBase;

	/**
	 * The case labels in every switch on styleKeywords.indexOf match positions in this list. For
	 * example, 0 and 1 are "absolute" and "fixed", 7 is "mso-page-orientation", 16 and 17 are
	 * "width" and "height", 36 to 47 are the per-side border parts, and 66 to 69 are "left",
	 * "right", "top" and "position". Inserting or reordering entries shifts every later case.
	 */
	private static final KeywordIndex styleKeywords = new KeywordIndex("absolute",
			"fixed", "href", "data-glb-csshref", "rel", "name", "content",
			"mso-page-orientation", "mso-page-numbers-start", "margin",
			"mso-header-margin", "mso-footer-margin",
			"mso-horizontal-page-align", "mso-vertical-page-align",
			"mso-header-data", "mso-footer-data", "width", "height",
			"mso-ignore", "word-wrap", "color", "background",
			"background-color", "mso-number-format", "white-space",
			"text-align", "vertical-align", "padding-right", "padding-left",
			"mso-char-indent-count", "font", "font-size", "font-family",
			"font-style", "font-weight", "text-underline-style",
			"border-bottom-width", "border-bottom-color",
			"border-bottom-style", "border-left-width", "border-left-color",
			"border-left-style", "border-top-width", "border-top-color",
			"border-top-style", "border-right-width", "border-right-color",
			"border-right-style", "border-top", "border-right",
			"border-bottom", "border-left", "mso-diagonal-down",
			"mso-diagonal-up", "border", "border-width", "border-style",
			"border-color", "mso-pattern", "mso-rotate", "writing-mode",
			"mso-protection", "text-decoration", "mso-text-underline",
			"ms-text-underline", "layout-flow", "left", "right", "top",
			"position");

	boolean isInTableRow() {
		return this.inTableRow;
	}

	boolean isInTable() {
		return this.inTable;
	}

	int getCellStart() {
		return this.cellStart;
	}

	/**
	 * Returns the handler from the page settings' getOptions; loadStylesheet brackets each
	 * stylesheet fetch between its beginElement and endElement calls.
	 */
	ElementHandler getResourceLoader() {
		return this.context.getOptions();
	}

	int getSectionIndex() {
		return this.sectionIndex;
	}

	void setSectionIndex(int value) {
		this.sectionIndex = value;
	}

	HashMap getCurrentStyles() {
		return this.currentStyles;
	}

	boolean hasImage() {
		return this.hasImage;
	}

	boolean hasAnchor() {
		return this.hasAnchor;
	}

	boolean isInText() {
		return this.inTextRun;
	}

	boolean isInListParagraph() {
		return this.inListParagraph;
	}

	int getLabelLength() {
		return this.labelLength;
	}

	boolean isRowSpanned() {
		return this.rowSpanned;
	}

	/**
	 * The writer must exist before reset runs, because reset clears writer.runs. baseFolder comes
	 * from the context title and outranks basePath when paths are resolved in getBasePath and
	 * loadStylesheet.
	 */
	public HtmlImporter(String sourcePath, OutputStream2 inputStream,
			Workbook2 workbook, PageSettings context) throws Exception {
		this.context = context;
		this.writer = new ContentWriter(workbook, this);
		this.baseFolder = context.getTitle();
		this.basePath = sourcePath;
		this.externalResources = new HashMap();
		this.skipStyleRules = false;
		this.positioned = false;
		this.linkedStylesheets = new ArrayList();

		// A FileSource input supplies its own path, which replaces sourcePath as the base for
		// relative references.
		if (inputStream != null && inputStream instanceof FileSource) {
			this.basePath = ((FileSource) inputStream).getPath();
		}
		reset();
	}

	/**
	 * Clears the paragraph counters, replaces the element tree with a fresh root (tag id 255) and
	 * a new count table, and resets the writer, so no state from an earlier document carries into
	 * the next pass.
	 */
	private void reset() {
		this.lastTag = 0;
		this.paragraphStarts = 0;
		this.paragraphEnds = 0;
		this.blockCount = 0;
		this.currentElement = new ElementNode(1, 255, "Root");
		this.tagCounts = new int[256];
		this.writer.runs.clear();
		this.writer.reset();
	}

	/**
	 * Both passes read the same token stream. The first pass registers styles and page setup, and
	 * the second builds content that looks those styles up, so readTokens must finish before
	 * processTokens starts. A new tokenizer is built on every call, which lets loadSheets reuse
	 * this method for each resource.
	 */
	public void processDocument(String sourcePath, OutputStream2 inputStream, String cssDirectory) throws Exception {
		this.basePath = sourcePath;
		if (inputStream != null && inputStream instanceof FileSource) {
			this.basePath = ((FileSource) inputStream).getPath();
		}

		this.tokenizer = new HtmlTokenizer(inputStream, context.getLoadOptions());
		reset();
		this.tokenizer.reset();
		readTokens();
		this.tokenizer.reset();
		processTokens();
		this.tokenizer.stop();
	}

	// First pass: reads style blocks and head elements only.
	public void readTokens() throws Exception {
		ElementNode tempElement = new ElementNode();
		this.hasTags = false;
		boolean active = true;
		while (active) {
			switch (this.tokenizer.nextKind()) {
				case 0: {
					active = false;
					break;
				}
				case 1: {
					this.processStyleBlock(this.tokenizer.getText(), tempElement);
					break;
				}
				case 2: {
					this.tokenizer.skipComment();
					break;
				}
				case 3: {
					this.tokenizer.readUntil('<');
					break;
				}
				case 4: {
					this.hasTags = true;
					// Tags are read with the false flag here, and processSpecialTag acts only on
					// ids 96, 104, 65606 and 65612; every other tag is ignored in this pass.
					processSpecialTag(this.tokenizer.readTag(tempElement, false));
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public void processTokens() throws Exception {
		this.inComment = false;

		// hasTags is set only by readTokens, so input with no tag at all is written out as one raw
		// text block and no element handling runs.
		if (!this.hasTags) {
			String content = this.tokenizer.getRemainingText();
			writer.writeRaw(content);
			return;
		}

		ElementNode tempElement = new ElementNode();
		boolean active = true;
		while (active) {
			switch (this.tokenizer.nextKind()) {
				case 0: {
					active = false;
					break;
				}
				case 1: {
					this.tokenizer.skipWhitespace();
					break;
				}
				case 2: {
					this.tokenizer.skipComment();
					break;
				}
				case 3: {
					// Text tokens are written only after a start tag has been processed; text
					// before that, such as content ahead of the first tag, is consumed up to the
					// next '<'.
					if (this.inComment) {
						String text = this.tokenizer.getTextValue();
						if (!StringUtils.isNullOrEmpty(text)) {
							writer.writeText(text);
						}
					} else {
						this.tokenizer.readUntil('<');
					}
					break;
				}
				case 4: {
					this.hasTags = true;
					ElementNode element = this.tokenizer.readTag(tempElement, true);
					// Kind 1 marks a closing tag, which goes to endElement; everything else goes
					// through processTag, which may skip or consume the element's content.
					if (element.kind == 1) {
						this.endElement(element.tagId);
					} else {
						this.processTag(element);
					}
					break;
				}
				case 5: {
					// A kind 5 token is written as the literal text "<>".
					writer.writeText("<>");
					break;
				}
				default: {
					break;
				}
			}
		}
		// finish closes the writer's document before the shape pass, so the sheet's column widths
		// and shapes are final when they are measured below.
		this.finish();

		// Place absolutely positioned shapes relative to the sheet's column widths.
		Worksheet2 sheet = writer.getCurrentSheet();
		if (sheet != null && sheet.getRows().getCount() > 0) {
			// The total width of all columns is the reference length against which a shape's left
			// or right value is resolved.
			double width = 0;
			for (int index = 0; index <= sheet.getCells()
					.getLastIndex(); index++) {
				width += (double) sheet.getCells().getWidthAt(index);
			}

			for (int index = 0; index < sheet.getRows().getCount(); index++) {
				PointText shape = sheet.getRows().getRowAt(index);
				ElementStyle style = shape.attributes;
				if (style == null) {
					continue;
				}

				// NaN marks a shape with neither a left nor a right value, and its column settings
				// stay untouched. With right, position is measured from the left edge: a total
				// width of 300, a right of 20 and a shape width of 50 give 230.
				double position = Double.NaN;
				if (style.left != null) {
					position = (int) LengthConverter.resolve(width, style.left, -1);
				} else if (style.right != null) {
					position = width
							- LengthConverter.resolve(width, style.right, -1)
							- shape.getWidth();
				}

				// Walks the columns, subtracting each width until the remainder fits in one. With
				// widths 64, 64, 64 and a position of 100: column 0 leaves 36, and 36 fits in
				// column 1, so the offset becomes 1 and the width 36. A position beyond the total
				// width sets nothing.
				if (position > 0) {
					for (int i = 0; i <= sheet.getCells().getLastIndex(); i++) {
						double cellWidth = sheet.getCells().getWidthAt(i);
						if (position - cellWidth < 0) {
							shape.getCellInfo().getColumnSettings().setOffset(i);
							shape.getCellInfo().getColumnSettings()
									.setWidth((int) position);
							break;
						}
						position -= cellWidth;
					}
				} else if (!Double.isNaN(position)) {
					shape.getCellInfo().getColumnSettings()
							.setWidth((int) position);
				}

				// Cases 0 and 1 are "absolute" and "fixed". A shape anchored only by right, whose
				// placement type is not 2, gets column style 1.
				switch (styleKeywords.indexOf(style.position)) {
					case 0:
					case 1:
						if (style.left == null && style.right != null
								&& shape.getPlacementType() != 2) {
							shape.getCellInfo().getColumnSettings().setStyle(1);
						}

						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Rebuilds the opening tag from the element's attributes and replaces the last character with
	 * '>'. If appendAttributes adds nothing, the space after "<svg" becomes '>', giving "<svg>".
	 * Everything up to the SVG_END marker is then copied in and written as markup.
	 */
	private void writeSvg(ElementNode element) throws Exception {
		StringBuilder content = new StringBuilder();
		content.append("<svg ");
		element.appendAttributes(content);
		content.setCharAt(content.length() - 1, '>');
		this.tokenizer.readUntil(content, HtmlMarkers.SVG_END, false);
		writer.writeMarkup(TextBuilders.toText(content));
	}

	private void processLinkElement(ElementNode element) throws Exception {
		String url = element.name;

		String href = null;
		String type = null;
		// Keyword cases 2 and 3 are "href" and "data-glb-csshref", and 4 is "rel". When an element
		// has both link attributes, the later one wins.
		for (ParagraphFormat attribute : (Iterable<ParagraphFormat>) element.attributes) {
			switch (styleKeywords.indexOf(attribute.getName())) {
				case 2:
				case 3:
					href = attribute.getValue();
					break;

				case 4:
					type = attribute.getValue();
					break;
				default:
					break;
			}
		}

		if (href != null) {
			// Links whose name is "shLink" are only collected in linkedStylesheets; only a link
			// with rel equal to "stylesheet", ignoring case, is loaded right away.
			if (url != null && url.equals("shLink")) {
				ListUtils.add(this.linkedStylesheets, href);
			} else if (type != null && StringComparer.equalsIgnoreCase(type, "stylesheet"))
				this.loadStylesheet(href, element);
		}
	}

	/**
	 * Reads the "name" and "content" attributes (cases 5 and 6) and stores the content as the
	 * context label when the name is ProgId. Only the first match is kept, because context.label
	 * must still be null.
	 */
	private void processProgId(ElementNode element) {
		String label = null;
		String type = null;

		for (ParagraphFormat attribute : (Iterable<ParagraphFormat>) element.attributes) {
			switch (styleKeywords.indexOf(attribute.getName())) {
				case 5:
					label = attribute.getValue();
					break;

				case 6:
					type = attribute.getValue();
					break;
				default:
					break;
			}
		}

		if (label != null && type != null && this.context.label == null) {
			// A "3D" prefix is removed from both values. For example, name "3DProgId" with content
			// "3Dabc" becomes ProgId with "abc".
			if (label.startsWith("3D")) {
				label = label.substring(2);
				type = type.substring(2);
			}

			if ("ProgId".equals(label)) {
				this.context.label = type;
			}
		}
	}

	public void processSpecialTag(ElementNode element) throws Exception {
		switch (element.tagId) {
			case 96: {
				this.tokenizer.readUntil(HtmlMarkers.SCRIPT_END);
				break;
			}
			case 104: {
				StringBuilder content = new StringBuilder();
				// Style content is read and parsed in the first pass only; in the second pass
				// processTag skips the same element to STYLE_END without parsing it again.
				this.tokenizer.readUntil(content, HtmlMarkers.STYLE_END, true);
				this.processStyleText(
						HtmlMarkers.toText(content), element);
				break;
			}
			case 65606: {
				this.processLinkElement(element);
				break;
			}
			case 65612: {
				this.processProgId(element);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Marks that a start tag has been seen, then either consumes content that must not become
	 * cells (script, style, svg), ignores head-only tags, or passes the element on to
	 * handleElement.
	 */
	public void processTag(ElementNode element) throws Exception {
		this.inComment = true;

		switch (element.tagId) {
			case 96: {
				this.tokenizer.readUntil(HtmlMarkers.SCRIPT_END);
				return;
			}
			case 104: {
				this.tokenizer.readUntil(HtmlMarkers.STYLE_END);
				return;
			}
			case 126:
			case 128:
			case 65606:
			case 65612: {
				return;
			}
			// Captures everything up to ENDIF_MARK, re-appends "<![endif]" and hands the block to
			// processStyleBlock. Unlike the cases that return, this one still falls through to
			// handleElement.
			case 129: {
				StringBuilder content = new StringBuilder();
				this.tokenizer.readUntil(content, HtmlMarkers.ENDIF_MARK, true);
				content.append("<![endif]");
				this.processStyleBlock(
						TextBuilders.toText(content), element);
				break;
			}
			case 4204: {
				this.writeSvg(element);
				return;
			}
			default: {
				break;
			}
		}
		this.handleElement(element);
	}

	/**
	 * Returns the largest recorded column, or the writer's current column when the list is empty
	 * or every entry is negative. For example, [3, 5, 4] gives 5.
	 */
	private int maxIndex(ArrayList values) {
		int maxValue = -1;

		int valueCount = values.size();
		for (int i = 0; i < valueCount; i++) {
			if (maxValue < ((Integer) values.get(i)).intValue()) {
				maxValue = (Integer) values.get(i);
			}
		}

		if (maxValue < 0) {
			return writer.getColumn();
		}

		return maxValue;
	}

	/**
	 * Requires a section pushed by beginPage, because sectionStack stays null until the first
	 * pushSection.
	 */
	SectionInfo getCurrentSection() {
		return sectionStack.findItem(sectionDepth);
	}

	/**
	 * Starts a page section: it pushes a section, starts a fresh per-page style map, applies the
	 * page, inline and border styles, and resets the row and cell flags. endElement for 4461
	 * undoes each step.
	 */
	private void beginPage(ElementNode element) throws Exception {
		writer.startPage();

		// openBlock runs only for the first page started while no 4438 block is open; pageStarted
		// is cleared when the page closes.
		if (!pageStarted) {
			if (depth <= 0) {
				writer.openBlock();
			}

			this.pageStarted = true;
		}

		pushSection();
		this.currentStyles = new HashMap();
		// The page style is the text after the first space when something follows it. "x Section1"
		// gives "Section1", "Section1" stays as it is, and "x " is kept whole because nothing
		// follows the space.
		if (element.text != null) {
			this.pageStyle = element.text;

			int index = this.pageStyle.indexOf(' ');
			if ((index != -1) && (index + 1 < this.pageStyle.length())) {
				String fullStyle = element.text.substring(index + 1);
				if (!StringUtils.isNullOrEmpty(fullStyle)) {
					this.pageStyle = fullStyle;
				}
			}
		}

		this.pageName = element.name;
		String style = element.style;
		String border = element.getAttribute("border");
		if ((this.pageStyle != null) || (style != null)
				|| (border != null)) {
			this.writer.applyPageStyle(style, this.pageStyle, border);
		}

		this.rowOpen = false;
		this.cellOpen = false;
		this.inPageBlock = true;
		this.pageCount++;
		if (!this.isInTableRow()) {
			this.pageStartCount++;
		}
	}

	/**
	 * Only opening elements of kind 0 enter the tree and the count table, so void or self-closed
	 * tags never need a matching pop.
	 */
	private void pushElement(ElementNode element) {
		if (element.kind == 0 && element.isOpen()) {
			this.currentElement.addChild(element);
			this.currentElement = element;
			this.tagCounts[element.tagId & 0xff]++;
		}
	}

	/**
	 * Moves up count minus one levels and stops early at the root. peekElement(1) returns the
	 * current element and peekElement(2) returns its parent. A count of 0 or less never reaches
	 * zero, so it walks all the way to the root.
	 */
	ElementNode peekElement(int count) {
		ElementNode node = this.currentElement;
		count--;

		for (; node.tagId != 255 && count != 0; node = node.parent, count--) {
		}

		return node;
	}

	public void handleElement(ElementNode element) throws Exception {
		// ensureTableRow runs before the push, so a row it synthesizes is opened first and becomes
		// the parent of this cell.
		this.ensureTableRow(element);

		this.pushElement(element);

		switch (element.tagId) {
			case 4114: {
				// This reduces to !inTextRun || isInTableRow(): it is false only inside a text run
				// that is outside a table row.
				boolean hasOpenContainer = !(this.inTextRun
						&& (!this.isInTableRow() || !this.inTextRun));

				// If the writer is not suppressed and any of these five situations holds (open
				// span, open block, pending items with a container, inline or pending content
				// under a cell, or an inline position inside a 4438 block outside pages and runs),
				// the tag starts a new line and returns without being handled further.
				if (!this.writer.suppressed && (this.inSpan
						|| this.writer.hasOpenBlock()
						|| this.writer.getNestingDepth() >= 0 && hasOpenContainer
								&& this.writer.getPendingCount() > 0 && !this.writer.hasPending()
						|| this.writer.getNestingDepth() >= 0 && this.isInTableRow()
								&& this.writer.isInline() && this.writer.getPendingCount() <= 0
								&& this.hasOpenRowAncestor()
						|| this.writer.getNestingDepth() >= 0 && this.isInTableRow()
								&& !this.writer.isInline() && this.hasOpenRowAncestor()
								&& this.writer.getPendingCount() <= 0 && this.writer.hasPending()
						|| this.writer.getNestingDepth() >= 0 && this.depth > 0
								&& !this.isInTableRow() && !this.inPageBlock
								&& !this.inTextRun && this.writer.isInline())) {
					boolean flag = true;
					// No new line is needed when inline output already ends in a newline and no
					// space is pending.
					if (this.writer.isInline() && this.writer.lastRun.text.endsWith("\n")
							&& !this.writer.spacePending) {
						flag = false;
					}

					if (flag) {
						this.writer.startLine(true);
						if (4438 == this.lastTag) {
							this.writer.spacePending = false;
						}
					}
					return;
				}

				// Inside a text run outside a page block, the break ends the paragraph and the
				// run; in every other case the writer inserts a line break.
				if (this.inTextRun && !this.inPageBlock) {
					this.writer.endParagraph();
					this.writer.endRun();
					break;
				}
				this.writer.breakLine();
				break;
			}

			case 4121: {
				this.writer.writeElement(element);
				break;
			}

			case 4157: {
				// A failure while writing this node is logged and the import continues with the
				// next token.
				try {
					this.writer.writeNode(element, this.currentElement);
				} catch (Exception ex) {
					DebugLog.log(ex);
				}

				break;
			}

			case 4353: {
				this.writer.setPendingFlag(true);
				this.writer.startNode(element);
				break;
			}

			// Tag 4455 is handled exactly like 4362, and hasImage stays true until either one
			// closes.
			case 4362:
			case 4455: {
				this.writer.handleTag(4362, element);
				this.hasImage = true;
				break;
			}

			case 4373: {
				this.inSpan = true;
				this.writer.writeNodeStyle(element);
				this.writer.applyNode(element);
				this.writer.applyStyle(element.style);
				break;
			}

			case 4383:
			case 4446:
			case 4454: {
				this.writer.handleTag(4454, element);
				break;
			}

			case 4386: {
				// Because pushElement has already run, peekElement(2) is normally the parent. An
				// empty paragraph directly inside a row element (4471) while a table is open
				// produces nothing.
				ElementNode range = this.peekElement(2);
				if (StringUtils.isNullOrEmpty(element.text) && this.inTable && range.tagId == 4471) {
					break;
				}

				// itemCount is reset when each cell opens, so it counts paragraphs within the
				// current cell.
				if (this.isInTableRow()) {
					this.itemCount++;
				}

				// Outside tables the paragraph is written as a text node and counted; inside a
				// cell it becomes a run. context.isUnderline() forces the text-node path.
				if (!this.isInTableRow() && this.tableDepth == 0 || this.context.isUnderline()) {
					this.paragraphStarts++;
					this.writer.writeTextNode(element);
				} else {
					this.writer.startRun(element);
				}

				this.inTextRun = true;
				if (this.inTableRow) {
					this.pendingBreak = true;
				}

				break;
			}

			case 4391:
			case 4411: {
				this.writer.handleTag(4411, element);
				this.hasAnchor = true;
				break;
			}

			case 4396: {
				this.inNote = true;
				this.writer.handleTag(4396, element);
				break;
			}

			case 4401:
			case 4402:
			case 4403:
			case 4404:
			case 4405:
			case 4406: {
				// At nesting depth zero or below, the heading becomes a styled table entry through
				// handleFontTag. Otherwise it starts an inline line and sets inHeading, so its
				// close only clears that flag.
				if (this.writer.getNestingDepth() <= 0) {
					this.handleFontTag(element);
					break;
				}
				this.writer.startLine(false);
				this.writer.handleTag(element.tagId, element);
				this.inHeading = true;
				break;
			}

			case 4410: {
				this.handleBidi(element);
				break;
			}

			case 4421: {
				this.inListParagraph = true;
				this.writer.applyNode(element);
				this.writer.startListItem(element);

				if (this.writer.getNestingDepth() <= 0) {
					boolean first = false;
					// Relies on parents with tag id 4475 or 4434 being ListNode instances.
					// Counting items lets startBlock know which item is the list's first.
					if (element.parent.tagId == 4475
							|| element.parent.tagId == 4434) {
						ListNode list = (ListNode) element.parent;
						list.count++;
						first = list.count == 1;
						list.flag = false;
					}
					this.writer.startBlock(element, first);
					break;
				}
				this.writer.startLine(false);
				this.inBullet = true;
				break;
			}

			case 4434: {
				this.inOrderedList = true;

				this.listIndex = 0;

				String start = element.getAttribute("start");
				if (!StringUtils.isNullOrEmpty(start)) {
					// The close of each item increments the index before writing its label, so
					// start="5" stores 4 and the first label is "5. ".
					this.listIndex = NumberParser.parseInt(start) - 1;
				}

				this.listDepth++;
				// At nesting depth zero, pending text from an enclosing item is flushed, and
				// inside a row the list moves to the next column.
				if (this.writer.getNestingDepth() == 0) {
					if (this.inListParagraph) {
						this.flushText();
					}

					if (this.isInTableRow()) {
						this.writer.setColumn(this.writer.getColumn() + 1);
					}
					break;
				}
				this.writer.startLine(false);
				this.inOrderedItem = true;
				break;
			}

			case 4438: {
				// Inside a row at nesting depth zero the open section is closed; deeper down, a
				// new line starts unless inline output already ends with a newline and a space is
				// pending.
				this.depth++;
				if (this.isInTableRow()) {
					if (this.writer.getNestingDepth() == 0) {
						this.writer.closeSection();
					} else {
						boolean flag = true;
						if (this.writer.isInline()
								&& this.writer.lastRun.text.endsWith("\n")
								&& this.writer.spacePending) {
							flag = false;
						}

						if (flag) {
							this.writer.startLine(false);
						}

						this.inBreak = true;
					}
				}

				// The node style is written only outside a page block, and only when every started
				// page has also ended.
				if (!this.inPageBlock && this.pageCount == this.pageEndCount) {
					this.writer.writeNodeStyle(element);
				}

				this.writer.applyNode(element);
				this.writer.applyStyle(element.style);
				break;
			}

			case 4453: {
				// Ignored unless the document has met tag 4410, a row is open, or a 4438 block is
				// open. The style checks then run in a fixed order, and the first match wins.
				if (!this.rtl && !this.isInTableRow() && this.depth <= 0) {
					break;
				}
				writer.beginText(true);
				writer.applyNode(element);

				String style = element.style;
				if (style == null) {
					break;
				}
				if (!this.inPageBlock && !isInTableRow() && this.depth > 0) {
					this.writer.writeSpan(element);
					break;
				}

				if (style.equals("mso-spacerun:yes")) {
					this.writer.writeSpacer(element);
					break;
				}
				if (style.equals("display:none")) {
					this.writer.skipNode(element);
					break;
				}

				// Only styles that reach this point switch on positioned mode, which changes how
				// later cells and rows are written until this element closes.
				this.positioned = true;
				if (style.indexOf("z-index") > -1) {
					this.writer.handleNodeWithPath(element, this.getBasePath());
					break;
				}
				this.writer.writeStyledNode(element, true);
				break;
			}

			case 4457: {
				this.writer.handleTag(4457, element);
				break;
			}

			case 4459: {
				this.writer.handleTag(4459, element);
				break;
			}

			case 4461: {
				this.beginPage(element);
				break;
			}

			case 4463: {
				// A cell that opens while another is still open in the row closes the earlier one
				// first, so cells never nest within a row.
				if (this.cellOpen && this.isInTableRow()) {
					this.endElement(4463);
				}

				this.cellOpen = true;
				// When the column recorded at the last cell close is past this cell's start, the
				// writer column is moved back to cellStart and the row is flagged as spanned.
				if (this.inTable && this.rowStart > this.cellStart) {
					this.writer.setColumn(this.cellStart);

					this.rowSpanned = true;
				} else {
					this.cellStart = this.writer.getColumn();
				}

				if (this.positioned) {
					this.writer.startCell(element);
				} else {
					this.writer.startTable(element);
				}
				// Only kind 0 cells raise tableDepth, because only those will see a closing tag
				// that lowers it again.
				if (element.kind == 0) {
					this.tableDepth++;
					this.inTableRow = true;
				}

				this.itemCount = 0;
				break;
			}

			case 4467: {
				this.cellStart = this.writer.getColumn();

				this.writer.startTable(element);

				if (element.kind == 0) {
					this.tableDepth++;
					this.inTableRow = true;
				}

				break;
			}

			case 4470: {
				StringBuilder textBuilder = new StringBuilder();
				// Reads the title text up to the characters "/title>" and passes the collected
				// text to writeTitle.
				this.tokenizer.readUntil(textBuilder, new char[] {'/', 't', 'i', 't', 'l', 'e', '>'}, false);
				this.writer.writeTitle(textBuilder);
				break;
			}

			case 4471: {
				// A row that opens while another is open closes the open cell and then the open
				// row, through the same endElement paths as explicit closing tags.
				if (this.rowOpen) {
					if (this.isInTableRow()) {
						this.endElement(4463);
					}

					if (this.inTable) {
						this.endElement(4471);
					}
				}

				this.rowOpen = true;
				this.inTable = true;

				// Both markers start at the current column; cell closes then move rowStart
				// forward.
				this.cellStart = this.writer.getColumn();
				this.rowStart = this.writer.getColumn();

				if (this.positioned) {
					this.writer.startTableRow(element);
				} else {
					this.writer.openBlockNode(element);
				}

				this.rowSpanned = false;
				break;
			}

			case 4474: {
				this.writer.handleTag(4474, element);
				break;
			}

			case 4475: {
				this.listDepth++;
				if (this.writer.getNestingDepth() == 0) {
					if (this.inListParagraph) {
						this.flushText();
					}

					// Inside a row, the list moves to the next column when the cell has already
					// advanced or the last cell already holds text, so the list does not overwrite
					// that content.
					if (this.isInTableRow() && (this.cellStart != -1 && this.cellStart != this.writer.getColumn()
							|| this.writer.getLastCellValue() != null && !StringUtils.isNullOrEmpty(
									this.writer.getLastCellValue().getStringValue()))) {
						this.writer.setColumn(this.writer.getColumn() + 1);
					}
					break;
				}
				this.writer.startLine(false);
				this.inDefinition = true;
				break;
			}

			default:
				break;
		}
	}

	/**
	 * The first section, or any section after the stack has emptied, starts a new registry at
	 * depth 0. Start and end columns are set one past the current column, and a nesting depth of
	 * -1 is stored as 0. Only nested sections remember the writer's cellTable.
	 */
	private void pushSection() {
		CellGrid grid = this.writer.getGrid();
		if (this.sectionDepth >= 0 && this.sectionStack.getCount() != 0) {
			this.sectionDepth++;
		} else {
			this.sectionDepth = 0;
			this.sectionStack = new ItemRegistry(grid);
		}

		SectionInfo section = new SectionInfo(this.sectionDepth, this.sectionStack);
		section.setStartColumn(this.writer.getColumn() + 1);
		section.setEndColumn(this.writer.getColumn() + 1);
		section.setDepth(this.writer.getNestingDepth() == -1 ? 0 : this.writer.getNestingDepth());
		this.lastSectionIndex = section.getDepth() - 1;
		section.table = this.sectionDepth == 0 ? null : this.writer.cellTable;
		this.sectionStack.append(section);
	}

	/**
	 * Records the closing column and restores the writer's nesting depth and cellTable from the
	 * section, then steps down one level. lastSectionIndex follows the enclosing section, or
	 * becomes -1 when none is left. Before the first page it returns null and changes nothing.
	 */
	private SectionInfo popSection() {
		if (this.sectionStack == null) {
			return null;
		}

		SectionInfo node = this.sectionStack.findItem(this.sectionDepth);
		if (null != node) {
			node.setEndColumn(this.writer.getColumn());
			this.writer.setNestingDepth(node.getDepth());
			this.sectionStack.activate(this.sectionDepth);
			this.writer.cellTable = node.table;
		}

		this.sectionDepth--;
		SectionInfo previous = this.sectionStack.findItem(this.sectionDepth);
		if (null != previous) {
			this.lastSectionIndex = previous.getDepth() - 1;
		} else {
			this.lastSectionIndex = -1;
		}

		return node;
	}

	/**
	 * Walks up through the elements with ids 4386, 4396 and 4453. It returns true at the first
	 * cell (4463 or 4467), and false at any other tag or at the root.
	 */
	private boolean hasOpenRowAncestor() {
		ElementNode node = this.currentElement;
		while (node.tagId != 255) {
			switch (node.tagId) {
				case 4386:
				case 4396:
				case 4453: {
					node = node.parent;
					continue;
				}

				case 4463:
				case 4467: {
					return true;
				}

				default:
					return false;
			}
		}

		return false;
	}

	/**
	 * Writes a heading as a table entry. A fixed bold font size chosen by the tag is appended to
	 * the element's own style, and text-align center or right sets alignment 18.
	 */
	private void handleFontTag(ElementNode element) throws Exception {
		int originDepth = writer.getNestingDepth();
		int originColumn = writer.getColumn();

		if (!isInTableRow()) {
			writer.openBlockNode(element);
		}
		// Inside a row, the original nesting depth is restored. If the column has not moved and
		// lies past the row start, it steps over a visible span found at that column.
		if (isInTableRow()) {
			writer.setNestingDepth(originDepth);
			if (originColumn == writer.getColumn() && writer.getColumn() > rowStart) {
				CellArea area = writer.getGrid().findSpan(writer.getColumn(), originDepth);
				if (area != null
						&& !area.isHidden()) {
					writer.setColumn(writer.getColumn() + 1);
				}
			}
		}

		String style = null;
		switch (element.tagId) {
		case 4401:
			style = "font-size:24pt;font-weight:bold";
			break;
		case 4402:
			style = "font-size:18pt;font-weight:bold";
			break;
		case 4403:
			style = "font-size:13.5pt;font-weight:bold";
			break;
		case 4404:
			style = "font-size:12pt;font-weight:bold";
			break;
		case 4405:
			style = "font-size:10pt;font-weight:bold";
			break;
		case 4406:
			style = "font-size:7.5pt;font-weight:bold";
			break;
		default:
			break;
		}
		String elementStyle = element.style;
		if (elementStyle != null) {

			if (elementStyle.indexOf("text-align") != -1) {
				String[] parts = StringUtils.split(elementStyle, ';');
				for (int index = 0; index < parts.length; index++) {
					if (parts[index].indexOf("text-align") != -1) {
						String[] directionParts = StringUtils.split(parts[index], ':');
						if (directionParts[1].trim().equals("center")
								|| directionParts[1].trim().equals("right")) {
							writer.setAlignment(18);
						}

					}
				}
			}
			// A fixed style is appended after the element's own style, adding a ';' only when
			// needed. For 4401, "color:red" becomes "color:red;font-size:24pt;font-weight:bold".
			if (elementStyle.endsWith(";")) {
				elementStyle = elementStyle + style;
			} else {
				elementStyle = elementStyle + ";" + style;
			}
		} else {

			elementStyle = style;
			// With no inline style, the style named by the element's text can still force
			// alignment 18, if its number format is 1802 and it carries flag 32768.
			if (!isInTableRow() && !StringUtils.isNullOrEmpty(element.text)) {
				CellStyle tempStyle = writer.findStyle(element.text);
				if (tempStyle != null
						&& tempStyle.getNumberFormat() == 1802 && tempStyle.hasFlag(32768)) {
					writer.setAlignment(18);
				}
			}
		}
		if (isInTableRow()) {
			writer.closeRowSpan();
		}
		element.style = elementStyle;
		writer.startTable(element);
	}

	/**
	 * Unlinks the element by joining its parent to its child. If it was the current element, the
	 * parent becomes current.
	 */
	private void removeElement(ElementNode element) {
		ElementNode parentValue = element.parent;
		ElementNode childValue = element.child;

		parentValue.child = childValue;
		if (childValue != null) {
			childValue.parent = parentValue;
		}

		if (element == this.currentElement) {
			this.currentElement = parentValue;
		}
	}

	boolean isTagOpen(int tag) {
		return this.tagCounts[tag & TagMasks.ID_MASK] > 0;
	}

	/**
	 * Only tag ids with the COUNTED bit lower the open count. The tree is repaired at most one
	 * level: a match at the current element is removed, and a match at the parent first closes the
	 * current element through endElement. Deeper mismatches leave the tree unchanged.
	 */
	private void popElement(int tag) throws Exception {
		if (tag == 0) {
			return;
		}

		if ((tag & TagMasks.COUNTED) != 0) {
			int tagCode = tag & TagMasks.ID_MASK;
			if (this.tagCounts[tagCode] > 0) {
				this.tagCounts[tagCode]--;
			}
		}

		ElementNode node = this.currentElement;
		if (node.tagId == tag) {
			this.removeElement(node);
			return;
		}

		if (node.tagId == 255) {
			return;
		}

		ElementNode parent = node.parent;
		if (parent.tagId == tag) {
			this.endElement(node.tagId);
			this.removeElement(parent);
		}
	}

	// Opens an implicit table row when a cell appears outside of one.
	private void ensureTableRow(ElementNode element) throws Exception {
		switch (element.tagId) {
			case 4463:
			case 4467: {
				// No row is synthesized when a row is already open, when the current element is a
				// row, or when the cell is outside a page block and no 4468 element is open.
				if (this.inTable) {
					return;
				}

				if (this.currentElement.tagId == 4471) {
					return;
				}

				if (!this.isInPageBlock() && !this.isTagOpen(4468)) {
					return;
				}

				Object previous = null;
				// Calling handleElement here is not recursive, because ensureTableRow ignores the
				// row tag 4471.
				this.handleElement(new ElementNode(0, 4471, "tr"));
				break;
			}
			default:
				break;
		}
	}

	public void endElement(int tag) throws Exception {
		this.popElement(tag);

		// The tree is popped and lastTag recorded before the handlers run, so a nested endElement
		// call made from popElement updates these first.
		this.lastTag = tag;
		switch (tag) {
			case 4353: {
				this.writer.closeGroup();
				this.writer.setPendingFlag(false);
				break;
			}

			case 4362:
			case 4455: {
				this.hasImage = false;
				break;
			}

			case 4369: {
				if (this.pageStartCount == 1) {
					this.writer.flushPending();
				}
				break;
			}

			case 4373: {
				if (inSpan) {
					inSpan = false;

					// A span that produced no text gives back the column it took; otherwise its
					// paragraph is ended.
					if (StringUtils.isNullOrEmpty(this.writer.lastRun.text)) {
						this.writer.setColumn(this.writer.getColumn() - 1);
						break;
					}
					this.writer.endParagraph();
				}

				break;
			}

			case 4386: {
				// A paragraph close with nothing started and no open run is ignored. The clamp
				// below keeps paragraphEnds at or under paragraphStarts, so 2 starts and 3 closes
				// leave it at 2.
				if ((this.paragraphStarts == 0)
						&& (!this.isInText())) {
					break;
				}
				this.paragraphEnds++;

				if (this.paragraphEnds > this.paragraphStarts) {
					this.paragraphEnds--;
				}

				// Inside a row, the row is not closed at each paragraph end unless
				// context.isUnderline() is set.
				if ((!this.pendingBreak) || (this.context.isUnderline())) {
					this.writer.closeRow();
				}

				this.inTextRun = false;
				break;
			}

			case 4391: {
				this.writer.closeFigure();
				this.hasAnchor = false;
				break;
			}

			case 4396: {
				this.inNote = false;
				break;
			}

			case 4401:
			case 4402:
			case 4403:
			case 4404:
			case 4405:
			case 4406: {
				if (this.inHeading) {
					this.inHeading = false;
					break;
				}
				// A block-mode heading closes its node range and gives back one column; an inline
				// heading ends its paragraph and, outside rows, opens a new block.
				if (!this.writer.isInline()) {
					this.writer.closeNodeRange();
					this.writer.setColumn(this.writer.getColumn() - 1);
					break;
				}
				this.writer.endParagraph();
				if (!this.isInTableRow()) {
					this.writer.openBlockNode((ElementNode) null);
				}

				break;
			}

			case 4421: {
				// The label is written when the item closes, after the increment. With listIndex 9
				// the label is "10. " and labelLength is 4.
				if (this.inOrderedList) {
					this.listIndex++;
					String listItemText = this.listIndex + ". ";
					this.labelLength = listItemText.length();

					if (this.inBullet) {
						this.writer.writeBulletLabel(listItemText);
					} else {
						this.writer.writeLabel(listItemText);
					}
				}

				// Items begun as bullets only clear the flag; other items flush their text into
				// the cell.
				if (this.inBullet) {
					this.inBullet = false;
				} else {
					this.flushText();
				}

				this.labelLength = 0;
				this.inListParagraph = false;
				this.pendingListBreak = false;
				break;
			}

			case 4434: {
				this.inOrderedList = false;
				this.listDepth--;

				this.inOrderedItem = false;
				break;
			}

			case 4438: {
				// A 4438 element that started a line inside a row clears inBreak only when the
				// outermost one closes. Inside an ordered list item the break is deferred through
				// pendingListBreak.
				if (this.inBreak) {
					if (this.depth <= 1) {
						this.inBreak = false;
					}
				} else if (this.inOrderedList && this.inListParagraph) {
					this.pendingListBreak = true;
				} else if (this.depth <= 1) {
					this.writer.endParagraph();
				}

				if (this.depth > 0) {
					this.depth--;
				}

				break;
			}

			case 4453: {
				// Nothing is undone while a 4438 block is open and the writer's tag depth is zero
				// or less; otherwise positioned mode ends here.
				if (this.writer.tagDepth <= 0 && this.depth > 0) {
					break;
				}
				this.writer.beginText(false);
				this.positioned = false;
				this.writer.closeSpan();
				break;
			}

			case 4461: {
				// Undoes beginPage: it pops the section, clears the page fields and hands the
				// collected per-page styles and the section to finishSection. The section index is
				// then reset to -1.
				this.pageStarted = false;
				SectionInfo section = this.popSection();
				this.inPageBlock = false;
				this.pageEndCount++;
				this.pageStyle = null;
				this.pageName = null;
				this.writer.closeContainer();
				this.writer.finishSection(this.currentStyles, section, this.sectionIndex);
				this.currentStyles = null;
				this.sectionIndex = -1;

				// Pending output is flushed only at the top level, outside notes, blocks, rows and
				// list items.
				if (!this.inNote && this.depth <= 0 && !this.isInTableRow() && !this.inListParagraph) {
					this.writer.flushPending();
				}
				break;
			}

			case 4463:
			case 4467: {
				this.tableDepth--;

				this.inTableRow = false;

				this.cellOpen = false;

				this.pendingBreak = false;

				this.writer.closeSectionIndex();
				// Without positioned mode the row state, span index and hidden flag are reset
				// after each cell. With positioned mode only the row content is closed.
				if (!this.positioned) {
					this.writer.endParagraph();
					this.writer.setRowFlag(false);
					this.writer.resetRow();
					this.writer.setSpanIndex(0);
					this.writer.setHidden(false);
				} else {
					this.writer.closeRowContent();
				}

				// The column reached at each cell close is recorded, so the row close can move to
				// the furthest one.
				this.rowStart = this.writer.getColumn();
				ListUtils.add(this.rowStarts, Integer.valueOf(this.rowStart));
				break;
			}

			case 4471: {
				this.rowOpen = false;

				if (this.positioned) {
					this.writer.finishRow();
				}

				this.writer.finishCell();

				// The row leaves the writer at the furthest column any of its cells reached. Cells
				// ending at 3, 5 and 4 leave it at 5.
				this.writer.setColumn(this.maxIndex(this.rowStarts));

				this.rowStarts.clear();
				this.inTable = false;
				break;
			}

			case 4475: {
				this.listDepth--;

				this.inDefinition = false;
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Ends the paragraph only when the writer already holds a last cell value.
	 */
	private void flushText() throws Exception {
		if (this.writer.getLastCellValue() == null) {
			return;
		}

		this.writer.endParagraph();
	}

	public void processStyleBlock(String content, ElementNode current) throws Exception {
		content = content.trim();
		content = new RegexSplitter("\\/\\*(\\s|.)*?\\*\\/").replace(content, "");
		// A block starting with "table" or "@page" updates page setup when it contains "@page". It
		// also registers its rules as cell styles unless skipStyleRules is set. The conditional
		// and xml blocks go to their own importers.
		if ((content.startsWith("table")) || (content.startsWith("@page"))) {
			if (-1 != content.indexOf("@page")) {
				processPageRule(content);
			}

			if (!skipStyleRules) {
				processStyleText(content, current);
			}
		} else if (content.startsWith("[if gte vml 1]")) {
			ConditionalImporter importer = new ConditionalImporter(this, this.writer);
			importer.importGteVml(content);
		} else if (content.startsWith("[if !mso & vml]")) {
			ConditionalImporter importer = new ConditionalImporter(this, this.writer);
			importer.importVmlBlock(content);
		} else if (content.indexOf("<xml>") != -1) {
			XmlBlockImporter importer = new XmlBlockImporter(this, this.writer);
			importer.importXml(content);
		} else {
			this.processStyleText(content, current);
		}
	}

	private void processPageRule(String content) throws Exception {

		if (("/*".equals(content)) || ("*/".equals(content))) {
			return;
		}

		if (content.startsWith("@import")) {
			return;
		}
		CssParser parser = new CssParser();
		parser.parse(content);

		ArrayList rules = parser.getRules();
		if (rules.size() > 0) {
			this.applyPageRules(rules);
		}
	}

	private void applyPageRules(ArrayList rules) {
		// Page setup needs a sheet, so the first sheet becomes current when none is set.
		if (this.writer.getCurrentSheet() == null) {
			this.writer.setCurrentSheet(this.writer.getRenderContext().sheetAt(0));
		}

		Worksheet2 sheet = this.writer.getCurrentSheet();

		for (Object objectRule : rules) {
			NameValuePairList rule = (NameValuePairList) objectRule;
			if ("@page".equals(rule.getName())) {
				this.applyPageSetup(sheet, rule.getPairs());
				break;
			}
		}
	}

	/**
	 * Cases 7 to 15 map the mso- page properties onto the sheet's cell storage. Unknown properties
	 * are skipped, and property names are lowercased before lookup.
	 */
	private void applyPageSetup(Worksheet2 sheet, ArrayList properties) {
		Iterator iterator = properties.iterator();
		while (iterator.hasNext()) {
			ParagraphFormat property = (ParagraphFormat) iterator.next();
			switch (styleKeywords.indexOf(property.getName().toLowerCase())) {
				case 7: {
					// Only the value "landscape", in any case, gives orientation 0; every other
					// value gives 1.
					if ("landscape".equals(property.getValue().toLowerCase())) {
						sheet.getCellStorage().setOrientation(0);
					} else {
						sheet.getCellStorage().setOrientation(1);
					}

					break;
				}
				case 8: {
					sheet.getCellStorage().setStartPage(NumberParser.parseInt(property.getValue()));

					break;
				}
				case 9: {
					this.applyMargins(sheet, property.getValue());

					break;
				}
				case 10: {
					// A value containing "in" loses its last two characters and goes to the inch
					// setter, so "0.3in" passes 0.3. Other values are passed whole to the plain
					// setter.
					if (property.getValue().indexOf("in") != -1) {
						sheet.getCellStorage().setHeaderMarginInches(LengthConverter
								.toDouble(property.getValue().substring(0, 0 + (property.getValue().length() - 2))));
					} else {
						sheet.getCellStorage().setHeaderMargin(LengthConverter.toDouble(property.getValue()));
					}
					break;
				}
				case 11: {
					if (property.getValue().indexOf("in") != -1) {
						sheet.getCellStorage().setFooterMarginInches(LengthConverter
								.toDouble(property.getValue().substring(0, 0 + (property.getValue().length() - 2))));
					} else {
						sheet.getCellStorage().setFooterMargin(LengthConverter.toDouble(property.getValue()));
					}
					break;
				}
				case 12: {
					sheet.getCellStorage().setHorizontalCenter(true);

					break;
				}
				case 13: {
					sheet.getCellStorage().setVerticalCenter(true);

					break;
				}
				case 14: {
					// Quotes are removed, the value is unescaped and backslashes are stripped. It
					// is then split into three parts, and each non-null part is stored at its
					// position 0 to 2.
					property.setValue(StringUtils.replace(property.getValue(), "\"", ""));
					property.setValue(LengthConverter.unescape(property.getValue()));
					property.setValue(StringUtils.replace(property.getValue(), "\\", ""));

					String[] sections = HeaderFooterText.splitHeaderFooter(property.getValue());
					for (int i = 0; i < 3; i++) {
						if (null != sections[i]) {
							sheet.getCellStorage().setHeader(i, sections[i]);
						}
					}

					break;
				}
				case 15: {
					property.setValue(StringUtils.replace(property.getValue(), "\"", ""));
					property.setValue(LengthConverter.unescape(property.getValue()));
					property.setValue(StringUtils.replace(property.getValue(), "\\", ""));

					String[] sections = HeaderFooterText.splitHeaderFooter(property.getValue());
					for (int i = 0; i < 3; i++) {
						if (null != sections[i]) {
							sheet.getCellStorage().setFooter(i, sections[i]);
						}
					}

					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Expects exactly four space-separated values in top, right, bottom, left order; any other
	 * count is logged and nothing is set. For example, "1in 0.75in 1in 0.75in" gives top 1 and
	 * right 0.75 through the inch setters.
	 */
	private void applyMargins(Worksheet2 sheet, String value) {
		String[] margins = StringUtils.split(value, ' ');
		if (4 != margins.length) {
			DebugLog.log(new Exception("pagesetup margins error"));
			return;
		}

		if (-1 != margins[0].indexOf("in")) {
			sheet.getCellStorage()
					.setTopMarginInches(LengthConverter
							.toDouble(margins[0].substring(0, 0 + (margins[0].length() - 2))));
		} else {
			sheet.getCellStorage().setTopMargin(LengthConverter.toDouble(margins[0]));
		}

		if (-1 != margins[1].indexOf("in")) {
			sheet.getCellStorage()
					.setRightMarginInches(LengthConverter
							.toDouble(margins[1].substring(0, 0 + (margins[1].length() - 2))));
		} else {
			sheet.getCellStorage().setRightMargin(LengthConverter.toDouble(margins[1]));
		}

		if (-1 != margins[2].indexOf("in")) {
			sheet.getCellStorage()
					.setBottomMarginInches(LengthConverter
							.toDouble(margins[2].substring(0, 0 + (margins[2].length() - 2))));
		} else {
			sheet.getCellStorage().setBottomMargin(LengthConverter.toDouble(margins[2]));
		}

		if (-1 != margins[3].indexOf("in")) {
			sheet.getCellStorage()
					.setLeftMarginInches(LengthConverter
							.toDouble(margins[3].substring(0, 0 + (margins[3].length() - 2))));
		} else {
			sheet.getCellStorage().setLeftMargin(LengthConverter.toDouble(margins[3]));
		}
	}

	/**
	 * Parses CSS from a stream with the document's load options and applies any rules as cell
	 * styles.
	 */
	public void processStream(OutputStream2 stream, ElementNode current) throws Exception {
		CssParser parser = new CssParser();
		parser.parse(stream, this.context.getLoadOptions());
		ArrayList rules = parser.getRules();
		if (rules.size() > 0) {
			this.applyStyleRules(rules, current);
		}
	}

	public void processStyleText(String styleText, ElementNode currentElement) throws Exception {
		if ("/*".equals(styleText) || "*/".equals(styleText)) {
			return;
		}

		if (styleText.startsWith("@import")) {
			return;
		}
		CssParser parser = new CssParser();
		parser.parse(styleText);
		ArrayList rules = parser.getRules();
		if (rules.size() > 0) {
			this.applyStyleRules(rules, currentElement);
		}
	}

	private void applyStyleRules(ArrayList parsedRules, ElementNode elementNode) throws Exception {
		for (NameValuePairList parsedRule : (ArrayList<NameValuePairList>) parsedRules) {
			if (parsedRule.getName().equals("@page")) {
				if (writer.getCurrentSheet() == null) {
					writer.setCurrentSheet(writer.getRenderContext().sheetAt(0));
				}
				applyPageSetup(writer.getCurrentSheet(), parsedRule.getPairs());
				continue;
			}
			int index = -1;
			String styleKey = buildStyleKey(parsedRule.getPairs());
			ArrayList cssClassFullNames = new ArrayList();
			// A selector list is split on commas, and spaces, commas and dots are trimmed from
			// each name before "%." becomes "%" and "%>%" becomes "$". So ".a, .b" gives "a" and
			// "b".
			if (parsedRule.getName().indexOf(',') != -1) {
				String[] stringParts = StringUtils.split(parsedRule.getName(), ',');
				int length = stringParts.length;
				char[] ch = new char[] {' ', ',', '.'};

				for (int i = 0; i < length; i++) {
					String trimAndReplacedName = StringUtils.replace(StringUtils.replace(
							StringUtils.trimChars(stringParts[i], ch),
							"%.", "%"), "%>%", "$");
					ListUtils.add(cssClassFullNames, trimAndReplacedName);
				}

			} else {
				String cssClassModifiedStyle = parsedRule.getName();
				String cssClassFullName = StringUtils.replace(StringUtils.replace(
						cssClassModifiedStyle, "%.", "%"),
						"%>%", "$");
				ListUtils.add(cssClassFullNames, cssClassFullName);
			}
			int cssClassFullNamesSize = cssClassFullNames.size();
			CellStyle style = null;
			if (cssClassFullNamesSize > 1) {
				for (int i = 0; i < cssClassFullNamesSize; i++) {
					String cssClassFullName = ((String) cssClassFullNames.get(i));
					index = 0;
					Object nameIndexObject = writer.getNameIndexes().get(cssClassFullName);
					ElementStyle localStyleAttributes = new ElementStyle(elementNode);
					// A name that is unknown, or mapped to style index 15, gets a newly created
					// style; any other mapped name has its existing style updated in place.
					if (nameIndexObject == null || ((Integer) nameIndexObject).intValue() == 15) {
						style = writer.getWorkbook().createRange();
						applyStyleProperties(parsedRule.getPairs(), style, localStyleAttributes);
						int styleIndex = writer.getWorkbook().getSheets()
								.getStyleTable().indexOfStyle(style);
						putStyleIndex(writer.getNameIndexes(), cssClassFullName, styleIndex);
						if (!"".equals(styleKey)) {
							putStyleValue(writer.getNameStyles(), cssClassFullName, styleKey);
						}
					} else {
						style = writer.getWorkbook()
								.getSheets().getStyleTable().styleAt((Integer) nameIndexObject);
						applyStyleProperties(parsedRule.getPairs(), style, localStyleAttributes);
						int styleIndex = writer.getWorkbook().getSheets()
								.getStyleTable().indexOfStyle(style);
						putStyleIndex(writer.getNameIndexes(), cssClassFullName, styleIndex);
						if (!"".equals(styleKey)) {
							putStyleValue(writer.getNameStyles(), cssClassFullName, styleKey);
						}
					}
					// Only the first attribute set recorded for a name is kept; later rules with
					// the same name do not replace it.
					if (!writer.getNameValues().containsKey(cssClassFullName)) {
						writer.getNameValues().put(cssClassFullName, localStyleAttributes);
					}
				}
			} else {
				// The rule named "style0" edits the workbook's active range and stores it back as
				// active, under index 0.
				if (parsedRule.getName().equals("style0")) {
					style = writer.getWorkbook().getActiveRange();
					index = 0;
				} else {
					style = writer.getWorkbook().createRange();
					index = -1;
				}

				ElementStyle lastStyleAttributes = new ElementStyle(elementNode);
				applyStyleProperties(parsedRule.getPairs(), style, lastStyleAttributes);
				if (index < 0) {
					// The lookup uses the raw rule name, but the result is stored under the
					// normalized name below. A known name passes its existing style and the new
					// one to writer.copyStyle and keeps the existing style's index.
					if (writer.getNameIndexes().containsKey(parsedRule.getName())) {
						int activeId = (Integer) writer.getNameIndexes().get(parsedRule.getName());
						CellStyle tempNameStyle = writer.getWorkbook().getSheets()
								.getStyleTable().styleAt(activeId);
						writer.copyStyle(tempNameStyle, style);
						index = writer.getWorkbook().getSheets()
								.getStyleTable().indexOfStyle(tempNameStyle);
					} else {
						index = writer.getWorkbook().getSheets()
								.getStyleTable().indexOfStyle(style);
					}
				} else {
					writer.getWorkbook().setActiveRange(style);
				}
				String cssClassExactModifiedStyle = parsedRule.getName();
				String cssClassFullName = StringUtils.replace(StringUtils.replace(
						cssClassExactModifiedStyle, "%.", "%"),
						"%>%", "$");
				putStyleIndex(writer.getNameIndexes(), cssClassFullName, index);
				if (!writer.getNameValues().containsKey(cssClassFullName)) {
					writer.getNameValues().put(cssClassFullName, lastStyleAttributes);
				}
				if (!"".equals(styleKey)) {
					putStyleValue(writer.getNameStyles(), cssClassFullName, styleKey);
				}
			}
		}
	}

	/**
	 * Normally stores the new index. If the style already mapped to this name has flag 32768, the
	 * new style is copied with the old number format kept, and the copy's index is stored instead.
	 */
	private void putStyleIndex(HashMap styles, String styleName, int value) {
		Object existing = styles.get(styleName);
		if (existing != null) {
			int existingIndex = ((Integer) existing);
			WorksheetCollection sheets = writer.getRenderContext();
			CellStyle existingStyle = sheets.getStyleTable().styleAt(existingIndex);
			if (existingStyle.hasFlag(32768)) {
				CellStyle tstyle = sheets.getStyleTable().styleAt(value);
				CellStyle newStyle = new CellStyle(sheets);
				newStyle.copyFrom(tstyle);
				newStyle.setNumberFormat(existingStyle.getNumberFormat());
				styles.put(styleName, (sheets.getStyleTable()
						.indexOfStyle(newStyle)));
			} else {
				styles.put(styleName, (value));
			}
		} else {
			styles.put(styleName, (value));
		}

	}

	/**
	 * Stores the value under the name, replacing any earlier value.
	 */
	private void putStyleValue(HashMap styles, String styleName, Object value) {
		Object existing = styles.get(styleName);
		if (existing != null) {
			styles.put(styleName, value);
		} else {
			styles.put(styleName, value);
		}
	}

	/**
	 * Joins the values of the "width" and "height" properties (cases 16 and 17) with a ';'. Width
	 * "64pt" and no height give "64pt;"; the result always contains the separator.
	 */
	private String buildStyleKey(ArrayList proplist) {
		String className = "";
		String classStyle = "";

		Iterator iterator = proplist.iterator();
		while (iterator.hasNext()) {
			ParagraphFormat property = (ParagraphFormat) iterator.next();
			String name = property.getName().toLowerCase();
			switch (styleKeywords.indexOf(name)) {
				case 16: {
					className = property.getValue();
					break;
				}
				case 17: {
					classStyle = property.getValue();
					break;
				}
				default:
					break;
			}
		}
		return (className + ";" + classStyle);
	}

	/**
	 * Applies each CSS property to the cell style or its font, and stores position values in
	 * attributes when that is non-null. Border parts, background and pattern are only collected
	 * during the loop and are applied after it, in a fixed order.
	 */
	private void applyStyleProperties(ArrayList properties, CellStyle cellstyle, ElementStyle attributes)
			throws Exception {

		FontInfo3 font = cellstyle.getFontInfo();
		String backColor = null;
		String pattern = null;
		String borderWidth = null;
		String borderStyle = null;
		String borderColor = null;
		String topBorder = "";
		String bottomBorder = "";
		String leftBorder = "";
		String rightBorder = "";
		// mso-ignore with "padding" turns off padding indents. Padding read before that property
		// may already have set an indent, which the check after the loop clears.
		boolean hpad = false;
		Iterator iterator = properties.iterator();
		while (iterator.hasNext()) {
			ParagraphFormat property = (ParagraphFormat) iterator.next();
			int importCode = styleKeywords.indexOf(property.getName().toLowerCase());
			switch (importCode) {
				case 16: {
					if (attributes != null) {
						attributes.width = property.getValue();
					}
					break;
				}
				case 17: {
					if (attributes != null) {
						attributes.height = property.getValue();
					}
					break;
				}
				case 18: {
					hpad = "padding".equals(property.getValue().toLowerCase());
					break;
				}
				case 19: {
					if ("break-word".equals(property.getValue().toLowerCase())) {
						cellstyle.setWrapText(true);
					}
					break;
				}
				case 20: {
					font.setColor(ColorParser.parseColor(property.getValue()));
					break;
				}
				case 21:
				case 22: {
					if (!"auto".equals(property.getValue())) {
						backColor = property.getValue();
					}
					break;
				}
				case 23: {
					if (!StringComparer.areEqual(property.getValue(), "General")) {
						ColorParser.applyNumberFormat(cellstyle, property.getValue());
					}
					break;
				}
				case 24: {
					String tmp = property.getValue().toLowerCase();
					// Wrapping is turned on only when white-space contains "normal" and not
					// "nowrap".
					cellstyle.setWrapText((tmp.indexOf("normal") != -1) && (tmp.indexOf("nowrap") == -1));
					break;
				}
				case 25: {
					int alignment = ColorParser.parseAlignment(property.getValue());
					cellstyle.setNumberFormat(alignment);
					// The indent is kept only when the parsed alignment value is 257 or 259, the
					// same values the two padding cases set.
					if ((cellstyle.getNumberFormat() != 257)
							&& (cellstyle.getNumberFormat() != 259)) {
						cellstyle.setIndentLevel(0);
						cellstyle.setNumberFormat(alignment);
					}

					break;
				}
				case 26: {
					cellstyle.setVerticalAlignment(ColorParser.parseVertical(property.getValue()));
					break;
				}
				case 27: {
					if (!hpad) {
						String elementValue = property.getValue().toLowerCase();
						int oneCharWidth = writer.getFormatter().getCharWidth(cellstyle, "0");
						int value = (int) LengthConverter.resolve(oneCharWidth, elementValue, -1);
						if (value > 0) {
							// The padding is converted to a count of '0' character widths, rounded
							// up. With a width of 7, a padding of 15 gives 2 with a remainder, so
							// 3. Only counts from 1 to 249 are used.
							value = value / oneCharWidth + (value % oneCharWidth == 0 ? 0 : 1);
							if ((value >= 0) && (value < 250)) {
								cellstyle.setIndentLevel(value);
							}
						}
					}

					cellstyle.setNumberFormat(259);
					break;
				}
				case 28: {
					if (!hpad) {
						String elementValue = property.getValue().toLowerCase();
						int oneCharWidth = writer.getFormatter().getCharWidth(cellstyle, "0");
						int value = (int) LengthConverter.resolve(oneCharWidth, elementValue, -1);
						value = value / oneCharWidth + (value % oneCharWidth == 0 ? 0 : 1);
						if ((value > 0) && (value < 250)) {
							cellstyle.setIndentLevel(value);
						}
					}
					cellstyle.setNumberFormat(257);
					break;
				}
				case 29: {
					if (!hpad) {
						cellstyle.setIndentLevel(NumberParser.parseInt(property.getValue()));
					}

					break;
				}
				case 30: {
					CssFontParser.applyFontShorthand(font,
							property.getValue().trim().toLowerCase());
					break;
				}
				case 31: {
					CssFontParser.applyFontSize(font,
							property.getValue().trim().toLowerCase());
					break;
				}
				case 32: {
					CssFontParser.applyFontFamily(property.getValue(), font);
					break;
				}
				case 33: {
					CssFontParser.applyItalic(font, property.getValue().trim());
					break;
				}
				case 34: {
					CssFontParser.applyWeight(font,
							property.getValue().toLowerCase());
					break;
				}
				case 35: {
					ColorParser.applyUnderlineType(font, property.getValue());
					break;
				}
				case 36:
				case 37:
				case 38: {
					// Side border parts are joined with spaces and applied after the loop as one
					// shorthand, so width "1pt" and style "solid" give "border-bottom" "1pt
					// solid".
					bottomBorder += property.getValue().trim() + " ";
					break;
				}
				case 39:
				case 40:
				case 41: {
					leftBorder += property.getValue().trim() + " ";
					break;
				}
				case 42:
				case 43:
				case 44: {
					topBorder += property.getValue().trim() + " ";
					break;
				}
				case 45:
				case 46:
				case 47: {
					rightBorder += property.getValue().trim() + " ";
					break;
				}
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54: {
					ObjectIndexElement.applyBorder(property.getName(), property.getValue(), cellstyle);
					break;
				}
				case 55: {
					borderWidth = property.getValue();
					break;
				}
				case 56: {
					borderStyle = property.getValue();
					break;
				}
				case 57: {
					borderColor = LengthConverter.normalizeColor(property.getValue().trim());
					break;
				}
				case 58: {
					pattern = property.getValue();
					break;
				}
				case 59: {
					cellstyle.setTextDirection(NumberParser.parseInt(property.getValue()));
					break;
				}
				case 60: {
					if ("tb-rl".equals(property.getValue())) {
						cellstyle.setTextDirection(255);
					}

					break;
				}
				case 61: {
					if ((property.getValue().indexOf("unlocked")) != -1) {
						cellstyle.setLocked(false);
					}

					if ((property.getValue().indexOf("hidden")) != -1) {
						cellstyle.setHidden(true);
					}
					break;
				}
				case 62: {
					if ("underline".equals(property.getValue())) {
						font.setUnderlineStyle(ColorParser.parseUnderline(property.getValue()));
					}

					if ("line-through".equals(property.getValue())) {
						font.setStrikeout(true);
					}
					break;
				}
				case 63: {
					font.setUnderlineStyle(ColorParser.parseUnderline(property.getValue()));
					break;
				}
				case 64: {
					font.setUnderlineStyle(ColorParser.parseUnderline(property.getValue()));
					break;
				}
				case 65: {
					if (property.getValue().toLowerCase().equals("vertical")) {
						cellstyle.setTextDirection(255);
					}

					break;
				}
				case 66: {
					if (attributes != null) {
						attributes.left = property.getValue();
					}

					break;
				}
				case 67: {
					if (attributes != null) {
						attributes.right = property.getValue();
					}

					break;
				}
				case 68: {
					if (attributes != null) {
						attributes.top = property.getValue();
					}

					break;
				}
				case 69: {
					if (attributes != null) {
						attributes.position = property.getValue();
					}

					break;
				}
				default:
					break;
			}
		}

		if (hpad && cellstyle.getIndentLevel() != 0) {
			cellstyle.setIndentLevel(0);
		}

		if (!StringUtils.isNullOrEmpty(topBorder)) {
			ObjectIndexElement.applyBorder("border-top", topBorder.trim(), cellstyle);
		}

		if (!StringUtils.isNullOrEmpty(rightBorder)) {
			ObjectIndexElement.applyBorder("border-right", rightBorder.trim(), cellstyle);
		}

		if (!StringUtils.isNullOrEmpty(bottomBorder)) {
			ObjectIndexElement.applyBorder("border-bottom", bottomBorder.trim(), cellstyle);
		}

		if (!StringUtils.isNullOrEmpty(leftBorder)) {
			ObjectIndexElement.applyBorder("border-left", leftBorder.trim(), cellstyle);
		}

		if ((backColor != null) && (backColor.indexOf("url") != -1)) {
			// A background holding a url keeps only the first hex or rgb/rgba color in it.
			// "url(a.png) #ff0000" becomes "#ff0000".
			RegexMatch match = new RegexSplitter("#\\w{3,6}|rgb\\(.*\\)|rgba\\(.*\\)").match(backColor);
			if (match.getGroups().size() > 0) {
				backColor = match.getGroups().get(0).getValue();
			}
		}

		// A color with no pattern, or with the pattern "auto none", becomes a solid fill, or fill
		// type 0 when the parsed color is empty. A pattern alone or a pattern with a color goes to
		// the ColorParser pattern helpers.
		if ((backColor != null) && ((pattern == null) || ("auto none".equals(pattern)))) {
			ArgbColor color = ColorParser.parseColor(backColor);
			cellstyle.setForeColor(color);
			cellstyle.setBackColor(cellstyle.getFillColor());
			if (color.isEmpty()) {
				cellstyle.setFillType(0);
			} else {
				cellstyle.setFillType(1);
			}
		}

		if ((backColor == null) && (pattern != null)) {
			ColorParser.applyBorderStyle(pattern, cellstyle);
		}

		if ((backColor != null) && (pattern != null)) {
			ColorParser.applyBorderColor(pattern, cellstyle, ColorParser.parseColor(backColor));
		}

		// border-width and border-style apply only when both are present; border-color is
		// optional.
		if ((borderWidth != null) && (borderStyle != null)) {
			ObjectIndexElement.applyRule(cellstyle, null, borderWidth, borderStyle, borderColor);
		}
	}

	/**
	 * Precedence is baseHref, then baseFolder, then the directory of basePath with its separator.
	 * "a\b\c.htm" gives "a\b\", "a/b/c.htm" gives "a/b/", and a name with no separator gives "". A
	 * backslash is preferred whenever one is present.
	 */
	public String getBasePath() {
		Object cached = null;
		String path = null;

		if (this.baseHref == null) {
			if (this.baseFolder == null) {
				if (this.basePath == null) {
					return null;
				}

				if (this.basePath.lastIndexOf("\\") == -1 && this.basePath.lastIndexOf("/") == -1) {
					path = "";
				} else if (this.basePath.lastIndexOf("\\") == -1) {
					path = this.basePath.substring(0, 0 + this.basePath.lastIndexOf("/")) + "/";
				} else {
					path = this.basePath.substring(0, 0 + this.basePath
							.lastIndexOf("\\")) + "\\";
				}
			} else {
				path = this.baseFolder;
			}
		} else {
			path = this.baseHref;
		}

		return path;
	}

	public String getSourcePath() {
		return this.basePath;
	}

	/**
	 * Sets rtl for any 4410 element, even one without dir; right-to-left output is switched on
	 * only when dir equals "rtl", ignoring case.
	 */
	private void handleBidi(ElementNode element) {
		this.rtl = true;

		String value = element.getAttribute("dir");
		if (value != null && StringComparer.equalsIgnoreCase(value, "rtl")) {
			this.writer.setRightToLeft();
		}
	}

	void loadStylesheet(String href, ElementNode element) throws Exception {

		OutputStream2 stream;
		if (this.loadedUrls == null) {
			this.loadedUrls = new HashMap();
		}

		if (this.loadedUrls.get(href) != null) {
			return;
		}

		this.loadedUrls.put(href, true);

		String path = "";

		if (href.startsWith("file:///")) {
			path = ColorParser.normalizePath(href);
		} else if ((href.toLowerCase().startsWith("http://"))
				|| (href.toLowerCase().startsWith("https://"))) {
			path = href;
		} else if (this.stylesheetBase != null) {
			path = PathSeparators.getDirectory(this.stylesheetBase) + "/" + ColorParser
					.normalizePath(href);
		} else {
			if (null != this.basePath) {
				path = PathSeparators.getDirectory(this.basePath) + "/"
						+ ColorParser.normalizePath(href);
			}
			if (null != this.baseFolder) {
				path = this.baseFolder + "/" + ColorParser.normalizePath(href);
			}
		}

		// The resolved path is checked as well, so two hrefs that resolve to the same file load it
		// once.
		if (this.loadedUrls.get(path) != null) {
			return;
		} else {
			this.loadedUrls.put(href, BooleanValues.YES);
			this.loadedUrls.put(path, BooleanValues.YES);
		}

		SaveOptions2 args = new SaveOptions2();
		args.url = href;
		args.path = path;

		this.getResourceLoader().beginElement(args);

		stream = args.getOutputStream();
		// Rules are applied only when the resource loader supplied a readable, non-empty stream.
		// endElement is called whether or not anything was parsed.
		if (stream != null && stream.isReadable() && stream.getLength() > 0L) {
			CssParser parser = new CssParser();
			parser.parse(stream, this.context.getLoadOptions());
			this.applyStyleRules(parser.getRules(), element);
		}

		this.getResourceLoader().endElement(args);
	}

	boolean isInPageBlock() {
		return this.inPageBlock;
	}

	int getListDepth() {
		return this.listDepth;
	}

	void finish() throws Exception {
		this.writer.closeDocument();
	}

	/**
	 * Returns true when at least one external resource has a non-null stream.
	 */
	boolean hasExternalResources() {
		Iterator iterator = this.externalResources.values().iterator();
		while (iterator.hasNext()) {
			OutputStream2 stream = (OutputStream2) iterator.next();
			if (stream != null) {
				return true;
			}
		}

		return false;
	}

	// Resource keys hold the sheet name and the file path separated by a backspace.
	public void loadSheets(Workbook2 workbook, Encoding2 encoding) throws Exception {
		ArrayList stylesheets = this.linkedStylesheets;
		EntryIterator entries = MapUtils.iterate(this.externalResources);
		while (entries.hasNext()) {
			String[] parts = StringUtils.split((String) entries.key(), '\b');
			String sheetName = parts[0];
			String sheetPath = parts[1];
			this.writer.setCurrentSheet(this.writer.getRenderContext().findSheet(sheetName));
			OutputStream2 stream = (OutputStream2) entries.value();
			// stylesheetBase makes stylesheet links inside the resource resolve against the
			// resource's own path, and it is cleared once that sheet is done.
			this.stylesheetBase = sheetPath;
			this.processDocument(sheetPath, stream, (String) entries.key());
			this.writer.finishSheet();
			stream.close();
			this.stylesheetBase = null;
		}
	}

	/**
	 * Turns off row headers on every sheet of the workbook.
	 */
	void clearImageFlags(Workbook2 workbook) {
		for (int index = 0; index < workbook.getSheets().getCount(); index++) {
			workbook.getSheets().sheetAt(index).setShowRowHeaders(false);
		}
	}
}
