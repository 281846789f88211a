/*
 * Lays out a list of page items from top to bottom by moving a cursor (currentX, currentY) down
 * the page and writing content operators into an output list that nested layouters share.
 * layoutItems walks the item list and sends each item by type to its own routine. Paragraphs go
 * through layoutFragment, which measures text with buildLayout and places side titles into the
 * page's footer section. Text that does not fit is inserted back into the list after the current
 * item, and the loop stops. Placed items are then removed with releaseItemsFrom, so a later pass
 * continues with what is left. In dryRun mode output, annotations and list changes are mostly
 * skipped.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.shapes.AnnotationHelper;
import com.belvovio.viewer.internal.c.a.pd.shapes.GroupShape;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.common.DeferredDisposer;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Places document elements onto the current page.
 */
class FragmentLayouter implements DeepCloneable {
	/**
	 * Used only to record exceptions thrown by image layout; after logging, the loop carries on as
	 * though the image had fit.
	 */
	private static final Logger logger = Diagnostics
			.createLogger(FragmentLayouter.class.getName());

	// Links waiting for their target page, keyed by page number.
	static Dictionary3<Integer, GenericList<LinkAnnotation>> floatingBoxes = new Dictionary3<Integer, GenericList<LinkAnnotation>>();
	/**
	 * Static, so shared by every instance: a paragraph holding a "$P" placeholder that
	 * resolvePlaceholders leaves unresolved is queued here with its remaining box and alignment
	 * settings, and is not drawn by this pass.
	 */
	static GenericList<TextFormattingTask> deferredItems = new GenericList<TextFormattingTask>();
	/**
	 * Raw start Y passed to the constructor, before the bottom margin is taken off; the footer
	 * border line is drawn one unit above it.
	 */
	private double bottomLimit;
	/**
	 * Cursor Y; each placed item lowers it, and handleOverflow drops it to the available height.
	 */
	private double currentY;
	private double currentX;
	/**
	 * X where each item that is not inline starts again, i.e. the starting currentX after the left
	 * margin is applied.
	 */
	private double leftX;
	/**
	 * Despite its use as an edge, it holds an x value: the largest right-hand x reached by placed
	 * text plus its right margin and title width, or rightX once a paragraph spans more than one
	 * line.
	 */
	private double contentBottom;
	/**
	 * Right limit for text: page width minus the right margin, or for a nested table the smaller
	 * of its own right edge and the page's right margin line.
	 */
	private double rightX;
	private double availableWidth;
	private double contentWidth;
	/**
	 * availableWidth minus the left and right margins; passed on to tables, images and TOC lines.
	 */
	private double innerWidth;
	/**
	 * heightOffset plus top margin; getAvailableHeight uses it as the bottom floor when it lies
	 * outside the range from 0 to maxY.
	 */
	private double heightLimit;

	/**
	 * Lines of paragraphs flagged as in-new-page, held back until a following item is placed;
	 * flushPendingFragments moves them into the output.
	 */
	private GenericList<ContentOperator> pendingFragments = new GenericList<ContentOperator>();

	/**
	 * TOC entries filled in by TocEntry.layoutLine; when layout stops early they are removed from
	 * their parent sections.
	 */
	private GenericList<TocEntry> pendingNotes = new GenericList<TocEntry>();

	/**
	 * Number of held-back paragraphs; releaseItemsFrom keeps that many items at the head of the
	 * list, and FlowElement reads and updates it.
	 */
	private int pendingCount;

	private boolean dryRun;
	/**
	 * Passed to buildLayout as applyAlignment: when true, horizontalAlign replaces the paragraph's
	 * own alignment.
	 */
	private boolean allowSplit;
	/**
	 * Set for each item from whether the next item is marked first-in-column; when true the cursor
	 * stays on the current line instead of returning to leftX.
	 */
	private boolean nextInline;
	/**
	 * When true, a zero-height first paragraph ends layout with true, and only the first image
	 * laid out gets the orphan flag.
	 */
	private boolean orphanControl;
	private boolean repeatsHeader;

	/**
	 * Selects wrap mode 2 instead of 0 when a paragraph's format asks for mode 3.
	 */
	private boolean fitWidth;
	/**
	 * Height of the last inline fragment; FlowElement reads and updates it.
	 */
	private double lastHeight;
	/**
	 * -10000 is a sentinel for "not set"; getLowestY ignores it until advanceCursor records the
	 * lower edge of an inline fragment inside a table.
	 */
	private double lastBottom = -10000;

	private Page2 layoutContext;
	private Table parentFrame;
	/**
	 * Inner padding of the layout area; the constructor replaces null with an empty rectangle, so
	 * it is never null afterwards.
	 */
	private Rectangle2 margins;

	private VerticalAlignment verticalAlign = VerticalAlignment.None;
	private TextAlignment horizontalAlign;
	/**
	 * Title and depth carried between paragraphs; created in layoutItems and used by
	 * applyLineState and syncLineState.
	 */
	private DeferredDisposer lineState;
	/**
	 * False when the first item is a Table or the layouter is nested in a table, so the 90- and
	 * 270-degree page rotations are not applied.
	 */
	private boolean applyRotation;

	private static final NameIndex typeNames = new NameIndex("FloatingBox",
			"TextFragment", "HtmlFragment", "LatexFragment", "Heading",
			"Table", "Image", "Graph", "Arc", "Circle", "Curve", "Ellipse",
			"Line", "Path", "Rectangle");

	/**
	 * Geometry of the area still free for content on the current page.
	 */
	private Rectangle3 getRemainingBox() {
		// Right edge is the smaller of currentX plus the inner width and rightX, e.g. currentX 50,
		// availableWidth 500, margins 10 and 10, rightX 545 gives min(530, 545) = 530; the bottom
		// edge comes from getAvailableHeight.
		return new Rectangle3(
				currentX,
				currentY,
				currentX + availableWidth - margins.getRight() - margins.getLeft() > rightX ? rightX
						: currentX + availableWidth - margins.getRight() - margins.getLeft(),
				getAvailableHeight());
	}

	/**
	 * Returns maxY when heightLimit lies between 0 and maxY, otherwise heightLimit itself: with
	 * maxY 72, heightLimit 40 gives 72 and heightLimit 100 gives 100. A NaN heightLimit fails both
	 * tests and gives maxY.
	 */
	private double getAvailableHeight() {
		return !(heightLimit > this.getMaxY()) && !(heightLimit < 0) ? this
				.getMaxY() : heightLimit;
	}

	ItemCollection2 getItemList() {
		return itemList;
	}

	void setItemList(ItemCollection2 value) {
		itemList = value;
	}

	/**
	 * Items to lay out; the list is changed in place when overflow is inserted and when placed
	 * items are released.
	 */
	private ItemCollection2 itemList;

	double getContentBottom() {
		return contentBottom;
	}

	/**
	 * Lower of the cursor and the recorded inline bottom, or just the cursor while lastBottom
	 * still holds its -10000 sentinel.
	 */
	double getLowestY() {
		if (ByteStreamHelper.approxEquals(lastBottom, (double) -10000)) {
			return currentY;
		} else {
			return currentY < lastBottom ? currentY : lastBottom;
		}
	}

	void setCurrentY(double value) {
		this.currentY = value;
	}

	boolean getHasOutput() {
		return hasOutput;
	}

	private void setHasOutput(boolean value) {
		this.hasOutput = value;
	}

	/**
	 * Set by finishFragment when the paragraph at index 0 has been handled.
	 */
	private boolean hasOutput;

	int getCurrentIndex() {
		return currentIndex;
	}

	private void setCurrentIndex(int value) {
		this.currentIndex = value;
	}

