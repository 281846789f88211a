/*
 * Looks up the string at the given index in the loader's lists and adds a FileReferenceNode for
 * it, tied to the root document, to the layout info.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleNameWriter extends ElementWriter
{
	@Override
	protected final void writeStyle(DocumentLoader2 a, int b)
	{
		String _v = a.getLists().getStringAt(b);
		a.getLayoutInfo().add(new FileReferenceNode(a.getRootDocument(), _v));
	}
}
