/*
 * A shared writer that copies the draw context's current graphics values into a new snapshot and
 * records it on the context, unless the context is hidden.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class StateWriter extends AutoShape2
{
	public static StateWriter INSTANCE = new StateWriter();

	@Override
	public final void writeState(DrawContext context)
	{
		// Capture the current state values into a snapshot.
		GraphicsSnapshot state = new GraphicsSnapshot();
		state.setFillMode(context.getState().getMode());
		state.setStrokeMode(context.getState().getMode());
		state.setLineWidth(context.getState().getValue());
		state.setMiterLimit(context.getState().getValue());
		state.setDashPhase(context.getState().getValue());

		if (context.isHidden())
			return;

		context.record(state);
	}
}
