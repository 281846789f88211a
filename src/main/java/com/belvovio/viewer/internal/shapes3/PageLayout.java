/*
 * Lays out the paragraphs of a text frame as positioned frames, records their bounds and draws
 * them. layoutPages must run first: it rebuilds renderedItems in flow order, stores one index
 * range per input paragraph in pageRanges and fills itemBounds per text portion. resolve,
 * resolveWith and renderTo only read those results. createPageEntry builds the entry for a math
 * paragraph, handing a colour callback and a font callback (resolveStyle) to a ShapeBuilder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

import java.util.Iterator;

/**
 * Text layouter for measuring and rendering a text box.
 */
class PageLayout extends ValueResolver {
	/**
	 * Frames from the last layout, in the order they were appended to the column flow; rendering
	 * and every index range use this order.
	 */
	private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<AbstractFrame> renderedItems = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<AbstractFrame>();
	/**
	 * One entry per element of pageItems, in the same order, holding a start and exclusive end
	 * index into renderedItems and the union box of those frames.
	 */
	private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RangeAnchor> pageRanges;
	private final TextBox[] pageItems;
	private final RunBuilder measurer;
	final TextLayoutEngine renderer;
	/**
	 * Overwritten in place by layoutPages, so the object returned by getBounds reflects later
	 * layouts too.
	 */
	private PointF2 bounds = new PointF2();
	private float scale = 1;
	/**
	 * Per text portion, primaryPair keeps the box of the first frame found for it and
	 * secondaryPair is folded with each later frame's box.
	 */
	private final Dictionary2<TextPortion, ValuePair> itemBounds;

	public PageLayout(TextFrame owner, TextBox[] items, RunBuilder measurer, TextLayoutEngine renderer) {
		super(owner);
		pageItems = items;
		PointF2.Zero.copyTo(bounds);
		this.measurer = measurer;
		this.renderer = renderer;
		pageRanges = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RangeAnchor>(items.length);
		itemBounds = new Dictionary2<TextPortion, ValuePair>();
	}

	/**
	 * Gets the bounding box of the laid-out text.
	 *
	 * @return The bounding box.
	 */
	public final PointF2 getBounds() {
		return bounds;
	}

