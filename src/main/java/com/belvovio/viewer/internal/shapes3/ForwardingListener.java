/*
 * Visitor that binds one paragraph to one tile renderer and, for every layout callback it visits,
 * passes the paragraph and callback to the renderer's putItemAction.
 */
package com.belvovio.viewer.internal.shapes3;

final class ForwardingListener implements ElementVisitor2
{
	private final Paragraph2 paragraph;
	private final TileRenderer renderer;

	public ForwardingListener(Paragraph2 paragraph, TileRenderer renderer)
	{
		this.paragraph = paragraph;
		this.renderer = renderer;
	}

	@Override
	public final void visit(LayoutCallback action)
	{
		renderer.putItemAction(paragraph, action);
	}
}
