/*
 * Works out where the next tab or wrap point falls on a line, returning its position, alignment
 * kind, tab flags (extent) and whether a real tab stop produced it. computeWrapPosition looks for
 * the next tab stop after start plus the leading size. It may break early for right-to-left nodes
 * and otherwise pads to the next style-granularity multiple. computeTabPosition places a tab stop
 * from its alignment against the node start or page width, and Integer.MAX_VALUE marks a tab that
 * cannot be placed, as isUnset reports.
 */
package com.belvovio.viewer.internal.layout7;

final class LineAlignment
{
	public int position;
	public int alignmentType;
	public int extent;
	public boolean valid;

	static LineAlignment computeWrapPosition(ShapeNode2 node, ElementState2 element, int start, int align) throws Exception
	{
		boolean byte4tables = element.getDataType() == 5121;
		int leading = element.getLeadingSize();
		int startpos = start + leading;

		LayoutContext context = (LayoutContext) node.getShapeData();
		ParagraphProps props = (ParagraphProps) context.getLayoutProps();
		// Wrapped mode needs both a special tab layout and data type 5121, and it makes
		// findWrapIndex return the default tab index.
		boolean wrapped = props.getTabLayout().isSpecial() && byte4tables;

		// Compute padding, while skipping current spaces
		int pad = computePadding(node.getFrame().getContainer().getStyle().getGranularity(), startpos);

		// Find next tab stop
		int index = findWrapIndex(startpos, byte4tables, wrapped, props);
		int offset = index < 0 ? -1 : props.getTabLayout().getPositions()[index] - startpos;

		int texp = ((LayoutContext) node.getShapeData()).getLeft();
		if (node.isRightToLeft() && texp < 0 && (byte4tables || !element.isSpecialFlag()))
		{
			// Compute remaining length
			int indent = byte4tables && node.getStyle().isFlagSet() ? texp : texp + align;
			int remaining = leading + ((LayoutContext) node.getShapeData()).getRight() - indent - startpos;
			if (wrapped)
			{
				return new LineAlignment(Math.max(offset, remaining), 0, 0, false);
			}

			if (remaining > 0 || byte4tables && remaining == 0)
			{
				boolean lockedBreak = node.getStyle().isLocked() || props.isWide() && node.getStyle().isAltLocked() && byte4tables;
				boolean noTab = index < 0;
				// A locked break happens only when no tab exists and the remaining room is under
				// the padding; otherwise the break happens when no tab exists or the room is
				// shorter than the tab offset.
				boolean breakNow = lockedBreak ? noTab && remaining < pad : noTab || remaining < offset;
				if (breakNow)
				{
					// Possible break immediately
					return new LineAlignment(remaining, 0, 0, false);
				}
			}
		}

		// Compute current position
		if (index >= 0)
		{
			// Kind is forced to 0 for data type 5121; the position is measured from start, not
			// startpos, so it includes the leading size.
			int kind = byte4tables ? 0 : props.getTabLayout().getKinds()[index];
			return new LineAlignment(props.getTabLayout().getPositions()[index] - start, kind, props.getTabLayout().getFlags()[index], true);
		}

		// With no tab stop, the step is the leading size plus padding to the next granularity
		// multiple, and the result is marked invalid.
		return new LineAlignment(leading + pad, 0, 0, false);
	}

	private static int findWrapIndex(int pos, boolean spec4, boolean wrapped, ParagraphProps props)
	{
		if (wrapped)
		{
			return props.getTabLayout().getDefaultIndex();
		}
		else if ((props.getTabLayout().getCount() > 0 && props.getTabLayout().getPositions()[0] >= pos && spec4 ? 1 : 0) != 0)
		{
			return 0;
		}
		else
		{
			for (int i = 0; i < props.getTabLayout().getCount(); i++)
			{
				// Stops at or before pos, stops of kind 4 and the default stop are skipped, so the
				// first remaining stop wins, or -1 is returned if none is left.
				if (props.getTabLayout().getPositions()[i] <= pos || props.getTabLayout().getKinds()[i] == 4 || i == props.getTabLayout().getDefaultIndex())
				{
					continue;
				}
				else
				{
					return i;

				}
			}
		}
		return -1;
	}

	static LineAlignment computeTabPosition(ShapeNode2 node, TabStop2 tabStop, int start) throws Exception
	{
		int aln = 0;
		int align = 0;
		switch (tabStop.getAlignment())
		{
		case 0:
			aln = node.getStart();
			align = 0;
			break;
		case 1:
			if (tabStop.getLeader() == 0)
			{
				int width = node.getPageWidth().getWidth();
				aln = (width + node.getStart()) / 2;
				if (node.isRightToLeft() && ((LayoutContext) node.getShapeData()).getLeft() > 0)
				{
					aln -= ((LayoutContext) node.getShapeData()).getLeft() / 2;
				}
			}
			else
			{
				aln = node.getPageWidth().getWidth() / 2;
			}
			align = tabStop.getLeadingSize();
			break;
		case 2:
			aln = Math.min(computeRemainingWidth(node), node.getPageWidth().getWidth());
			align = tabStop.getLeadingSize() + tabStop.getTrailingSize();
			break;
		default:
			throw new IllegalStateException("Unexpected alignment value.");
		}

		int position = 0;
		position = aln - start;
		// The room from start is below the required leading or trailing size. For example, aln
		// 600, start 550 and align 80 give 50, and the result becomes 0 only if this tab stop is
		// the current element.
		if (position < align)
		{
			// Keep the position only when this tab stop is the current element
			ElementState2 element = WidthResolver.resolve((ElementState2) node.getCurrentElement());
			position = element == tabStop ? 0 : Integer.MAX_VALUE;
		}
		return new LineAlignment(position, tabStop.getAlignment(), tabStop.getFlags(), true);
	}

	final boolean isUnset()
	{
		return this.position == Integer.MAX_VALUE;
	}

	private static int computeRemainingWidth(ShapeNode2 node) throws Exception
	{
		if (node.isSub())
			return node.getPageWidth().getWidth() - node.getStart();
		else
			return node.getAvailableWidth();
	}

	private LineAlignment(int p, int a, int r, boolean valid)
	{
		this.position = p;
		this.alignmentType = a;
		this.extent = r;
		this.valid = valid;
	}

	private static int computePadding(int granularity, int value)
	{
		if (granularity <= 0)
		{
			return 0;
		}

		// Padding reaches the next granularity multiple: 720 and 1000 give 1440 - 1000 = 440,
		// while an exact multiple such as 1440 yields a full step of 720 instead of 0.
		int pad = (int) Math.ceil((double) value / granularity) * granularity - value;
		if (pad == 0)
		{
			pad = granularity;
		}

		return pad;
	}
}
