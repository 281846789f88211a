/*
 * Encodes 32-bit pixels into the target's byte layout through the subclass toBytes and forwards
 * them to a raw-data target. When the target provides a StateGuard, its state is saved first and
 * restored if forwarding does not complete.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.imaging.drawing.internal.state.StateGuard;

/// <summary>
/// 32-bit pixel sink.
/// </summary>
public abstract class AbstractIntWriter implements PixelProcessor
{
	private final RawDataProcessor target;
	private final StateGuard stateGuard;

	protected AbstractIntWriter(RawDataProcessor target)
	{
		this.target = target;
		this.stateGuard = TypeHelper.tryCast(target, StateGuard.class);
	}

	@Override
	public void process(Rectangle2 rect, int[] input, Point2 palette, Point2 size)
	{
		if(this.stateGuard != null)
		{
			// Restore the target's saved state when processing fails
			Object state = this.stateGuard.saveState();
			// The flag stays true unless the target call returns normally. The finally block
			// therefore restores state on any throwable, errors included, and the throwable then
			// propagates unchanged.
			boolean throwException = true;
			try
			{
				this.target.process(rect, this.toBytes(input), palette, size);
				throwException = false;
			}
			finally
			{
				if(throwException) this.stateGuard.restoreState(state);
			}
		}
		else this.target.process(rect, this.toBytes(input), palette, size);
	}

	protected abstract byte[] toBytes(int[] input);
}
