/*
 * Reads a DocumentLayout from a byte stream, using the view options' password and enabled flag,
 * and applies it to a Document.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.records2.DocumentLayout;
import com.belvovio.viewer.internal.records2.EvaluationInvoker;
import com.belvovio.viewer.internal.layout4.internal.records2.LayoutLoader;

class LayoutExecutor
{
	/**
	 * Loads layout from the specified stream into the document.
	 */
	public static void layoutDocument(final ByteStream stream, final Document document, final ViewOptions2 settings)
	{
		final DocumentLayout layout = LayoutLoader.createLayout(stream,
				settings.getPassword(),
				settings.isEnabled());

		final ElementFactory3 builderFactory = new ElementFactory3();
		// The invoker evaluates the ElementFactory3, and run() is called on the object returned by
		// layout(document, layout) before this method returns.
		new EvaluationInvoker()
				.invoke(builderFactory)
				.layout(document, layout)
				.run();
	}
}
