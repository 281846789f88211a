/*
 * Handles the f command: when output intents exist it copies the renderer's image setting to the
 * content writer and enables the graphics states, then in every case tells the content writer to
 * finish.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting3;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;

public class DefaultFilter extends Command2 {

	public DefaultFilter() {
		super("f", false);
	}

	/**
	 * Lets subclasses reuse this behaviour under another operator name.
	 */
	protected DefaultFilter(String name) {
		super(name, false);
	}

	@Override
	protected void execute(PdfPageRenderer renderer) {
		// Without output intents only the finish call below runs.
		if (renderer.getOutputIntents().hasOutputIntents()) {
			boolean isImagesEnabled = renderer.isImagesEnabled();
			renderer.getContentWriter().setImagesEnabled(isImagesEnabled);
			renderer.getGraphicsStates().setEnabled(true);
		}

		renderer.getContentWriter().finish();
	}

	@Override
	public AppearanceElement createView(int hashCode) {
		return new FillOperator(hashCode, this);
	}
}
