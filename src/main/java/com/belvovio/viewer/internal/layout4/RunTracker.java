/*
 * Keeps numbering counters for bulleted outline elements at each depth. position selects the
 * current depth, runCounts and runValues hold the count and the last value seen there, and
 * layoutRun uses them to draw the numbered bullet for a node. retreat discards the counter one
 * level deeper, so numbering starts over when that depth is entered again. lastWidth keeps the
 * drawn bullet's width, or null when the node has no text style.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.engine.layout.internal.graphics.BrushHandle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.Generic.Dictionary;

class RunTracker {
	private int position;

	private final Dictionary<Integer, Integer> runCounts = new Dictionary<Integer, Integer>();

	private final Dictionary<Integer, Byte> runValues = new Dictionary<Integer, Byte>();

	private Float lastWidth;

	public Float getLastWidth() {
		return lastWidth;
	}

	private void setLastWidth(Float value) {
		lastWidth = value;
	}

	public void addByte(Byte value) {
		// A repeated value at the same depth increments the count; a new value, or the first one
		// at this depth, restarts it at 1. Example: values 3, 3, 3 give counts 1, 2, 3.
		if (runCounts.containsKey(position) && runValues.get_Item(position) == value) {
			runCounts.set_Item(position, runCounts.get_Item(position) + 1);
		} else {
			runValues.set_Item(position, value);
			runCounts.set_Item(position, 1);
		}
	}

	public void advance() {
		position++;
	}

	public void retreat() {
		runValues.removeItemByKey(position + 1);
		runCounts.removeItemByKey(position + 1);
		position--;
	}

	public int getPosition() {
		return position;
	}

	public void setRun(int count, Byte value) {
		runValues.set_Item(position, value);
		runCounts.set_Item(position, count);
	}

	public int getRunCount()
	{
		// A count must already be recorded at the current depth, as layoutRun ensures by calling
		// setRun or addByte first.
		return runCounts.get_Item(position);
	}

	public void layoutRun(OutlineElement node, GraphicsRenderer renderer)
	{
		TextStyle options = node.getTextStyle();
		if (options != null)
		{
			// A non-zero indent is stored outright as the count; otherwise the level value extends
			// or restarts the sequence through addByte.
			if (options.getIndent() != 0)
			{
				setRun(options.getIndent(), options.getLevel());
			}
			else
			{
				addByte(options.getLevel());
			}

			int count = getRunCount();
			FontMetricsHolder fontHandle = renderer.getResourceMap().resolveFont(options.getFont(), options.getSize(),
					0);
			String bullet = options.getFormattedText(count);
			Rectangle2 marks = node.computeBulletPosition(count);
			BrushHandle brush = new BrushHandle(options.getColorValueInternal().toNative());
			// The brush is disposed in finally, so it is released even when drawing throws.
			try
			{
				renderer.drawTextNoLabel(bullet, fontHandle, brush, marks.getLocation().copy(),
						marks.getSize().getFlags());
			}
			finally
			{
				if (brush != null) {
					brush.dispose();
				}
			}

			setLastWidth(marks.getWidth());
		}
		else
		{
			setLastWidth(null);
		}
	}
}
