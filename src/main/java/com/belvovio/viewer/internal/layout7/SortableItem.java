package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

///<summary> Specify index, position and sizes of a frame</summary>
final class SortableItem implements Comparable 
{
	///<summary>Index of the item</summary>
	int index;
	///<summary>Position used as the primary sort key</summary>
	int position;
	///<summary>Preferred width kind of the frame</summary>
	PreferredWidth kind = PreferredWidth.AUTO;
	///<summary>Specifies if the frame has a container</summary>
	boolean hasContainer;
	int topPadding;
	int bottomPadding;
	///<summary>Left margin of the frame</summary>
	int leftMargin;
	///<summary>Right margin of the frame</summary>
	int rightMargin;
	///<summary>Horizontal size of the frame</summary>
	int extentX;
	///<summary>Vertical size of the frame</summary>
	int extentY;
	///<summary>Used to order items with the same position</summary>
	private int layer;
	
	///<summary>Initializes a new instance of the SortableItem class</summary>
	SortableItem(FrameNode2 frame, int index, int layer, int isBottomFrame)
	{
		// When isBottomFrame is 0, the frame's own position and size are used. A negative value
		// uses the top of the bounds and only a right margin, taken from margin 1. A positive
		// value uses the bottom and only a left margin, taken from margin 2.
		this.index = index;
		this.layer = layer;
		this.hasContainer = null != frame.getContainer();
		FrameProps props = (FrameProps) frame.getFrameProperties();
		if (isBottomFrame == 0)
		{
			this.position = frame.getPosition();
			this.kind = props.getWidthKind();
			// Sizes are divided by 50, and margins are also halved. A margin distance of 1000
			// gives 10.
			this.extentX = props.getWidth() / 50;
			this.extentY = props.getHeight() / 50;
			this.leftMargin = props.getMargins().getMargin(1).getDistance() / 50 / 2;
			this.rightMargin = props.getMargins().getMargin(2).getDistance() / 50 / 2;
		}
		else 
		if (isBottomFrame < 0)
		{
			frame.getPreviousNode();
			frame.getBounds().getTop();
			this.position = frame.getBounds().getTop();
			this.kind = PreferredWidth.AUTO;
			this.extentX = 0;
			this.extentY = 0;
			this.leftMargin = 0;
			this.rightMargin = props.getMargins().getMargin(1).getDistance() / 50 / 2;
		}
		else 
		{
			((FrameNode2) frame.getParentNode()).getNextNode();
			frame.getBounds().getBottom();
			this.position = frame.getBounds().getBottom();
			this.kind = PreferredWidth.AUTO;
			this.extentX = 0;
			this.extentY = 0;
			this.leftMargin = props.getMargins().getMargin(2).getDistance() / 50 / 2;
			this.rightMargin = 0;
		}
	}
	
	/** Comparer for Sort. */
	private int compareFields(SortableItem item)
	{
		// Items are sorted by position, then by layer, then by index, so items at the same
		// position keep a fixed order.
		if (this.position != item.position)
			return ArchiveUtil.compare(this.position, item.position);
		if (this.layer != item.layer)
			return ArchiveUtil.compare(this.layer, item.layer);
		return ArchiveUtil.compare(this.index, item.index);
	}
	
	/** @see Comparable#compareTo(Object). */
	@Override
	public final int compareTo(Object obj)
	{
		// Throws ClassCastException when compared with anything that is not a SortableItem.
		SortableItem other = (SortableItem) obj;
		return compareFields(other);
	}
}
