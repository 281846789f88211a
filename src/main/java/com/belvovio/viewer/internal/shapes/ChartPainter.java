/*
 * Renders one series of cell values as a small in-cell chart. Type 0 draws a line with diamond
 * markers; the other types draw columns from a zero baseline. paint first calls computeRange to
 * wrap every cell in a SeriesPoint and find the value range. It then maps values to pixel
 * coordinates and draws the axis, then the line or the columns, and finally recolours selected
 * points (first, last, highest, lowest, negative). Each shape either goes straight to the graphics
 * object when useGraphics is set, or is added to the canvas GraphicsState as an element;
 * renderImage returns that canvas with a pixel-to-point scale attached.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.Drawable;
import com.belvovio.viewer.internal.shapes.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.UnitConverter;
import com.belvovio.viewer.internal.shapes.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.runtime.color.drawing2.PathBuilder;
import com.belvovio.viewer.internal.shapes.runtime.color.drawing2.SavedState;
import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.shapes.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.LineSegment;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.shapes.pdf.content.PathGeometry;
import com.belvovio.viewer.internal.pdf.content.TextState;

import java.util.ArrayList;
import java.util.List;

class ChartPainter implements Drawable
{
    private Series2 options;
    private CellValue2[] points;
    private int height;
    private int width;
    /**
     * Drawn on only when useGraphics is true; release disposes it only in that case.
     */
    private DrawingCanvas graphics;
    private boolean disposed = false;
    /**
     * Chooses the drawing path in every draw method: true draws through graphics, false appends
     * elements to canvas.
     */
    private boolean useGraphics = false;
    /**
     * Collects the line and path elements produced when useGraphics is false; renderImage returns
     * this same instance.
     */
    private GraphicsState canvas = new GraphicsState();

    /**
     * Scales the canvas by 72 / DPI, so pixel coordinates become 72-per-inch units; at 96 DPI the
     * factor is 72 / 96 = 0.75, and a 100-pixel chart spans 75 units.
     */
    public GraphicsState renderImage()
    {
        Matrix2 matrix = new Matrix2();

        float dpi = DpiUtil.getDpi();

        matrix.scale(72.0f / dpi, 72.0f / dpi);

        canvas.setColorSpace(matrix);
        return canvas;
    }

    ChartPainter(Series2 options, CellValue2[] points, int width, int height)
    {
        this.options = options;
        this.points = points;
        this.height = height;
        this.width = width;
        this.useGraphics = false;
    }

    /**
     * Draws in a fixed order: the axis line, then the line or columns, then highlight colours over
     * them, so highlights sit on top of the base shapes. Nothing is drawn when there are no cells.
     */
    public void paint()
    {
        double legendIndex = 0;
        double lineWidth = 0;

        double[] max = {lineWidth};
        double[] min = {legendIndex};

        // computeRange writes the maximum into its first argument and the minimum into its second,
        // so after the next lines dataRangeMin holds the largest value and dataRangeMax the
        // smallest. The y mapping relies on this, because the largest value maps to the top of the
        // view.
        ArrayList seriesPoints = computeRange(max, min);

        double dataRangeMin = max[0];
        double dataRangeMax = min[0];

        if (seriesPoints.size() == 0)
        {
            return;
        }

        // Keeps the range as computed, before it is widened or forced below; the highlight loop
        // uses it to find the highest and lowest points.
        double orgMin = dataRangeMax;
        double orgMax = dataRangeMin;
        // A flat range would divide by zero in the y mapping, so it is stretched to include zero:
        // all values 5 give 0..5, all values -3 give -3..0, and all zeros give -1..1.
        if (dataRangeMin == dataRangeMax)
        {
            if (dataRangeMin > 0)
            {
                dataRangeMax = 0;
            }
            else if (dataRangeMin < 0)
            {
                dataRangeMin = 0;
            }
            else
            {
                dataRangeMin = 1;
                dataRangeMax = -1;
            }
        }

        // Type 2 draws only the sign of each value, so the range is fixed at -1..1.
        boolean percentile = (options.getType() == 2);
        if (percentile)
        {
            dataRangeMin = 1;
            dataRangeMax = -1;
        }

        // The baseline value is zero clamped into the range: for values 5..10 it becomes 5, for
        // -8..-2 it becomes -2, and for -2..6 it stays 0.
        double dataZero = 0;
        if (dataZero > dataRangeMin)
        {
            dataZero = dataRangeMin;
        }

        if (dataZero < dataRangeMax)
        {
            dataZero = dataRangeMax;
        }

        // One pixel of horizontal padding and four pixels of vertical padding on each side.
        int lineP = 1;
        int shadowP = 4;
        int viewWidth = width - 2 * lineP;
        int viewHeight = height - 2 * shadowP;
        // Each point gets an equal slot and a column takes 70% of it; a width of 102 with 4 points
        // gives slots of 25 and columns 17.5 wide.
        double xInterval = viewWidth / (double) seriesPoints.size();
        float pointWidth = (float) (xInterval * 0.7);
        // Pixel y of the baseline: with height 48 (viewHeight 40) and range -2..6, y0 = (6 - 0) /
        // 8 * 40 + 4 = 34.
        double y0 = (dataRangeMin - dataZero) / (dataRangeMin - dataRangeMax) * viewHeight + shadowP;

        // The axis line is drawn only when zero lies inside the range, and it spans the full width
        // rather than the padded view.
        if (options.isSmoothed() && dataZero == 0)
        {
            if (useGraphics)
            {
                GraphicsState2 pen = new GraphicsState2(ArgbColor.withAlpha(255, this.options.getDataFormat().getColor()), 1);
                try
                {
                    this.graphics.drawLine(pen, 0, (float) y0, this.width, (float) y0);
                }
                finally
                {
                    if (pen != null)
                    {
                        pen.release();
                    }

                }
            }
            else
            {
                float t2 = 1;
                TextState br2 = new TextState(ArgbColor.withAlpha(255, this.options.getDataFormat().getColor()), t2);

                PointF2 fp1 = new PointF2(0, (float) y0);
                PointF2 fp2 = new PointF2(this.width, (float) y0);

                LineSegment line = new LineSegment(fp1, fp2);

                line.setBrush(br2);
                this.canvas.addElement(line);
            }
        }

        // For type 0, each iteration adds exactly one entry, either a point or a null gap. This
        // keeps allPoints index-aligned with seriesPoints, which drawSeriesLine relies on.
        ArrayList allPoints = new ArrayList();
        for (int iter = (0); iter < seriesPoints.size(); iter++)
        {
            SeriesPoint point = (SeriesPoint) seriesPoints.get(iter);
            // cell type 1 marks an error value
            if (point.getValue() == null || point.getCellValue().type == 1)
            {
                ListUtils.add(allPoints, null);
                continue;
            }

            double pointHeight = UnitConverter.toDouble(point.getValue());
            if (percentile)
            {
                // Every positive value becomes 1, and every negative value becomes -1.
                if (pointHeight > 0)
                {
                    pointHeight = 1;
                }

                if (pointHeight < 0)
                {
                    pointHeight = -1;
                }
            }

            // Centre of the slot. When isHidden is set, x is mirrored: with width 102 and slots of
            // 25, the first point moves from 12.5 to 102 - 1 - 12.5 = 88.5.
            double x0 = xInterval * iter + xInterval / 2;
            if (this.options.isHidden())
            {
                x0 = this.width - lineP - x0;
            }

            double canvasPoint = y0;
            // Pixel distance of the value from the baseline; in the example above, value 4 gives 4
            // / 8 * 40 = 20, so pY = 34 - 20 = 14.
            double offset = (pointHeight - dataZero) / (dataRangeMin - dataRangeMax) * viewHeight;
            double pY = canvasPoint - offset;

            if (options.getType() == 0)
            {
                PointF2 pt = new PointF2((float) x0, (float) pY);
                // drawMarker later uses the coordinates stored on the point to place the highlight
                // diamond.
                point.setXCoord(pt.getX());
                point.setYCoord(pt.getY());
                ListUtils.add(allPoints, pt);
            }
            else if (dataRangeMin != dataRangeMax)
            {
                // Positive columns have their top at pY and reach down to the baseline; negative
                // columns start at the baseline y0 and extend downward.
                float pointX = (float) (x0 - pointWidth / 2.0f);
                float pointHeight2 = (float) pY;
                if (pointHeight < 0)
                {
                    pointHeight2 = (float) y0;
                }

                // A non-zero value smaller than one pixel is still drawn as a 1-pixel bar, placed
                // just above the baseline when positive and starting at the baseline when
                // negative.
                float pi = (float) Math.abs(offset);
                if (pointHeight != 0 && pi < 1)
                {
                    pi = 1;
                    if (pointHeight < 0)
                    {
                        pointHeight2 = (float) y0;
                    }
                    else
                    {
                        pointHeight2 = (float) y0 - 1;
                    }
                }

                // Zero-height or zero-width columns are skipped, so no rectangle is stored on that
                // point and nothing is drawn for it here.
                if (pi == 0 || pointWidth == 0)
                {
                    continue;
                }

                // The rectangle is stored on the point so that drawConnector can repaint the same
                // column in a highlight colour later.
                point.setStyle(new RectangleF2(pointX, pointHeight2, pointWidth, pi));
                drawConnector(point, ArgbColor.withAlpha(255, this.options.getTrendFormat().getColor()));
            }
        }

        if (options.getType() == 0)
        {
            if (this.useGraphics)
            {
                // The graphics state is saved around the line drawing so the flag set here does
                // not affect later drawing.
                SavedState state = this.graphics.saveState();
                this.graphics.setFlags(4, true);

                drawSeriesLine(allPoints, seriesPoints);

                this.graphics.restoreState(state);
            }
            else
            {
                drawSeriesLine(allPoints, seriesPoints);
            }

        }

        // find first non-empty point
        int firstPoint = -1;
        // Only a null value counts as empty here, so a cell of type 1 with a non-null value can be
        // chosen as first or last even though the highlight loop skips it.
        for (int iter = (0); iter <= seriesPoints.size() - 1; ++iter)
        {
            SeriesPoint point = (SeriesPoint) seriesPoints.get(iter);
            if (point.getValue() != null)
            {
                firstPoint = iter;
                break;
            }

        }

        // find last non-empty point
        int lastPoint = -1;
        for (int iter = seriesPoints.size() - 1; iter >= 0; --iter)
        {
            SeriesPoint point = (SeriesPoint) seriesPoints.get(iter);
            if (point.getValue() != null)
            {
                lastPoint = iter;
                break;
            }

        }

        for (int iter = (0); iter < seriesPoints.size(); iter++)
        {
            SeriesPoint point = (SeriesPoint) seriesPoints.get(iter);
            if (point.getValue() == null || point.getCellValue().type == 1)
            {
                continue;
            }

            double pointHeight = UnitConverter.toDouble(point.getValue());

            // The empty colour means no highlight. Each later check overrides the earlier ones, so
            // precedence runs label, negative, first, last, highest, lowest; a point that is both
            // first and highest gets the line format colour.
            ArgbColor cr = ArgbColor.empty();
            if (options.isShowLabel())
            {
                cr = ArgbColor.withAlpha(255, options.getErrorFormat().getColor());
            }

            if (options.isShowFill() && pointHeight < 0)
            {
                cr = ArgbColor.withAlpha(255, options.getShadowFormat().getColor());
            }

            if (options.isShowShadow() && iter == firstPoint)
            {
                cr = ArgbColor.withAlpha(255, options.getMarkerFormat().getColor());
            }

            if (options.isShowMarker() && iter == lastPoint)
            {
                cr = ArgbColor.withAlpha(255, options.getLabelFormat().getColor());
            }

            // orgMax and orgMin include any explicit bounds set in computeRange, so with such a
            // bound a point matches only if its value equals that bound.
            if (options.isShowLegend() && pointHeight == orgMax)
            {
                cr = ArgbColor.withAlpha(255, options.getLineFormat().getColor());
            }

            if (options.isShowLine() && pointHeight == orgMin)
            {
                cr = ArgbColor.withAlpha(255, options.getFillFormat().getColor());
            }

            if (!cr.isEmpty())
            {
                drawPoint(point, cr);
            }
        }
    }

    /**
     * Wraps every cell in a SeriesPoint, including cells left out of the range, so the returned
     * list has one entry per cell. Results come back through the one-element arrays: min[0] gets
     * the smallest counted value and max[0] the largest. Both are 0 when points is null or empty.
     */
    public ArrayList computeRange(double[] max, double[] min)
    {
        Series2 options = this.options;
        CellValue2[] points = this.points;
        min[0] = 0;
        max[0] = 0;

        ArrayList seriesPoints = new ArrayList();
        if (points == null || points.length == 0)
        {
            return seriesPoints;
        }

        boolean first = true;

        for (CellValue2 cv : points)
        {
            ListUtils.add(seriesPoints, new SeriesPoint(options.getDataRange(), cv));
            double value = 0;

            // Types 5 and 1 count as 0. Text (type 2) counts as 0 unless it reads "#N/A", which is
            // left out of the range. Type 3 counts as 0 only when the data range is 1. All other
            // types are converted to numbers.
            if (cv.type == 5 || cv.type == 1)
            {
                value = 0;
            }
            else if (cv.type == 2)
            {
                String str = StringBuilderUtils.toText(cv.value);
                if ("#N/A".equals(str))
                {
                    continue;
                }

                value = 0;
            }
            else if (cv.type == 3)
            {
                if (options.getDataRange() != 1)
                {
                    continue;
                }

                value = 0;
            }
            else
            {
                value = UnitConverter.toDouble(cv.value);
            }

            // The first counted value seeds both ends, so the range need not include the zero that
            // the arrays were reset to.
            if (first)
            {
                first = false;
                min[0] = value;
                max[0] = value;
            }

            if (value > max[0])
            {
                max[0] = value;
            }

            if (value < min[0])
            {
                min[0] = value;
            }
        }

        // Explicit bounds replace the computed ones when the bound type is 2 and the bound is
        // non-zero, so a bound of exactly 0 cannot be forced. The lower bound comes from top and
        // the upper bound from left.
        if (options.getLeftBoundType() == 2 && options.top != 0)
        {
            min[0] = options.top;
        }

        if (options.getRightBoundType() == 2 && options.left != 0)
        {
            max[0] = options.left;
        }

        return seriesPoints;
    }

    /**
     * Draws connected runs of points as polylines. seriesPoints holds pixel points, with null for
     * gaps; orgPoints holds the matching SeriesPoints at the same indexes.
     */
    private void drawSeriesLine(ArrayList seriesPoints, ArrayList orgPoints)
    {
        // The stroke is at least 1 pixel wide, so a zero line weight still shows.
        float lineWidth = MathUtil.toPixels(options.getLineWeight());
        if (lineWidth < 1)
        {
            lineWidth = 1;
        }

        TextState pen = new TextState(ArgbColor.withAlpha(255, this.options.getTrendFormat().getColor()), lineWidth);
        GraphicsState2 b = new GraphicsState2(ArgbColor.withAlpha(255, this.options.getTrendFormat().getColor()), lineWidth);

        try
        {
            ArrayList linePoints = new ArrayList();

            for (int iter = (0); iter < seriesPoints.size(); iter++)
            {
                // #N/A cells are skipped entirely, so the line continues across them instead of
                // breaking.
                if (((SeriesPoint) orgPoints.get(iter)).isNaError())
                {
                    continue;
                }

                if (seriesPoints.get(iter) != null)
                {
                    ListUtils.add(linePoints, seriesPoints.get(iter));
                }
                else if (options.getDataRange() != 2)
                {
                    if (linePoints.size() > 1)
                    {
                        PointF2[] p = toPointArray(linePoints);
                        if (useGraphics)
                        {
                            PathBuilder path = new PathBuilder();
                            path.addPolyline(p);
                            graphics.drawPath(b, path);
                        }
                        else
                        {
                            PathElement elem = new PathElement();
                            PathGeometry pb = PathGeometry.fromPoints(p, false);
                            elem.setStroke(pen);
                            elem.setPathData(pb);
                            canvas.addElement(elem);
                        }
                    }

                    linePoints.clear();
                }
            }

            // Flushes the last run, which the loop leaves open.
            if (linePoints.size() > 1)
            {
                PointF2[] p = toPointArray(linePoints);
                if (useGraphics)
                {
                    PathBuilder path = new PathBuilder();
                    path.addPolyline(p);
                    graphics.drawPath(b, path);
                }
                else
                {
                    PathElement elem = new PathElement();
                    PathGeometry pb = PathGeometry.fromPoints(p, false);
                    elem.setStroke(pen);
                    elem.setPathData(pb);
                    canvas.addElement(elem);
                }
            }
            linePoints.clear();
        }
        finally
        {
            if (b != null)
            {
                b.release();
            }

        }
    }

    /**
     * Copies the PointF2 list into an array of the same length; every slot pre-filled by
     * fillInstances is then overwritten.
     */
    private PointF2[] toPointArray(List points)
    {
        PointF2[] p = new PointF2[points.size()];
        MathUtil.fillInstances(p);
        for (int iter = (0); iter < points.size(); iter++)
        {
            p[iter] = (PointF2) points.get(iter);
        }

        return p;
    }

    /**
     * Line charts (type 0) are highlighted with a diamond at the stored coordinates; the other
     * types repaint the point's column rectangle.
     */
    private void drawPoint(SeriesPoint point, ArgbColor cr)
    {
        if (options.getType() == 0)
        {
            drawMarker(point, cr);
        }
        else
        {
            drawConnector(point, cr);
        }
    }

    /**
     * Needs the coordinates stored by paint's type 0 branch. The diamond's half-size grows with
     * line weight: a weight of 0.75 gives lineWidth 1, t1 3 and lt 2; a weight of 3 gives
     * lineWidth 4, t1 7.5 and lt (int)(3.75 + 0.5) = 4.
     */
    private void drawMarker(SeriesPoint point, ArgbColor cr)
    {
        float x = point.getXCoord();
        float y = point.getYCoord();
        float t1 = 3.0f;
        float lineWidth = (float) (options.getLineWeight() / 0.75d);
        if (lineWidth > 1)
        {
            t1 = t1 + (lineWidth - 1) * 1.5f;
        }

        PointF2[] pathPoints = new PointF2[4];
        MathUtil.fillInstances(pathPoints);
        // Adding 0.5 before the int cast rounds the half-size to the nearest whole pixel.
        int lt = (int) (t1 / 2.0f + 0.5f);

        // diamond around the point
        pathPoints[0].setX(x - lt);
        pathPoints[0].setY(y);

        pathPoints[1].setX(x);
        pathPoints[1].setY(y - lt);

        pathPoints[2].setX(x + lt);
        pathPoints[2].setY(y);

        pathPoints[3].setX(x);
        pathPoints[3].setY(y + lt);

        if (useGraphics)
        {

            PathBuilder path = new PathBuilder();
            // The brush is disposed and the path finished even when filling throws.
            try
            {
                Brush2 b = new SolidBrush2(cr);
                try
                {
                    path.addPolygon(pathPoints);
                    this.graphics.fillPath(b, path);
                }
                finally
                {
                    if (b != null)
                    {
                        b.dispose();
                    }

                }
            }
            finally
            {
                if (path != null)
                {
                    path.finish();
                }

            }
        }
        else
        {
            PathElement elem = new PathElement();

            // The true argument closes the path so the diamond can be filled.
            PathGeometry pb = PathGeometry.fromPoints(pathPoints, true);
            elem.setFill(new SolidBrush2(cr));
            elem.setPathData(pb);
            canvas.addElement(elem);
        }
    }

    /**
     * Fills the rectangle that paint stored on the point; an empty rectangle draws nothing. The
     * same method draws each column first and later overpaints it in a highlight colour.
     */
    private void drawConnector(SeriesPoint point, ArgbColor cr)
    {
        RectangleF2 pt = point.getStyle();
        if (pt.isEmpty())
        {
            return;
        }

        SolidBrush2 b = new SolidBrush2(cr);
        if (useGraphics)
        {
            this.graphics.fillRect(b, pt);
        }
        else
        {
            PathElement element = new PathElement(pt);
            element.setFill(b);
            this.canvas.addElement(element);
        }
    }

    @Override
    public void dispose() throws Exception
    {
        release(true);
    }

    /**
     * Guarded by disposed, so repeated calls do nothing. graphics is disposed only when disposing
     * is true and useGraphics is set.
     */
    protected void release(boolean disposing) throws Exception
    {
        if (!disposed)
        {
            if (disposing && useGraphics)
            {
                graphics.dispose();
            }

            disposed = true;
        }
    }

    /**
     * Calls dispose when the object is collected; this does nothing if dispose already ran.
     */
    @Override
    protected void finalize() throws Exception
    {
        dispose();
    }
}
