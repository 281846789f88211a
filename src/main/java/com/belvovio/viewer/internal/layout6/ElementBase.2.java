/*
 * Base for drawable elements that own a content group, with a background layer at the bottom and a
 * BorderFrame on top. The constructor builds the content before the frame because the frame reads
 * it. accept refreshes the frame so the border stays last, and resize rebuilds the background and
 * border for new sizes. Nodes passed to setListener join the content group.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.OperandFlags;

abstract class ElementBase extends com.belvovio.viewer.internal.shapes4.PointNode
		implements RenderState2 {
	private com.belvovio.viewer.internal.shapes4.StyledGroup content;
	private DrawingContext drawingContext;
	private BorderFrame frame;
	private com.belvovio.viewer.internal.shapes4.TextNode backgroundLayer;

	protected ElementBase(DrawingContext brush,
                          final float width, final float height,
                          final boolean showBorder) {
		super(width, height);
		this.setStyle(brush);
		this.setContent(createContent());
		// Must follow setContent, since BorderFrame's constructor takes this element's content and
		// adds its border there.
		this.setFrame(new BorderFrame(this, showBorder));
	}

	@Override
	public void accept(
			final com.belvovio.viewer.internal.shapes4.NodeVisitor visitor) {
		// Nodes added since the last visit may sit above the border, so it is moved back to the
		// end before the children are visited.
		this.getPen().refresh();
		super.accept(visitor);
	}

	@Override
	public final void setListener(
			final com.belvovio.viewer.internal.shapes4.Node2 node) {
		this.getContent().addChild(node);
	}

	public final com.belvovio.viewer.internal.shapes4.StyledGroup getContent() {
		return this.content;
	}

	private void setContent(com.belvovio.viewer.internal.shapes4.StyledGroup styledGroup) {
		this.content = styledGroup;
	}

	@Override
	public final DrawingContext getBrush() {
		return this.drawingContext;
	}

	private void setStyle(DrawingContext brush) {
		this.drawingContext = brush;
	}

	@Override
	public final BorderFrame getPen() {
		return this.frame;
	}

	private void setFrame(BorderFrame borderFrame) {
		this.frame = borderFrame;
	}

	private com.belvovio.viewer.internal.shapes4.StyledGroup createContent() {
		com.belvovio.viewer.internal.shapes4.StyledGroup styledGroup =
				new com.belvovio.viewer.internal.shapes4.StyledGroup();
		// The background is added first so it becomes child 0 and is drawn under everything else.
		this.buildLayer();
		styledGroup.addChild(this.backgroundLayer);
		this.addChild(styledGroup);
		return styledGroup;
	}

	private void buildLayer() {
		com.belvovio.viewer.internal.paint4.SolidBrush2 brush =
				new com.belvovio.viewer.internal.paint4.SolidBrush2(
						OperandFlags.DEFAULT_BRUSH);
		this.backgroundLayer = new com.belvovio.viewer.internal.shapes4.TextNode();
		this.backgroundLayer.setPaint(brush);
		com.belvovio.viewer.internal.shapes4.PathNode path =
				new com.belvovio.viewer.internal.shapes4.PathNode();
		// The rectangle spans from the origin to getRotation() by getScale().
		path.addRect(new com.belvovio.viewer.internal.drawing10.FloatRectangle(0.0F, 0.0F,
				this.getRotation(), this.getScale()));
		this.backgroundLayer.addChild(path);
	}

	protected final void resize(final float width,
			final float height) {
		this.setPosition(new com.belvovio.viewer.internal.drawing10.FloatSize(width, height));
		this.content.removeChild(this.backgroundLayer);
		this.buildLayer();
		// Reinserted at index 0 so it stays below the other content and the border.
		this.content.insertChild(0, this.backgroundLayer);
		this.getPen().resize(
				com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions.toInt(width, 13),
				com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions.toInt(height, 13));
	}
}
