/*
 * Lays out one flow element (an InlineObject, Leader, BasicLink or other FlowObject) as a box that
 * wraps its children with border and padding spacing. initialize reads spacing, shading, borders
 * and the per-kind margin values from the element. layoutChildren then builds a BoxInfo, lays out
 * each child under a copied LayoutContext, and joins child item sequences onto the previous line
 * where it can. layoutLines puts the gathered items into a content node and emits it to
 * layoutSink. The fields box, layoutState, lastRun and hasBreak carry state between these calls,
 * so initialize must run before layoutChildren, and layoutChildren before layoutLines, which reads
 * box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.area.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.area.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.area.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.area.InlineGroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.LengthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style.TextStyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BlockContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.FloatPlacement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.FlowSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ListEnumeratorAtPlaceholder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.OffsetItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.PathNodeSupport;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.SpaceSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslFoElement;

public class BlockLayout extends LayoutBase
{


	/**
	 * Null until layoutChildren runs; each call to layoutChildren replaces it, and layoutLines and
	 * the spacing items read it.
	 */
	private BoxInfo box = null;

	protected LengthProperty margin;
	protected int indent;
	/**
	 * Keeps 12 when the element is none of the three kinds that initialize checks.
	 */
	protected int fontSize = 12;
	protected LengthProperty spacing;
	protected LengthProperty padding;
	/**
	 * Either of these may be null; every method that measures or writes spacing checks for null
	 * before using it.
	 */
	private BorderSet borders = null;
	private FontFactory shading = null;
	private TextStyleInfo textStyle;
	/**
	 * Starts false and is set true at the end of each layoutLines call, so later calls pass true
	 * as isStart to applyBorders and leave out the start border width; a float element resets it
	 * to false.
	 */
	private boolean hasBreak = false;
	/**
	 * Holds the child laid out last by layoutChildren; layoutLines compares its own last laid-out
	 * box against it to decide whether the pending flag carries on.
	 */
	private Box lastRun = null;
	private CharMetrics fontMetrics;



	public BoxInfo getBox()
	{
		return box;
	}

	public BlockLayout(FlowObject element)
	{
		super(element);
	}

	@Override
	public void initialize()
	{
		FlowObject flowElement = (FlowObject) this.element;
		int spaceWidth = 0;
		// The font metrics, keep property, shading and borders are read for every element kind;
		// only margin, fontSize, padding, indent and textStyle depend on the kind below.
		fontMetrics = flowElement.getContextHolder().getPageContext().getFontCache().getFont(flowElement.getTextHelper());
		spacing = flowElement.getKeepProperty();
		shading = flowElement.getShading();
		borders = flowElement.getHelper();
		if (TypeHelper.isInstance(flowElement, InlineObject.class))
		{
			margin = ((InlineObject) flowElement).getSpaceBefore();
			fontSize = ((InlineObject) flowElement).getWidows();
			padding = ((InlineObject) flowElement).getSpaceAfter();
			indent = ((InlineObject) flowElement).getSpaceAfterValue();
			textStyle = ((InlineObject) flowElement).getBreakHelper();
		}
		else if (TypeHelper.isInstance(flowElement, Leader.class))
		{
			margin = ((Leader) flowElement).getLeaderStart();
			fontSize = ((Leader) flowElement).getLeaderAlign();
			padding = ((Leader) flowElement).getLeaderEnd();
			indent = ((Leader) flowElement).getLeaderOffset();
		}
		else if (TypeHelper.isInstance(flowElement, BasicLink.class))
		{
			margin = ((BasicLink) flowElement).getFlushHandlerBorder();
			fontSize = ((BasicLink) flowElement).getWidthUnit();
			padding = ((BasicLink) flowElement).getHeight();
			indent = ((BasicLink) flowElement).getHeightUnit();
		}
		// totalSpacing sums the computed and fixed shading widths on edges 0 and 1; for example 2
		// + 3 on each edge gives 10, and without shading it is 0.
		if (shading != null)
		{
			spaceWidth += shading.measure(0, false, this) + shading.measureFixed(0, false);
			spaceWidth += shading.measure(1, false, this) + shading.measureFixed(1, false);
		}
		totalSpacing = LengthValue.of(spaceWidth);
	}

	/**
	 * Sums shading edges 2 and 3, each computed plus fixed, then adds the top and left border
	 * widths; for example shading 1 + 1 on each edge with borders 2 and 2 gives 8.
	 */
	@Override
	protected LengthValue measureSpace(boolean isLeft, boolean isRight)
	{
		int result = 0;
		if (shading != null)
		{
			result += shading.measure(2, isLeft, this) + shading.measureFixed(2, isLeft);
			result += shading.measure(3, isRight, this) + shading.measureFixed(3, isRight);
		}
		if (borders != null)
		{
			result += borders.top.measureValue(this) + borders.left.measureValue(this) ;
		}
		return LengthValue.of(result);
	}

	/**
	 * Uses the same edge-2 shading and top border as measureSpace, so this is true exactly when
	 * that side adds a nonzero width.
	 */
	@Override
	protected boolean hasLeftBorder(boolean isBroken)
	{
		return ((shading != null && (shading.measure(2, isBroken, this) > 0 || shading.measureFixed(2, isBroken) > 0)) || (borders != null && borders.top.measureValue(this) > 0));
	}

	@Override
	protected boolean hasRightBorder(boolean isBroken)
	{
		// The right-side counterpart: shading edge 3 and the left border width.
		return ((shading != null && (shading.measure(3, isBroken, this) > 0 || shading.measureFixed(3, isBroken) > 0)) || (borders != null && borders.left.measureValue(this) > 0));

	}

	@Override
	protected BorderRadius getBorderBefore()
	{
		// A null return tells layoutChildren and layoutLines not to register a
		// LengthChangeListener.
		return (borders != null) ? borders.bottom : null;

	}

	@Override
	protected BorderRadius getBorderAfter()
	{
		return (borders != null) ? borders.horizontalRadius : null;

	}

	/**
	 * A block row gets a group box at depth 0, and a non-block row gets a BreakNode. Style name,
	 * value and kind are written only for InlineObject or BasicLink elements, and the tab stops
	 * and width only when the element casts to InlineObject. Owner styling is applied last, so it
	 * acts on everything written before it.
	 */
	protected ContentNode createRowStyle(boolean block)
	{
		ContentNode result = null;
		if (block)
		{
			result = createStyle();

			result.setDepth(0);
			InlineObject inline = TypeHelper.cast(element, InlineObject.class);
			if (inline != null)
			{
				PdfContentWriter.writeCharacter(result, 95);
				PdfContentWriter.writeLeading(result, inline.getKeepWithNext(this));
				PdfContentWriter.writeRise(result, inline.getColumnWidth(this));
				PdfContentWriter.writeCharacter(result, inline.getKeepTogether());
				PdfContentWriter.writeLeading(result, inline.getColumnSpacing());
			}
		}
		else
		{
			result = new BreakNode();
		}

		if (TypeHelper.isInstance(element, InlineObject.class) || TypeHelper.isInstance(element, BasicLink.class))
		{
			PdfContentWriter.writeStyleFlags(result, element.getStyleName());
			PdfContentWriter.writeStyleFlags(result, element.getValue());
			PdfContentWriter.writeText(result, element.getKind());
			InlineObject inline = TypeHelper.cast(element, InlineObject.class);
			if (inline != null)
			{
				PdfContentWriter.writeTabStops(result, inline.getTabStops());
				LengthProperty width = inline.getInlineProgressionDimension();
				// The inline-progression width is added as a value only when it has been set; an
				// unset width adds nothing.
				if (width.isSet())
				{
					result.addValue(TypeHelper.createValue((double) width.getValue(), 14));
				}
			}
		}
		if (getOwnerBox() != null)
		{
			applyOwnerStyle(result, getOwnerBox(), getMargin());
		}
		return result;
	}

	/**
	 * Returns null whenever the element does not cast to InlineObject, even when it passes the
	 * first type test as a BasicLink.
	 */
	public LengthProperty getFirstRun()
	{
		if (TypeHelper.isInstance(element, InlineObject.class) || TypeHelper.isInstance(element, BasicLink.class))
		{
			InlineObject inline = TypeHelper.cast(element, InlineObject.class);
			if (inline != null)
			{
				return inline.getInlineProgressionDimension();
			}
		}
		return null;
	}

	/**
	 * An owner box selects InlineGroupBox; without one a plain GenericGroupBox is not used, just
	 * GroupBox.
	 */
	protected GroupBox createStyle()
	{
		if (getOwnerBox() != null)
		{
			return new InlineGroupBox();
		}
		else
		{
			return new GroupBox();
		}
	}

	/**
	 * Shading always writes both edge widths. A border side is written as 0 when that side is the
	 * start or end passed in, and otherwise uses the top (start) or left (end) border width; for
	 * example isStart true with isEnd false gives startWidth 0 and endWidth from borders.left.
	 */
	@Override
	protected void applyBorders(boolean isStart, boolean isEnd)
	{
		if (shading != null)
		{
			PdfContentWriter.writeEdgeWidths(getContentItem(), shading, isStart, isEnd, this);
			PdfContentWriter.writeTextObjectDefault(getContentItem(), shading, this);
		}
		if (borders != null)
		{
			int startWidth = 0;
			int endWidth = 0;
			if (!isStart)
			{
				startWidth = borders.top.measureValue(this);
			}
			if (!isEnd)
			{
				endWidth = borders.left.measureValue(this);
			}
			PdfContentWriter.writeTextSpacing(getContentItem(), shading, startWidth, endWidth, this);
		}
	}

	public boolean isWrapped()
	{
		return hasWrapAncestor(getParent());
	}

	/**
	 * Walks up the parents. The first ListEnumeratorAtPlaceholder answers with isNoWrap, and a
	 * BlockLayout ancestor hands off to its own isWrapped, which goes on from that ancestor's
	 * parent. With no such ancestor the answer is false.
	 */
	private boolean hasWrapAncestor(Box box)
	{
		if (box == null)
		{
			return false;
		}
		if (TypeHelper.isInstance(box, ListEnumeratorAtPlaceholder.class))
		{
			return ((ListEnumeratorAtPlaceholder) box).isNoWrap();
		}
		else if (TypeHelper.isInstance(box, BlockLayout.class))
		{
			return ((BlockLayout) box).isWrapped();
		}
		else
		{
			return hasWrapAncestor(box.getParent());
		}
	}

	/**
	 * Returns scan itself when it is a LineBoxLayout; otherwise it returns the nearest such
	 * ancestor, or null at the root.
	 */
	private LineBoxLayout findParagraph(Box scan)
	{
		if (scan == null)
		{
			return null;
		}
		LineBoxLayout result = TypeHelper.cast(scan, LineBoxLayout.class);
		if (result != null)
		{
			return result;
		}
		else
		{
			return findParagraph(scan.getParent());
		}
	}

	@Override
	public GenericList<FlowItem> layoutChildren(LayoutContext context, int level)
	{
		GenericList<FlowItem> result = new GenericList<FlowItem>();
		LineWriter previous = null;
		Box child = null;
		// An XslFoElement sizes its box from the context width limit; any other element uses the
		// margin, fontSize, padding and indent read in initialize plus the context level.
		if (TypeHelper.isInstance(element, XslFoElement.class))
		{
			box = new BoxInfo(fontMetrics, spacing.resolve(this), context.getWidthLimit());
		}
		else
		{

			box = new BoxInfo(fontMetrics, spacing.resolve(this), margin, fontSize, padding, indent, context.getLevel());
		}
		// Children are laid out against this copy, so depth and offset changes made here do not
		// leak into the caller's context.
		layoutState = new LayoutContext(context);
		layoutState.setBox(box);
		layoutState.setBoxSettings(context.getBoxSettings());

		// A before-border listener is registered only while the context is recording.
		if (context.isRecording() && getBorderBefore() != null)
		{
			context.getListeners().add(new LengthChangeListener(getBorderBefore(), this));
		}

		// The child offsets are moved right and down by the leading shading widths, so children
		// start inside this box's padding.
		if (shading != null)
		{
			layoutState.setLeftOffset(context.getLeftOffset() + shading.measureLeft(true, this) + shading.measureLeftFixed(true));
			layoutState.setTopOffset(context.getTopOffset() + shading.measureTop(true, this) + shading.measureTopFixed(true));
		}

		// set once the leading border/padding spacing has been added
		int leadingAdded = 0;
		// Holds the float whose extra is kept; a later float no longer than it gets a zero extra.
		FloatPlacement lastFloat = null;

		while ((child = nextChild()) != null)
		{

			layoutState.setDepth(context.getDepth());

			LineBox lineChild = TypeHelper.cast(child, LineBox.class);
			if (lineChild != null)
			{
				// When a line box sits inside a paragraph while a float is pending, the float is
				// ended first. If the current item was a PendingFloat, the line takes the
				// paragraph's first index and level as indent and line index and is marked dirty,
				// so it is laid out again against the new float edge.
				LineBoxLayout currentParagraph = findParagraph(getParent());

				if (currentParagraph != null && isFloatPending())
				{
					PendingFloat pending = TypeHelper.cast(getCurrentItem(), PendingFloat.class);
					endFloat();
					if (pending != null)
					{
						lineChild.setIndent(currentParagraph.getFirstIndex());
						lineChild.setDirty(true);
						lineChild.setLineIndex(currentParagraph.getLevel());
					}
				}
			}
			GenericList<FlowItem> lines;
			if (TypeHelper.isInstance(child, LineBox.class))
			{
				// Depth is set for the line-box layout and restored afterwards, so the next loop
				// pass sees the value it had before.
				int oldDepth = layoutState.getDepth();
				layoutState.setDepth(context.getDepth());
				lines = child.layoutChildren(layoutState, level);
				layoutState.setDepth(oldDepth);
			}
			else
			{
				lines = child.layoutChildren(layoutState, level);
			}

			LengthValue lengthSum;

			// The child's accumulated length is added to the caller's running sum and scaled by
			// the child's unit; the first child with no prior sum simply passes its own sum up.
			if (context.getLengthSum() != null)
			{
				lengthSum = context.getLengthSum().add(layoutState.getLengthSum().getValue()).scale(layoutState.getLengthSum().getUnit());
			}
			else
			{
				lengthSum = layoutState.getLengthSum();
			}

			context.setLengthSum(lengthSum);

			// Pending state left from the context is dropped while nothing has been output yet.
			if (result.size() == 0 && layoutState.hasPending())
			{
				layoutState.clear();
			}

			if (lines == null || lines.size() == 0)
			{
				continue;
			}

			// Block-level children are visited and their lines copied. A first line that continues
			// the previous line writer is skipped, so it is not output twice.
			if (TypeHelper.isInstance(child, LayoutIterator.class))
			{
				context.clearLines();
				{
					ListEnumerator<FlowItem> iter = new ListEnumerator<FlowItem>(lines);
					while (iter.hasNext())
					{
						iter.next().getNode().accept(this);
					}
				}
				int start = 0;
				if (previous != null && previous.isSameLine(lines.get_Item(0).getNode()))
				{
					start = 1;
				}
				// Leading spacing goes onto the first copied line, and only once per layout.
				if (leadingAdded == 0 && lines.size() != 0)
				{
					addLeadingSpacing((GenericList<FlowItem>) lines.get_Item(0));
					leadingAdded = 1;
				}
				{
					ListEnumerator<FlowItem> iter = new ListEnumerator<FlowItem>(lines, start);
					while (iter.hasNext())
					{
						result.addItem(iter.next());
					}
				}
			}
			else
			{
				// Inline content becomes one ItemSequence that is first offered to the previous
				// line; it becomes a new result item only if it cannot be placed there.
				ItemSequence sequence = new ItemSequence(lines);
				sequence.accept(this);

				boolean isPlaced = false;
				if (previous != null)
				{
					// skip trailing floats and empty collapsible spaces of the previous line before trying to join it
					for (int i = previous.size() - 1; i >= 0; i--)
					{
						if (previous.get_Item(i).getSegment().isFloating())
						{
							FloatPlacement floatBox = TypeHelper.cast(previous.get_Item(i), FloatPlacement.class);
							// Between two floats only the longer one keeps its extra; for example
							// if lastFloat has length 20, a float of 15 gets zero extra, while one
							// of 25 becomes the new lastFloat.
							if (lastFloat != null && lastFloat.getSize().getLength() >= floatBox.getSize().getLength())
							{
								floatBox.setExtra(LengthValue.ZERO);
							}
							else
							{
								lastFloat = floatBox;
							}
						}
						else if (previous.get_Item(i).getSegment().isSpace() && TypeHelper.cast(previous.get_Item(i).getSegment(), SpaceSegment.class).isCollapsible()
								&& TypeHelper.cast(previous.get_Item(i).getSegment(), SpaceSegment.class).getWidth() == 0)
						{
							// empty collapsible space: keep scanning
						}
						else
						{
							break;
						}
					}
					// If the previous line accepts the sequence, placement is forced when wrapping
					// is off, on the first line, or while something is pending; if it refuses, the
					// previous line is flushed.
					if (previous.tryAdd(sequence))
					{
						PendingBox floatLayout = new PendingBox(new LayoutElement(this), 0, context);
						isPlaced = previous.place(sequence, (isWrapped() || context.isFirstLine() || layoutState.hasPending()), floatLayout);
					}
					else
					{
						previous.flush();
					}
				}

				if (!isPlaced)
				{
					lastFloat = null;
					// addLeadingSpacing returns at once for an ItemSequence, so this branch only
					// sets the flag, and a later block-level child gets no leading spacing.
					if (leadingAdded == 0)
					{
						addLeadingSpacing(sequence);
						leadingAdded = 1;
					}
					result.addItem(sequence);
				}
				else
				{
					// After a join, the placed sequence is scanned forward with the same float
					// rule; the first item that is neither a float nor an empty collapsible space
					// clears lastFloat.
					for (int i = 0; i < sequence.size(); i++)
					{
						if (sequence.get_Item(i).getSegment().isFloating())
						{
							FloatPlacement floatBox = TypeHelper.cast(sequence.get_Item(i), FloatPlacement.class);
							if (lastFloat != null && lastFloat.getSize().getLength() >= floatBox.getSize().getLength())
							{
								floatBox.setExtra(LengthValue.ZERO);
							}
							else
							{
								lastFloat = floatBox;
							}
						}
						else if (sequence.get_Item(i).getSegment().isSpace() && TypeHelper.cast(sequence.get_Item(i).getSegment(), SpaceSegment.class).isCollapsible()
								&& TypeHelper.cast(sequence.get_Item(i).getSegment(), SpaceSegment.class).getWidth() == 0)
						{
							// empty collapsible space: keep scanning
						}
						else
						{
							lastFloat = null;
							break;
						}
					}
				}
				context.setFlowState(layoutState.getContent());
				layoutState.endBlock();
			}

			// The last result item becomes the join target for the next child.
			previous = (LineWriter) ListHelper.last(result);
			lastRun = child;
		}
		// Trailing spacing goes only onto the last result item, after all children.
		if (previous != null)
		{
			addTrailingSpacing(previous);
		}
		setLayoutDone(true);
		// An element with content that produced no items still gets one zero-width spacing item,
		// so it keeps a place in the flow.
		if (result.size() == 0 && element.hasContent())
		{
			PathNodeSupport space = new PathNodeSupport();
			space.addItem(new ChainedItem(0, box, prepareRun(createSpacingRun()), true));
			result.addItem(space);
		}
		// An empty element with only borders or shading gets a spacing-only item, which is added
		// only when some width was measured.
		if (result.size() == 0 && (shading != null || borders != null))
		{
			PathNodeSupport space = new PathNodeSupport();
			addLeadingSpacing(space);
			addTrailingSpacing(space);
			if (space.size() > 0)
			{
				result.addItem(space);
			}
		}
		// An empty result comes back as null; the child loop above treats null and empty the same
		// way.
		return (result.size() == 0) ? null : result;
	}

	@Override
	public <T> void layoutLines(ElementIterator<T> iterator, LayoutContext context)
	{
		createState();
		initState(new LayoutContext(context));
		LayoutElement lastElement = null;

		GenericList items = new GenericList();
		Box lastChild = null;
		// Items are gathered first and laid out afterwards. lastChild and lastElement track the
		// final non-null item, which later decides isNestedBlock and the after-break edge.
		while (iterator.hasNext())
		{
			LayoutElement current = iterator.next();
			if (current != null && current.getItem() != null)
			{
				if (hasFloat(current))
				{
					hasBreak = false;
				}

				items.addItem(current.getItem());
				lastChild = current.getItem().getBox();
				lastElement = current;
			}
		}
		// Flag 0x100 is cleared only when there is no left border; the child loop below sets it
		// true again after each child.
		if (hasLeftBorder(hasBreak))
		{
			getFlags().setListeners(new LayoutFlag(false));
			getFlags().setFlag(0x100, true);
		}
		else
		{
			getFlags().setFlag(0x100, false);
		}
		if (getBorderBefore() != null)
		{
			context.getListeners().add(new LengthChangeListener(getBorderBefore(), this));

		}
		setEdgeFlags(true, !hasBreak, lastElement == null || isBreakAfter(lastElement));
		// A nested block is used when there are no children, when the last child is a
		// LayoutIterator, or when it is an inline text container belonging to another parent.
		boolean isNestedBlock = (lastChild == null || TypeHelper.isInstance(lastChild, LayoutIterator.class));
		BlockContainerBox container = TypeHelper.cast(lastChild, BlockContainerBox.class);
		if (container != null && container.isInlineTextBox() && container.getParent() != this)
		{
			isNestedBlock = true;
		}
		ContentNode style = createRowStyle(isNestedBlock);
		if (isNestedBlock)
		{
			// The row length comes from the BoxInfo built in layoutChildren.
			style.setLength(box.getFrame());
		}
		if (TypeHelper.isInstance(element, InlineObject.class))
		{
			int topOffset = 0;
			int bottomOffset = 0;
			// With the borderStyle value 110, each offset takes its first value and falls back to
			// the second when the first has unit 9; it stays 0 when both have unit 9.
			if (textStyle.borderStyle == 110)
			{
				if (textStyle.topValue.getUnit() != 9)
				{
					topOffset = textStyle.topValue.getValue();
				}
				else if (textStyle.bottomValue.getUnit() != 9)
				{
					topOffset = textStyle.bottomValue.getValue();
				}
				if (textStyle.rightValue.getUnit() != 9)
				{
					bottomOffset = textStyle.rightValue.getValue();
				}
				else if (textStyle.leftValue.getUnit() != 9)
				{
					bottomOffset = textStyle.leftValue.getValue();
				}
			}

			style.setTopOffset(topOffset);
			style.setBottomOffset(bottomOffset);
		}

		// Outside the root, a group box takes the box's layout stage as depth, and a break node
		// takes the start shading plus the top border width.
		if (!context.isRoot())
		{
			if (TypeHelper.isInstance(style, GroupBox.class))
			{
				style.setDepth(box.getLayoutStage());
			}
			else if (TypeHelper.isInstance(style, BreakNode.class) && (shading != null))
			{
				style.setDepth(shading.measureStart(false, this) + shading.measureStartFixed(false) + ((borders != null) ? borders.top.measureValue(this) : 0));
			}
		}
		setCurrentNode(style);
		ElementIterator boxIterator = new ElementIterator<>(new ListEnumerator<>(items));
		Box lastLaidOut = null;
		Box current;
		// Flag 0x80 is true only for the last gathered child while the context is pending. After
		// each child, 0x100 is set true, so only the first child can see it false.
		while ((current = boxIterator.nextBox()) != null)
		{
			getFlags().setFlag(0x80, context.isPending() && current == lastChild);
			current.layoutLines(boxIterator, getFlags());
			getFlags().setListeners(getFlags().getLayoutListeners());
			getFlags().setFlag(0x100, true);
			lastLaidOut = current;
		}

		// Pending carries on only if the box laid out last here is the same one layoutChildren
		// ended with.
		boolean isPending = getFlags().isPending() && lastLaidOut == lastRun;

		// With a right border, the flags are written into the content item and the caller gets a
		// fresh LayoutFlag; otherwise the current listeners pass through.
		if (hasRightBorder(isPending))
		{
			writeLayoutFlags(getContentItem(), getFlags().getLayoutListeners().measure(false), getFlags().getValue());
			context.setFlow(new LayoutFlag(false));
		}
		else
		{
			context.setFlow(getFlags().getLayoutListeners());
		}

		if (context.getLayoutListeners() != null && getBorderAfter() != null)
		{
			context.getLayoutListeners().add(new LengthChangeListener(getBorderAfter(), this));
		}
		// At the root, a nested block's length is reset to its own measured height after the
		// children have filled it.
		if (context.isRoot() && isNestedBlock)
		{
			style.setLength(style.getHeightValue());
		}
		// Borders are applied here only for a non-root nested block; the end border is left out
		// when the last element does not break after it.
		if (isNestedBlock && !context.isRoot())
		{
			if (lastElement == null)
			{
				applyBorders(hasBreak, false);
			}
			else
			{
				applyBorders(hasBreak, !isBreakAfter(lastElement));
			}
		}

		// The content item is emitted before the edge flags are reset and hasBreak is set, so a
		// continuation call skips the start border.
		layoutSink.accept(getContentItem());
		setEdgeFlags(false, !hasBreak, (lastElement == null || isBreakAfter(lastElement)));
		context.setFlag(0x80, isPending);
		hasBreak = true;
		setLastElement(lastElement);
	}

	@Override
	public void writeTo(ContentItem output)
	{
		ContentItem contentItem = getContentItem();

		// Layout flags are written again only while the pending flag is set, just before the
		// content goes to output.
		if (getFlags().hasPendingFlag())
		{
			writeLayoutFlags(contentItem, getFlags().getListeners().measure(false), getFlags().getValue());
		}
		contentItem.accept(output);
	}

	@Override
	public GenericList<FlowItem> splitBlock(GenericList<FlowItem> lines, int restart, int state)
	{
		// The result is a plain GenericList rather than an ItemSequence, so the spacing helpers do
		// add spacing around the split lines.
		GenericList<FlowItem> result = new GenericList<FlowItem>();
		addLeadingSpacing(result);
		result.addRange(super.splitBlock(lines, restart, state));
		addTrailingSpacing(result);
		return result;
	}

	/**
	 * The width is the leading shading, fixed plus computed, and the top border; for example 2 + 1
	 * gives 3. The spacing item is inserted at index 0 only when that width is positive.
	 */
	protected void addLeadingSpacing(GenericList<FlowItem> container)
	{
		if (TypeHelper.isInstance(container, ItemSequence.class))
		{
			return;
		}
		int spaceWidth = 0;
		if (shading != null)
		{
			spaceWidth += shading.measureLeftFixed(false) + shading.measureLeft(false, this);

		}
		if (borders != null)
		{
			spaceWidth += borders.top.measureValue(this);
		}
		if (spaceWidth > 0)
		{
			container.insertItem(0, new ChainedItem(spaceWidth, box, createSpacingRun(), true));
		}
	}

	/**
	 * The width is the top shading, fixed plus computed, and the left border; it is appended only
	 * when positive.
	 */
	protected void addTrailingSpacing(GenericList<FlowItem> container)
	{
		if (TypeHelper.isInstance(container, ItemSequence.class))
		{
			return;
		}
		int spaceWidth = 0;
		if (shading != null)
		{
			spaceWidth += shading.measureTopFixed(false) + shading.measureTop(false, this);

		}
		if (borders != null)
		{
			spaceWidth += borders.left.measureValue(this);
		}
		if (spaceWidth > 0)
		{
			boolean resetFont = false;

			// With at least three items, the tail is checked for a zero-width offset, a zero-width
			// token and another offset. If it matches, the same pattern, +3 units, token, -3
			// units, is appended after the spacing so the list still ends with it.
			if (container.size() >= 3)
			{
				FlowSegment left = container.get_Item(container.size() - 3).getSegment();
				FlowSegment center = container.get_Item(container.size() - 2).getSegment();
				FlowSegment right = container.get_Item(container.size() - 1).getSegment();
				resetFont = TypeHelper.isInstance(left, OffsetItem.class) && ((OffsetItem) left).getWidth() == 0 && TypeHelper.isInstance(center, Token.class)
						&& ((Token) center).getWidth() == 0 && TypeHelper.isInstance(right, OffsetItem.class);
			}
			container.addItem(new ChainedItem(spaceWidth, box, createSpacingRun(), true));

			// repeat the offset/token/offset tail after the spacing
			if (resetFont)
			{
				container.addItem(new OffsetItem(0, 3 * LineBoxLayout.offsetUnit, 0, createSpacingRun(), false));
				container.addItem(new Token(0, 0, false, createSpacingRun(), true));
				container.addItem(new OffsetItem(0, -3 * LineBoxLayout.offsetUnit, 0, createSpacingRun(), false));
			}
		}

	}

	/**
	 * Each call makes a new PolygonRecord owned by this layout, so spacing items never share a
	 * run.
	 */
	protected LayoutElement createSpacingRun()
	{
		return new PolygonRecord(this, null);
	}



}
