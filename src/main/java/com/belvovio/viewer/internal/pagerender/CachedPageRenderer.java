/*
 * Builds a vector page tree from a metafile record source. rasterizePage creates a PageNode sized
 * from the options' pixel size plus both borders, converted to points at 96 DPI. applyPageLayers
 * then adds an optional background fill and an inner canvas that carries the page transform.
 * renderPageTo plays the records into an EmfCanvas and attaches its root to that inner canvas.
 * Cached sources replay their parsed records directly. A source that is not cached but has a data
 * stream container is read from that stream under the container's lock, and a read error triggers
 * one full replay in recovery mode.
 */
package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.core.graphics.imaging.LicenseType;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.DisposableIterator;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.objects.records.Box;
import com.belvovio.viewer.internal.core.graphics.imaging.options.PageOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bounds.BoundsHelper;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.emf.player.EmfPlayer;
import com.belvovio.viewer.internal.emfplus.writer.RecordReader;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;

/**
 * Keeps the record source and render mode fixed; pageBitmap and background are replaced on every
 * rasterizePage call, so the instance reflects only the last page built.
 */
public class CachedPageRenderer extends EvaluationWatermarkBase {
    private final int renderMode;
    private final DisposableIterator source;
    /**
     * Null until rasterizePage has run at least once.
     */
    private PageNode pageBitmap;
    private Color2 background = Color2.DEFAULT_BACKGROUND;

