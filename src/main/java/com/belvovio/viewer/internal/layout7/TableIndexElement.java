/*
 * Applies a style's layered property sets to the content of one FieldBegin. setLayoutContext
 * stores the context and starts the traversal; beginLayout loads the paragraph style's attribute
 * sets and override entries and decodes its flags. The per-node callbacks compute position state
 * (leading paragraphs, first and last row, tag-group alignment) before each builds a fresh
 * property set through a styler that is handed this visitor. Every node styled this way is
 * recorded in pendingNodes, and flushPendingNodes later puts resolved parent properties back on
 * them while keeping the values of the tags listed in the static id arrays.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class TableIndexElement extends NodeVisitor3
{
	/**
	 * Tags whose values flushPendingNodes carries across when it replaces a cell's properties.
	 */
	private static int[] bodyTagIds;
	/**
	 * Tags whose values flushPendingNodes carries across when it replaces a paragraph's
	 * properties.
	 */
	private static int[] pageTagIds;
	private FieldBegin layoutContext;
	private CellStyle pageTagSet;
	private CellStyle pageTagSetCopy;
	private RenderSettings5 bodyTagSet;
	private PageBreakBox pageBreakBox;
	private AttributeMap lineBox;
	/**
	 * Indexed by override index and sized by pageRunCount, so an override index of pageRunCount or
	 * more throws ArrayIndexOutOfBoundsException in beginLayout.
	 */
	private PageRun[] pageRuns;
	private int pageTagCount;
	private int bodyTagCount;
	private boolean hasFirstRun;
	private boolean hasLastRun;
	private boolean hasFirstPage;
	private boolean hasLastPage;
	private boolean usesPageTags;
	private boolean usesBodyTags;
	private boolean firstRunSkipped;
	private boolean wrapsFirstPage;
	private boolean wrapsLastPage;
	private boolean wrapsFirstRun;
	private boolean wrapsLastRun;
	/**
	 * Paragraphs ended since beginLayout; during processParagraph it is the zero-based index of
	 * the current paragraph, because endParagraph increments it afterwards.
	 */
	private int paragraphCount;
	private boolean inParagraph;
	private boolean inFirstPage;
	private boolean pageTagMatch;
	private boolean pageTagEndMatch;
	/**
	 * Counts endTable calls since the last processParagraph, which resets it.
	 */
	private int tableRowCount;
	private boolean inTableFirstRow;
	private boolean inTableLastRow;
	private boolean bodyTagMatch;
	private boolean bodyTagEndMatch;
	/**
	 * One past the index of the last paragraph that still counted as leading;
	 * computeParagraphIndex subtracts it.
	 */
	private int firstParagraphIndex = 1;
	/**
	 * Set by the first paragraph that is not leading; after that no paragraph can be leading until
	 * beginLayout resets it.
	 */
	private boolean sawBreak = false;
	private boolean inFontFamily;
	private FillFormat paragraphStyler = new FillFormat();
	private ModeDispatcher tableStyler = new ModeDispatcher();
	private ElementInvalidator imageStyler = new ElementInvalidator();
	private ShapeStyler shapeStyler = new ShapeStyler();
	private ArrayList<Node2> pendingNodes = new ArrayList<Node2>();
	private static int pageRunCount;

	static {
		TableIndexElement.bodyTagIds = new int[] { 3900, 3010 };
		TableIndexElement.pageTagIds = new int[] { 5105, 4260 };
		TableIndexElement.pageRunCount = 14;
	}

	/**
	 * Each node gets the value resolved from its current properties' parent; for paragraphs and
	 * cells the listed tag values are read before the swap and written afterwards so they survive
	 * it. Node types other than 6, 8, 7 and 21 are passed over, and the list is emptied at the
	 * end.
	 */
	final void flushPendingNodes() {
		for (final Node2 node : this.pendingNodes) {
			switch (node.getNodeType()) {
				case 6: {
					final Paragraph4 paragraph = (Paragraph4) node;
					final CachedObjectStore parent = ((Paragraph4) node).getProperties().resolveParent();
					final CellStyle properties = (CellStyle) parent.getValue();
					final Object[] tagValues = readTagValues(paragraph.getProperties(), TableIndexElement.pageTagIds);
					paragraph.setProperties(properties);
					writeTagValues(paragraph.getProperties(), tagValues, TableIndexElement.pageTagIds);
					break;
				}
				case 8: {
					((Paragraph2) node).setAttributes((PageBreakBox) ((Paragraph2) node).getAttributes().resolveParent().getValue());
					((Paragraph2) node).setParagraphProperties((AttributeMap) ((Paragraph2) node).getParagraphProperties().resolveParent().getValue());
					break;
				}
				case 7: {
					final CellNode cellNode;
					final CachedObjectStore parent2 = (cellNode = (CellNode) node).getProperties().resolveParent();
					final RenderSettings5 properties2 = (RenderSettings5) parent2.getValue();
					final Object[] tagValues2 = readTagValues(cellNode.getProperties(), TableIndexElement.bodyTagIds);
					cellNode.setRenderSettings(properties2);
					writeTagValues(cellNode.getProperties(), tagValues2, TableIndexElement.bodyTagIds);
					break;
				}
				case 21: {
					((Run) node).setRunProperties((AttributeMap) ((Run) node).getRunPropertiesInternal().resolveParent().getValue());
					break;
				}
			}
		}
		this.pendingNodes.clear();
	}

	/**
	 * The field is set before traversal because beginLayout proceeds only for this exact context
	 * and applyFlags reads its document settings; recorded nodes stay pending until
	 * flushPendingNodes is called.
	 */
	final void setLayoutContext(final FieldBegin layoutContext) throws Exception {
		this.layoutContext = layoutContext;
		this.layoutContext.getDocument().prepare();
		layoutContext.accept(this);
	}

	@Override
	public final int endAttribute(final StartNode startNode) throws Exception {
		// endAttribute on a type-13 node turns inFontFamily on and startAttribute turns it off;
		// processShape adds 4 to its apply mask while it is on.
		if (startNode.getTypeCode() == 13) {
			this.inFontFamily = true;
		}
		return super.endAttribute(startNode);
	}

	@Override
	public final int startAttribute(final ToggleNode toggleNode) throws Exception {
		if (toggleNode.getTypeCode() == 13) {
			this.inFontFamily = false;
		}
		return super.startAttribute(toggleNode);
	}

	@Override
	public final int beginLayout(final FieldBegin fieldBegin) {
		// These reset for every FieldBegin, even one that is not the layout context, ahead of the
		// early returns.
		this.firstParagraphIndex = 1;
		this.sawBreak = false;
		if (fieldBegin != this.layoutContext) {
			return 1;
		}
		final Paragraph4 paragraph;
		if ((paragraph = fieldBegin.getCurrentParagraph()) == null) {
			return 1;
		}
		// The style is looked up with type 11; any result that is not a HyperlinkTarget ends setup
		// with 1 like the other early returns.
		final HyperlinkTarget style = ArchiveUtil.asType(paragraph.getDocument().getStyleSheet().getStyleByType(paragraph.getProperties().getStyleIndex(), 11), HyperlinkTarget.class);
		if (style == null) {
			return 1;
		}
		this.pageTagSet = style.newRunAttrs();
		this.pageTagSetCopy = style.newParaAttrs();
		this.bodyTagSet = style.newTableAttrs();
		this.pageBreakBox = style.buildParagraphProps(0);
		this.lineBox = style.buildCharacterProps(0);
		final ArrayList<Integer> list = new ArrayList<Integer>();
		// Walks from the style up its basedOn chain collecting each distinct override index, but
		// every index is then resolved through the starting style.
		for (HyperlinkTarget current = style; current != null; current = ArchiveUtil.asType(current.getBasedOn(), HyperlinkTarget.class)) {
			for (final PageRun pageRun : current.getOverrides().getEntries()) {
				if (!list.contains(pageRun.getIndex())) {
					ListUtil.add(list, Integer.valueOf(pageRun.getIndex()));
				}
			}
		}
		this.pageRuns = new PageRun[TableIndexElement.pageRunCount];
		for (final int intValue : list) {
			this.pageRuns[intValue] = style.resolveEntry(intValue);
		}
		// Both counts come from pageTagSet; they and pageRuns must be filled before applyFlags,
		// which reads them.
		this.pageTagCount = this.pageTagSet.getPageTagCount();
		this.bodyTagCount = this.pageTagSet.getBodyTagCount();
		this.firstRunSkipped = (paragraph.hasListFormatting() && this.pageRuns[1] != null);
		this.applyFlags(paragraph.getProperties().getFlags());
		this.paragraphCount = 0;
		return 0;
	}

	@Override
	public final int processParagraph(final Paragraph4 paragraph) throws Exception {
		// Paragraphs stay leading while they carry attribute 4040 or are the first paragraph; e.g.
		// if paragraphs 0 and 1 qualify and 2 does not, firstParagraphIndex ends at 2 and
		// paragraph 2 gets 2 - 2 = 0 from computeParagraphIndex when hasFirstRun or
		// firstRunSkipped is set.
		this.inParagraph = (!this.sawBreak && ((boolean)paragraph.getAttributeOrInherited(4040) || paragraph.isFirstParagraph()));
		this.inFirstPage = paragraph.isLastParagraph();
		if (!this.inParagraph) {
			this.sawBreak = true;
		}
		if (this.inParagraph) {
			this.firstParagraphIndex = this.paragraphCount + 1;
		}
		// usesPageTags is only true when pageTagCount > 0, so the alignment checks never divide by
		// zero.
		if (this.usesPageTags) {
			this.pageTagMatch = isAlignedToStart(this.computeParagraphIndex(), this.pageTagCount);
			this.pageTagEndMatch = isAlignedToEnd(this.computeParagraphIndex(), this.pageTagCount);
		}
		this.tableRowCount = 0;
		this.inTableLastRow = (this.inTableFirstRow = false);
		// Layers go in this order: the style's two paragraph sets, the styler's additions, then
		// the paragraph's own properties, with tag 4520 removed before the paragraph's own values
		// are copied.
		final CellStyle set = new CellStyle();
		this.pageTagSet.copyTo(set);
		this.pageTagSetCopy.copyTo(set);
		this.paragraphStyler.apply(this, set);
		set.remove(4520);
		paragraph.getProperties().copyTo(set);
		set.loadFrom((CachedObjectStore)paragraph.getProperties().getValue());
		// The node is recorded before its properties are swapped so flushPendingNodes can resolve
		// them later.
		ListUtil.add(this.pendingNodes, (Object)paragraph);
		paragraph.setProperties(set);
		return 0;
	}

	@Override
	public final int endParagraph(final Paragraph4 paragraph) {
		++this.paragraphCount;
		return 0;
	}

	@Override
	public final int processTable(final CellNode cellNode) throws Exception {
		this.inTableFirstRow = cellNode.isFirstRow();
		this.inTableLastRow = cellNode.isLastRow();
		if (this.usesBodyTags) {
			this.bodyTagMatch = isAlignedToStart(this.computeRowIndex(), this.bodyTagCount);
			this.bodyTagEndMatch = isAlignedToEnd(this.computeRowIndex(), this.bodyTagCount);
		}
		final RenderSettings5 set = new RenderSettings5();
		this.bodyTagSet.copyTo(set);
		this.tableStyler.apply(this, set);
		cellNode.getProperties().copyTo(set);
		set.loadFrom((CachedObjectStore)cellNode.getProperties().getValue());
		ListUtil.add(this.pendingNodes, (Object)cellNode);
		cellNode.setRenderSettings(set);
		return 0;
	}

	@Override
	public final int endTable(final CellNode cellNode) {
		++this.tableRowCount;
		return 0;
	}

	/**
	 * True when index is a whole multiple of n, e.g. 0, 3, 6 for n = 3; the -1 that
	 * computeRowIndex can give is false for any n above 1.
	 */
	private static boolean isAlignedToStart(final int index, final int n) {
		final int quotient = index / n;
		if (quotient * n == index) {
			return true;
		}
		return false;
	}

	/**
	 * True when index is the last slot of its group of n, e.g. 5 for n = 3, since 5 / 3 = 1 and 1
	 * * 3 + 3 - 1 = 5.
	 */
	private static boolean isAlignedToEnd(final int index, final int n) {
		final int quotient = index / n;
		if (quotient * n + n - 1 == index) {
			return true;
		}
		return false;
	}

	@Override
	public final int processImage(final Paragraph2 shapeImage) throws Exception {
		// Only images whose parent has node type 7, the type flushPendingNodes treats as a
		// CellNode, are styled.
		if (shapeImage.getParentNode().getNodeType() != 7) {
			return 1;
		}
		this.processImageBreak(shapeImage);
		this.processImageLine(shapeImage);
		return 0;
	}

	private void processImageBreak(final Paragraph2 image) throws Exception {
		final PageBreakBox set = new PageBreakBox();
		this.pageBreakBox.copyTo(set);
		this.imageStyler.apply(this, set);
		image.getAttributes().loadFrom((CachedObjectStore)image.getAttributes().getValue());
		// The image is recorded only here; flushPendingNodes restores both its attributes and its
		// paragraph properties.
		ListUtil.add(this.pendingNodes, (Object)image);
		image.applyAttributes(set, 0);
		image.setAttributes(set);
	}

	private void processImageLine(final Paragraph2 image) throws Exception {
		final AttributeMap defaultStyle;
		// The working map is taken from the stylesheet's default style and cleared before the line
		// layers are copied in.
		final AttributeMap attributeMap = (AttributeMap)(defaultStyle = image.getDocument().getStyleSheet().getDefaultStyle()).getValue();
		attributeMap.clear();
		this.lineBox.copyTo(attributeMap);
		this.shapeStyler.apply(this, attributeMap);
		image.getParagraphProperties().loadFrom((CachedObjectStore)image.getParagraphProperties().getValue());
		// The mask is 64, with 8 added when the image has no defined paragraph properties.
		AttributeApplier.apply(image, attributeMap, (image.getParagraphProperties().isDefined() ? 64 : 72));
		if (attributeMap.isDefined()) {
			final AttributeMap attributeMap2 = (AttributeMap)attributeMap.getSession().createCopy();
			AttributeApplier.apply(image, attributeMap2, 72);
			attributeMap2.mergeFrom(image.getParagraphProperties());
			attributeMap2.refresh();
		}
		image.setParagraphProperties(attributeMap);
	}

	private void processShape(final Run run) throws Exception {
		final AttributeMap defaultStyle;
		final AttributeMap attributeMap = (AttributeMap)(defaultStyle = run.getDocument().getStyleSheet().getDefaultStyle()).getValue();
		attributeMap.clear();
		this.lineBox.copyTo(attributeMap);
		this.shapeStyler.apply(this, attributeMap);
		run.getRunPropertiesInternal().loadFrom((CachedObjectStore)run.getRunPropertiesInternal().getValue());
		ListUtil.add(this.pendingNodes, (Object)run);
		// The mask is 64, or 68 while inFontFamily is set, plus 8 when the run has no defined
		// properties; e.g. inside a type-13 span with undefined properties it is 68 | 8 = 76.
		AttributeApplier.apply(run, attributeMap, (this.inFontFamily ? 68 : 64) | (run.getRunPropertiesInternal().isDefined() ? 0 : 8));
		if (attributeMap.isDefined()) {
			final AttributeMap attributeMap2 = (AttributeMap)attributeMap.getSession().createCopy();
			AttributeApplier.apply(run, attributeMap2, (this.inFontFamily ? 68 : 64) | 0x8);
			attributeMap2.mergeFrom(run.getRunPropertiesInternal());
			attributeMap2.refresh();
		}
		run.setRunProperties(attributeMap);
	}

	/**
	 * Bits 0x20, 0x40, 0x80 and 0x100 set the run and page flags, while 0x200 and 0x400 enable tag
	 * groups only when their count is positive. The wrap flags are derived before the has-flags
	 * are narrowed to entries present in pageRuns, so they follow the raw bits; e.g. 0x20 | 0x80
	 * with pageRuns[1] null still sets wrapsFirstPage, unless legacy layout clears it, while
	 * hasFirstRun ends false.
	 */
	private void applyFlags(final int n) {
		this.hasFirstRun = ((n & 0x20) != 0x0);
		this.hasLastRun = ((n & 0x40) != 0x0);
		this.hasFirstPage = ((n & 0x80) != 0x0);
		this.hasLastPage = ((n & 0x100) != 0x0);
		this.usesPageTags = ((n & 0x200) != 0x0 && this.pageTagCount > 0);
		this.usesBodyTags = ((n & 0x400) != 0x0 && this.bodyTagCount > 0);
		this.wrapsFirstPage = (this.hasFirstRun && this.hasFirstPage);
		this.wrapsLastPage = (this.hasFirstRun && this.hasLastPage);
		this.wrapsFirstRun = (this.hasLastRun && this.hasFirstPage);
		this.wrapsLastRun = (this.hasLastRun && this.hasLastPage);
		if (this.layoutContext.getDocument().getSettings().getCompatibility().isLegacyLayout()) {
			this.wrapsFirstPage = false;
		}
		this.hasFirstRun &= (this.pageRuns[1] != null);
		this.hasLastRun &= (this.pageRuns[3] != null);
		this.hasFirstPage &= (this.pageRuns[2] != null);
		this.hasLastPage &= (this.pageRuns[4] != null);
	}

	@Override
	public final int processShapeNode(final Run run) throws Exception {
		this.processShape(run);
		return 0;
	}

	final boolean isTableFirstRowWrap() {
		if (this.hasFirstPage && this.inTableFirstRow) {
			return true;
		}
		return false;
	}

	final boolean isTableLastRowWrap() {
		if (this.hasLastPage && this.inTableLastRow) {
			return true;
		}
		return false;
	}

	final boolean isParagraphFirstRun() {
		if (this.hasFirstRun && this.inParagraph) {
			return true;
		}
		return false;
	}

	/**
	 * Pairs hasLastRun with inFirstPage, which processParagraph sets from isLastParagraph.
	 */
	final boolean isFirstPageRun() {
		if (this.hasLastRun && this.inFirstPage) {
			return true;
		}
		return false;
	}

	final boolean needsPageTagSplit() {
		if (this.usesPageTags && !this.isParagraphFirstRun() && !this.isFirstPageRun()) {
			return true;
		}
		return false;
	}

	final boolean needsBodyTagSplit() {
		if (this.usesBodyTags && !this.isTableFirstRowWrap() && !this.isTableLastRowWrap()) {
			return true;
		}
		return false;
	}

	/**
	 * The wrapped checks combine the raw wrap bits, not the narrowed has-flags, with the paragraph
	 * and row position.
	 */
	final boolean isWrappedFirstPage() {
		if (this.wrapsFirstPage && this.inParagraph && this.inTableFirstRow) {
			return true;
		}
		return false;
	}

	final boolean isWrappedLastPage() {
		if (this.wrapsLastPage && this.inParagraph && this.inTableLastRow) {
			return true;
		}
		return false;
	}

	final boolean isWrappedFirstRun() {
		if (this.wrapsFirstRun && this.inFirstPage && this.inTableFirstRow) {
			return true;
		}
		return false;
	}

	final boolean isWrappedLastRun() {
		if (this.wrapsLastRun && this.inFirstPage && this.inTableLastRow) {
			return true;
		}
		return false;
	}

	final boolean isInTableFirstRow() {
		return this.inTableFirstRow;
	}

	final boolean isInTableLastRow() {
		return this.inTableLastRow;
	}

	final boolean isInParagraph() {
		return this.inParagraph;
	}

	final boolean isInFirstPage() {
		return this.inFirstPage;
	}

	final boolean isPageTagMatch() {
		return this.pageTagMatch;
	}

	final boolean isPageTagEndMatch() {
		return this.pageTagEndMatch;
	}

	final boolean isBodyTagMatch() {
		return this.bodyTagMatch;
	}

	final boolean isBodyTagEndMatch() {
		return this.bodyTagEndMatch;
	}

	final int getPageTagCount() {
		return this.pageTagCount;
	}

	final int getBodyTagCount() {
		return this.bodyTagCount;
	}

	/**
	 * Counts from the paragraph after the leading ones when hasFirstRun or firstRunSkipped is set,
	 * otherwise from the first paragraph since beginLayout.
	 */
	private int computeParagraphIndex() {
		if (!this.hasFirstRun && !this.firstRunSkipped) {
			return this.paragraphCount;
		}
		return this.paragraphCount - this.firstParagraphIndex;
	}

	/**
	 * With hasFirstPage set, indexes shift down by one, so row counts 0, 1, 2 map to -1, 0, 1.
	 */
	private int computeRowIndex() {
		if (this.hasFirstPage) {
			return this.tableRowCount - 1;
		}
		return this.tableRowCount;
	}

	/**
	 * Picks 7 or 5 by whether DoubleComparer.isEven accepts the group number index / pageTagCount;
	 * e.g. pageTagCount 2 and index 5 give group 2 and so 7. pageTagCount must be nonzero or the
	 * integer division throws ArithmeticException.
	 */
	final int getPageBreakTag() {
		if (DoubleComparer.isEven(this.computeParagraphIndex() / this.pageTagCount)) {
			return 7;
		}
		return 5;
	}

	/**
	 * Same rule for rows, giving 8 or 6; bodyTagCount must be nonzero.
	 */
	final int getBodyBreakTag() {
		if (DoubleComparer.isEven(this.computeRowIndex() / this.bodyTagCount)) {
			return 8;
		}
		return 6;
	}

	/**
	 * Holds null for every index that no override in the style chain defines.
	 */
	final PageRun getPageRun(final int n) {
		return this.pageRuns[n];
	}

	// Saves the given tag values so they can be put back after the properties are replaced.
	private static Object[] readTagValues(final CachedObjectStore cachedObjectStore, final int[] array) {
		final Object[] array2 = new Object[array.length];
		for (int i = 0; i < array.length; ++i) {
			array2[i] = cachedObjectStore.getObject(array[i]);
		}
		return array2;
	}

	/**
	 * Null entries are skipped, so a tag with no saved value keeps whatever the new properties
	 * give it.
	 */
	private static void writeTagValues(final CachedObjectStore cachedObjectStore, final Object[] array, final int[] array2) {
		for (int i = 0; i < array2.length; ++i) {
			final int n = array2[i];
			final Object o;
			if ((o = array[i]) != null) {
				cachedObjectStore.setObject(n, o);
			}
		}
	}
}
