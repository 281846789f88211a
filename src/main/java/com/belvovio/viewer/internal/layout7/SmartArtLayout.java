/*
 * Implements Shape2 for the shapes collected into nodeMap from a reference shape. resolve looks up
 * a shape's TextElement5 and puts the current FormatState2 on its list state for the length of the
 * measurement. It applies column widths, measures a height (offset) and a width (span) from the
 * laid-out group, and restores the saved state. It then returns a five-element Object[] bundle.
 * createRun checks that bundle, sizes the LayoutGroup from packed values and may adjust or reorder
 * its children. autoFit, set through setClipped, decides whether the width and height are
 * measured. collapsed carries a result from measureWidth into measureSpan within one resolve.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class SmartArtLayout implements Shape2
{
	private boolean autoFit;
	private float span;
	private float offset;

	public SmartArtLayout(TextElement5 referenceShape)
	{
		state = new FormatState2();
		nodeMap = new HashMap<FormatProperties2, TextElement5>();
		if (referenceShape.getSourceNode().getParentNode() != null)
		{
			referenceShape.getSourceNode().getParentNode().getNodeType();
		}
		TextElement5.hasRenderableContent(referenceShape, nodeMap);
		// isReady reports true when the reference shape is linked or has a parent.
		clamped = referenceShape.getLinked() != null ||
			 referenceShape.getParent() != null;
	}

	@Override
	public final void applyLayout(FormatState2 state)
	{
		// Stored only; resolve installs it on the list state while measuring.
		this.state = state;
	}

	@Override
	public final boolean isReady()
	{
		return clamped;
	}

	/**
	 * The height is the offset value that measureOffset computes.
	 */
	@Override
	public final float getHeight()
	{
		return offset;
	}

	@Override
	public final void setHeight(float value)
	{
		offset = value;
	}

	@Override
	public final void setClipped(boolean value)
	{
		this.autoFit = value;
	}

	/**
	 * The width is the span value that measureSpan computes.
	 */
	@Override
	public final float getWidth()
	{
		return span;
	}

	@Override
	public final void setWidth(float value)
	{
		span = value;
	}

	@Override
	public final Object resolve(FormatProperties2 shape)
	{
		try
		{
			// Shapes outside nodeMap resolve to null; isSupported lets callers check first.
			TextElement5 paraState = ArchiveUtil.get(nodeMap, shape);
			if (paraState == null)
			{
				return null;
			}
			LayoutNode2 textBoxNode = (LayoutNode2)paraState.getChild(19);
			ShapeRowWriter listState = paraState.getListState(false);
			TextElement5 firstElementState = paraState.getRoot();
			// With no list state of its own, the paragraph falls back to the root's list state. If
			// that one is hidden, the bundle is returned without measuring.
			if (listState == null &&
				 (listState = firstElementState.getListState(false)).isHidden())
			{
				return packOpaque(
					shape,
					paraState,
					listState,
					paraState.getGraphicsState(),
					textBoxNode);
			}
			// Saved here and put back after measuring, so the list state keeps its own format
			// state once resolve returns.
			FormatState2 savedState = listState.getFormatState();
			listState.setState(state);
			long[] widths;
			// For a linked chain, one width per node along getLinked is used. autoFit is cleared,
			// which skips measureOffset here and stays cleared for later resolves until setClipped
			// sets it again.
			if (firstElementState.getLinked() != null)
			{
				FormatProperties2[] cells = collectNodes(firstElementState);
				widths = NodeHelper.toLayoutUnits(cells);
				autoFit = false;
			}
			else
			{
				// For a single box, the measured width is converted with maxLayoutUnits as the
				// bound.
				float cellWidth = measureWidth(textBoxNode, shape);
				widths = new long[] { FloatBits.scaleToLong(
					cellWidth,
					maxLayoutUnits) };
			}
			listState.applyColumnWidths(widths);
			// measureWidth has already run by now, so its collapsed flag is ready for measureSpan.
			measureOffset(paraState.getGraphicsState());
			measureSpan(paraState.getGraphicsState());
			listState.setState(savedState);
			return packOpaque(
				shape,
				paraState,
				listState,
				paraState.getGraphicsState(),
				textBoxNode);
		}
		catch (Exception temp)
		{
			// Checked exceptions are wrapped, since this override declares none.
			throw new RuntimeException(temp);
		}
	}

	@Override
	public final DrawingShape createRun(
		Object opaque,
		long offsets,
		float scale,
		Stream2 sourceLayoutHandler,
		boolean adjustChildren)
		throws Exception
	{
		// Rejects any object that is not a bundle with packOpaque's layout.
		checkOpaque(opaque);
		LayoutGroup group = unpackGroup(opaque);
		group.setHandler(sourceLayoutHandler);
		FormatProperties2 shape = unpackNode(opaque);
		// offsets packs two float values: the low bits give the width, the high bits the height
		boolean adjust = group.getWidth() !=
			 ArchiveUtil.roundToInt(Float.intBitsToFloat((int)offsets)) &&
			 shape.getLeftIndent() == 2;
		// adjust is computed before this line because it compares the group's old width with the
		// new one. It is true only when the width changes and the shape's left indent is 2; e.g.
		// an old width of 100 against a packed 120.4 gives 120, so it differs.
		group.setWidth(ArchiveUtil.roundToInt(Float.intBitsToFloat((int)offsets)));
		group.setHeight(ArchiveUtil.roundToInt(FloatBits.highWord(offsets)));
		// The scale is rounded into the group's depth.
		group.setDepth(ArchiveUtil.roundToInt(scale));
		if (adjust)
		{
			adjustChildren(group);
		}
		// Adjustment, when needed, runs before the children are reordered.
		if (adjustChildren)
		{
			reverseItems(group);
		}
		return (DrawingShape)group.getLayoutContext();
	}

	/**
	 * Walks the children, repositioning and restyling drawing nodes and pictures whose wrap
	 * setting no longer matches.
	 */
	private static void adjustChildren(LayoutGroup group)
		throws Exception
	{
		DocumentPart2 layoutPart = group.getFirstChild();
		while (layoutPart != null)
		{
			if (layoutPart.getKind() == 32)
			{
				ShapeNode2 drawingNode = (ShapeNode2)layoutPart;
				// A wrapped node expects style index 2, an unwrapped one 0; repositioning happens
				// only on a mismatch.
				int wrapMode = drawingNode.isWrapped() ? 2 : 0;
				if (RunStyles.styleIndex(drawingNode) != wrapMode)
				{
					RunPositioner.position(drawingNode, group.getWidth());
					RunStyles.applyStyle(drawingNode);
				}
			}
			else if (layoutPart.getKind() == 8)
			{
				ImageNode pictureRun = (ImageNode)layoutPart;
				if (pictureRun.isClipped())
				{
					// For a clipped picture the block spans the group's inner width; e.g. width
					// 10000 with borders 500 and 700 gives 500 to 9300.
					int start = group.getLeftBorder();
					int end = group.getWidth() - group.getRightBorder();
					((LayoutBlock)((LayoutLine)pictureRun.getOwner()).getOwner())
						.setOffsets(start, end);
				}
				boolean newWrapMode = pictureRun.isWrapped();
				// The wrap mode is recomputed only when the owner line's mode differs from 2 for
				// wrapped or 0 for unwrapped.
				if (((LayoutLine)pictureRun.getOwner()).getProperties().getWrapMode() !=
					 (newWrapMode ? 2 : 0))
				{
					pictureRun.setWrapMode(
						NodeHelper.computeWrapMode(pictureRun));
				}
			}
			layoutPart = layoutPart.getNext();
		}
	}

	private static void reverseItems(LayoutGroup group)
		throws Exception
	{
		DocumentPart2 first = group.getFirstChild();
		DocumentPart2 last = group.getLastChild();
		// Swaps min indices from both ends inward until the ends meet. Children with indices
		// 1,2,3,4 end as 4,3,2,1, and with three children the middle one keeps its index. An empty
		// group or a single child is left alone.
		while (first != last)
		{
			int temp = first.getMinIndex();
			first.setMinIndex(last.getMinIndex());
			last.setMinIndex(temp);

			last = last.getPrevious();

			if (first == last)
			{
				break;
			}

			first = first.getNext();
		}
	}

	@Override
	public final boolean isSupported(FormatProperties2 shape)
	{
		return nodeMap.containsKey(shape);
	}

	private static FormatProperties2[] collectNodes(
		TextElement5 elementState)
	{
		ArrayList<FormatProperties2> nodes = new ArrayList<FormatProperties2>();
		// The chain starts at elementState itself, so its source node comes first in the array.
		for (TextElement5 state = elementState; state != null; state =
			state.getLinked())
		{
			ListUtil.add(nodes, state.getSourceNode());
		}
		FormatProperties2[] array = new FormatProperties2[nodes.size()];
		for (int i = 0; i < nodes.size(); i++)
		{
			array[i] = nodes.get(i);
		}
		return array;
	}

	private float measureWidth(LayoutNode2 textBoxNode, FormatProperties2 shape)
		throws Exception
	{
		// Without autoFit the current height value is returned unchanged.
		if (!autoFit)
		{
			return offset;
		}
		float width = measureMm(textBoxNode, shape.isBold());
		// The shape's font size is subtracted; e.g. a measured 0.5 minus 2 gives -1.5, which
		// collapses to minLayoutUnit and later forces the span to 0.
		width -= shape.getFontSize();
		collapsed = width <= 0;
		if (collapsed)
		{
			width = minLayoutUnit;
		}
		return width;
	}

	private static float measureMm(LayoutNode2 textBoxNode, boolean adjusted)
		throws Exception
	{
		RunState properties;
		int width;
		// The adjusted path uses the story frame's context: font size minus right indent minus
		// first indent.
		if (adjusted)
		{
			StoryNode rowNode =
				(StoryNode)textBoxNode.getOwner().findAncestorWithType(2);
			if (rowNode.getStoryType() != 1)
			{
				CellLayoutNode cellNode = (CellLayoutNode)textBoxNode.getChild(1);
				rowNode = (StoryFrame)cellNode.getOwner();
			}
			properties = (RunState)((StoryFrame)rowNode).getContext();
			width = properties.getFontSize() - properties.getRightIndent() -
				 properties.getFirstIndent();
		}
		else
		{
			if (isLeafNode(textBoxNode))
			{
				width = getNodeValue(textBoxNode);
			}
			else
			{
				LayoutNode2 lineNode =
					(LayoutNode2)textBoxNode.getChild(3);
				width = getNodeValue(lineNode);
			}
		}
		// Division by 1000 scales the value; e.g. 12000 gives 12.0.
		return width / 1000f;
	}

	private static int getNodeValue(LayoutNode2 node)
		throws Exception
	{
		// Kind 2 nodes take the break index of their owner frame's context; every other kind takes
		// its content width.
		return node.getKind() == 2
			? ((RunState)((StoryFrame)((ColumnPart)node).getOwner()).getContext())
				.getBreakIndex()
			: node.getContentWidth();
	}

	private static boolean isLeafNode(LayoutNode2 node)
	{
		// Any kind but 16 counts as a leaf; kind 16 counts only when its block has no content.
		if (node.getKind() != 16)
		{
			return true;
		}
		FrameNode2 frameNode = (FrameNode2)((LayoutNode5)node).getOwner();
		LayoutBlock layoutBlock =
			(LayoutBlock)((LayoutLine)frameNode.getOwner())
				.getOwner();
		return !layoutBlock.getBlockInfo().hasContent();
	}

	private void measureOffset(LayoutGroup group)
		throws Exception
	{
		if (!autoFit)
		{
			return;
		}
		// The group width caps the result, and the loop stops early once the running maximum
		// reaches it.
		int offsetX = group.getWidth();
		int offsetY = Integer.MIN_VALUE;
		DocumentPart2 contentPart = group.getFirstChild();
		while (contentPart != null && offsetY < offsetX)
		{
			int offset;
			switch (contentPart.getKind())
			{
				case 8:
					ImageNode pictureRun = (ImageNode)contentPart;
					offset = pictureRun.getWidth();
					if (contentPart.getFieldInfo().isLinked())
					{
						FrameNode2 layoutNode = (FrameNode2)((LayoutLine)pictureRun.getOwner())
							.getTail();
						layoutNode = (FrameNode2)layoutNode.getStackedLayout();
						// A linked picture uses its width minus the stacked frame's inset plus the
						// block's indent offset. Other pictures subtract the first child's min
						// level.
						offset = offset - ((FrameProps)layoutNode.getContext())
							.getInset();
						offset += ((LayoutBlock)((LayoutLine)pictureRun.getOwner())
							.getOwner())
							.getBlockInfo()
							.getIndentOffset();
					}
					else
					{
						offset -= ((LayoutNode5)pictureRun.getFirstChild()).getMinLevel();
					}
					break;
				case 32:
					ShapeNode2 drawingNode = (ShapeNode2)contentPart;
					boolean textAbsent = !CharClasses.isBlank(
						drawingNode.getTextElement(true, true).getStyleKind());
					// When textAbsent is true the offset equals the group width, which ends the
					// loop.
					if (textAbsent)
					{
						offset = offsetX;
					}
					else
					{
						offset = drawingNode.getMinLevel() +
							 ShapeNode2.measureHeight(drawingNode);
						// A negative min level is added back, so it counts as 0; e.g. min -200
						// with height 1000 gives 1000, and min 300 gives 1300. A positive
						// container offset is then added.
						offset -= Math.min(0, drawingNode.getMinLevel());
						group.getLeftBorder();
						offset += Math.max(
							0,
							((ShapeContainer)drawingNode.getOwner()).getOffsetY());
					}
					break;
				default:
					throw new IllegalStateException(
						"Unexpected content part type in a text box.");
			}
			offsetY = Math.max(offsetY, offset);
			contentPart = contentPart.getNext();
		}
		// Clamped to the group width and scaled by 1000.
		offsetY = Math.min(offsetY, offsetX);
		this.offset = offsetY / 1000f;
	}

	private void measureSpan(LayoutGroup group)
		throws Exception
	{
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		DocumentPart2 contentPart = group.getFirstChild();
		while (contentPart != null)
		{
			// The span runs from the smallest min index to the lowest bottom edge; e.g. children
			// at 0 with height 500 and at 800 with height 400 give 1.2.
			top = Math.min(top, contentPart.getMinIndex());
			bottom = Math.max(
				bottom,
				contentPart.getMinIndex() + contentPart.getHeight());
			contentPart = contentPart.getNext();
		}
		span = (bottom - top) / 1000f;
		// A collapsed width forces the span to 0, and the flag is reset for the next resolve.
		if (collapsed)
		{
			span = 0;
			collapsed = false;
		}
		span = Math.abs(span);
	}

	private static void checkOpaque(Object opaque)
	{
		// The bundle must be exactly five elements in packOpaque's order: shape, paragraph state,
		// list state, group and text box node.
		if (!(opaque instanceof Object[]) || ((Object[])opaque).length != 5 ||
			 !(((Object[])opaque)[0] instanceof FormatProperties2) ||
			 !(((Object[])opaque)[1] instanceof TextElement5) ||
			 !(((Object[])opaque)[2] instanceof ShapeRowWriter) ||
			 !(((Object[])opaque)[3] instanceof LayoutGroup) ||
			 !(((Object[])opaque)[4] instanceof LayoutNode2))
		{
			throw new IllegalArgumentException(
				"Invalid object\r\nParameter name: opaque");
		}
	}

	private static Object packOpaque(
		FormatProperties2 shape,
		TextElement5 paraState,
		ShapeRowWriter listState,
		LayoutGroup group,
		LayoutNode2 textBoxNode)
	{
		// The layout is reset before bundling; unpackNode and unpackGroup read positions 0 and 3.
		paraState.resetLayout(false);
		paraState.getRoot().getListState(false);
		return new Object[] { shape, paraState, listState, group,
			 textBoxNode };
	}

	private static FormatProperties2 unpackNode(Object opaque)
	{
		return (FormatProperties2)((Object[])opaque)[0];
	}

	private static LayoutGroup unpackGroup(Object opaque)
	{
		return (LayoutGroup)((Object[])opaque)[3];
	}

	private FormatState2 state;
	private HashMap<FormatProperties2, TextElement5> nodeMap;
	private boolean clamped;
	private boolean collapsed;
	/**
	 * maxLayoutUnits is the bound passed to scaleToLong; minLayoutUnit (0.001) is the width used
	 * when a measurement collapses.
	 */
	private static float maxLayoutUnits = 0x3FFFFFFF / 1000f;
	private static float minLayoutUnit = 1 / 1000f;
}
