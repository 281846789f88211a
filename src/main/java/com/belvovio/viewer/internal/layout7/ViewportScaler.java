/*
 * Keeps layout nodes with bounds built from their mapped Side objects, plus a running union of
 * those bounds, and fits them into a given size. Sizes arrive as one long that holds a width float
 * and a height float. commitAll writes the holders' locations to the shapes, so offsetAll must run
 * before it for the shift to reach them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class ViewportScaler
{
	/**
	 * Each added node must be a key here; otherwise lookupSource returns null and createItem fails
	 * on it.
	 */
	private HashMap<LayoutNode6, Side> itemMap;
	private ArrayList<ShapeHolder> items;
	private BoundsRect bounds;

	public ViewportScaler(HashMap<LayoutNode6, Side> map)
	{
		this.items = new ArrayList();
		this.bounds = new BoundsRect();
		this.itemMap = map;
	}

	public final void addItem(LayoutNode6 vnInstance)
	{
		ShapeHolder holder = createItem(vnInstance);
		ListUtil.add(this.items, holder);
		this.bounds = BoundsRect.union(this.bounds, holder.getBounds());
	}

	private ShapeHolder createItem(LayoutNode6 vnInstance)
	{
		// The location comes from the mapped Side and the size from the node itself.
		ShapeHolder holder;
		(holder = new ShapeHolder(vnInstance)).setBounds(new BoundsRect(lookupSource(holder).getBounds().getLocation(), vnInstance.getSize()));
		return holder;
	}

	private Side lookupSource(ShapeHolder req) { return this.itemMap.get(req.getShape()); }


	public final boolean isWithin(long size)
	{
		// The low 32 bits hold the width as float bits, the high ones the height.
		return (DoubleComparer.lessOrEqual(this.bounds.getWidth(), Float.intBitsToFloat((int)size))) &&
				(DoubleComparer.lessOrEqual(this.bounds.getHeight(), FloatBits.getHigh(size)));
	}

	public final void scaleToFit(long size, boolean flag)
	{
		// Per axis, the scale is the limit divided by the extent only when the extent exceeds the
		// limit, and 1 otherwise. Example: a union of 200 by 100 and a limit of 100 by 100 give
		// 0.5 and 1; with flag set, both become 0.5, keeping proportions.
		float scaleA = Float.intBitsToFloat((int)size) < this.bounds.getWidth() ? Float.intBitsToFloat((int)size) / this.bounds.getWidth() : 1.0F;
		float scaleB = FloatBits.getHigh(size) < this.bounds.getHeight() ? FloatBits.getHigh(size) / this.bounds.getHeight() : 1.0F;
		if ((DoubleComparer.areEqual(scaleA, 1.0F)) && (DoubleComparer.areEqual(scaleB, 1.0F))) {
			return;
		}
		if (flag) {
			scaleB = scaleA = Math.min(scaleA, scaleB);
		}
		scaleAll(scaleA, scaleB);
	}

	/**
	 * Only the mapped Side objects are scaled; the holder bounds and the union stay as they were.
	 */
	private void scaleAll(float scaleX, float scaleY)
	{
		for (ShapeHolder item : this.items) {
			lookupSource(item).scale(scaleX, scaleY);
		}
	}

	public final void flushAll()
	{
		for (ShapeHolder item : this.items) {
			lookupSource(item).flush();
		}
	}

	public final void offsetAll()
	{
		// Shifting by the negated union origin moves the union's top-left to the origin. The union
		// is then re-based to location 0 with its size unchanged.
		long offset = FloatBits.pack(-this.bounds.getX(), -this.bounds.getY());
		for (ShapeHolder item : this.items)
		{
			ShapeHolder holder;
			(holder = item).setBounds(new BoundsRect(GeometryMath.translate(holder.getBounds().getLocation(), offset), holder.getBounds().getSize()));
		}
		this.bounds = new BoundsRect(0L, this.bounds.getSize());
	}

	public final void commitAll()
	{
		for (ShapeHolder item : this.items)
		{
			ShapeHolder holder;
			(holder = item).getShape().setPosition(holder.getBounds().getLocation());
		}
	}

	/**
	 * Reports each node with its holder bounds, as moved by offsetAll if it has run.
	 */
	public final void forEachItem(ConstraintLogger logger)
	{
		for (ShapeHolder item : this.items) {
			logger.logLocation(item.getShape(), item.getBounds());
		}
	}

	public final BoundsRect getBounds() { return this.bounds; }
}
