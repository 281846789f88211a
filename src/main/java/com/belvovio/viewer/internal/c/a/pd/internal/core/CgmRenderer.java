/*
 * Turns a loaded CgmDocument into rendered pages. Each render call builds a GraphicsState for the
 * document, optionally with a copy of a preferred size, runs the commands through it, and disposes
 * the state in a finally block even when a command throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RenderCommand;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Preconditions;

public final class CgmRenderer implements Renderer {
	public Object render(CgmDocument image) {
		return renderCommands(image);
	}

	public Object render(CgmDocument image, SizeF2 size) {
		return renderCommands(image, size.copy());
	}

	private Page2[] renderCommands(CgmDocument image) {
		GraphicsState context = new GraphicsState(image);
		try {
			return executeCommands(context);
		} finally {
			if (context != null) {
				context.dispose();
			}
		}
	}

	private Page2[] renderCommands(CgmDocument image, SizeF2 preferredSize) {
		GraphicsState context = new GraphicsState(image, preferredSize.copy());
		try {
			return executeCommands(context);
		} finally {
			if (context != null) {
				context.dispose();
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException when the document has no commands. Commands run in list
	 * order; PatternFactory maps each one, and it is skipped when no pattern results or the
	 * pattern is disabled. The pages are then taken from the state's children.
	 */
	private static Page2[] executeCommands(GraphicsState context) {
		Preconditions.checkNotNull(context, "context");
		if (!context.getSource().hasCommands()) {
			throw new UnsupportedOperationException("CGM is not initialized.");
		}

		for (int i = 0; i < context.getSource().getCommandList().size(); ++i) {
			RenderCommand pattern = PatternFactory.createPattern(context.getSource().getCommandList().get(i));
			if (pattern != null && pattern.isEnabled()) {
				pattern.execute();
			}
		}

		return context.getChildren();
	}
}
