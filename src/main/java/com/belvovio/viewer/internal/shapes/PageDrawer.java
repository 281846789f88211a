/*
 * Renders a text item's text inside a saved canvas state. It builds a ShapeStyle from the item's
 * outline, line and shadow settings, measures the text, then scales the canvas so the measured
 * text fills the item's width and height before drawing it, and finally restores the state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.RenderSurface;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Draws the text of a frame with its optional shadow, scaled to fit the frame.
 */

class PageDrawer extends FrameElement {
	PageDrawer(DrawingCanvas canvas, float width, float top, ShapeStyle8 textItem) {
		super(canvas, width, top, textItem);

	}

	@Override
	void render() throws Exception {
		DrawingCanvas g = canvas;
		GraphicsState state = g.save();
		g.setMode(4, true);

		ShadowSettings wmstyle = textItem.getShadow();
		FormatOptions3 level = textItem.getTextFormat();
		int drawStyle = 0;
		if (level.isItalic())
			drawStyle |= 2;
		// Opacity is scaled to 0 to 255, so 0.5 gives alpha 127; thickness is the shadow's X
		// offset minus its blur, truncated.
		int alphaInt = (int) (255.0 * wmstyle.getOpacity());
		int thickness = (int) (wmstyle.getOffsetX() - wmstyle.getBlur());
		textItem.getShape().getEffects().update();
		ShapeStyle textEffects = new ShapeStyle();
		ArgbColor gc = textItem.getLine().getColor();
		if (textItem.getLine().getWidth() == 0)
			gc = ArgbColor.withAlpha(0, gc);
		textEffects.configureEffects(textItem.getShape().getOutline(), gc, (int) textItem.getLine().getWidth());
		// A visible shadow clears the existing layers and adds one stroke with the shadow color,
		// alpha, thickness and offset.
		if (wmstyle.isVisible()) {
			textEffects.setEnabled(true);
			textEffects.clearLayers();

			textEffects.configureStroke(ArgbColor.fromRgba(alphaInt, (wmstyle.getColor().getR() & 255),
					(wmstyle.getColor().getG() & 255), (wmstyle.getColor().getB() & 255)), 
					thickness,	new Point2((int) wmstyle.getOffsetX(), (int) wmstyle.getOffsetY()));
		} else
			textEffects.setEnabled(false);

		Font2 frConf = new Font2(level.getFontName(), level.getFontSize());
		RenderSurface context = new RenderSurface(frConf.getFamily());
		TextStyle se = new TextStyle();

		float swidth = 0, sheight = 0;
		float fscale = 0, fscaley = 0;
		boolean boundsDefined;

		// One-element arrays let measureBounds hand back width and height; the font size is passed
		// as size + 12 here and in draw alike.
		float[] swidthref = new float[] { swidth };
		float[] sheightref = new float[] { sheight };
		boundsDefined = textEffects.measureBounds(g, context, drawStyle, level.getFontSize() + 12,
				level.getText(), new Point2(0, 0),
				se, swidthref, sheightref);

		swidth = swidthref[0];
		sheight = sheightref[0];
		// Without defined bounds nothing is drawn, but the saved state is still restored.
		if (boundsDefined) {
			// Scale factors map the measured text size onto the item size: an item 200 wide over
			// text measured 100 wide gives 2.0.
			fscale = textItem.getWidth() / swidth;
			fscaley = textItem.getHeight() / sheight;

			Matrix2 currMatrix = new Matrix2();
			currMatrix.scale(fscale, fscaley, 0);
			g.transform(currMatrix, 0);
			RectangleF2 firstRect = new RectangleF2(0, 0, swidth, sheight);

			PathBuilder firstPath = new PathBuilder();

			firstPath.addRectangle(firstRect);
			textEffects.configureEffects(TextRenderer.combine(textItem.getShape(), firstPath), gc,
					(int) textItem.getLine().getWidth());
			// The position is divided by the scale because the canvas transform multiplies it
			// back; x 50 at scale 2 is passed as 25.
			textEffects.draw(g, context, drawStyle, level.getFontSize() + 12, level.getText(),
					new Point2((int) (textItem.getPosition().getX() / fscale), (int) (textItem.getPosition().getY() / fscaley)),
					se);
		}
		
		canvas.restore(state);
	}
	
}
