/*
 * Builds a property container for a page node: the page's layout-settings subtitle becomes a
 * string value tagged with a style name resolved through the font provider, and the settings'
 * modified time becomes the container's timestamp. create() returns the same result to callers
 * that only see LayoutCommand.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.StringPropertyValue;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class CellStyleProvider implements LayoutCommand {
	private final Page2 node;
	private final ObjectId context;
	private final ElementFactory2 fontProvider;

	public CellStyleProvider(Page2 node, ObjectId context, ElementFactory2 fontProvider)
	{
		this.node = node;
		this.context = context;
		this.fontProvider = fontProvider;
	}

	public PropertyContainer createStyledRun() {
		PropertyContainer run = new PropertyContainer(context);
		String content = node.getLayoutSettings().getSubtitle();
		// The style name is resolved from the node id, a fixed index of 0 and the subtitle text
		// itself.
		String styleType = fontProvider.getNames().resolveName(node.getNodeId(), 0, content);

		run.setStringValue(new StringPropertyValue(styleType, content));
		run.setTimestamp(node.getLayoutSettings().getModifiedTime().getValue());
		return run;
	}

	@Override
	public Object create() {
		return createStyledRun();
	}
}