	/**
	 * Index of the item being placed; once the loop stops it marks the first item not yet done,
	 * which releaseItemsFrom uses.
	 */
	private int currentIndex;

	GenericList<ContentOperator> getOutput() {
		return output;
	}

	void setOutput(GenericList<ContentOperator> value) {
		output = value;
	}

	/**
	 * Operator stream, shared by reference with the nested layouters created in layoutCaption.
	 */
	private GenericList<ContentOperator> output;

	/**
	 * True only when header repetition is on and the page has a header section.
	 */
	private boolean hasRepeatHeader() {
		return repeatsHeader && layoutContext.getHeader() != null;
	}

	private boolean hasFooterRepeat() {
		return repeatsHeader && layoutContext.getFooter() != null;
	}

	double getMaxY() {
		return maxY;
	}

	final void setMaxY(double value) {
		maxY = value;
	}

	/**
	 * Bottom floor for content; starts at 0, and layoutCaption raises it to keep text above side
	 * titles.
	 */
	private double maxY;

	/**
	 * Adds a zero-width link annotation at position and picks its action by target type: a
	 * NamedValue opens a URI, a FileReference launches a path, and a PageInfo jumps to its target
	 * element or waits for its page number.
	 */
	static void placeFloatingBox(Page2 containerPage, Rectangle3 position,
			ContextHolder target) {
		final LinkAnnotation link = new LinkAnnotation(containerPage, position);

		link.setBorderStyle(new AnnotationBorder(link));
		link.getBorderStyle().setWidth(0);
		containerPage.getAnnotations().addAnnotation(link);

		if (TypeHelper.is(target, NamedValue.class)) {
			link.setAction(new URIAction((TypeHelper.cast(target,
					NamedValue.class)).getValue()));
		} else if (TypeHelper.is(target, com.belvovio.viewer.internal.pdf.PageInfo.class)) {
			AppearanceElement targetItem = TypeHelper.cast(target,
					com.belvovio.viewer.internal.pdf.PageInfo.class).getTargetElement();

			if (targetItem == null) {
				int targetNo = TypeHelper.cast(target,
						com.belvovio.viewer.internal.pdf.PageInfo.class).getTargetPageNumber();
				// With no target element, the link is queued under the target page number, and the
				// bucket is created the first time that number is seen.
				if (!floatingBoxes.containsKey(targetNo)) {
					floatingBoxes.addItem(targetNo,
							new GenericList<LinkAnnotation>());
				}
				floatingBoxes.get_Item(targetNo).addItem(link);
			} else {
				// Registering the link as owner lets layoutItems give it a GoTo action at the
				// element's cursor position once the element is placed.
				targetItem.setOwner(link);
				// An already placed paragraph gets its destination now, at the upper-right corner
				// of its rectangle.
				if (TypeHelper.is(targetItem, Paragraph.class)
						&& (TypeHelper.cast(targetItem, Paragraph.class))
								.getPage() != null) {
					Paragraph paragraph = TypeHelper.cast(targetItem,
							Paragraph.class);
					targetItem
							.getOwner()
							.setAction(
									new GoToAction(new XyzDestination(paragraph
											.getPage(), paragraph
											.getRectangle().getUpperRightX(),
											paragraph.getRectangle()
													.getUpperRightY(), 0)));
				}
			}
		} else if (TypeHelper.is(target, FileReference.class)) {
			link.setAction(new LaunchAction(TypeHelper
					.cast(target, FileReference.class).getPath()));
		}
		if (target.getHandler() != null
				&& target.getHandler().getItems() != null) {
			target.getHandler().getItems().addItem(link);
		}
	}

	/**
	 * Places one side title beside the last line of a measured paragraph, using the footer section
	 * as a holding area, and returns the width of the title's last line. It returns 0 with no
	 * title, an empty fragment or a fragment that has overflow. result[0] becomes true only when
	 * the title itself wraps and moves the cursor.
	 */
	private double layoutCaption(FragmentLayout[] fragment,
			EvaluationTextWriter textSettings, TitleField itemList,
			boolean keepWithImage, boolean[] result) {
		result[0] = false;
		if (itemList == null || fragment[0].getFragments().size() == 0
				|| fragment[0].getOverflow().size() > 0) {
			return 0;
		}
		TextSegment currentFragment = fragment[0].getLastSegment();
		// With no title text, the item number is used, e.g. currentIndex 2 gives "3".
		Paragraph caption = new Paragraph(itemList.getText() == null ? IntParser
				.toString(getCurrentIndex() + 1) : itemList.getText());

		if (itemList.getTextState() != null) {
			caption.getTextState().setStyle(itemList.getTextState());
		}

		// Title font is half that of the paragraph's last line, e.g. 12 becomes 6.
		caption.getTextState().setFontSize(currentFragment.getTextState().getFontSize() / 2.0F);

		// The footer section is created on first use, with the page's left and right margins.
		if (layoutContext.getFooter() == null) {
			layoutContext.addFooter(new Section());
			layoutContext.getFooter().getTransform()
					.setLeft(layoutContext.getPageInfo().getMargin().getLeft());
			layoutContext.getFooter().getTransform()
					.setRight(layoutContext.getPageInfo().getMargin().getRight());
		}

		// keepWithImage true, passed for the right title, selects the right-hand contents;
		// otherwise the left-hand contents.
		ItemCollection2 leftContents = keepWithImage ? layoutContext.getFooter()
				.getRightContents() : layoutContext.getFooter().getLeftContents();

		// In a dry run the title paragraphs are not added, so repeated measuring passes do not add
		// them twice.
		if (!dryRun) {
			leftContents.add(caption);
			for (int i = 0; i < itemList.getParagraphs().getCount(); i++) {
				if (i == 0) {
					itemList.getParagraphs().getItem(0)
							.setFirstParagraphInColumn(true);
				}
				leftContents.add(itemList.getParagraphs().getItem(i));
			}
		}

		double currentLowestPoint = 0;
		// Inside a table the full page width is used; otherwise the layouter's own width.
		double currentWidth = parentFrame == null ? availableWidth : layoutContext
				.getPageRect().getWidth();
		// A measuring pass (dryRun true) over all footer contents, starting at the bottom of the
		// paragraph's last line, finds how far they reach down. E.g. a bottom of 400 and a lowest
		// Y of 360 gives 40, which is stored as the footer's bottom padding.
		if (layoutContext.getFooter().getContents().getCount() > 0) {
			FragmentLayouter layoutHelper = new FragmentLayouter(layoutContext,
					layoutContext.getFooter().getContents(), getOutput(),
					currentWidth, this.contentWidth, new Rectangle2(), 0, fragment[0]
							.getLastSegment().getRectangle().getLowerLeftY(),
					true, true, true, true, TextAlignment.Left, false,
					VerticalAlignment.Top, 0, null);
			layoutHelper.layoutAll();

			currentLowestPoint = fragment[0].getLastSegment().getRectangle().getLowerLeftY()
					- layoutHelper.getLowestY();
			layoutContext.getFooter().setPaddingBottom(currentLowestPoint);
		}

		// Second measuring pass over just this side's contents, offset by the depth found above;
		// if it cannot place all of them the footer is marked floating.
		FragmentLayouter layoutHelper = new FragmentLayouter(layoutContext,
				leftContents, getOutput(), currentWidth, contentWidth,
				layoutContext.getFooter().getTransform(), 0, fragment[0].getLastSegment()
						.getRectangle().getLowerLeftY(),
				true, true, true, true, TextAlignment.Left, false,
				VerticalAlignment.Top, currentLowestPoint, null);

		layoutContext.getFooter().setFloating(!layoutHelper.layoutAll());

		// The right x reached (contentBottom) is kept as a running maximum: top padding for the
		// right side, right padding for the left side.
		if (keepWithImage) {
			if (layoutHelper.getContentBottom() > layoutContext.getFooter()
					.getPaddingTop()) {
				layoutContext.getFooter().setPaddingTop(
						layoutHelper.getContentBottom());
			}
		} else {
			if (layoutHelper.getContentBottom() > layoutContext.getFooter()
					.getPaddingRight()) {
				layoutContext.getFooter().setPaddingRight(
						layoutHelper.getContentBottom());
			}
		}

		// A floating footer only keeps content 5 units below the paragraph's last line.
		if (layoutContext.getFooter().isFloating()) {
			this.setMaxY(fragment[0].getLastSegment().getRectangle().getLowerLeftY() - 5);
		}

		// Title box starts at the upper-right corner of the paragraph's last line and is one title
		// font size tall.
		Rectangle3 bbox = this.getRemainingBox();
		bbox.setUpperRightX(currentFragment.getRectangle().getUpperRightX());
		bbox.setUpperRightY(currentFragment.getRectangle().getUpperRightY());
		bbox.setLowerLeftY(bbox.getUpperRightY() - caption.getTextState().getFontSize());

		FragmentLayout newCaption = measureFragment(caption, bbox);

		textSettings.addRotatedFragment(newCaption);
		// Each title rectangle is recorded on the footer, and flushPendingFooter later turns the
		// first one into a link.
		layoutContext.getFooter().getItems().add(newCaption.getBounds());

		// If the title wraps, the cursor drops by its height plus the first fragment's line
		// spacing, and the rest of the title is measured below that fragment, down to heightLimit
		// with right edge leftX.
		if (newCaption.getOverflow().size() > 0) {
			currentY -= newCaption.getBounds().getHeight()
					+ fragment[0].getFragments().getFragment(1).getTextState().getLineSpacing();
			result[0] = true;
			bbox.setUpperRightY(fragment[0].getFragments().getFragment(1).getRectangle()
					.getLowerLeftY()
					- fragment[0].getFragments().getFragment(1).getTextState().getLineSpacing());
			bbox.setLowerLeftY(this.heightLimit);
			bbox.setUpperRightX(leftX);
			newCaption = this.measureFragment(newCaption.getOverflow().getFragment(1),
					bbox);
			currentX = bbox.getLowerLeftX() + newCaption.getBounds().getWidth();
			currentY -= newCaption.getBounds().getHeight();
			textSettings.addRotatedFragment(newCaption);
		}

		// layoutHelper now refers to the second pass, so its depth is added on top of the first
		// pass's depth.
		currentLowestPoint += (fragment[0].getLastSegment().getRectangle().getLowerLeftY() - layoutHelper
				.getLowestY());

		// When the footer is not floating, maxY is raised to the total depth; the footer's left
		// padding records the final maxY.
		if (!layoutContext.getFooter().isFloating() && this.getMaxY() < currentLowestPoint) {
			this.setMaxY(currentLowestPoint > this.getMaxY() ? currentLowestPoint
					: this.getMaxY());
		}
		layoutContext.getFooter().setPaddingLeft(this.getMaxY());

		return newCaption.getLastSegment().getRectangle().getWidth();
	}

