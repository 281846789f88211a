/*
 * Saves a Graphics2 state when constructed and restores exactly that state on dispose, so drawing
 * code can undo its changes in a finally block.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.Graphics2;

class StateRestorer implements Disposable
{
	public final Graphics2 source;
	public final TransformMatrix state;

	public StateRestorer(Graphics2 source)
	{
		this.source = source;

		state = source.saveState();
	}

	@Override
	public final void dispose()
	{
		source.restoreState(state);
	}
}
