/*
 * A PlaceholderRenderer whose processing step ignores the document object and never reads or
 * changes the graphics state.
 */
package com.belvovio.viewer.internal.c.a.s.c.viewport;

import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PlaceholderRenderer;

public class NoOpViewportHandler extends PlaceholderRenderer
{
	/**
	 * The empty body also means no cast is attempted, so any object type passes through without
	 * error.
	 */
	@Override
	protected void onProcess(final DocumentObject o, GraphicsState graphicsState)
	{
	}
}
