/*
 * Draws chart parts either straight onto a ChartLayout3's chart style or, when clipping is on,
 * into an offscreen bitmap that is copied back at the end. The constructor sizes that bitmap to
 * reach the chart element's far edge at base scale times zoom factor. drawPart is called for each
 * part, and endClip comes last: it draws the bitmap onto the chart style scaled back to chart
 * units and disposes the bitmap and its Graphics2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ClippedCanvas {
    private ChartLayout3 privateCanvas;
    private boolean privateClipEnabled;

    public ClippedCanvas(ChartLayout3 canvas, float scale, boolean clip) {
        baseScale = scale;
        setClipEnabled(clip);
        // Zoom is the theme scheme's first scale factor, or 1 when the chart style has no theme.
        zoomFactor = (canvas.getChartStyle().getTheme() != null)
                ? canvas.getChartStyle().getTheme().getScheme().getScaleFactors()[0] : 1;
        if (clip) {
            float realScale = getBaseScale() * getZoomFactor();
            // The bitmap spans from the origin to the element's right and bottom edges: x 10 plus
            // width 90 at real scale 2 gives ceiling(200) = 200 pixels.
            clipGeometry = new RasterBitmap(
                    TypeUtil.toInt(MathUtils.ceiling(realScale * (canvas.getChartElement().getX() + canvas.getChartElement().getWidth())), 14),
                    TypeUtil.toInt(MathUtils.ceiling(realScale * (canvas.getChartElement().getY() + canvas.getChartElement().getHeight())), 14),
                    2498570);
            clipBrush = Graphics2.create(clipGeometry);
            clipBrush.setQuality(4);
        }
        setCanvas(canvas);
    }

    public final void drawPart(PixelFormats partRenderInfo, Vector2F position, Vector2 partSize, float scale) {
        if (isClipEnabled()) {
            // Position is the part's centre; the top-left corner is converted to int and then
            // scaled, so position x 50, width 20 and scale 2 give x (50 - 10) * 2 = 80.
            clipBrush.drawInto(partRenderInfo,
                    TypeUtil.toInt(position.getX() - partSize.getX() / 2.0F, 13) * scale,
                    TypeUtil.toInt(position.getY() - partSize.getY() / 2.0F, 13) * scale, partSize.getX() * scale,
                    partSize.getY() * scale);
        } else {
            // Without clipping the scale argument is not used and coordinates stay in chart units.
            getCanvas().getChartStyle().draw(partRenderInfo, TypeUtil.toInt(position.getX() - partSize.getX() / 2.0F, 13),
                    TypeUtil.toInt(position.getY() - partSize.getY() / 2.0F, 13), partSize.getX(), partSize.getY());
        }
    }

    public final void endClip() {
        if (isClipEnabled()) {
            float realScale = getBaseScale() * getZoomFactor();
            // Dividing by the real scale maps the bitmap back to chart units: 200 pixels at scale
            // 2 cover 100 units.
            getCanvas().getChartStyle().draw(clipGeometry, 0, 0,
                    TypeUtil.toInt(clipGeometry.getWidth() / realScale, 13),
                    TypeUtil.toInt(clipGeometry.getHeight() / realScale, 13));
            clipBrush.dispose();
            clipGeometry.dispose();
        }
    }

    public final ChartLayout3 getCanvas() {
        return privateCanvas;
    }

    private void setCanvas(ChartLayout3 value) {
        privateCanvas = value;
    }

    public final boolean isClipEnabled() {
        return privateClipEnabled;
    }

    private void setClipEnabled(boolean value) {
        privateClipEnabled = value;
    }

    /**
     * Created only when clipping is enabled; every use sits behind isClipEnabled.
     */
    private RasterBitmap clipGeometry;
    private Graphics2 clipBrush;

    private final float baseScale;

    public final float getBaseScale() {
        return baseScale;
    }

    private final float zoomFactor;

    public final float getZoomFactor() {
        return zoomFactor;
    }

    private final float unitScale = 1.0F;

    public final float getUnitScale() {
        return 1.0F;
    }
}
