package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

/**
 * Renders a single text label at a fixed position.
 */
class PositionedRenderer {
	private final float scale;
	private final String text;
	private final HyperlinkData font;
	private final float offset;

	/**
	 * Creates a new PositionedRenderer for a label with the given text, font, height and vertical offset.
	 */
	public PositionedRenderer(String text, HyperlinkData font, float scale, float offset) {
		this.text = text;
		this.font = font;

		this.scale = scale;
		this.offset = offset;
	}

	/**
	 * Renders the label and returns the resulting text run shape.
	 */
	public final TextRun render(DrawingContext context, ConnectorFrame frame) {
		final FloatPoint position = new FloatPoint(frame.getX(), offset);
		final FloatSize size = new FloatSize(frame.getPen().getWidth() - frame.getX(), scale);

		TextRun textRun = context.createText(position.copy(), size.copy(), text, font, 0);

		final FloatRectangle bounds = new FloatRectangle();
        BoundsVisitor boundsVisitor = new BoundsVisitor();
        try {
            boundsVisitor.computeBounds(textRun).copyTo(bounds);
        } finally {
            if (boundsVisitor != null) boundsVisitor.close();
        }

        FloatPoint shadingLoc = bounds.getLocation().copy();
		FloatSize shadingSize = new FloatSize(bounds.getWidth(), bounds.getHeight() * 3.0F);

		FloatRectangle shadingRect = new FloatRectangle(shadingLoc, shadingSize);
		textRun.setShading(TextNode.fromBounds(shadingRect));
		return textRun;
	}
}
