/*
 * Builds a vector Page2 from an EmfImage. rasterizeVector sizes the page at 96 DPI from the page
 * size plus a border on each side and stores it in result. drawPage then reads result, adds an
 * optional background rectangle and a transformed layer, and fills the layer through renderTo,
 * where render plays the metafile records into an ImageRenderer. A watermark is drawn over the
 * page unless mode is 1, so result must be assigned before drawPage runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ProgressListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.BoundsHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf.EmfRecordPlayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ItemReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;

public class GdiPageRenderer extends EvaluationWatermark {
    private final int mode;
    private final EmfImage source;
    private Color2 background = Color2.EMPTY;
    private Page2 result;

    public GdiPageRenderer(EmfImage image, int mode) {
        this.source = image;
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public Page2 getResult() {
        return this.result;
    }

    public EmfImage getSource() {
        return this.source;
    }

    /**
     * Maps the header bounds onto a width x height area; e.g. bounds at (10,20) sized 100x50 with
     * a 200x100 target give sx = sy = 2 and a translation of (-20,-40). Bounds with zero width or
     * height give an infinite or NaN factor, since float division does not throw.
     */
    public static Matrix2 createScale(ExtendedHeader header, float width, float height) {
        RectangleF2 bounds = BoundsHelper.getBounds(header);
        float sx = width / bounds.getWidth();
        float sy = height / bounds.getHeight();
        Matrix2 result = new Matrix2();
        result.translate(-bounds.getX() * sx, -bounds.getY() * sy, 0);
        result.scale(sx, sy);
        return result;
    }

    public static void renderTo(CompositeElement container, EmfImage source, OffsetStream stream, int mode, ProgressListener progress) {
        // The records are played into a fresh renderer, and only its finished content is attached
        // to the container.
        ImageRenderer render = GdiPageRenderer.render(source, stream, mode, progress);
        container.addChild(render.getContent());
    }

    public static ImageRenderer render(EmfImage source, OffsetStream stream, int mode, ProgressListener options) {
        ImageRenderer renderer = new ImageRenderer(source.getDocument().getHeader());
        EmfRecordPlayer player = new EmfRecordPlayer(renderer, mode, options, source);
        // Playback is active only when load options exist and their data recovery mode is 0; a
        // missing LoadOptions leaves it inactive.
        player.setActive(source.getLoadOptions() != null && source.getLoadOptions().getDataRecoveryMode() == 0);
        // An uncached image with a data stream container is read straight from the stream; every
        // other image replays the records already held by the source.
        if (!source.isCached() && source.getDataStreamContainer() != null) {
            // The lock on the container's sync root is held for the whole read, so other code
            // using that container cannot move the shared stream position mid-read.
            synchronized (source.getDataStreamContainer().getSyncRoot()) {
                // Positions the stream at the document's getSize value before records are read.
                stream.seek(source.getDocument().getSize(), 0);
                ItemReader reader = new ItemReader(stream);
                reader.setHeader(source.getDocument());
                while (!reader.isExhausted()) {
                    MetafileRecordBase record;
                    // A null item is skipped and reading goes on until the reader reports
                    // exhaustion.
                    if ((record = reader.readNextItem()) == null) continue;
                    player.processRecord(record);
                }
                reader.reset();
            }
        } else {
            player.processRecords(source.getRecords());
        }
        return renderer;
    }

    @Override
    public Page2 rasterizeVector(PageSettings options, Rectangle2 region) {
        ProgressListener gdiOptions = castOptions(ProgressListener.class, options);
        // Border widths are added on both sides; e.g. a page width of 100 with a border of 10 is
        // scaled to 96 DPI as 120.
        float width = (float) MathUtil.scaleToDpi(options.getPageWidth() + options.getBorderX() * 2.0f, 96.0);
        float height = (float) MathUtil.scaleToDpi(options.getPageHeight() + options.getBorderY() * 2.0f, 96.0);
        this.result = new Page2(width, height);
        this.drawPage(gdiOptions, region);
        if (this.mode != 1) {
            EvaluationWatermark.drawWatermark(this.result, this.source, Color2.EMPTY);
        }
        return this.result;
    }

    private void drawPage(ProgressListener options, Rectangle2 source) {
        CanvasShape canvas = new CanvasShape();
        this.result.setCanvas(canvas);
        this.background = new Color2(options.getBackgroundColor().toArgb());
        // The background rectangle is added in two cases: mode 0 when the background equals EMPTY,
        // and mode 1 when the background is not transparent. It is added before the layer, so it
        // sits underneath the content.
        if ((this.mode == 0 && Color2.isEqual(this.background, Color2.EMPTY)) || (this.mode == 1 && !this.background.isTransparent())) {
            GraphicsPath2 gfxPath = GraphicsPath2.fromRectangle(new FloatRectangle(0.0f, 0.0f, this.result.getX(), this.result.getY()));
            gfxPath.setPaint(new ClipRegion(this.background));
            canvas.addChild((ContentNode) gfxPath);
        }
        CanvasShape layer = new CanvasShape();
        canvas.addChild(layer);
        // The bounds-to-region transform needs the document header; without a document the layer
        // gets an identity matrix.
        if (this.source.getDocument() != null) {
            VectorRasterizer.applyTransform(layer, options.getPageWidth(), options.getPageHeight(), options.getBorderX(), options.getBorderY(), 96.0f, BoundsHelper.getBounds(this.source.getDocument().getHeader()), RectangleF2.to_RectangleF(source));
        } else {
            layer.setTransform(new Matrix2());
        }
        // The layer's content is played from the source's own data stream container with mode 0,
        // whatever this instance's mode is.
        GdiPageRenderer.renderTo(layer, this.source, this.source.getDataStreamContainer(), 0, options);
    }
}
