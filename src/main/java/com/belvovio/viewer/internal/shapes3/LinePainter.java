/*
 * Draws straight chart line segments with a line style chosen at construction: the selected style
 * when hasSelection is true, the default style otherwise. It also copies an outline color variant
 * from the chart element. Each segment builds a line format from that color and the style's line
 * format, sets the cap and draws a cloned one-line path through the chart style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class LinePainter {
    private TextRun2 brush;
    private ChartPoint2 renderContext;
    private FloatPoint pointBuffer = new FloatPoint();
    private ArgbColor outlineStyle = new ArgbColor();

    LinePainter(boolean hasSelection, ChartPoint2 renderContext) {
        brush = hasSelection
                ? renderContext.getContext().getLineStyles().getSelectedStyle()
                : renderContext.getContext().getLineStyles().getDefaultStyle();

        this.renderContext = renderContext;
        ChartLayout3 layout = renderContext.getContext().getLayout();

        // Variant 1 when the element style plus one exceeds 40, else variant 0: style 40 gives 41,
        // so variant 1, while style 39 gives variant 0.
        layout.getChartElement()
                .getColorVariant((byte) (layout.getChartElement().getStyle() + 1 > 40 ? 1 : 0))
                .copyColorTo(outlineStyle);
    }

    public final TextRun2 getBrush() {
        return brush;
    }

    public final void drawSegment(FloatPoint start, FloatPoint end) {
        drawSegmentAt(start.getX(), start.getY(), end.getX(), end.getY());
    }

    public final void drawSegmentAt(float startX, float startY, float endX, float endY) {
        ChartLayout3 layout = renderContext.getContext().getLayout();

        // A new format is built on every call, at scale 1.0f, from a duplicate of the outline
        // color and the brush's line format.
        LineFormat2 lineFormat = ShapeRenderer5.createMeasure(
                outlineStyle.duplicate(),
                (LineFormat4) getBrush().getFormat().getLineFormat(),
                layout,
                1.0f
        );
        lineFormat.setCap((byte) 2);

        GraphicsPath path = new GraphicsPath();
        try {
			path.addLine(new FloatPoint(startX, startY), new FloatPoint(endX,
					endY));

			GraphicsPath duplicatePath = (GraphicsPath) path.deepClone();
			layout.getChartStyle().drawPath(duplicatePath, lineFormat,
					new DrawState(ArgbColor.empty.duplicate()));
		} finally {
            // The path is disposed in finally, so it is released even when adding the line or
            // drawing throws.
            if (path != null)
                path.dispose();
        }
    }
}
