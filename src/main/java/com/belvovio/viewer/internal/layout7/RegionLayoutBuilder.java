/*
 * Builds the rectangles covered by a span of laid-out text, either for visiting line by line or as
 * a page of bounds. computeRegions takes the current span node's previous and next neighbours as
 * the range ends, moves each end into the context section when it lies elsewhere, and emits one
 * rectangle per run between them. When the start lies in a split paragraph with further eligible
 * image columns in the same section, the last rectangle is replaced by one rectangle per such
 * column. Positions come from measure as packed longs and are unpacked into x and y before each
 * ClipBox is made.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Page2;
import com.belvovio.viewer.internal.core.api.words.util.Cursor;

import java.util.ArrayList;

final class RegionLayoutBuilder extends ParagraphCollection2
{
	RegionLayoutBuilder(DataLabel node)
	{
		super(node);
	}

	@Override
	final void accept(NodeVisitor2 visitor) throws Exception
	{
		visitor.beginNode(this);

		BlockNode prevLayout = null;
		DataLabel resultFragment = (DataLabel)node;
		RunCursor p = new RunCursor(resultFragment);
		// Stops at the fragment's end run or when the cursor runs out; a new LineLayout2 is
		// visited only when the run's owner differs from the last one emitted, so consecutive runs
		// of one owner produce a single line.
		while (p.advance() && p.getCurrentRun() != resultFragment.getEndRun())
		{
			if (prevLayout == null || p.getCurrentRun().getOwner() != prevLayout.getOwner())
			{
				prevLayout = p.getCurrentRun();

				LineLayout2 line = new LineLayout2(p.getCurrentRun());
				line.setRect(ArchiveUtil.wrap(ArchiveUtil.pack(p.getCurrentRun().getPosition(), p.getOffset())));

				line.accept(visitor);
			}
		}

		visitor.endNode(this);
	}

	@Override
	final BoundsRect getBounds() throws Exception
	{
		return new BoundsRect(0.0F, 0.0F, getWidth(), getHeight());
	}

	/**
	 * A missing previous node means the span has no range, so a single rectangle is built from the
	 * node itself.
	 */
	final Page2 computeRegions(RegionContext context) throws Exception
	{
		SpanComment _this;
		ElementState2 startPoint = (_this = getCurrentNode()).getPrevious();
		ElementState2 endPoint = _this.getNext();

		if (startPoint == null)
		{
			return buildSingleRegion(_this);
		}

		if (startPoint.getBlock() != (SectionBlock)context.node)
		{
			startPoint = findEdge(context, true);
		}

		_this.getNext();

		if (endPoint.getBlock() != (SectionBlock)context.node)
		{
			endPoint = findEdge(context, false);
		}

		startPoint.getBlock();
		endPoint.getBlock();

		Page2 regions = new Page2();
		regions.addAll(buildRangeRegions(startPoint, endPoint));

		ArrayList<ImageNode> entryPoints;
		// collectSegments returns null when the start is not in a split paragraph, and an empty
		// list when no column qualifies; either way the range regions are kept unchanged.
		if ((entryPoints = collectSegments(_this.getPrevious(), context)) != null && entryPoints.size() > 0)
		{
			Page2 entryRegions = buildEntryRegions(_this.getPrevious(), entryPoints);

			regions.getCount();
			regions.replace(regions.getCount() - 1, entryRegions);
		}

		return regions;
	}

	/**
	 * The rectangle's x and y come from the low and high halves of the measured offset, e.g. x=10,
	 * y=20 gives ClipBox(10, 20, width, length); with a line adjustment the offset and length may
	 * both be replaced.
	 */
	private Page2 buildSingleRegion(SpanComment _this) throws Exception
	{
		BlockNode layout = (BlockNode)_this.getContent();
		int length = layout.getLength();
		long offset = measure(_this);

		RegionNode line = layout.getRegion();
		if (_this.hasLineAdjustment() && line != null)
		{
			Cursor cursor = new Cursor(length);
			offset = computeOffset(offset, layout, line, cursor);
			length = cursor.getValue();
		}

		Page2 regions = new Page2(new BoundsRect[] {
			ArchiveUtil.toBounds(new ClipBox((int)offset, (int)(offset >> 32), _this.getWidth(), length))
		});

		return regions;
	}

	/**
	 * The Cursor works as an out-parameter: it enters holding the length and leaves holding the
	 * height to use, while the return value is the packed position.
	 */
	private long computeOffset(long offset, BlockNode layout, RegionNode line, Cursor cursor) throws Exception
	{
		ParagraphNode3 paragraph;
		if (ParagraphChecks.isEmptyParagraph(paragraph = (ParagraphNode3)((LayoutFrame)line.getOwner()).getOwner()))
		{
			return offset;
		}

		BlockNode baseBlock;
		// When the base block's content is not at level 16, its own length and measured position
		// are used directly.
		if ((baseBlock = findBaseBlock(layout, (LayoutBlock)((ParagraphNode3)((LayoutFrame)line.getOwner()).getOwner()).getOwner())).getContent().getBlockLevel() != 16)
		{
			cursor.setValue(baseBlock.getLength());
			return measure(baseBlock);
		}

		LayoutBlock block;
		if ((block = (LayoutBlock)paragraph.getOwner()).isRowContainer() && baseBlock.getContent().getOwner() == block.getOwner())
		{
			cursor.setValue(baseBlock.getHeight());
			return measure(baseBlock);
		}

		// Otherwise y always comes from the image, while x comes from the column at child index 2
		// for left-to-right blocks that are not row containers, and from the image in all other
		// cases.
		long imageOffset = measure((ImageNode)((RegionNode)baseBlock.getContent()).getContent());

		int position;
		if (!block.getLayoutInfo().isRtl() && !block.isRowContainer())
		{
			position = ((ColumnPart)baseBlock.getChildAt(2)).getPosition();
		}
		else
		{
			position = (int)imageOffset;
		}

		cursor.setValue(baseBlock.getContent().getHeight());

		LayoutBlock ownerBlock;
		// The height is cleared when the base block belongs to a different block and this block's
		// last paragraph has content.
		if ((ownerBlock = (LayoutBlock)((ParagraphNode3)((LayoutFrame)baseBlock.getContent().getOwner()).getOwner()).getOwner()) != null && ownerBlock != block)
		{
			if (!ParagraphChecks.isEmptyParagraph((ParagraphNode3)block.getLastChild()))
			{
				cursor.setValue(0);
			}
		}

		return ArchiveUtil.pack(position, (int)(imageOffset >> 32));
	}

	/**
	 * Tries the layout's next candidate first; when none is found it climbs through the first line
	 * of the parent's first paragraph to that line's owning block and searches there, repeating
	 * until a block is found.
	 */
	private BlockNode findBaseBlock(BlockNode layout, LayoutBlock parent) throws Exception
	{
		BlockNode blockRoot;
		for (; (blockRoot = BlockNode.nextCandidate(layout)) == null; layout = null)
		{
			parent.isRowContainer();

			RegionNode firstLine = (RegionNode)((ImageNode)((ParagraphNode3)parent.getFirstChild()).getFirstItem()).getContent();
			LayoutBlock nextParent = (LayoutBlock)((ParagraphNode3)((ImageNode)firstLine.getContent()).getOwner()).getOwner();
			if ((blockRoot = BlockNode.findFirstIn(nextParent)) != null)
			{
				break;
			}

			parent = nextParent;
		}

		return blockRoot;
	}

	/**
	 * True when there is no next node or the next node lies in the context section, i.e. the end
	 * of the range needs no adjustment.
	 */
	final boolean isStartAligned(RegionContext context)
	{
		SpanComment _this;
		if ((_this = getCurrentNode()).getNext() == null)
		{
			return true;
		}

		if (_this.getNext().getBlock() == (SectionBlock)context.node)
		{
			return true;
		}

		return false;
	}

	final boolean isEndAligned(RegionContext context)
	{
		SpanComment _this;
		if ((_this = getCurrentNode()).getPrevious() == null)
		{
			return true;
		}

		if (_this.getPrevious().getBlock() == (SectionBlock)context.node)
		{
			return true;
		}

		return false;
	}

	final SpanComment getCurrentNode()
	{
		return ((FrameNode2)node.getOwner()).getParent();
	}

	/**
	 * Produces one rectangle per entry column for each run whose right neighbour is not of either
	 * excluded kind, stopping early and returning what it has once it reaches an image whose
	 * paragraph is not split.
	 */
	private Page2 buildEntryRegions(ElementState2 startPoint, ArrayList<ImageNode> entryPoints) throws Exception
	{
		if (entryPoints != null)
		{
			entryPoints.size();
		}

		Page2 regions = new Page2();

		for (BlockNode p = (BlockNode)startPoint.getContent(); p != null; p = p.getNextRun())
		{
			if (p.getLeftNeighbor() != null)
			{
				p.getRightNeighbor();
			}

			if (((ElementState2)p.getRightNeighbor()).getKind() != 21586 && ((ElementState2)p.getRightNeighbor()).getKind() != 21595)
			{
				ImageNode image = (ImageNode)((RegionNode)p.getContent()).getContent();
				if (!((ParagraphNode3)image.getOwner()).isSplitNode())
				{
					return regions;
				}

				long imageOffset = measure(image);
				long firstOffset = measure(entryPoints.get(0));
				int indent = ((LayoutBlock)((ParagraphNode3)image.getOwner()).getOwner()).getIndent();

				ElementState2 fragment = (p == startPoint.getContent()) ? startPoint : (ElementState2)p.getLeftNeighbor();

				long rcOffset = measure(fragment);
				// Worked example: first entry y=100, indent 5, fragment y=40, image y=30 gives top
				// = 100 - 5 + (40 - 30) = 105.
				int top = (int)(firstOffset >> 32) - indent + ((int)(rcOffset >> 32) - (int)(imageOffset >> 32));

				for (ImageNode entry : entryPoints)
				{
					int pos = (int)entry.getOffset();
					// Each entry is placed by its horizontal distance from the image, e.g. entry
					// at 80 and image at 50 puts the rectangle 30 units right of the fragment.
					int shift = pos - (int)imageOffset;

					regions.addLast(ArchiveUtil.toBounds(new ClipBox((int)rcOffset + shift, top, ((ElementState2)p.getRightNeighbor()).getEndPosition() - fragment.getPosition(), fragment.getHeight())));
				}
			}
		}

		return regions;
	}

	/**
	 * Walks the column siblings after child index 2, skipping columns outside the context section
	 * and stopping at the first whose left neighbour is not an image with the same layout index as
	 * the current one.
	 */
	private static ArrayList<ImageNode> collectSegments(ElementState2 startPoint, RegionContext context)
	{
		RegionNode block;
		if ((block = startPoint.getRegion()) != null && ((ParagraphNode3)((ImageNode)block.getContent()).getOwner()).isSplitNode())
		{
			ImageNode currentRegion = (ImageNode)block.getContent();
			ColumnPart column = (ColumnPart)currentRegion.getChildAt(2);
			ArrayList<ImageNode> entryPoints = new ArrayList<>();

			while ((column = (ColumnPart)column.getNextSibling()) != null)
			{
				SectionBlock columnBlock = (SectionBlock)column.getContent();
				if (columnBlock != (SectionBlock)context.node)
				{
					continue;
				}

				ImageNode img;
				if ((img = ArchiveUtil.castTo((LayoutItem)column.getLeftNeighbor(), ImageNode.class)) == null || img.getLayout().getIndex() != currentRegion.getLayout().getIndex())
				{
					break;
				}

				if (img.isEligible())
				{
					ListUtil.add(entryPoints, img);
				}
			}

			return entryPoints;
		}

		return null;
	}

	/**
	 * Visits runs from the start's run through the end's run inclusive; the first run takes
	 * startPoint as its left edge and the last takes endPoint as its right edge, others use the
	 * run's own neighbours.
	 */
	private Page2 buildRangeRegions(ElementState2 startPoint, ElementState2 endPoint) throws Exception
	{
		Page2 regions = new Page2();

		for (BlockNode p = (BlockNode)startPoint.getContent(); p != null; p = p.getNextRun())
		{
			if (p.getLeftNeighbor() != null)
			{
				p.getRightNeighbor();
			}

			if (((ElementState2)p.getRightNeighbor()).getKind() != 21586 && ((ElementState2)p.getRightNeighbor()).getKind() != 21595)
			{
				ElementState2 fragment = (p == startPoint.getContent()) ? startPoint : (ElementState2)p.getLeftNeighbor();
				ElementState2 endPoint1 = (p == endPoint.getContent()) ? endPoint : (ElementState2)p.getRightNeighbor();

				long l = measure(fragment);
				// Width spans from the left fragment to the right edge, e.g. position 50 and end
				// position 170 give width 120.
				int size = endPoint1.getEndPosition() - fragment.getPosition();
				int key = fragment.getHeight();
				int question = (int)(l >> 32);

				regions.addLast(ArchiveUtil.toBounds(new ClipBox((int)l, question, size, key)));
			}

			if (p == endPoint.getContent())
			{
				break;
			}
		}

		return regions;
	}

	/**
	 * Starts from the column beside the context section and, when the neighbouring line has a
	 * boundary line inside the section, uses that line instead before locating the run whose
	 * neighbour becomes the new end.
	 */
	private ElementState2 findEdge(RegionContext context, boolean isStart) throws Exception
	{
		RunContainer container;
		if (isStart)
		{
			container = (ColumnPart)((SectionBlock)context.node).getLeftNeighbor();
		}
		else
		{
			container = (ColumnPart)((SectionBlock)context.node).getRightNeighbor();
		}

		RunContainer edge = container;
		RegionNode line;
		RunContainer boundary;
		if ((line = isStart ? getCurrentNode().getPrevious().getRegion() : getCurrentNode().getNext().getRegion()) != null && (boundary = findBoundaryNode(context, line, isStart)) != null)
		{
			edge = boundary;
		}

		BlockNode run = edge.findRun(isStart, true);
		if (isStart)
		{
			return (ElementState2)run.getLeftNeighbor();
		}

		return (ElementState2)run.getRightNeighbor();
	}

	/**
	 * Walks sibling lines from root, forward for the start and backward for the end, crossing into
	 * the nested content when the owning block is a row container and into the adjacent frame
	 * otherwise. Skipped lines and lines outside the context section are passed over; null is
	 * returned once no adjacent frame is left.
	 */
	private static RegionNode findBoundaryNode(RegionContext context, RegionNode root, boolean isStart)
	{
		while (true)
		{
			RegionNode current = root;
			RegionNode sibling;
			if (isStart)
			{
				sibling = (RegionNode)root.getNextSibling();
			}
			else
			{
				sibling = (RegionNode)root.getPrevSibling();
			}

			root = sibling;
			if (sibling == null)
			{
				LayoutBlock tableGraphic = (LayoutBlock)((ParagraphNode3)((LayoutFrame)current.getOwner()).getOwner()).getOwner();
				if (tableGraphic.isRowContainer())
				{
					root = (RegionNode)((ImageNode)current.getContent()).getContent();
					continue;
				}

				LayoutFrame frame;
				if (isStart)
				{
					frame = ((LayoutFrame)current.getOwner()).getNextFrame();
				}
				else
				{
					frame = ((LayoutFrame)current.getOwner()).getPreviousFrame();
				}

				if (frame == null)
				{
					return null;
				}

				root = isStart ? frame.getFirstLine() : frame.getLastLine();
			}

			if (!root.isSkipped())
			{
				if (root.getBlock() != (SectionBlock)context.node)
				{
					continue;
				}

				// Descend to the innermost line at the chosen end.
				for (; root.isContainer(); root = isStart ? (RegionNode)root.getFirstNested() : (RegionNode)root.getLastNested())
				{
				}

				return root;
			}
		}
	}

	// Returns the position with x in the low and y in the high 32 bits.
	private static long measure(DocumentPart2 pElement) throws Exception
	{
		return DocumentPart2.compute(pElement, 0L, 1, true, false);
	}
}
