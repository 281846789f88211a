package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.TextShape;

/**
 * Base for element renderers. For a TextShape with a style, renderContent sets up the inner text
 * area and line, then calls drawBody for the subclass.
 */
abstract class ElementRenderer extends TextBlockRenderer {
	/**
	 * A callback method for drawing body of the element.
	 * 
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	protected abstract void drawBody(RenderContext2 context, TreeNode node);

	/**
	 * A hook called at the start of {@link #prepare}.
	 *
	 * @param context  Relevant information to render this record.
	 * @param node  Layout object for this record.
	 */
	protected void prepareBody(RenderContext2 context, TreeNode node) {
	}

	/**
	 * Prepares the element.
	 *
	 * @param context  Relevant information to render this record.
	 * @param node  Layout object for this record.
	 */
	@Override
	protected void prepare(RenderContext2 context, TreeNode node) {
		// prepareBody runs before the type check, so subclasses get it for every node, TextShape
		// or not.
		prepareBody(context, node);

		TextShape textShape = TypeHelper.cast(node, TextShape.class);
		if (textShape == null) {
			return;
		}

		if (textShape.getTextStyle() != null) {
			context.getLayout().finish();
		}
	}

	/**
	 * Renders content of the element.
	 * 
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void renderContent(RenderContext2 context, TreeNode node) {
		TextShape textShape = TypeHelper.cast(node, TextShape.class);
		if (textShape == null) {
			return;
		}

		TextStyle style = textShape.getTextStyle();
		if (style != null) {
			// determine the area that is allocable for internal content
			// - padding and margins
			float marginTop = style.getMarginBottom();
			float marginLeft = style.getPaddingLeft();
			float paddingTop = style.getPaddingTop();
			float paddingLeft = style.getPaddingRight();

			RectangleF2 bounds = textShape.getBounds();
			// Inner area: x moves by getPaddingLeft and y by getMarginBottom. Width shrinks by
			// getPaddingLeft plus getPaddingTop, and height by getMarginBottom plus
			// getPaddingRight. With bounds (10, 20, 100, 50) and all four values 5, this gives
			// (15, 25, 90, 40).
			RectangleF2 internalBounds = new RectangleF2(bounds.getX() + marginLeft, bounds.getY() + marginTop,
					bounds.getWidth() - (marginLeft + paddingTop), bounds.getHeight() - (marginTop + paddingLeft));

			context.copyBoundsTo(internalBounds);

			// make absolute offset
			context.getLayout().getGraphicsState().setOffset(bounds.getLocation());

			// emptify the size
			context.setSize(SizeF2.getEmpty());

			// begin line
			context.getLayout().beginLine(bounds, internalBounds, style.getTextAlign(), style.getTransform());
		}

		// drawBody runs even without a text style. In that case the context bounds, offset and
		// size keep their earlier values.
		drawBody(context, node);
	}
}