    public CachedPageRenderer(DisposableIterator source, int renderMode)
    {
        this.source = source;
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public PageNode getPageBitmap() {
        return pageBitmap;
    }

    public DisposableIterator getSource() {
        return source;
    }

    /**
     * Scales by target size over header bounds and translates by the bounds origin, using
     * offsetBounds for any origin coordinate that is exactly 0; e.g. bounds (0,20,100,50) with
     * width 200 and height 100 give scale (2,2) and translation (-offsetX*2, -40).
     */
    public static Matrix2 createPageTransform(MetafileHeader header, float width, float height, RectangleF2 offsetBounds)
    {
        RectangleF2 rectangle = BoundsHelper.computeBounds(header);
        float x = width / rectangle.getWidth();
        float y = height / rectangle.getHeight();

        Matrix2 matrix = new Matrix2();
        matrix.translate(
                -(rectangle.getX() == 0 ? offsetBounds.getX() : rectangle.getX()) * x,
                -(rectangle.getY() == 0 ? offsetBounds.getY() : rectangle.getY()) * y, 0);
        matrix.scale(x, y);

        return matrix;
    }

    /**
     * Despite the parameter names, visualOptions is the node that receives the canvas root and
     * metafile is the stream read on the uncached path.
     */
    public static void renderPageTo(GroupNode visualOptions, DisposableIterator source, LicenseType metafile, int pageIndex, ShapeRenderTarget optionsPage)
    {
        EmfCanvas dataBitmap = createPageDataBitmap(source, metafile, pageIndex, optionsPage);
        GroupNode pageCanvas = dataBitmap.getRoot();
        visualOptions.add(pageCanvas);
    }

    public static EmfCanvas createPageDataBitmap(DisposableIterator source, LicenseType metafile, int pageIndex, ShapeRenderTarget options)
    {
        // The locked path seeks and reads the shared stream, so holding the container's sync root
        // keeps concurrent pages from interleaving their stream positions.
        if (!source.isCached() && source.getDataStreamContainer() != null)
        {
            synchronized (source.getDataStreamContainer().getSyncRoot())
            {
                return createPageDataBitmapLocked(source, metafile, pageIndex, options, false);
            }
        }

        EmfCanvas pageDataBitmap = new EmfCanvas(source.getHeader().getFrameSettings(), options);
        EmfPlayer player = new EmfPlayer(pageDataBitmap, pageIndex, options, source);
        // Anti-aliasing is on only when a data recovery object exists and its mode is 0.
        player.setAntiAlias(source.getDataRecovery() != null && source.getDataRecovery().getDataRecoveryMode() == 0);
        player.playRecords(source.getRecords(), source.isRecoveryEnabled());
        return pageDataBitmap;
    }

    private static EmfCanvas createPageDataBitmapLocked(DisposableIterator source, LicenseType metafile, int pageIndex, ShapeRenderTarget options, boolean isRecovery)
    {
        // Set when the first pass meets a read error, so the page is rebuilt from scratch in
        // recovery mode.
        boolean repeat = false;
        EmfCanvas pageDataBitmap = new EmfCanvas(source.getHeader().getFrameSettings(), options);
        EmfPlayer player = new EmfPlayer(pageDataBitmap, pageIndex, options, source);

        // Moves the stream to the header's size before any record is read; the recovery pass seeks
        // here again, so it restarts from the first record.
        metafile.seek(source.getHeader().getSize(), 0);
        RecordReader reader = new RecordReader(metafile);
        reader.isParsable(source.getHeader());
        while (!reader.isFinished())
        {
            Box record = reader.nextRecord();
            // Null records are skipped; only the reader's finished state ends the loop.
            if (record == null)
            {
                continue;
            }

            // On a read error, replay the whole metafile once in recovery mode
            if (reader.hasError() && !isRecovery)
            {
                repeat = true;

                // Playback stops before the faulty record is drawn. In recovery mode errors never
                // break, so the retry plays every record it can read.
                break;
            }

            player.playRecord(record, isRecovery);
        }

        if (repeat)
        {
            // The recursive call runs inside the same lock, since Java monitors are reentrant. It
            // passes isRecovery true, so there is at most one retry, and the partly drawn first
            // canvas is dropped.
            pageDataBitmap = createPageDataBitmapLocked(source, metafile, pageIndex, options, true);
        }

        // Runs after the retry too, so the reader is reset once per pass.
        reader.reset();

        return pageDataBitmap;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget options, Rectangle2 patchArea)
    {
        PageOptions pageOptions = asType(PageOptions.class, options);

        // The total pixel width including both borders, e.g. 800 + 2*10 = 820 px, is converted to
        // points at 96 DPI.
        float newW = (float) UnitConverter.pixelsToPointsAtDpi(options.getPageWidth() + options.getBorderX() * 2, 96);
        float newH = (float) UnitConverter.pixelsToPointsAtDpi(options.getPageHeight() + options.getBorderY() * 2, 96);
        pageBitmap = new PageNode(newW, newH);

        applyPageLayers(pageOptions, patchArea);

        // Every mode other than 1 gets the watermark, always drawn with the default background
        // colour rather than the page's background.
        if (renderMode != 1)
        {
            EvaluationWatermarkBase.addWatermark(pageBitmap, source, Color2.DEFAULT_BACKGROUND);
        }

        return pageBitmap;
    }

    private void applyPageLayers(PageOptions pageOptions, Rectangle2 patchArea)
    {
        CanvasElement graphics = new CanvasElement();
        pageBitmap.add(graphics);
        background = new Color2(pageOptions.getBackgroundColor().toArgb());

        // Mode 0 fills only when the colour differs from the default, mode 1 fills whenever the
        // colour is not empty, and any other mode never fills. The fill covers the whole page,
        // borders included.
        if ((renderMode == 0 && Color2.isNotEqualColor(background, Color2.DEFAULT_BACKGROUND)) || (renderMode == 1 && !background.isEmpty()))
        {
            GraphicsPath pathBitmap = GraphicsPath.fromRectangle(new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()));
            pathBitmap.setBrush(new SolidBrush2(background));
            graphics.add((Node2) pathBitmap);
        }

        // Added after the background path so the page content draws above the fill.
        CanvasElement pageCanvas = new CanvasElement();
        graphics.add(pageCanvas);
        // With a header, the frame bounds are mapped into the area inside the borders, and a
        // non-empty patchArea replaces them as the content size. Without a header the canvas keeps
        // an identity matrix.
        if (source.getHeader() != null)
        {
            VectorPageRenderer.applyPageTransform(
                    pageCanvas,
                    pageOptions.getPageWidth(),
                    pageOptions.getPageHeight(),
                    pageOptions.getBorderX(),
                    pageOptions.getBorderY(),
                    96,
                    BoundsHelper.computeBounds(source.getHeader().getFrameSettings()),
                    RectangleF2.fromRectangle(patchArea));
        }
        else
        {
            pageCanvas.setMatrix(new Matrix2());
        }

        // Always renders page index 0, reading from the source's own data stream container.
        renderPageTo(pageCanvas, source, source.getDataStreamContainer(), 0, pageOptions);
    }
}
