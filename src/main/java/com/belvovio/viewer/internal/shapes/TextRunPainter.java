/*
 * Measures one styled text run when it is constructed, keeping its extent in offsetX and offsetY,
 * and on render adds the run to a graphics state; measuring and drawing both build the font
 * through createRunFont.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;
import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.pdf.content.TextRun;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;

class TextRunPainter extends OffsetRenderer {
	TextRun3 run;
	private PathVisitor font;
	private float scale;
	private double[] fontScaleFactors;

	public TextRunPainter(TextRun3 r, PathVisitor parentFont, float scaleFactor, double[] fontScalefactors) throws Exception {
		font = parentFont;
		scale = scaleFactor;
		fontScaleFactors = fontScalefactors;
		run = r;

		TextSize sz;
		// A lone newline is measured as "I" so it keeps a line height, then its text is emptied
		// and its width zeroed, so drawRun later draws nothing for it.
		if ("\n".equals(run.text)) {
			run.text = "I";
			sz = measureRun(run);
			run.text = "";
			sz.setWidth(0);
		} else
			sz = measureRun(r);

		// offsetX takes the height and offsetY the width.
		this.offsetX = sz.getHeight();
		this.offsetY = sz.getWidth();
	}

	@Override
	public void render(GraphicsState gs, PointF2 pos) throws Exception {
		float x = pos.getX();
		float y = pos.getY();
		this.drawRun(gs, this.run, new PointF2(x, y));
	}

	private TextSize measureRun(TextRun3 run) throws Exception {
		TextFont runFont = createRunFont(run);

		TextRun r = new TextRun(runFont, ArgbColor.black(), new PointF2(0, 0), run.text, run.font.isSuperscript(), run.font.isSubscript());
		// The layout result is kept in spacing as a side effect of measuring.
		spacing = r.layout().build();

		// The second size is the width of "|" scaled by 72 over the DPI and by
		// fontScaleFactors[1], so that array needs at least two entries.
		return new TextSize(runFont.getFontData().measure(run.text, runFont.getFontSize()),
				ArgumentSource.create(run.font.getName(), (float) run.font.getSizeValue(), "|", runFont.getFlags())
						.getWidth() * 72f / DpiUtil.getDpi() * (float) fontScaleFactors[1]);
	}

	private void drawRun(GraphicsState gs, TextRun3 run, PointF2 pos) throws Exception {
		TextFont runFont = createRunFont(run);
		if (run.text.length() > 0) {
			ArgbColor color = ArgbColor.fromRgba(255, run.font.getColor().getR() & 0xFF,
					run.font.getColor().getG() & 0xFF, run.font.getColor().getB() & 0xFF);

			// This rewrites run.text in place, so the replacement outlives this call.
			run.text = run.text.replace('\r', ' ');

			TextRun r = new TextRun(runFont, color, new PointF2(pos.getX(), pos.getY()), run.text, run.font.isSuperscript(), run.font.isSubscript());
			r.setSpacing(run.font.getSpacing());
			gs.addText(r);
		}
	}

	private TextFont createRunFont(TextRun3 run) throws Exception {
		// The scaled size is floored at 0.1 before the font is loaded.
		float size = Math.max(0.1f, LayoutBase.measure(run.font.getSizeValue(), scale));
		int flags = run.font.getAlignment();
		return TextFont.loadFont(run.font.getName(), size, flags);
	}
}