	/**
	 * Measures the specified text.
	 *
	 * @param layoutSize The text limits.
	 */
	public final void layoutPages(PointF2 layoutSize) {
		// Everything is cleared, so each call starts over and resolve and resolveWith reflect only
		// this call.
		renderedItems.clear();
		pageRanges.clear();
		itemBounds.clear();

		TextFrameFormat fmt = owner.getFrameFormat().getEffective();
		boolean computeDynamicBounds = TextFrame.hasMixedPortions(owner);
		// Example: with vertical overflow 1 and top inset 0.8, every run is built at scale 0.8;
		// any other overflow value gives scale 1.
		scale = (fmt.getVerticalOverflow() == 1) ? fmt.getTopInset() : 1;

		SheetColumnLayout flow = new SheetColumnLayout(layoutSize.copy(), fmt, computeDynamicBounds);

		for (TextBox pageItem : pageItems) {
			int pageStart = renderedItems.size();

			PointF4 markerOffset = new PointF4(0, 0);
			ParagraphProperties container = pageItem.properties;

			com.belvovio.viewer.internal.c.a.connector.collections.ItemList items = pageItem.getRuns();
			if (items.size() > 0) {
				// Skips leading runs whose source is a MathParagraph; iMathEnd stops at the first
				// other run.
				int iMathEnd = 0;
				for (; iMathEnd < items.size(); iMathEnd++) {

					if (!TypeUtil.isInstance(((NamedRef) items.get_Item(iMathEnd)).source, MathParagraph.class)) {
						break;
					}
				}
				// Only when a non-math run exists is the marker offset taken from its font metrics
				// as (x - y, y); metrics x = 14, y = 3 give (11, 3). Otherwise it stays (0, 0).
				if (iMathEnd < items.size()) {
					TextPosition position = new TextPosition(pageItem, iMathEnd, 0);
					Vector3 wNumber = TextLayoutEngine
							.computeRunMetrics(measurer.buildRunAt(position, scale).getCharacterFormat().getFont())
							.getMetrics();
					markerOffset = new PointF4(wNumber.x - wNumber.y, wNumber.y);
				}
				TextElement2 wNumber = TextElement2.create(pageItem, measurer, renderer, scale, markerOffset.copy());
				// create may return null; the paragraph then opens its column with the marker
				// offset and indent instead of a leading element.
				if (wNumber != null) {
					flow.addColumnItem(wNumber, container);
					renderedItems.addItem(wNumber);
				} else {
					flow.beginColumn(markerOffset.copy(), container.getIndent(), container);
				}
			} else {
				flow.beginColumn(markerOffset.copy(), container.getIndent(), container);
			}

			TextRunIterator runIt = new TextRunIterator(pageItem, this);
			AbstractFrame[] dArr = {null};
			while (runIt.nextBlock(dArr)) {
				AbstractFrame wf = dArr[0];
				// ColumnLayout blocks are split by the flow and each piece is appended on its own;
				// every appended frame is also recorded, keeping renderedItems in flow order.
				if (TypeUtil.isInstance(wf, ColumnLayout.class)) {
					Iterator iterator = flow.splitParagraph((ColumnLayout) wf).getEnumerator();
					try {
						while (iterator.hasNext()) {
							AbstractFrame abstractFrame = (AbstractFrame) iterator.next();
							flow.appendItem(abstractFrame);
							renderedItems.addItem(abstractFrame);
						}
					} finally {
						if (TypeUtil.isAssignable(iterator, Disposable.class)) {
							((Disposable) iterator).dispose();
						}
					}
				} else {
					flow.appendItem(wf);
					renderedItems.addItem(wf);
				}
			}
			flow.finishPage();
			// Half-open range; a paragraph that adds no frames gets start equal to end, which
			// unionBounds turns into an empty box at the origin.
			pageRanges.addItem(new RangeAnchor(pageStart, renderedItems.size()));
		}

		flow.balanceColumns();

		flow.getContentSize().copyTo(bounds);
		byte dAnchor = fmt.getAnchor();
		// Anchor 1 shifts by half the free height and anchor 2 by all of it; layout height 100 and
		// content height 40 give 30 and 60. Taller content gives a negative shift, and other
		// anchors shift nothing.
		if (dAnchor == 1 || dAnchor == 2) {
			PointF2 dShift = PointF2.Zero.copy();
			if (dAnchor == 1) {
				dShift.Y = (layoutSize.Y - bounds.Y) / 2f;
			} else if (dAnchor == 2) {
				dShift.Y = layoutSize.Y - bounds.Y;
			}

			Iterator iterator = renderedItems.getEnumerator();
			try {
				while (iterator.hasNext()) {
					AbstractFrame abstractFrame = (AbstractFrame) iterator.next();
					// The shift is applied before page and item bounds are computed, so both
					// include it.
					abstractFrame.setFillFormat(PointF2.add(abstractFrame.getFillFormat(), dShift).copy());
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}

		Iterator rangeIterator = pageRanges.getEnumerator();
		try {
			while (rangeIterator.hasNext()) {
				RangeAnchor pageRange = (RangeAnchor) rangeIterator.next();
				unionBounds(renderedItems, pageRange.anchor.start, pageRange.anchor.end).assign(pageRange.offset);
			}
		} finally {
			if (TypeUtil.isAssignable(rangeIterator, Disposable.class)) {
				((Disposable) rangeIterator).dispose();
			}
		}

		Iterator frameIterator = renderedItems.getEnumerator();
		try {
			while (frameIterator.hasNext()) {
				AbstractFrame abstractFrame = (AbstractFrame) frameIterator.next();
				TextPortion itemOwner;
				// Only word-wrap frames and math column frames map to an owner; other frames, and
				// frames whose owner is null, are skipped.
				if (TypeUtil.isInstance(abstractFrame, WordWrapLayout.class)) {
					itemOwner = ((WordWrapLayout) abstractFrame).textRun.source;
				} else if (TypeUtil.isInstance(abstractFrame, ColumnLayout.class)) {
					itemOwner = (MathParagraph) ((ColumnLayout) abstractFrame).context.container.getOwner();
				} else {
					continue;
				}
				if (itemOwner == null) {
					continue;
				}
				BoundingBox abstractFrameSize = new BoundingBox(abstractFrame.getFillFormat().copy(),
						abstractFrame.getLineFormat().getSize().copy());
				ValuePair[] mpi = {null};
				// The first frame for an owner seeds both boxes; later frames change only
				// secondaryPair, through BoundingBox.intersect.
				if (!itemBounds.tryGetValue(itemOwner, mpi)) {
					ValuePair mappedItem = new ValuePair();
					abstractFrameSize.assign(mappedItem.secondaryPair);
					abstractFrameSize.assign(mappedItem.primaryPair);
					itemBounds.addItem(itemOwner, mappedItem);
				} else {
					BoundingBox.intersect(mpi[0].secondaryPair.copy(), abstractFrameSize.copy())
							.assign(mpi[0].secondaryPair);
				}
			}
		} finally {
			if (TypeUtil.isAssignable(frameIterator, Disposable.class)) {
				((Disposable) frameIterator).dispose();
			}
		}
	}

	/**
	 * Draws every laid-out frame offset by location; before any layout renderedItems is empty and
	 * nothing is drawn.
	 */
	public final void renderTo(BaseTextRenderer target, PointF2 location) {
		Matrix2 original = target.getTransform();
		// Works on a copy so the translation leaves the original matrix untouched, and uses a new
		// Matrix2 when the target has none.
		Matrix2 transform = (original != null) ? original.copy() : new Matrix2();
		transform.applyTranslate(location.X, location.Y);

		target.setTransform(transform);
		try {
			Iterator iterator = renderedItems.getEnumerator();
			try {
				while (iterator.hasNext()) {
					((AbstractFrame) iterator.next()).render(target);
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		} finally {
			// Restores the original transform, possibly null, even if a frame throws while
			// rendering.
			target.setTransform(original);
		}
	}

	@Override
	public BoundingBox resolve(Paragraph2 para) {
		// Relies on the paragraph's index in its collection matching its position in pageItems,
		// the order pageRanges was filled in; the stored box itself is returned.
		int paraIndex = para.getIndexInCollection();
		return pageRanges.get_Item(paraIndex).offset;
	}

	/**
	 * Gets the bounding box recorded for the specified text item.
	 *
	 * @param item The text item.
	 * @param ownerItem Whether to return the primary bounds instead of the secondary ones.
	 * @return The bounding box, or an empty box if the item is unknown.
	 */
	@Override
	public BoundingBox resolveWith(TextPortion item, boolean ownerItem) {
		ValuePair[] aValue = {null};
		// A found entry is returned as stored, not copied; an unknown item gets a fresh zero box
		// on each call.
		if (itemBounds.tryGetValue(item, aValue)) {
			return ownerItem ? aValue[0].primaryPair : aValue[0].secondaryPair;
		} else {
			return new BoundingBox(PointF2.Zero.copy(), PointF2.Zero.copy());
		}
	}

	/**
	 * Creates the layout entry for a math paragraph.
	 *
	 * @param paragraph The math paragraph.
	 * @param paraItem The run holding the paragraph.
	 * @param props The paragraph properties.
	 * @param paraIndex Flag passed to the shape builder.
	 * @param paraCount Flag that sets the shrunk state of the shape builder.
	 * @return The created entry.
	 */
	final LineLayoutManager createPageEntry(MathParagraph paragraph, NamedRef paraItem, ParagraphProperties props,
			boolean paraIndex, boolean paraCount) {
		BorderBox borderBox = new BorderBox();
		borderBox.lineWidth = Float.NaN;
		MathContainer mathContainer = (MathContainer) paragraph.getContainer();

		com.belvovio.viewer.internal.c.a.connector.collections.ItemList children = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();
		Iterator enumerator = mathContainer.enumerate();
		try {
			while (enumerator.hasNext()) {
				children.addItem((MathNode) enumerator.next());
			}
		} finally {
			if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		// Breadth-first search: each visited node's children are appended to the list being
		// walked, so the loop stops at the first MathText with a non-NaN font size or after the
		// whole tree. A MathText with a NaN size still has its children searched.
		for (int i = 0; i < children.size(); i++) {
			ShapeCollectionNode shapeCollectionNode = (ShapeCollectionNode) children.get_Item(i);
			if (TypeUtil.isInstance(shapeCollectionNode, MathText.class)) {
				borderBox.lineWidth = ((MathText) shapeCollectionNode).getFormat().getFontSize();
				if (!FloatUtil.isNaN(borderBox.lineWidth)) {
					break;
				}
			}
			children.addRange(com.belvovio.viewer.internal.c.a.s.connector.system.Assist
					.toGenericList(shapeCollectionNode.getChildren()));
		}

		// Fallbacks in order: the paragraph's sheet style font size, then 18.
		if (FloatUtil.isNaN(borderBox.lineWidth)) {
			borderBox.lineWidth = ((TextStyle3) paragraph.getTextFormat().getSheetStyle()).getFontSize();
		}
		if (FloatUtil.isNaN(borderBox.lineWidth)) {
			borderBox.lineWidth = 18;
		}

		com.belvovio.viewer.internal.drawing8.ArgbColor autoColor = ((FillFormatEffectiveData) paraItem.owner
				.getHeadingLatinFonts()).getSolidFillColor().duplicate();

		// Holds the owner's solid fill colour; returned for a null format and when both portion
		// and paragraph fill types are -1.
		final com.belvovio.viewer.internal.drawing8.SolidBrush2 blackBrush = new com.belvovio.viewer.internal.drawing8.SolidBrush2(
				autoColor.duplicate());

		UnaryFunction textColorCallback = new UnaryFunction() {
			public TransformablePaint resolveBrush(PortionFormat arg) {
				if (arg != null) {
					// Fill type -1 on the portion defers to the paragraph: type 1 yields the
					// paragraph's own colour, -1 yields blackBrush, and any other value falls
					// through to the full resolution below.
					if (arg.getFill().getFillType() == -1) {
						if (paragraph.getTextFormat().getFill().getFillType() == 1) {
							com.belvovio.viewer.internal.drawing8.ArgbColor color = ((ColorFormat) paragraph
									.getTextFormat().getFill().getFillValue()).getColorValue().duplicate();
							return new com.belvovio.viewer.internal.drawing8.SolidBrush2(color.duplicate());
						}
						if (paragraph.getTextFormat().getFill().getFillType() == -1) {
							return blackBrush;
						}
					}
					// Resolves the colour by applying arg to a new throwaway shape that copies
					// this layout's text options, then reading the solid fill of its first run;
					// every call reaching here builds such a shape.
					AutoShape shape = new AutoShape(mathContainer);
					shape.setType(5);
					shape.setName(
							com.belvovio.viewer.internal.c.a.s.connector.system.StringExtensions.concat("Text",
									com.belvovio.viewer.internal.c.a.s.connector.system.StringExtensions.valueOf(
											com.belvovio.viewer.internal.c.a.s.connector.system.Environment
													.getRootDir())));

					shape.getTextOptions().copyFrom(PageLayout.this.owner);
					shape.getTextOptions().getFormatProperties().setMode((byte) 0);
					Paragraph2 paragraph2 = (Paragraph2) ((TextFrame) shape.getTextFrame()).getParagraphs().getItem(0);

					ParagraphFormat2 paragraphFormat2 = paragraph2.getParagraphFormat();
					if (paragraphFormat2.getDefaults().getState() == -1) {
						paragraphFormat2.getDefaults().setState((byte) 0);
					}

					((PortionFormat) paragraphFormat2.getPortionFormat()).applyFrom((ElementBaseType) arg);

					TextBox runItem = (TextBox) TextBox.fromParagraph(paragraph2, 0).get_Item(0);

					com.belvovio.viewer.internal.drawing8.ArgbColor color = ((FillFormatEffectiveData) ((NamedRef) runItem
							.getRuns().get_Item(0)).owner.getHeadingLatinFonts()).getSolidFillColor().duplicate();

					return new com.belvovio.viewer.internal.drawing8.SolidBrush2(color.duplicate());
				}
				return blackBrush;
			}

			@Override
			public Object invoke(Object arg) {
				return resolveBrush((PortionFormat) arg);
			}
		};

		ShapeBuilder shapeFormatter = new ShapeBuilder(mathContainer, borderBox.lineWidth, textColorCallback,
				new ShapeBuilder.Measurer() {
					@Override
					public com.belvovio.viewer.internal.drawing8.FontValue measure(MathText style, byte i,
							float s) {
						return PageLayout.this.resolveStyle(style, i, s, paraItem.source);
					}
				}, paraIndex);

		shapeFormatter.setMeasured(TextFrame.hasMixedPortions(owner));
		// Measured mode follows whether the owner has mixed portions, as in layoutPages; paraCount
		// sets the shrunk state.
		shapeFormatter.setShrunk(paraCount);

		return new LineLayoutManager(mathContainer, props, shapeFormatter, borderBox.duplicate());

	}

	/**
	 * Uses the scale from the last layoutPages call, or 1 if none has run.
	 */
	final TextRunProperties layoutPage(TextBox pageItem, int iPos) {
		TextPosition position = new TextPosition(pageItem, iPos, 0);
		return measurer.buildRunAt(position, scale);
	}

	private com.belvovio.viewer.internal.drawing8.FontValue resolveStyle(MathText ren, byte iScriptLevel,
			float dFontScale, TextPortion item) {
		ShapeTextOwner mainFormat = ren.getFormat();
		// Level 3 keeps the font built from the complex font, or the ASCII font when that is null,
		// and only clears the italic10 flag by rebuilding it with 0.
		if (iScriptLevel == 3) {
			FontSpec3 font = (FontSpec3) mainFormat.getBaseComplexFont();
			if (font == null) {
				font = (FontSpec3) mainFormat.getBaseAsciiFont();
			}

			TextStyle3 styleParam = (TextStyle3) mainFormat.getSheetStyle();
			com.belvovio.viewer.internal.drawing8.FontValue result = measurer
					.buildRunWithResolvedFont(null, item, styleParam, font, scale).getCharacterFormat().getFont();
			if (result.isItalic10()) {
				result = new com.belvovio.viewer.internal.drawing8.FontValue(result, 0);
			}
			return result;
		} else {
			// Other levels use a math font when there is no ASCII font, or when the run is italic
			// but its font is not italic10; only the family is kept, sized by dFontScale.
			com.belvovio.viewer.internal.drawing8.FontValue mf;
			if (mainFormat.getBaseAsciiFont() != null) {
				TextStyle3 styleParam = (TextStyle3) mainFormat.getSheetStyle();
				TextRunProperties mp = measurer.buildRunFromFont(null, item, styleParam,
						(FontSpec3) mainFormat.getBaseAsciiFont(), scale);
				mf = mp.getCharacterFormat().getFont();
				if (mp.isItalic()) {
					if (!mf.isItalic10()) {
						mf = MathFontFactory.createMathFont();
					}
				}
			} else {
				mf = MathFontFactory.createMathFont();
			}
			return com.belvovio.viewer.internal.drawing8.FontValue.create(mf.getFamily(), dFontScale, 0);
		}
	}

	/**
	 * Returns the smallest box holding frames start to end - 1. Example: a frame at (10, 5) of
	 * size (20, 10) and one at (0, 12) of size (15, 4) give min (0, 5), max (30, 16), so a box at
	 * (0, 5) of size (30, 11).
	 */
	private static BoundingBox unionBounds(
			com.belvovio.viewer.internal.c.a.connector.collections.IList2<AbstractFrame> renderedItems, int start,
			int end) {
		if (start < end) {
			PointF2 dMin = new PointF2(java.lang.Float.MAX_VALUE, java.lang.Float.MAX_VALUE);
			// Despite its name, dSize tracks the maximum corner; the size is taken as dSize minus
			// dMin at the end.
			PointF2 dSize = new PointF2(-java.lang.Float.MAX_VALUE, -java.lang.Float.MAX_VALUE);
			for (int i = start; i < end; i++) {
				AbstractFrame abstractFrame = renderedItems.get_Item(i);

				PointF2.min(dMin.copy(), abstractFrame.getFillFormat().copy()).copyTo(dMin);
				PointF2.max(dSize.copy(),
						PointF2.add(abstractFrame.getFillFormat(), abstractFrame.getLineFormat().getSize())
								.copy()).copyTo(dSize);
			}
			return new BoundingBox(dMin.copy(), PointF2.subtract(dSize, dMin).copy());
		} else {
			return new BoundingBox(PointF2.Zero.copy(), PointF2.Zero.copy());
		}
	}
}
