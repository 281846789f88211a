/*
 * Draws a text box shape and then lays its text out inside it. render chooses between a plain
 * rectangle and a preset geometry using the shape's adjust values. Both branches call layoutText
 * and then restore the canvas state saved at the start. layoutText shrinks the bounds by line
 * width, font spacing that depends on the anchor, and the item's margins before passing them to
 * TextRenderer.drawText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.UnitConverter;
import com.belvovio.viewer.internal.core.model.shapes.system.lang.drawing.Brush2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class TextBoxRenderer extends ShapeRenderer4 {
	final static Point2[] presetVertices = new Point2[] { new Point2(0, 0), new Point2(21600, 21600),
			new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645),
			new Point2(-2147483644, -2147483643) };

	final static int[] guideFormulas = new int[] { 46340, 1, 24576, 32768 };

	final static Point2[] connectionSites = new Point2[] { new Point2(10800, 0), new Point2(3160, 3160),
			new Point2(0, 10800), new Point2(3160, 18440), new Point2(10800, 21600), new Point2(18440, 18440),
			new Point2(21600, 10800), new Point2(18440, 3160), new Point2(-2147483644, -2147483643) };

	final static ConnectorSite[] pathCommands = new ConnectorSite[] { new ConnectorSite(16384, 10800, 1030, 0),
			new ConnectorSite(16384, 10800, 1031, 0), new ConnectorSite(16384, 10800, 1032, 0),
			new ConnectorSite(16384, 10800, 1033, 0), new ConnectorSite(8192, 327, 0, 0),
			new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(16393, 10800, 1034, 0),
			new ConnectorSite(16394, 10800, 1034, 0), new ConnectorSite(16393, 10800, 1035, 0),
			new ConnectorSite(16394, 10800, 1035, 0), new ConnectorSite(8206, 1036, 0, 11),
			new ConnectorSite(8206, 1036, 11, 0), new ConnectorSite(24584, 1038, 1037, 0),
			new ConnectorSite(8192, 327, 0, 10800), new ConnectorSite(8192, 328, 0, 10800) };

	/**
	 * Starts with the same defaults as tw and th below and is replaced whenever adjust values
	 * exist. The preset geometry receives it as its adjust array.
	 */
	private int[] textMargins = new int[] { 0x546, 0x6540 };

	final static PointPair[] textRects = new PointPair[] { new PointPair(new Point2(3200, 3200), new Point2(18400, 18400)) };

	TextBoxRenderer(DrawingCanvas dr, float fx, float fy, ShapeStyle8 sop) {
		super(dr, fx, fy, sop);
	}

	/**
	 * Render TextBoxes...
	 */
	@Override
	void render() throws Exception {
		int absLeft = (int) this.textItem.getLeft();
		int absTop = (int) this.textItem.getTop();
		int absWidth = (int) this.textItem.getWidth();
		int absHeight = (int) this.textItem.getHeight();

		RectangleF2 bounds = new RectangleF2(absLeft, absTop, absWidth, absHeight);
		// The saved state is restored on both return paths, each time after the text is laid out.
		GraphicsState resetState = this.canvas.save();
		this.canvas.setRenderingMode((int) 4, true);

		int tw = 0;
		int th = 0;

		// With no adjust values, tw and th stay 0, so the rectangle test below fails and the
		// preset geometry is drawn with the default textMargins.
		if (this.textItem.geometry.adjustValues.size() > 0) {
			tw = (int) 0x546;
			th = (int) 0x6540;
			switch (this.textItem.geometry.adjustValues.size()) {
			// For one value, id 327 sets tw and id 328 sets th, and the other takes its default.
			// Any other id keeps both defaults.
			case 1:
				if (this.textItem.geometry.adjustValues.get(0).getId() == 327) {
					tw = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(0).getValue());
					th = (int) 0x6540;
				} else if (this.textItem.geometry.adjustValues.get(0).getId() == 328) {
					tw = (int) 0x546;
					th = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(0).getValue());
				}
				break;
			// Two values are matched only in these id orders. Any other pair keeps both defaults.
			case 2:
				if (this.textItem.geometry.adjustValues.get(0).getId() == 327 && this.textItem.geometry.adjustValues.get(1).getId() == 328) {
					tw = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(0).getValue());
					th = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(1).getValue());
				} else if (this.textItem.geometry.adjustValues.get(0).getId() == 327 && this.textItem.geometry.adjustValues.get(1).getId() == 329) {
					tw = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(0).getValue());
					th = (int) 0x6540;
				} else if (this.textItem.geometry.adjustValues.get(0).getId() == 328 && this.textItem.geometry.adjustValues.get(1).getId() == 329) {
					tw = (int) 0x546;
					th = UnitConverter.toInt(this.textItem.geometry.adjustValues.get(0).getValue());
				}
				break;
			// Three or more adjust values keep both defaults.
			default:
				tw = (int) 0x546;
				th = (int) 0x6540;
			}

			this.textMargins = new int[] { tw, th };
		}

		/*
		 * Scaled adjust values; when they fit inside the bounds a plain rectangle is drawn...
		 */
		float wm = (float) Math.abs(bounds.getWidth() * (tw / 21600.0f));
		float hm = (float) Math.abs(bounds.getHeight() * (th / 21600.0f));

		GraphicsState2 gs = TextRenderer.createPen(this.textItem.getLine());

		// The plain rectangle needs both values to be positive and their scaled sizes to fit in
		// the bounds. Example: tw 10800 on a 200-wide box gives wm 100, which fits. The default th
		// of 0x6540 is larger than 21600, so hm exceeds the height and the preset geometry is
		// used.
		if (tw > 0 && th > 0 && wm <= bounds.getWidth() && hm <= bounds.getHeight()) {
			if (!this.textItem.getLine().isEmpty())
				this.canvas.drawRectangle(gs, bounds);
			if (!this.textItem.getFill().isEmpty()) {
				PathBuilder pathLeft = new PathBuilder();
				pathLeft.addRectangle(bounds);
				// The brush is built from a rectangle path matching the bounds it fills.
				Brush2 brRight = TextRenderer.createBrush(this.textItem.getFill(), pathLeft);
				this.canvas.fillRectangle(brRight, bounds);
			}
			this.layoutText(this.textItem.getBounds());
			this.canvas.restore(resetState);
			return;
		}

		ShapeGeometry7 geo = new ShapeGeometry7(presetVertices, guideFormulas, pathCommands, this.textMargins,
				textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

		// An empty fill colour is set to white on the item itself, before ShapeGeometry2 reads the
		// fill colour. The change therefore stays on textItem.
		if (this.textItem.getFill().isColorEmpty()) {
			this.textItem.getFill().setColor(ArgbColor.white());
		}

		ShapeGeometry2 ng = new ShapeGeometry2(63, absLeft, absTop, absWidth, absHeight, this.textItem.getLine().getColor(),
				this.textItem.getLine().getWidth(), this.textItem.getFill().getColor(), geo);

		ng.setTransform(this.textItem.getTransform());
		ng.draw(this.canvas, this.textItem, bounds);
		this.layoutText(this.textItem.getBounds());
		this.canvas.restore(resetState);
	}

	/**
	 * Add Text to the Shape...
	 * 
	 * @param bnd Complete Shape bounds...
	 */
	@Override
	void layoutText(RectangleF2 bnd) throws Exception {
		// The canvas is reset before the text bounds are worked out.
		this.canvas.reset();
		RectangleF2 bounds = Bounds2.copyOf(bnd);

		// With a visible line, half its width is taken off each side so the text sits inside the
		// stroke. For example, width 4 shrinks a 100-wide box to 96.
		if (!this.textItem.getLine().isEmpty())
			bounds.inflate(-(this.textItem.getLine().getWidth() / 2.0f), -(this.textItem.getLine().getWidth() / 2.0f));

		float transferHeight = TextRenderer.toPixels(this.textItem.getFont().getSize());

		// Anchors 7 and 9 with no left margin shift the box right by the font size in pixels
		// without narrowing it. Anchors 0 and 8 with no right margin narrow it by the same amount.
		if (this.textItem.getAnchor() == 7 || this.textItem.getAnchor() == 9) {
			if ((int) this.textItem.getMargins().getLeft() == 0) {
				bounds.setX(bounds.getX() + transferHeight);
			}
		} else if (this.textItem.getAnchor() == 0 || this.textItem.getAnchor() == 8) {
			/* check if we do not have a right text margin */
			if ((int) this.textItem.getMargins().getRight() == 0) {
				bounds.setWidth(bounds.getWidth() - transferHeight);
			}
		}

		// The margins are applied on all four sides after the anchor adjustment.
		bounds.setX(bounds.getX() + (float) this.textItem.getMargins().getLeft());
		bounds.setWidth(bounds.getWidth() - (float) (this.textItem.getMargins().getLeft() + this.textItem.getMargins().getRight()));
		bounds.setY(bounds.getY() + (float) this.textItem.getMargins().getTop());

		bounds.setHeight(bounds.getHeight() - (float) (this.textItem.getMargins().getTop() + this.textItem.getMargins().getBottom()));

		// A box shorter than the font height is grown evenly to that height. Height 10 with font
		// height 16 inflates by 3 on each side to reach 16, and the result is then capped at the
		// item's bounds height without moving Y.
		if (bounds.getHeight() < this.textItem.getFont().getHeight()) {
			bounds.inflate(0f, (this.textItem.getFont().getHeight() - bounds.getHeight()) / 2);
			if (bounds.getHeight() > this.textItem.getBounds().getHeight()) {
				bounds.setHeight(this.textItem.getBounds().getHeight());
			}
		}

		// Text that is a single newline is not drawn, though the bounds work above still runs.
		if (this.textItem.getText().equals("\n"))
			return;

		TextRenderer.drawText(this.canvas, this.textItem, bounds, this.textItem.getText(), this.textItem.getTextRuns(),
				this.textItem.getFont(), this.textItem.getTextFormat(), this.textItem.getAnchor(), this.textItem.getTextFlow());
	}
}
