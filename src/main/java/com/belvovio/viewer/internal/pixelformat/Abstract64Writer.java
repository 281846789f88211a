/*
 * Encodes 32-bit or 64-bit pixel arrays into bytes through the subclass hooks and forwards them to
 * a raw-data target, passing the rectangle, palette and size arguments along. When the target
 * provides a StateGuard, each call first saves the target's state. If forwarding throws a
 * RuntimeException, that saved state is restored, so a failed chunk leaves the target as it was
 * before the call.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.shared.imaging.drawing.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.imaging.drawing.internal.state.StateGuard;

/// <summary>
/// 64-bit pixel sink.
/// </summary>
public abstract class Abstract64Writer implements PixelProcessor64
{
	private final RawDataProcessor target;
	private final StateGuard stateGuard;

	protected Abstract64Writer(RawDataProcessor target)
	{
		this.target = target;
		// Null when the target yields no StateGuard; both process methods then forward without
		// saving any state.
		this.stateGuard = TypeHelper.tryCast(target, StateGuard.class);
	}

	@Override
	public final void process(Rectangle2 rect, int[] input, Point2 palette, Point2 size)
	{
		if (this.stateGuard != null)
		{
			// Restore the target's saved state when processing fails
			Object state = this.stateGuard.saveState();
			try
			{
				this.target.process(rect, this.toBytes(input), palette, size);
			} catch (RuntimeException ex)
			{
				// Rollback happens before the rethrow, so the caller sees the original failure
				// with the target already reset.
				this.stateGuard.restoreState(state);
				throw ex;
			}
		} else
			this.target.process(rect, this.toBytes(input), palette, size);
	}

	@Override
	public final void process64(Rectangle2 rect, long[] input, Point2 palette, Point2 size)
	{
		if (this.stateGuard != null)
		{
			Object state = this.stateGuard.saveState();
			try
			{
				this.target.process(rect.copy(), this.toBytes64(input), palette.copy(), size.copy());
			} catch (RuntimeException ex)
			{
				this.stateGuard.restoreState(state);
				throw ex;
			}
		} else
			this.target.process(rect.copy(), this.toBytes64(input), palette.copy(), size.copy());
	}


	protected abstract byte[] toBytes(int[] input);
	protected abstract byte[] toBytes64(long[] input);
}