	/**
	 * Replaces "$P" with the document's page count, "$p" with this page's number and "$D" with
	 * today's date as dd/MM/yyyy, e.g. "Page $p of $P" on page 3 of 10 gives "Page 3 of 10".
	 */
	static String replacePlaceholders(String text, Page2 page) {
		return StringHelper.replace(
				StringHelper.replace(
						StringHelper.replace(text, "$P",
								IntParser.toString(page.getDocumentPages().size())), "$p",
						IntParser.toString(page.getPageNumber())), "$D", DateTime
						.getNow().format("dd/MM/yyyy"));
	}

	/**
	 * Lays out one paragraph. A result whose value is null lets layoutItems go on to the next
	 * item; a non-null value stops the loop and becomes its return value. The paragraph is placed
	 * only when it fits above the available height; otherwise finishFragment supplies a stopping
	 * result.
	 */
	private LayoutResult layoutFragment(Paragraph itemList) {
		itemList.setContext(this.layoutContext);
		ItemCollection currentLines = new ItemCollection();
		int currentListIndex = 0;

		boolean[] keepWithImage = new boolean[] { false };
		// keepWithImage[0] comes back true when a "$P" placeholder is left unresolved; such a
		// paragraph is queued in deferredItems and its lines are not drawn here.
		Paragraph currentFragment = resolvePlaceholders(itemList, keepWithImage);
		keepWithImage[0] = keepWithImage[0];

		EvaluationTextWriter textSettings = new EvaluationTextWriter(
				this.layoutContext, currentLines);
		// Restores the title and depth left by the previous paragraph before measuring.
		applyLineState(currentFragment, textSettings);

		// An explicit position moves the cursor there, with Y raised by the paragraph's height so
		// the box's top edge is used.
		if (currentFragment.hasPosition()) {
			Point2D2 newLocation = currentFragment.getPosition();
			currentX = newLocation.getX();
			this.setCurrentY(newLocation.getY() + currentFragment.getRectangle().getHeight());
		}

		currentFragment
				.setBounds(new Rectangle3(currentX, currentY, 0, 0));

		if (keepWithImage[0]) {
			deferredItems
					.addItem(new TextFormattingTask(currentFragment,
							this.getRemainingBox(), this.layoutContext,
							allowSplit, horizontalAlign,
							verticalAlign, fitWidth));
		}

		FragmentLayout[] fragment = new FragmentLayout[] { null };
		currentFragment = splitOverflowingText(currentFragment,
				textSettings, fragment);
		fragment[0] = fragment[0];

		boolean[] result = new boolean[1];

		// Only TOC entries are affected; a null line layout from placeNoteBlock stops layout with
		// false.
		if (!placeNoteBlock(TypeHelper
				.cast(currentFragment, TocEntry.class), fragment)) {
			return new LayoutResult(false);
		}

		FragmentLayout currentBBox = fragment[0];
		fragment[0] = currentBBox;
		result[0] = false;

		// Left title first, then right title; only the right title's width is used when widening
		// contentBottom.
		layoutCaption(fragment, textSettings, currentFragment.getLeftTitle(), false,
				result);

		FragmentLayout fragmentBBox = fragment[0];
		result[0] = result[0];
		fragment[0] = fragmentBBox;
		result[0] = result[0];

		double currentFragmentWidth = layoutCaption(fragment, textSettings,
				currentFragment.getRightTitle(), true, result);

		FragmentLayout fBBox = fragment[0];
		boolean resultDummy = result[0];

		if (!dryRun) {
			if (!keepWithImage[0]) {
				textSettings.addRotatedFragment(fBBox);
			}
			// In output mode, the paragraph is attached to the page at its measured bounds and one
			// pending footer link is created.
			currentFragment.placeIn(layoutContext, fBBox.getBounds());
			flushPendingFooter();
		}

		// Runs in dry runs too, so the first fragment's lines are drawn on the page either way.
		applyItemContext(fBBox);
		syncLineState(textSettings);

		Rectangle3 formatBBox = fBBox.getBounds();

		// The paragraph fits when its height is not zero and the cursor minus its height and top
		// and bottom margins is not below the available height, e.g. 500 - (80 + 5 + 5) = 410
		// against 72 fits. A zero height or a lack of room goes to finishFragment, which always
		// stops the loop.
		if (formatBBox.getHeight() != 0
				&& !(currentY
						- (formatBBox.getHeight() + currentFragment.getMargin()
								.getBottom() + currentFragment.getMargin()
								.getTop()) < this.getAvailableHeight())) {
			this.appendLines(currentLines, currentFragment.isInNewPage());
			// Any overflow is inserted back into the list and layout stops with false.
			if (!this.handleOverflow(fBBox.getOverflow())) {
				return new LayoutResult(false);
			}
			TextSegment currentFragment2 = fBBox.getLastSegment();
			Rectangle3 bounds = currentFragment2.getRectangle();

			// Right edge of the last line, plus right margin and right-title width; contentBottom
			// keeps the largest such value.
			double margin = bounds.getUpperRightX()
					+ currentFragment.getMargin().getRight()
					+ currentFragmentWidth;
			if ((margin) > contentBottom) {
				contentBottom = margin;
			}

			this.advanceCursor(currentFragment, resultDummy, margin, formatBBox, bounds,
					currentFragment2);
		} else {
			return this.finishFragment(currentFragment, formatBBox,
					fBBox);
		}

		return new LayoutResult();
	}

