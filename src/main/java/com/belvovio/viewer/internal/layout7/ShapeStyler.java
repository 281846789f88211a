package com.belvovio.viewer.internal.layout7;

final class ShapeStyler extends FlagSetVisitor
{
	/**
	 * Attaches and then detaches the content of the run at the given index.
	 */
	@Override
	protected final void applyFlag(int flag)
	{
		PageRun run = flags.getRun(flag);
		if (run != null && run.hasContent())
		{
			run.getContent().attach(context);
			run.getContent().detach(context);
		}
	}
}
