/*
 * Builds a group node whose children each get their own duplicate of the zoom state. Its bounds
 * are shifted right by a border width scaled from the line width.
 */
package com.belvovio.viewer.internal.shapes3;

final class ScaledLayout extends ShapeNode
{
	public final BorderBox zoomState = new BorderBox();

	public ScaledLayout(GroupElement source, DataProvider dataProvider, BorderBox state)
	{
		super(source, dataProvider);
		state.copyTo(this.zoomState);
		for (ShapeNode5 item : source.getChildShapes())
			this.createChild(item, state.duplicate());
	}

	@Override
	protected ShapeAdjust computeBounds(PointF2 boxEndPixels)
	{
		ShapeAdjust result = GroupItem.create(this.childrenView, this.zoomState.duplicate()).copy();

		// With lineWidth 96 the shift is 15 pixels; with 48 it is 7.5. The group needs at least
		// two children for get_Item(1).
		float borderWidthPixels = 15.0f * this.zoomState.lineWidth / 96.0f;
		// Shift the second child and the result by the border width.
		ShapeNode child = this.childrenView.get_Item(1);
		PointF2 locationPixels = child.getLocation().copy();
		locationPixels.X += borderWidthPixels;
		child.setLocation(locationPixels.copy());
		result.X += borderWidthPixels;
		return result;
	}
}