	/**
	 * Moves the cursor after a placed paragraph. When the next item is inline, X moves past the
	 * text unless a wrapping title already set it. Y then moves back up to the top of the last
	 * line: from that line's bottom when not nested, or by height minus line height inside a
	 * table, where lastBottom records the lower edge. Otherwise the cursor drops by height plus
	 * bottom margin and returns to leftX.
	 */
	private void advanceCursor(Paragraph currentFragment, boolean resultDummy,
			double margin, Rectangle3 formatBBox, Rectangle3 bounds,
			TextSegment currentFragment2) {
		if (nextInline) {
			if (!resultDummy) {
				this.currentX = margin;
			}
			lastHeight = formatBBox.getHeight();
			if (parentFrame == null) {
				currentY = bounds.getLowerLeftY()
						+ currentFragment2.getLineHeight();
			} else {
				currentY -= formatBBox.getHeight()
						- currentFragment2.getLineHeight();
				lastBottom = currentY - formatBBox.getHeight() - margins.getTop();
			}
		} else {
			currentY -= (formatBBox.getHeight())
					+ currentFragment.getMargin().getBottom();
			this.currentX = leftX;
		}
	}

	/**
	 * Returns true only for empty overflow. Otherwise the pieces are inserted in order right after
	 * the current item, and the index moves to the first piece, so releaseItemsFrom removes the
	 * finished part. E.g. at index 3 with two pieces, they go to 4 and 5 and the index becomes 4.
	 * The list is left alone in a dry run.
	 */
	private boolean handleOverflow(FragmentCollection overflow) {
		if (overflow.size() == 0) {
			return true;
		}
		int overflowCounter = 0;
		if (!dryRun) {
			for (Paragraph cp : overflow) {
				overflowCounter++;
				this.getItemList().insert(this.getCurrentIndex() + overflowCounter,
						cp);
				TocEntry paragraphPart = TypeHelper.cast(cp, TocEntry.class);
				if (paragraphPart != null) {
					// Split TOC parts lose their page number display.
					paragraphPart.setShowPageNumber(false);
				}
			}
			setCurrentIndex(getCurrentIndex() + 1);
		}
		currentY = this.getAvailableHeight();
		return false;
	}

	/**
	 * Lines of in-new-page paragraphs are held in pendingFragments; others are written at once,
	 * wrapped in save, rotation matrix and restore when the page is rotated.
	 */
	private void appendLines(ItemCollection currentLines, boolean hasFragmentKeptWithNext) {
		if (hasFragmentKeptWithNext) {
			this.pendingFragments.addRange(currentLines.asList());
			this.pendingCount++;
		} else {
			if (this.layoutContext.getRotation() != 0) {
				this.getOutput().addItem(
						new com.belvovio.viewer.internal.pdf.operators.SaveState());
				this.getOutput().addItem(
						new ConcatenateMatrix(this.layoutContext.getRotationMatrix()));
			}
			this.getOutput().addRange(currentLines.asList());

			if (this.layoutContext.getRotation() != 0) {
				this.getOutput().addItem(
						new com.belvovio.viewer.internal.pdf.operators.RestoreState());
			}
		}
	}

	/**
	 * Every path returns a non-null result, so layoutItems always stops after it. The result is
	 * true only for a zero-height first paragraph under orphan control. A fully placed TOC entry
	 * on a page without TOC info also removes the last paragraph of its parent section.
	 */
	private LayoutResult finishFragment(Paragraph itemList, Rectangle3 formatBBox,
			FragmentLayout fragmentBBox) {
		if (this.getCurrentIndex() == 0) {
			this.setHasOutput(true);
		}
		if (this.orphanControl && formatBBox.getHeight() == 0
				&& this.getCurrentIndex() == 0) {
			return new LayoutResult(true);
		} else {
			TocEntry paragraph = TypeHelper.cast(itemList, TocEntry.class);

			if (paragraph != null && layoutContext.getTocInfo() == null
					&& fragmentBBox.getOverflow().size() == 0) {
				if ((paragraph.getParentSection()) == null) {
					return new LayoutResult(false);
				} else {
					ItemCollection2 current = paragraph.getParentSection()
							.getParagraphs();
					if (current.getCount() > 0
							&& this.layoutContext.getTocInfo() == null) {
						current.remove(current.getItem(current.getCount() - 1));
					}
					return new LayoutResult(false);
				}
			}

			return new LayoutResult(false);
		}
	}

	/**
	 * Copies the page's title and depth into lineState; Integer.MIN_VALUE marks depth as unset.
	 * The stored order is the page order minus one plus the current output size.
	 */
	private void syncLineState(EvaluationTextWriter textSettings) {
		if (textSettings.getContext().getPage().getTitle() != null
				&& !(textSettings.getContext().getPage().getDepth() == Integer.MIN_VALUE)) {
			lineState.setTitle(textSettings.getContext().getPage().getTitle());
			lineState.setDepth(textSettings.getContext().getPage().getDepth());
			if (textSettings.getContext().getPage().getOrder() != null) {
				lineState.setOrder(textSettings.getContext().getPage()
						.getOrder().getValue()
						- 1 + this.getOutput().size());
			}
		}
	}

	/**
	 * Fragment collections here are numbered from 1, so getFragment(1) is the first fragment; only
	 * its segments are drawn.
	 */
	private void applyItemContext(FragmentLayout fragmentBBox) {
		FragmentCollection items = fragmentBBox.getFragments();

		if (items.size() == 0) {
			return;
		}
		for (TextSegment cl : items.getFragment(1).getSegments()) {
			cl.draw(layoutContext);
		}
	}

	/**
	 * Each call turns at most one recorded title rectangle into a borderless link to the current
	 * top-right of the remaining box, then removes that rectangle from the footer's items.
	 */
	private void flushPendingFooter() {
		if (hasFooterRepeat()
				&& layoutContext.getFooter().getItems().size() != 0) {
			Rectangle3 rect = (Rectangle3)layoutContext.getFooter().getItems().get(0);
			LinkAnnotation lnk = new LinkAnnotation(layoutContext, rect);
            lnk.setBorderStyle(new AnnotationBorder(lnk));
            lnk.getBorderStyle().setWidth(0);
            layoutContext.getAnnotations().addAnnotation(lnk);
            lnk.setAction(new GoToAction(new XyzDestination(layoutContext,
                    this.getRemainingBox().getUpperRightX(), this.getRemainingBox()
                            .getUpperRightY(), 0)));
            layoutContext.getFooter().getItems().remove(rect);
		}
	}

