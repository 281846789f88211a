package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * Layer segment management.
 */
class LayerBuilder implements com.belvovio.viewer.internal.core.engine.shapes.system.base.Drawable
{
	Rectangle2 source;
	ChartContext4 owner;
	ArrayList layers;
	ArrayList items;
	boolean closed;
	
	LayerBuilder(ChartContext4 owner)
	{
		this.owner = owner;
		this.layers = new ArrayList();
		this.items = new ArrayList();
	}
	
	@Override
	public void dispose()
	{
		this.layers = null;
		this.items = null;
	}
	
	/**
	 * Adds a layer item from an effective format and segment renderer.
	 */
	void addItem(EffectiveTextStyleData format, ConditionalFormatRenderer segment_rend)
	{
		LayerItem item = new LayerItem(format, segment_rend);
		this.items.add(item);
	}
	
	/**
	 * Spills multi-depth segments into successive layers.
	 * Segments with bottom > 1 are split: the first depth unit stays in
	 * the current layer, and a copy (underlined) is sent one layer deeper.
	 */
	void spillToNextLayer()
	{
		// Stops one short of the end because each pass writes into layer i + 1. A child added
		// there is scanned on the next pass, so a segment with bottom 3 spills again into layer i
		// + 2.
		for (int i = 0; i < layers.size() - 1; i++)
		{
			SegmentList cur_layer = (SegmentList)layers.get(i);
			SegmentList next_layer = (SegmentList)layers.get(i + 1);
			
			for (int j = 0; j < cur_layer.segments.size(); j++)
			{
				TextStyle seg = (TextStyle)cur_layer.segments.get(j);
				if (seg.bottom > 1)
				{
					// Create underlined child for next layer
					TextStyle child = new TextStyle(seg);
					child.underlined = true;
					child.left++;
					// Each level takes one depth unit. For example, bottom 3 gives a child with
					// bottom 2, and that child spills once more.
					child.bottom = seg.bottom - 1;
					
					int insert_idx = findInsertIndex(seg, cur_layer.segments, next_layer.segments);
					next_layer.segments.add(insert_idx, child);
				}
			}
		}
	}
	
	/**
	 * The spill covers columns right to right + top - 1; right 4 with top 3 covers 4 to 6. The
	 * child goes before the first segment starting past that span. Otherwise it replaces the first
	 * segment starting inside the span. An empty or all-earlier list appends.
	 */
	private int findInsertIndex(TextStyle spill_seg, ArrayList parent_segs, ArrayList child_segs)
	{
		int x0 = spill_seg.right;
		int x1 = spill_seg.right + spill_seg.top - 1;
		
		for (int j = 0; j < child_segs.size(); j++)
		{
			TextStyle child = (TextStyle)child_segs.get(j);
			if (child.right > x1)
			{
				// New segment precedes this one
				return j;
			}
			else if (x0 <= child.right)
			{
				// Replace the first covered segment
				child_segs.remove(j);
				return j;
			}
		}
		return child_segs.size();
	}
}
