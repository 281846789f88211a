/*
 * Lays out a block of content line by line onto pages. Subclasses supply fillLines, which breaks
 * the content into SubjectBlock lines. layoutLines places the first pending line at a cursor held
 * in one-element arrays, emits its operators inside a save/restore pair, removes the line and
 * moves the cursor, so repeated calls use up the lines one at a time. keepTogether decides whether
 * a call refills the list or keeps what an earlier call left. mergeResources brings in source page
 * resources that the target page lacks.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.engine.core.pdf.internal.graphics6.RectangleF2;
import com.belvovio.viewer.internal.engine.core.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.engine.core.pdf.internal.pdfrender.SubjectBlock;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

import java.util.Iterator;

public abstract class FlowElement extends LayoutElement
{
	protected java.lang.String name;
	protected RectangleF2 bounds = new RectangleF2();
	private IGenericList<SubjectBlock> lines;
	/**
	 * When true, layoutLines reuses the pending lines instead of clearing and refilling them;
	 * layoutLines sets it after placing a line unless continueJustified is set.
	 */
	private boolean keepTogether;

	IGenericList<SubjectBlock> getLines()
	{
		if (this.lines == null) {
			this.lines = new GenericList();
		}
		return this.lines;
	}

	void setLines(IGenericList<SubjectBlock> value)
	{
		this.lines = value;
	}

	boolean isKeepTogether()
	{
		return this.keepTogether;
	}

	void setKeepTogether(boolean value)
	{
		this.keepTogether = value;
	}

	/**
	 * Sums the Y of each pending line's size: lines of 12 and 14 give 26, and an empty list gives
	 * 0.
	 */
	final double getTotalHeight()
	{
		double totalHeight = 0.0D;
		for (Iterator iterator = getLines().iterator(); iterator.hasNext();)
		{
			SubjectBlock line = (SubjectBlock) iterator.next();

			totalHeight += line.getSize().getY();
		}
		return totalHeight;
	}

	FlowElement(String name)
	{
		this.name = name;
		setLines(new GenericList());
	}

	/**
	 * Each page's object must be a PdfReference that resolves to a dictionary; nothing happens
	 * when the source page has no Resources.
	 */
	static void mergeResources(Page2 srcPage, Page2 dstPage)
	{
		PdfDictionary2 srcPageDict = TypeHelper.asType(srcPage.getPageObject(),
				PdfReference.class).toDictionary();

		PdfDictionary2 dstPageDict = TypeHelper.asType(dstPage.getPageObject(),
				PdfReference.class).toDictionary();

		if (srcPageDict.get("Resources") == null) {
			return;
		}
		if (dstPageDict.get("Resources") == null) {
			dstPageDict.set("Resources", new PdfDictionary((EngineObjectStore) TypeHelper.asType(dstPageDict,
					EngineObjectStore.class)));
		}
		PdfDictionary2 srcResources = srcPageDict.get("Resources").toDictionary();
		PdfDictionary2 dstResources = dstPageDict.get("Resources").toDictionary();
		// The source resources are copied over when the target lacks any of their fonts or XObjects
		if (srcResources.containsKey("Font"))
		{
			PdfDictionary2 srcFontDict = srcResources.get("Font").toDictionary();

			boolean allExists = true;
			if (dstResources.containsKey("Font"))
			{
				PdfDictionary2 dstFontDict = dstResources.get("Font").toDictionary();

				for (Iterator fontIterator = srcFontDict.getEntries().iterator(); fontIterator.hasNext();)
				{
					String entry = (String) fontIterator.next();

					if (!dstFontDict.containsKey(entry))
					{
						allExists = false;
						break;
					}
				}
			}
			else
			{
				allExists = false;
			}
			if (!allExists)
			{
				// Replaces the target's whole Resources entry with the source's Resources imported
				// into the target document, not just the missing fonts, then calls resetResources
				// on the target page.
				dstPageDict.set("Resources", dstPage.document.getSignatures().importObject(srcPageDict.get("Resources"), true));
				dstPage
						.resetResources();
			}
		}
		// dstResources still holds the dictionary read before any font import above, so XObject
		// names are checked against the target's earlier resources.
		if (srcResources.containsKey("XObject"))
		{
			PdfDictionary2 srcXObjectDict = srcResources.get("XObject").toDictionary();

			boolean allExists = true;
			if (dstResources.containsKey("XObject"))
			{
				PdfDictionary2 dstXObjectDict = dstResources.get("XObject").toDictionary();

				for (Iterator xObjectIterator = srcXObjectDict.getEntries().iterator(); xObjectIterator.hasNext();)
				{
					String entry = (String) xObjectIterator.next();

					if (!dstXObjectDict.containsKey(entry))
					{
						allExists = false;
						break;
					}
				}
			}
			else
			{
				allExists = false;
			}
			if (!allExists)
			{
				dstPageDict.set("Resources", dstPage.document.getSignatures().importObject(srcPageDict.get("Resources"), true));
				dstPage
						.resetResources();
			}
		}
	}

	private void removeEmptyLines()
	{
		if (getLines().size() == 0) {
			return;
		}
		// Walks from the end so removals do not shift the indices still to be visited.
		for (int index = getLines().size() - 1; index >= 0; index--)
		{
			SubjectBlock line = (SubjectBlock) getLines().get_Item(index);
			if ((line.getSize().getX() == 0.0F) && (line.getSize().getY() == 0.0F)) {
				getLines().removeItem(line);
			}
		}
	}

	/**
	 * Caps the Y of each block's size at the given value and keeps X: a block of 40 by 900 with a
	 * cap of 700 becomes 40 by 700.
	 */
	private void clampLineWidths(IGenericList<SubjectBlock> lines, double width)
	{
		for (Iterator iterator = lines.iterator(); iterator.hasNext();)
		{
			SubjectBlock block = (SubjectBlock) iterator.next();

			if (block.getSize().getY() <= width) {
				continue;
			}
			block.setSize(new PointF2(block.getSize().getX(), ValueConverter.toSingle(Double.valueOf(width))));
		}
	}

	/**
	 * x, y, seqId and alignPos are one-element arrays updated in place for the caller. Returns
	 * false when there is too little room: under 10 units of height, two lines both taller than
	 * the room, or a first line crossing the top margin. Returns true when there are no lines.
	 * Otherwise returns true only if the placed line was the last one; on a text-only page it
	 * returns whether the remaining lines' total height is below the page's cursor Y.
	 */
	boolean layoutLines(double[] x, double[] y, boolean isLastPage, double width, double footerHeight,
			GenericList<AppearanceElement> lines, GenericList<AppearanceElement> opCollsBlocks, int[] seqId, Page2 page,
			Rectangle2 margin, Table table, double[] alignPos, boolean justifyContent, boolean continueJustified)
	{
		y[0] -= getMargin().getBottom();
		removeEmptyLines();
		if (page.getPageSize().getTextState().hasFont()) {
			if (page.getResources().getFonts() == null) {
				page.getResources().initFonts(true);
			}
			String[] resName = new String[1];
			page.getResources().getFonts().register(page.getPageSize().getTextState().getFont(),
					resName);
			String fontName = resName[0];
		}
		// Room is the width less both side margins and the cursor Y less the top margin: y 700
		// with a top margin of 50 gives 650.
		double contentWidth = width - (margin.getRight() + margin.getLeft());
		double contentHeight = y[0] - margin.getTop();
		if ((footerHeight < 0.0D) || (continueJustified && (page.getHeader() != null) && page.getHeader().isEnabled())) {
			contentHeight = y[0] - footerHeight;
		}
		if (table != null) {
			if (!continueJustified) {
				contentHeight -= page.getPageSize().getMargin().getTop();
			}
		}
		if (contentHeight < 10.0D) {
			return false;
		}
		double maxWidth = page.getPageSize().getContentExtent() - 0.0D;
		// In a table the limit is the content extent minus the rows height when the table's top
		// margin is zero, else the content height, less the table's top and bottom margins: extent
		// 800, rows 300 and margins of 10 and 10 give 480.
		if (table != null)
		{
			double tableHeight = table.getRowsHeight();
			if (table.getTopMargin() == 0.0F) {
				maxWidth = page.getPageSize().getContentExtent() - tableHeight;
			} else {
				maxWidth = contentHeight;
			}
			maxWidth -= (table.getMargin().getBottom() + table.getMargin().getTop());
		}
		// Without keepTogether the old lines are dropped and regenerated for the current room,
		// starting from a matrix placed at the cursor.
		if (!isKeepTogether())
		{
			getLines().clear();
			fillLines(page, contentWidth, contentHeight, maxWidth, getLines(),
					createLineMatrix(x[0], y[0], page.getPageSize()));
			clampLineWidths(getLines(), maxWidth);
		}
		if (getLines().size() == 0) {
			return true;
		}
		// When both lines are taller than the room, content is filled once more into a discarded
		// list with a height of 1000, and the call returns false.
		if ((getLines().size() == 2) && (((SubjectBlock) getLines().get_Item(0)).getSize().getY() > contentHeight)
				&& (((SubjectBlock) getLines().get_Item(1)).getSize().getY() > contentHeight))
		{
			fillLines(page, contentWidth, 1000.0D, maxWidth, new GenericList(),
					createLineMatrix(x[0], y[0], page.getPageSize()));

			return false;
		}
		SubjectBlock currentLine = (SubjectBlock) getLines().get_Item(0);
		// Annotations are read with indices 1 to size inclusive; in a table whose mcid is not -1,
		// each rectangle is first shifted right by the cursor X.
		if ((!isLastPage) && (currentLine.getAnnotations() != null)) {
			for (int pageIndex = 1; pageIndex <= currentLine.getAnnotations().size(); pageIndex++)
			{
				AnnotationBase ann = currentLine.getAnnotations().getItem(pageIndex);

				Rectangle3 annRect = ann.getRect();
				if ((table != null) && (table.getMcid() != -1)) {
					ann.setRect(
							new Rectangle3(annRect.getLowerLeftX() + x[0], annRect.getLowerLeftY(),
									annRect.getUpperRightX() + x[0], annRect.getUpperRightY()));
				}
				page.getAnnotations().add(ann);
			}
		}
		mergeResources(currentLine.getPage(), page);
		// From here on, later calls reuse the remaining lines rather than refilling them.
		if (!continueJustified) {
			setKeepTogether(true);
		}
		boolean isTextContinued = getLines().size() > 1;

		// Allows 0.1 of tolerance: y 100, height 60 and margin 50 fail because 40 is below 49.9.
		if (y[0] - currentLine.getSize().getY() < margin.getTop() - 0.1D) {
			return false;
		}
		// A nonzero alignPos outside a table wraps the cursor when the line would pass the right
		// page margin: X returns to the left margin, Y drops by the old alignPos, and alignPos
		// takes this line's height.
		if ((alignPos[0] != 0.0D) && (x[0] + currentLine.getSize().getX() > page.getPageSize().getWidth() - page.getPageSize().getMargin().getRight())
				&& (table == null))
		{
			x[0] = page.getPageSize().getMargin().getLeft();
			y[0] -= alignPos[0];
			alignPos[0] = currentLine.getSize().getY();
		}
		this.bounds = new RectangleF2((float) (x[0] + getMargin().getLeft()), (float) y[0] - currentLine.getSize().getY(),
				ValueConverter.toSingle(Double.valueOf(currentLine.getSize().getX() > page.getMediaBox().getWidth() ? page.getMediaBox().getWidth() : currentLine.getSize().getX())),

				currentLine.getSize().getY());
		if (!isLastPage)
		{
			if ((this.bounds.getWidth() != 0.0F) && (this.bounds.getHeight() != 0.0F) && (currentLine.getOperators().size() > 0))
			{
				// Inserting twice at index 1 gives the order: first operator, save state, page
				// matrix, the rest, restore state. This keeps the matrix confined to this line.
				currentLine.getOperators().insert(1, createPageMatrix(x[0], y[0], page.getPageSize()));
				currentLine.getOperators().insert(1, new SaveStateOperator());
				currentLine.getOperators().add(new RestoreStateOperator());
				// On a new page the operators go to opCollsBlocks; if this is the only pending
				// line, seqId advances and nothing is appended to lines.
				if (isInNewPage())
				{
					opCollsBlocks.addRange(currentLine.getOperators().toList());
					if (getLines().size() == 1) {
						seqId[0] += 1;
					}
					else
					{
						lines.addRange(currentLine.getOperators().toList());
					}
				}
				else
				{
					lines.addRange(currentLine.getOperators().toList());
				}
			}
			getLines().removeItem(currentLine);
			renderHyperlink(page,
					new Rectangle3(this.bounds.getX(), this.bounds.getY(),
							this.bounds.getX() + this.bounds.getWidth(),
							this.bounds.getY() + this.bounds.getHeight()));
		}
		if (justifyContent) {
			x[0] += currentLine.getSize().getX();
		} else {
			y[0] -= currentLine.getSize().getY();
		}
		if (page.isTextOnly()) {
			return getTotalHeight() < page.getCursorY();
		}
		return !isTextContinued;
	}

	Matrix2 createLineMatrix(double x, double y, PageSettings2 pageSettings)
	{
		return new Matrix2(1.0D, 0.0D, 0.0D, -1.0D, x, y);
	}

	ConcatenateMatrix createPageMatrix(double x, double y, PageSettings2 pageSettings)
	{
		return new ConcatenateMatrix(1.0D, 0.0D, 0.0D, -1.0D, x, y);
	}

	abstract void fillLines(Page2 page, double width, double height, double maxContentHeight,
			IGenericList<SubjectBlock> lines, Matrix2 matrix);

	/**
	 * Fills a scratch page from a new RenderContext5, with 1000 units of height and limit and an
	 * identity matrix; returns the first line's X, or 0 when no line is made.
	 */
	double measureWidth(double width)
	{
		RenderContext5 context = new RenderContext5();
		IGenericList<SubjectBlock> local = new GenericList();

		fillLines(context.getPages().add(), width, 1000.0D, 1000.0D, local, new Matrix2(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D));

		if (local.size() == 0) {
			return 0.0D;
		}
		return local.get_Item(0).getSize().getX();
	}

	/**
	 * The destination gets this same list object and a deep clone of the margin, so later changes
	 * to the lines show in both.
	 */
	protected void copyTo(FlowElement destination)
	{
		destination.setKeepTogether(isKeepTogether());
		destination.setLines(getLines());
		destination.setMargin(TypeHelper.asType(getMargin().deepClone(), Rectangle2.class));
	}
}