	/**
	 * Non-TOC paragraphs pass straight through. A TOC entry with fragments is laid out again as a
	 * line, and its new Y comes back through a one-element array, the out-parameter pattern used
	 * throughout this class.
	 */
	private boolean placeNoteBlock(TocEntry toc, FragmentLayout[] result) {
		if (toc == null) {
			return true;
		}
		if (result[0].getFragments().size() > 0) {
			double[] verticalPosition = new double[] { currentY };

			result[0] = toc.layoutLine(currentX, verticalPosition,
					this.getRemainingBox(), margins, availableWidth, innerWidth,
					pendingNotes, this.layoutContext);
			currentY = verticalPosition[0];
		}
		return result[0] != null;
	}

	/**
	 * Handles a multi-line paragraph that starts partway along a line, after an inline item. It
	 * measures the paragraph in the remaining box and returns it unchanged if nothing fits, if it
	 * is only one line tall, if it is not first-in-column or if the cursor is already at leftX.
	 * Otherwise its first line is laid out from currentX to rightX and drawn, and the rest wraps
	 * from leftX one line lower.
	 */
	private Paragraph splitOverflowingText(Paragraph itemList,
			EvaluationTextWriter textSettings, FragmentLayout[] currentBBox) {
		Paragraph currentFragment = itemList;
		currentBBox[0] = this.measureFragment(itemList, this.getRemainingBox());
		Rectangle3 remainingTextBox = currentBBox[0].getBounds();

		if (currentBBox[0].getFragments().size() == 0
				|| remainingTextBox.getHeight() <= currentBBox[0]
						.getLastSegment().getLineHeight()) {
			return currentFragment;
		}

		contentBottom = rightX;

		if (!itemList.isFirstParagraphInColumn() || currentX == leftX) {
			return currentFragment;
		}

		// Box exactly one line tall, so only the first line fits and the rest becomes overflow.
		currentBBox[0] = measureFragment(itemList, new Rectangle3(currentX,
				currentY, rightX, currentY
						- currentBBox[0].getLastLineHeight()));
		itemList.placeIn(layoutContext, remainingTextBox);

		FragmentCollection currentSpace = currentBBox[0].getOverflow();
		if (currentSpace.size() == 0) {
			return currentFragment;
		}
		currentX = leftX;

		if (!dryRun) {
			textSettings.addRotatedFragment(currentBBox[0]);
		}
		if (currentBBox[0].getFragments().size() > 0) {
			currentY -= currentBBox[0].getLastSegment().getLineHeight();
		}
		// The overflow is measured from the left edge down to the available height, and its first
		// fragment becomes the paragraph that layoutFragment goes on with.
		currentBBox[0] = measureFragment(currentSpace.getFragment(1),
				new Rectangle3(this.currentX, currentY, rightX,
						this.getAvailableHeight()));

		currentSpace = currentBBox[0].getFragments();
		if (currentSpace.size() > 0) {
			currentFragment = currentSpace.getFragment(1);
		}
		return currentFragment;
	}

	/**
	 * Pushes the stored title and depth into the writer's page context. When the paragraph's first
	 * portion has the same font name and render index, the output operator at the stored order is
	 * removed.
	 */
	private void applyLineState(Paragraph itemList, EvaluationTextWriter textSettings) {
		if (lineState != null
				&& lineState.getTitle() != null
				&& !((lineState).getDepth() == Integer.MIN_VALUE)) {
			textSettings.getContext().getPage()
					.setTitle(lineState.getTitle());
			textSettings.getContext().getPage()
					.setDepth(lineState.getDepth());
			if (itemList.getSegments() != null
					&& itemList.getSegments().size() > 0
					&& StringHelper.areEqual(itemList.getSegments()
							.getPortion(1).getFontName(),
							lineState.getTitle())
					&& itemList.getSegments().getPortion(1)
							.getRenderIndex() == lineState.getDepth()) {
				this.getOutput().removeAt(lineState.getOrder());
			}
		}
	}

	/**
	 * Paragraphs with a base style are returned unchanged. Text with "$P", "$p" or "$D" is
	 * replaced on a clone, not on the list item, except when "$P" is present with no footer
	 * repetition outside a dry run; then result[0] is set and the text stays as it is.
	 */
	private Paragraph resolvePlaceholders(Paragraph itemList, boolean[] result) {
		result[0] = false;
		if (itemList.getTextState().getBaseStyle() != null) {
			return itemList;
		}
		String fragmentText = itemList.getText();
		boolean containsPageNumberPlaceholder = StringHelper.containsText(
				fragmentText, "$P");
		if (containsPageNumberPlaceholder
				|| StringHelper.containsText(fragmentText, "$p")
				|| StringHelper.containsText(fragmentText, "$D")) {
			if (hasFooterRepeat() || !containsPageNumberPlaceholder || dryRun) {
				itemList = (Paragraph) itemList.deepClone();
				itemList.setText(replacePlaceholders(fragmentText,
						this.layoutContext));
			} else {
				result[0] = true;
			}
		}
		return itemList;
	}

	/**
	 * Places an annotation at the cursor using its last width and height. A line connector uses
	 * its appearance size instead and moves Y by the vertical distance between its end points,
	 * e.g. start Y 100 and end Y 40 gives 60.
	 */
	private void layoutBlock(AnnotationBase itemList) {
		LineConnector line = TypeHelper.cast(itemList, LineConnector.class);
		double width;
		double height;
		double remainingHeight;
		if (line == null) {
			width = itemList.getLastWidth();
			height = itemList.getLastHeight();
			remainingHeight = itemList.getHeight();
		} else {
			width = line.getAppearance().getSize().getWidth();
			height = line.getAppearance().getSize().getHeight();
			double Xelement = MathHelper.abs(line.getStartPoint()
					.getY()
					- line.getEndPoint().getY());

			remainingHeight = Xelement;
		}
		Rectangle3 location = new Rectangle3(currentX, currentY, currentX
				+ width, currentY - height);
		itemList.initWithPage(layoutContext,
				location);
		itemList.onPageChanged(
				layoutContext, location);
		if (!dryRun) {
			layoutContext.getAnnotations().addAnnotation(itemList);
		}
		currentY -= remainingHeight;
		if (!nextInline) {
			currentX = this.leftX;
		}
	}

	/**
	 * Fields whose flag is false are replaced by their root field. Unnamed fields other than
	 * checkboxes get "Field_" plus a new id. Each field is registered with the page number outside
	 * dry runs, a checkbox by its radio state holder and only if that name is not yet registered.
	 * Y is not moved here; layoutItems subtracts the field height.
	 */
	private void layoutField(FormField itemList) {
		if (!itemList.getFlagValue()) {
			itemList = itemList.getRootField();
		}

		Rectangle3 location = new Rectangle3(currentX, currentY, currentX
				+ itemList.getLastWidth(), currentY - itemList.getLastHeight());

		if (!(TypeHelper.is(itemList, CheckboxAnnotation.class))
				&& itemList.getPartialName() == null) {
			itemList.setPartialName(StringHelper.concat(new Object[] { "Field_", TypeHelper
					.toText(ByteSource.nextId()) }));
		}
		itemList.initWithPage(layoutContext,
				location);
		itemList.refreshAppearance();
		if (TypeHelper.is(itemList, CheckboxAnnotation.class)) {
			CheckboxAnnotation cb = TypeHelper.cast(itemList,
					CheckboxAnnotation.class);
			RadioButtonField fld = cb.stateHolder;
			if (!dryRun
					&& layoutContext.ownerDocument.getFieldRegistry()
							.findByName(fld.getPartialName()) == null) {
				layoutContext.ownerDocument.getFieldRegistry().register(
						fld,
						layoutContext.getPageNumber());
			}
			itemList.refreshAppearance();

			// A checkbox caption is measured 5 units to the right of the box, as tall as the box
			// and centred vertically.
			if (cb.getCaption() != null) {
				int prevDepth = 5;
				Paragraph caption = cb.getCaption();
				ItemCollection currentLines = new ItemCollection();
				EvaluationTextWriter textSettings = new EvaluationTextWriter(
						layoutContext, currentLines);
				FragmentLayout currentBBox = measureFragment(
						caption,
						new Rectangle3(currentX + cb.getWidth() + 5,
								currentY, currentX + availableWidth,
								currentY - cb.getHeight()));
				currentBBox.setHorizontalAlignment(horizontalAlign);
				currentBBox.setVerticalAlignment(VerticalAlignment.Center);
				if (!dryRun) {
					textSettings.addRotatedFragment(currentBBox);
				}
				getOutput().addRange(currentLines.asList());
			}
		} else if (!dryRun) {
			layoutContext.ownerDocument.getFieldRegistry().register(
					itemList, layoutContext.getPageNumber());
		}

	}

