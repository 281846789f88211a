/*
 * Draws a horizontal bar with a circle centred above it and another below, all centred in the
 * element's bounds, then lays the element's text into the bar. draw() sets the bar height, the gap
 * and the circle radius from up to three data-link values scaled by the shorter side. It fills and
 * strokes the bar and both circles with one brush and one stroke, and brackets the drawing between
 * a canvas save and restore.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class BorderedBoxRenderer extends ElementRenderer
{
    BorderedBoxRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element)
            throws Exception
    {
        super( canvas, x, y, element );
    }

    @Override
    void draw() throws Exception
    {
        GraphicsState state = canvas.save();
        super.canvas.setOption( 4, true );

        float arcInc;
        float h1;
        float w1;
        float h2;
        float tailH, tailW, syncH;
        float mul = 1.0f;

        // Get adjustments
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().values.size() > 0)
            {
                // Each value is a fraction out of 100000 of the shorter side: value 0 sets the bar
                // height, value 1 the gap between bar and circles, and value 2 the circle radius.
                // Any value not supplied falls back to the same defaults used in the branches
                // below.
                tailH = Math.min( element.getWidth(), element.getHeight() ) * UnitConverter.toFloat( element.getDataLinks().values.get( 0 ) ) / 100000f;
                syncH = element.getDataLinks().values.size() > 1
                        ? Math.min( element.getWidth(), element.getHeight() )
                                * UnitConverter.toFloat( element.getDataLinks().values.get( 1 ) ) / 100000f * mul
                        : Math.min( element.getWidth(), element.getHeight() ) * 2930f / 100000f;
                tailW = element.getDataLinks().values.size() > 2
                        ? Math.min( element.getWidth(), element.getHeight() ) * UnitConverter.toFloat( element.getDataLinks().values.get( 2 ) ) / 100000f
                        : Math.min( element.getWidth(), element.getHeight() ) * 11760f / 100000f;
            }
            else
            {
                // The defaults for a 100 x 100 element are a bar height of 23.52, a gap of 2.93
                // and a circle radius of 11.76.
                tailH = Math.min( element.getWidth(), element.getHeight() ) * 23520f / 100000f;
                syncH = Math.min( element.getWidth(), element.getHeight() ) * 2930f / 100000f;
                tailW = Math.min( element.getWidth(), element.getHeight() ) * 11760f / 100000f;
            }
        }
        else
        {
            tailH = Math.min( element.getWidth(), element.getHeight() ) * 23520f / 100000f;
            syncH = Math.min( element.getWidth(), element.getHeight() ) * 2930f / 100000f;
            tailW = Math.min( element.getWidth(), element.getHeight() ) * 11760f / 100000f;
        }

        // calculate helper values
        arcInc = tailW;
        h1 = tailH;
        // w1 is the circle diameter. The stack of circle, gap, bar, gap, circle is h1 + 2*w1 +
        // 2*h2 tall, which is 23.52 + 47.04 + 5.86 = 76.42 in the 100 x 100 default case.
        w1 = arcInc * 2f;
        h2 = syncH;

        // paint rectangle
        RectangleF2 rect = new RectangleF2( currentX + 0.135f * element.getBounds().getWidth(),
                currentY + (element.getBounds().getHeight() - tailH) / 2f,
                0.73f * element.getBounds().getWidth(), tailH );

        PathBuilder graphicsPath = new PathBuilder();
        graphicsPath.addRectangle( rect );
        // The brush is built from the bar's path and reused for both circles, so all three parts
        // share one fill.
        Brush2 rectBrush = ShapeGeometry4.createFillFor( element.getShapeTransform(), graphicsPath );
        GraphicsState2 sb = ShapeGeometry4.createStroke( element.getSizing() );
        // Each part is filled before its outline is drawn, so the stroke stays visible on top of
        // the fill.
        canvas.fillRectangle( rectBrush, rect );
        canvas.drawRectangle( sb, currentX + 0.135f * element.getBounds().getWidth(),
                currentY + (element.getBounds().getHeight() - tailH) / 2f,
                0.73f * element.getBounds().getWidth(), tailH );

        // paint top
        canvas.fillEllipse( rectBrush,
                currentX + element.getBounds().getWidth() / 2f - arcInc,
                currentY + (element.getBounds().getHeight() - (h1 + w1 * 2f + 2f * h2)) / 2f,
                w1, w1 );
        // The top circle starts where the centred stack starts; with the defaults its top edge is
        // (100 - 76.42) / 2 = 11.79 below currentY.
        canvas.drawEllipse( sb,
                currentX + element.getBounds().getWidth() / 2f - arcInc,
                currentY + (element.getBounds().getHeight() - (h1 + w1 * 2f + 2f * h2)) / 2f,
                w1, w1 );

        // paint bottom
        canvas.fillEllipse( rectBrush,
                currentX + element.getBounds().getWidth() / 2f - arcInc,
                currentY + element.getBounds().getHeight() - arcInc * 2 - (element.getBounds().getHeight() - (h1 + w1 * 2f + 2f * h2)) / 2f,
                w1, w1 );
        // The bottom circle mirrors the top one: its top edge is the height minus the diameter
        // minus the same offset, 100 - 23.52 - 11.79 = 64.69 in the default case.
        canvas.drawEllipse( sb,
                currentX + element.getBounds().getWidth() / 2f - arcInc,
                currentY + element.getBounds().getHeight() - arcInc * 2 - (element.getBounds().getHeight() - (h1 + w1 * 2f + 2f * h2)) / 2f,
                w1, w1 );

        // Draw text
        super.drawText( rect );

        // restore state
        canvas.restore( state );
    }
}