	/**
	 * Removes the items already placed before index, keeping the first pendingCount items, and
	 * clears the list when index is past its end. E.g. index 5 with pendingCount 2 removes items 0
	 * to 2. Removal runs backwards so earlier positions stay valid. Held-back text blocks with no
	 * lines are hidden; otherwise the held-back lines are flushed.
	 */
	private void releaseItemsFrom(int index) {
		if (dryRun) {
			return;
		}
		if (index > this.getItemList().getCount())
		{
			this.getItemList().clear();
		} else {
			int count = index - pendingCount;
			if (count > 0) {
				for (int i = count - 1; i >= 0; i--) {
					getItemList().remove(getItemList().getItem(i));
				}
			}
		}
		for (int itemsCount = 0; itemsCount < pendingCount; itemsCount++) {
			if (TypeHelper.is(getItemList().getItem(itemsCount),
					TextBlock.class)) {
				final TextBlock htb = TypeHelper.cast(getItemList()
						.getItem(itemsCount), TextBlock.class);
				if (htb.getLines().size() == 0) {
					htb.setVisible(false);
				} else {
					this.flushPendingFragments();
				}
			}
		}
	}

	/**
	 * Writes the held-back lines and resets all held-back state together.
	 */
	private void flushPendingFragments() {
		getOutput().addRange(pendingFragments);
		pendingFragments.clear();
		pendingNotes.clear();
		pendingCount = 0;
	}

	public boolean layoutAll() {
		return layoutItems(false);
	}

	/**
	 * Places items until the list ends or an item cannot be placed. It returns true only when
	 * every item was placed; otherwise it returns the stop value, which may be false or, for a
	 * table that does not auto-fit, true. A flagged page returns false before anything is placed.
	 */
	public boolean layoutItems(boolean immediateFlush) {
		lineState = DeferredDisposer.forOwner(layoutContext.getDocument()
				.getOwnerObject());
		lineState.reset();
		lineState.beginBatch();
		// Rotation 1 and 3 turn the coordinate system a quarter turn and shift it by page width or
		// height. Rotation 2 flips vertically and then horizontally, a half turn, and is applied
		// even for tables.
		switch (layoutContext.getRotation()) {
		case 1:
			if (applyRotation) { // Do not rotate Tables
				this.getOutput().addItem(
						new ConcatenateMatrix(0, 1, -1, 0, layoutContext
								.getPageRect().getWidth(), 0));
			}
			break;
		case 2:
			this.getOutput().addItem(
					new ConcatenateMatrix(1, 0, 0, -1, 0, layoutContext
							.getPageRect().getHeight()));
			this.getOutput().addItem(
					new ConcatenateMatrix(-1, 0, 0, 1, layoutContext.getPageRect()
							.getWidth(), 0));
			break;
		case 3:
			if (applyRotation) { // Do not rotate Tables
				this.getOutput().addItem(
						new ConcatenateMatrix(0, -1, 1, 0, 0, layoutContext
								.getPageRect().getHeight()));
			}
			break;
		}
		boolean applyMarginOnExit = false;
		boolean result = false;
		if (layoutContext.isFlagged()) {
			return result;
		}
		int origSize = 0;

		int entries = 0;

		// Value returned when the layout stops before all items are placed.
		boolean returnValue = false;

		try {
			setCurrentIndex(0);
			boolean textBlockEnded;
			// Each "break placement" leaves this block before the all-placed flags below are set.
			placement: {
				while (getCurrentIndex() < getItemList().getCount()) {
					origSize = this.getOutput().size();
					AppearanceElement newItem = getItemList().getItem(getCurrentIndex());

					if (newItem != null) {
						// A link that registered this item as target, through placeFloatingBox,
						// now gets a destination at the cursor.
						if (newItem.getOwner() != null) {
							newItem.getOwner().setAction(
									new GoToAction(new XyzDestination(layoutContext,
											this.currentX, currentY, 0)));
						}
						nextInline = false;

						if (getCurrentIndex() < (getItemList().getCount() - 1)) {
							nextInline = getItemList()
									.getItem(getCurrentIndex() + 1)
									.isFirstParagraphInColumn();
						}

						// Checked only for index above 0, so such an item at the head of the list
						// is placed normally.
						if ((newItem.isKeptWithNext() || newItem
								.isInLineParagraph())
								&& getCurrentIndex() > 0) {
							break placement; // This element must be placed on the next page.
						}

						// An image's cell style is inserted right after it. The orphan flag goes
						// only to the first image laid out, because entries is counted after the
						// test. Any images it returns are inserted after it in order.
						if (newItem instanceof ImageContent) {
							final ImageContent imagePart = TypeHelper.cast(
									newItem, ImageContent.class);
							ItemCollection2 newImages = null;
							if (imagePart.getCellStyle() != null) {
								getItemList().insert(getCurrentIndex() + 1,
										imagePart.getCellStyle());
							}
							double[] layoutPosition = new double[] { this.currentX };
							double[] contentEdge = new double[] { contentBottom };
							double[] currentBottom = new double[] { currentY };
							ItemCollection2[] newImagesArr = new ItemCollection2[] { newImages };
							try {
							textBlockEnded = !imagePart
									.layoutAndDraw(
											layoutPosition,
											contentEdge,
											currentBottom,
											this.orphanControl
													&& (entries++) == 0,
											margins,
											innerWidth,
											contentWidth,
											layoutContext,
											this.getOutput(),
											this.dryRun,
											nextInline,
											hasFooterRepeat(),
											newImagesArr,
											this.getMaxY(),
											heightLimit,
											getCurrentIndex(),
											leftX);
							} catch (Exception ex) {
								textBlockEnded = false;
								logger.log(Level.INFO, "Exception occur", ex);
							}
							this.currentX = layoutPosition[0];
							contentBottom = contentEdge[0];
							currentY = currentBottom[0];
							newImages = newImagesArr[0];
							if (textBlockEnded) {
								break placement;
							}

							if (newImages != null) {
								for (int i = 0; i < newImages.getCount(); i++) {
									ImageContent imagePart1 = TypeHelper
											.cast(newImages.getItem(i),
													ImageContent.class);
									getItemList().insert(
											getCurrentIndex() + i + 1, imagePart1);
								}
							}
							if (!nextInline) {
								this.currentX = leftX;
							}
						} else if (newItem instanceof ImageBlock) {
							final ImageBlock qrc = TypeHelper.cast(newItem,
									ImageBlock.class);

							double[] layoutPosition = new double[] { this.currentX };
							double[] currentBottom = new double[] { currentY };

							textBlockEnded = !qrc.layout(layoutPosition, currentBottom,
							this.contentWidth, availableWidth, margins, this.layoutContext,
							this.getAvailableHeight(), this.getOutput(), immediateFlush);

							this.currentX = layoutPosition[0];
							currentY = currentBottom[0];

							if (textBlockEnded) {
								break placement;
							}
						} else if (newItem instanceof Paragraph) { // Fragment
							LayoutResult itemResult = layoutFragment((Paragraph)newItem);
							if (itemResult.getValue() != null) {
								returnValue = itemResult.getValue();
								break placement;
							}
						} else if (newItem instanceof Table) { // Table
							Table table = TypeHelper.cast(newItem, Table.class);
							table.setParentTable(parentFrame);

							double backup_CurrentX = this.currentX;

							double[] currentTop = new double[] { this.currentX };
							double[] currentBottom = new double[] { currentY };
							textBlockEnded = !table.layoutTable(currentTop, currentBottom,
									dryRun, innerWidth, this.getAvailableHeight(), layoutContext,
									repeatsHeader, this.getOutput());

							this.currentX = currentTop[0];
							currentY = currentBottom[0];

							if (textBlockEnded) {
								returnValue = table.isAutoFit() ? false : true;

								break placement;
							} else {
								this.currentX = backup_CurrentX;
							}
						} else if (TypeHelper.is(newItem, FormField.class)) { // Form Field

							FormField itemList = TypeHelper.cast(newItem, FormField.class);
							this.layoutField(itemList);
							// layoutField does not move Y, so the field height is subtracted here.
							currentY -= itemList.getHeight();
						} else if(TypeHelper.is(newItem, AnnotationBase.class)) {
							AnnotationBase itemList = TypeHelper.cast(newItem, AnnotationBase.class);
							this.layoutBlock(itemList);
						} else if (newItem instanceof GroupShape) {
							GroupShape linkElement2 = TypeHelper.cast(newItem, GroupShape.class);
							if (linkElement2.getBorder() != null) {
								getItemList().insert(getCurrentIndex() + 1,
										linkElement2.getBorder());
							}
							double[] layoutPosition = new double[] { this.currentX };
							double[] currentTop = new double[] { currentY };
							textBlockEnded = !AnnotationHelper.drawWith(linkElement2, layoutPosition,
									currentTop, nextInline, this.getOutput(),
									layoutContext);

							this.currentX = layoutPosition[0];
							currentY = currentTop[0];

							if (textBlockEnded) {
								break placement;
							}
						} else if (newItem instanceof FlowElement) {
							FlowElement htb = TypeHelper.cast(newItem, FlowElement.class);

							double[] layoutPosition = new double[] { this.currentX };
							double[] currentTop = new double[] { currentY };
							int[] currentBottom = new int[] { pendingCount };
							double[] remainingHeight = new double[] { lastHeight };
							textBlockEnded = !htb.layoutFlow(layoutPosition, currentTop, dryRun,
									availableWidth, this.getAvailableHeight(), this.getOutput(),
									pendingFragments, currentBottom, layoutContext,
									margins, parentFrame, remainingHeight, nextInline,
									this.hasRepeatHeader() || this.hasFooterRepeat());

							this.currentX = layoutPosition[0];
							currentY = currentTop[0];
							pendingCount = currentBottom[0];
							lastHeight = remainingHeight[0];

							if (textBlockEnded) {
								break placement;
							}
						}

						currentY -= newItem.getMargin().getTop();

						// Held-back lines are written once a later item that is not itself
						// in-new-page has been placed.
						if (pendingCount > 0
								&& !newItem.isInNewPage()) {
							this.flushPendingFragments();
						}
					}
					setCurrentIndex(getCurrentIndex() + 1);
				}
				// All items were placed.
				applyMarginOnExit = true;
				// Reached only when the loop ran to the end of the list.
				result = true;
				returnValue = true;
			}
		} catch (final Throwable ex) {
			// On any throwable, the same end-of-layout steps as the normal path below run,
			// including endBatch, and then the throwable is rethrown.
			if ((pendingFragments.size() > 0 && (getOutput().size() > origSize))
					|| (getCurrentIndex() == pendingCount)) {
				this.flushPendingFragments();
			}

			if (!result) {
				if (pendingNotes.size() > 0) {
					for (int i = 0; i < pendingNotes.size(); i++) {
						TocEntry pn = pendingNotes.get_Item(i);
						if ((pn.getParentSection()) != null
								&& pendingCount > 0) {
							pn.getParentSection()
									.getParagraphs()
									.remove(pn);
						}
					}

				}
			}

			if (this.hasFooterRepeat() && !this.dryRun
					&& Double.doubleToRawLongBits(layoutContext.getFooter().getPaddingTop()) != 0L) {
                if (parentFrame == null) { 
                	Table.addBorderLines(this.getOutput(), layoutContext.getContentStream(),
                		new DoublePoint(layoutContext.getPageInfo().getMargin()
                				.getLeft(), bottomLimit + 1), new DoublePoint(
                				layoutContext.getFooter().getPaddingTop(),
                				bottomLimit + 1));
				}
			}
			if (applyMarginOnExit) {
				currentY -= margins.getTop();
			}
			if (!dryRun && !result) {
				releaseItemsFrom(getCurrentIndex());
			}

			this.lineState.endBatch();

			throw ex;
		}
		// Held-back lines are flushed when the last item handled added output or when the stop
		// index equals the held-back count.
		if ((pendingFragments.size() > 0 && (getOutput().size() > origSize))
				|| (getCurrentIndex() == pendingCount)) {
			this.flushPendingFragments();
		}

		// When layout stopped early with lines held back, TOC entries produced by this pass are
		// removed from their parent sections.
		if (!result) {
			if (pendingNotes.size() > 0) {
				for (int i = 0; i < pendingNotes.size(); i++) {
					TocEntry pn = pendingNotes.get_Item(i);
					if ((pn.getParentSection()) != null
							&& pendingCount > 0) {
						pn.getParentSection()
								.getParagraphs()
								.remove(pn);
					}
				}

			}
		}

		// Draws the footer border line one unit above bottomLimit, from the page's left margin to
		// the x stored in the footer's top padding. Any bit pattern other than +0.0 counts as set,
		// and the line is drawn only by a layouter not nested in a table.
		if (this.hasFooterRepeat() && !this.dryRun
				&& Double.doubleToRawLongBits(layoutContext.getFooter().getPaddingTop()) != 0L) {

			if (parentFrame == null) { 
				Table.addBorderLines(this.getOutput(), layoutContext.getContentStream(),
					new DoublePoint(layoutContext.getPageInfo().getMargin()
							.getLeft(), bottomLimit + 1), new DoublePoint(
							layoutContext.getFooter().getPaddingTop(),
							bottomLimit + 1));
			}
		}

		// The top margin is taken off only after a complete pass.
		if (applyMarginOnExit) {
			currentY -= margins.getTop();
		}

		// After an early stop, placed items are removed so the next pass starts at the first
		// unfinished one.
		if (!dryRun && !result) {
			releaseItemsFrom(getCurrentIndex());
		}
		this.lineState.endBatch();
		return returnValue;
	}

	private FragmentLayout measureFragment(Paragraph currentFragment,
			Rectangle3 remaining) {
		return FragmentLayouter.buildLayout(currentFragment, remaining,
				this.layoutContext, this.allowSplit, this.horizontalAlign,
				this.verticalAlign, fitWidth);

	}

	/**
	 * Builds a measured layout of a paragraph inside region. Segments with unset text state get
	 * the page's default text state. The right padding is widened by the width of a TOC prefix.
	 * Wrap mode 3 becomes 2 with fitWidth2 and 0 without. The result is cut to the paragraph's
	 * maximum line count; the finally block closes the batch even if measuring throws.
	 */
	static FragmentLayout buildLayout(Paragraph fragment, Rectangle3 region,
			Page2 context, boolean applyAlignment,
			TextAlignment horizontalAlign3, VerticalAlignment verticalAlign2,
			boolean fitWidth2) {
		FragmentLayout fragmentBBox = new FragmentLayout();
		try {
			if (!context.getPageInfo().getDefaultTextState().isUnset()) {
				for (TextSegment t : fragment.getSegments()) {
					if ((t.getTextState()).isUnset()) {
						(t.getTextState())
								.setFont(context.getPageInfo().getDefaultTextState());
					}
				}
			}
			fragmentBBox.beginBatch();
			fragmentBBox
					.setHorizontalAlignment(applyAlignment ? horizontalAlign3
							: fragment.getHorizontalAlignment());
			fragmentBBox.setVerticalAlignment(verticalAlign2);
			fragmentBBox.setBounds(region);

			// Add indent
            final TocEntry toc = TypeHelper.cast(fragment, TocEntry.class);
            final double preIndent = toc != null ? fragment.getTextState()
            		.measureTextWidth(toc.getPrefix().getText()) : 0;
            
			fragmentBBox.setPadding(new Rectangle2(fragment.getMargin()
					.getLeft(), fragment.getMargin().getTop(), fragment
					.getMargin().getRight() + preIndent, fragment.getMargin()
					.getBottom()));
			fragmentBBox.setHyphen(StringHelper.HYPHEN);
			fragmentBBox.getBounds();
			fragmentBBox.setOverflowed(true);
			int mode2 = fitWidth2 ? 2 : 0;
			if (fragment.getTextState() != null
					&& fragment.getTextState().getFormatting() != null) {
				ParagraphFormat format2 = fragment.getTextState()
						.getFormatting().copy();
				if (format2.getWrapMode() == 3) {
					format2.setWrapMode(mode2);
				}
				fragmentBBox.setHyphen(fragment
						.getTextState().getFormatting()
						.getLabel());
				fragmentBBox.setFormatting(format2);
			} else {
				fragmentBBox.setFormatting(new ParagraphFormat(mode2));
			}
			fragmentBBox.appendLine(fragment);
			fragmentBBox = trimToMaxLines(fragment, fragmentBBox, region,
					context, applyAlignment, horizontalAlign3, verticalAlign2,
					fitWidth2);
		} finally {
			fragmentBBox.endBatch();
		}
		return fragmentBBox;
	}

	/**
	 * Line count is estimated as height divided by font size, e.g. 60 / 12 = 5. With a maximum of
	 * 3, a clone is laid out again in a box 36 tall, and its overflow is dropped. The caller's
	 * remaining rectangle is changed in place.
	 */
	private static FragmentLayout trimToMaxLines(Paragraph fragment,
			FragmentLayout result, Rectangle3 remaining, Page2 context,
			boolean applyAlignment, TextAlignment horizontalAlign3,
			VerticalAlignment verticalAlign2, boolean fitWidth2) {
		if (fragment.getMaxLines() <= 0) {
			return result;
		}
		int currentFragmentLength = ValueConverter
				.toInt(result.getBounds().getHeight() / fragment.getTextState().getFontSize());

		if (fragment.getMaxLines() >= currentFragmentLength) {
			return result;
		}

		remaining.setLowerLeftY(remaining.getUpperRightY()
				- fragment.getTextState().getFontSize() * fragment.getMaxLines());
		result = buildLayout(TypeHelper.cast(fragment.deepClone(), Paragraph.class), remaining,
				context, applyAlignment, horizontalAlign3, verticalAlign2,
				fitWidth2);

		FragmentCollection newFragment = result.getOverflow();
		// Removes from the highest number down, so the 1-based positions still to be removed do
		// not shift.
		for (int i = newFragment.size(); i >= 1; i--) {
			newFragment.removeFragment(i);
		}
		return result;
	}

	/**
	 * The start point passed back has the margins undone, because the constructor adds them again,
	 * e.g. currentX 60 with left margin 10 passes 50 and gives 60. The copy has its own empty
	 * output list.
	 */
	@Override
	public Object deepClone() {
		return new FragmentLayouter(layoutContext, TypeHelper.cast(
				getItemList().deepClone(), ItemCollection2.class),
				new GenericList<ContentOperator>(), availableWidth,
				contentWidth, margins, currentX - margins.getLeft(), currentY
						+ margins.getBottom(),
				this.fitWidth, this.dryRun, orphanControl, this.repeatsHeader,
				this.horizontalAlign, allowSplit, verticalAlign, 0, parentFrame);
	}

	/**
	 * Applies margins to the start point, derives the inner width and the height floor, and picks
	 * the right limit from page or table bounds. No layout happens until layoutAll or layoutItems
	 * is called.
	 */
	public FragmentLayouter(Page2 layoutContext, ItemCollection2 itemList,
			GenericList<ContentOperator> output, double availableWidth,
			double contentWidth, Rectangle2 margins, double currentX,
			double currentY, boolean fitWidth, boolean dryRun,
			boolean orphanControl, boolean repeatsHeader,
			TextAlignment horizontalAlign, boolean allowSplit,
			VerticalAlignment verticalAlign, double heightOffset, Table parentTable) {

		this.setItemList(itemList);
		this.availableWidth = availableWidth;
		this.contentWidth = contentWidth;

		if (margins == null) {
			this.margins = new Rectangle2();
		} else {
			this.margins = margins;
		}

		this.layoutContext = layoutContext;
		this.setOutput(output);

		this.orphanControl = orphanControl;
		this.repeatsHeader = repeatsHeader;

		// E.g. currentY 800 with bottom margin 20 starts the cursor at 780, while bottomLimit
		// keeps 800.
		this.currentY = currentY - this.margins.getBottom();
		bottomLimit = currentY;
		this.currentX = currentX + this.margins.getLeft();
		this.leftX = this.currentX;
		this.fitWidth = fitWidth;
		this.dryRun = dryRun;
		this.horizontalAlign = horizontalAlign;
		this.allowSplit = allowSplit;
		this.verticalAlign = verticalAlign;
		innerWidth = availableWidth
				- (this.margins.getLeft() + this.margins.getRight());
		this.heightLimit = heightOffset + this.margins.getTop();
		this.parentFrame = parentTable;

		// Do not rotate Tables
		applyRotation = ((itemList.getCount() > 0 && TypeHelper.is(itemList
				.getItem(0), Table.class)) || this.parentFrame != null) ? false
				: true;

		if (this.parentFrame == null) {   
			this.rightX = layoutContext.getPageBounds().getWidth()
					- this.margins.getRight();
		} else {
                // Nested in a table, the right limit is the smaller of the table's right edge and
                // the page's right margin line, e.g. 300 + 400 = 700 against 595 - 36 = 559 gives
                // 559.
                this.rightX = ((availableWidth + currentX > layoutContext.getPageBounds().getWidth()
                		- layoutContext.getPageInfo().getMargin().getRight())) 
                                        ? layoutContext.getPageBounds().getWidth()
                                                        - layoutContext.getPageInfo().getMargin().getRight()
                                        : availableWidth + currentX;
		}
	}

	/**
	 * A null value means continue with the next item; a non-null value stops layoutItems and
	 * becomes its return value.
	 */
	private static class LayoutResult {
		Boolean value;

		LayoutResult() {
		}

		LayoutResult(boolean result) {
			this.value = result;
		}

		Boolean getValue() {
			return value;
		}
	}


}
