/*
 * Flattens part of a page into a bitmap so that a path or raster image can carry what was painted
 * beneath it. processItem sends a path with a clip-region brush to renderFull and one with an
 * image brush to renderScaled; renderImage does the same for a raster image. Each routine renders
 * the whole page into an off-screen bitmap through renderNode, with the target or page field
 * marking the node at which drawing must stop. It then crops or rescales that bitmap and writes it
 * back as the node's new brush or image data. The stopped, pending, target and page fields are
 * shared between these routines and the visit/leave overrides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.CanvasPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Colors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.IdentifiedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.MultilineText;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RadialShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ShapeTransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;

/**
 * A ShapeRenderer whose visit and leave callbacks become no-ops once the stopped flag is raised,
 * so a page render can be cut off at one chosen node.
 */
class PageRenderVisitor extends ShapeRenderer {

    /**
     * Every override below uses the same guard: once stopped is set, no further node is drawn or
     * closed, except the target path handled by leave(GraphicsPath2).
     */
    @Override
    public void visit(LabelShape shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void leave(CanvasShape shape) {
        if (this.stopped)
            return;
        super.leave(shape);
    }

    @Override
    public void visit(CanvasShape shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(MultilineText shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(RadialShape shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(TextBlock shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(TextElement2 shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(IdentifiedShape shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    /**
     * Skipping leaveFinal and leave for the page when stopped means any page-closing work in the
     * base renderer does not run for a render that was cut short.
     */
    @Override
    public void leaveFinal(Page2 shape) {
        if (this.stopped)
            return;
        super.leaveFinal(shape);
    }

    @Override
    public void leave(Page2 shape) {
        if (this.stopped)
            return;
        super.leave(shape);
    }

    @Override
    public void leave(GraphicsPath2 path) {
        // the target path is still closed after rendering has stopped
        if (this.stopped && !this.pending) return;
        // Clearing pending makes only the most recently visited path eligible to close after a
        // stop. It is a single flag, not a nesting count, so an enclosing path whose figures were
        // skipped is not closed.
        this.pending = false;
        super.leave(path);
    }

    @Override
    public void leave(PathFigure2 shape) {
        if (this.stopped)
            return;
        super.leave(shape);
    }

    @Override
    public void visit(PathFigure2 shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    /**
     * Set by every visit(GraphicsPath2) that gets past the stop guard and cleared by the matching
     * leave, so the path that raised stopped can still be closed.
     */
    boolean pending;

    @Override
    public void visit(GraphicsPath2 path) {
        if (this.stopped)
            return;
        // The target path raises stopped before its own visit runs, so its figures and segments
        // are skipped by their guards. Its visit and leave still reach the base renderer.
        if (path == target) {
            this.stopped = true;
        }

        // Set even when this path has just raised stopped; that is what lets leave(GraphicsPath2)
        // pass its guard for this one path.
        this.pending = true;
        super.visit(path);
    }

    @Override
    public void visit(PolyLineSegment2 shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    @Override
    public void visit(BezierSegment2 shape) {
        if (this.stopped)
            return;
        super.visit(shape);
    }

    /**
     * Unlike the path case, the image is drawn first and the stop comes after it, so a render
     * aimed at an image includes the image itself.
     */
    @Override
    public void visit(RasterImage2 image) {
        if (this.stopped)
            return;
        super.visit(image);
        if (image == page) {
            this.stopped = true;
        }
    }

    /**
     * The raster image at which renderImage's page pass stops; set by renderImage and never
     * cleared here.
     */
    private RasterImage2 page;

    /**
     * Entry point for one path. It does nothing unless the path has a brush that canRender
     * accepts, and brush types other than 0 and 2 are ignored. On success the path's brush is
     * replaced in place.
     */
    public void processItem(GraphicsPath2 path) {
        if (path == null)
            return;
        Brush2 brush = path.getBrush();
        if (brush == null)
            return;
        if (!canRender(brush))
            return;
        // 0: clip region brush, 2: image brush
        if (brush.getBrushType() == 0)
            renderFull(path);
        else if (brush.getBrushType() == 2)
            renderScaled(path);
    }

    /**
     * Decides whether a brush needs flattening. A clip region qualifies only when its mask is not
     * fully opaque (alpha 255). An image brush qualifies only when its decoded bitmap has the
     * pixel-format flag tested by hasFlag262144 and yields non-empty pixel data. Any other type
     * returns false.
     */
    private static boolean canRender(Brush2 brush) {
        switch (brush.getBrushType()) {
            case 0:
                return ((ClipRegion) brush).getMask().getAlpha() != 255;
            case 2:
                // A temporary bitmap is decoded just for the check; the finally block disposes it
                // on every return path.
                Bitmap2 bitmap = new Bitmap2(((ImageData) brush).getData());

                try {
                    if (!ImageBase.hasFlag262144(bitmap.getNativeImage().getPixelFormat()))
                        return false;
                    return bitmap.toPixelData(false, false).hasData();
                } finally {
                    bitmap.dispose();
                }
        }
        return false;
    }

    /**
     * The path at which visit(GraphicsPath2) raises stopped. It is set only for the duration of
     * one page pass.
     */
    private GraphicsPath2 target;

    /**
     * Rebuilds an image brush as a single pre-composited bitmap. First it renders the page up to
     * the path. Then it draws that background in the brush's inverted space, paints the original
     * texture over it, and stores the result as a new ImageData brush. The resolution is raised
     * when the combined transform shrinks the image.
     */
    private void renderScaled(GraphicsPath2 path) {
        ImageData png = (ImageData) path.getBrush();

        Bitmap2 pngBitmap = new Bitmap2(png);
        try {
            // Repeats the canRender checks on the brush object itself, so a direct call with an
            // unsuitable brush returns before any page rendering.
            if (!ImageBase.hasFlag262144(pngBitmap.getNativeImage().getPixelFormat()))
                return;
            if (!pngBitmap.toPixelData(false, false).hasData())
                return;

            // Must be set before renderNode so that the page pass halts at this path.
            this.target = path;

            // Climbs to the topmost node, then asks TypeHelper for the Page2 from there. The
            // page-sized bitmap below depends on finding it.
            ContentNode root = path;
            while (root.getParent() != null)
                root = root.getParent();
            Page2 page = TypeHelper.findAncestor(root, Page2.class);
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap bmp = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(page.getRoundedX(), page.getRoundedY());
            try {

                Renderer g = Renderer.wrap(bmp);
                try {
                    // renders the page up to the target path
                    renderNode(page, g);
                    // Resetting stopped and target right after the pass matters: otherwise every
                    // later render by this visitor would draw nothing.
                    this.stopped = false;
                    this.target = null;
                    g.reset();
                    g.setInterpolationMode(3);
                    g.setAlpha(1f);

                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.Matrix brushTransform = png.getTransform();
                    Matrix2 pathTransform = MatrixFormatter.toMatrix(path.getPathTransform());
                    Matrix2 brushMatrix = MatrixFormatter.toMatrix(brushTransform);
                    // Both matrices are inverted so that the path geometry and the page background
                    // can be mapped back into the brush's own image space.
                    pathTransform.invert();
                    brushMatrix.invert();

                    float scale = 0.75f;


                    CanvasPainter painter = new CanvasPainter();
                    // CanvasPainter walks the path and builds a GraphicsPath from it. That path is
                    // moved into brush space and shrunk by 0.75, and the texture brush gets the
                    // same two transforms so it stays aligned with the outline.
                    path.accept(painter);
                    GraphicsPath p = painter.getCanvas();
                    p.transform(brushMatrix);
                    p.transform(new Matrix2(scale, 0, 0, scale, 0, 0));
                    TextureBrush brush = (TextureBrush) BrushFactory.createBrush(path.getBrush());
                    brush.multiplyTransform(brushMatrix);
                    brush.multiplyTransform(new Matrix2(scale, 0, 0, scale, 0, 0));


                    // Bounding box of the transformed outline. With no points, all four bounds
                    // stay 0 and the bitmap below gets zero width and height.
                    float minX = 0;
                    float minY = 0;
                    float maxX = 0;
                    float maxY = 0;
                    FloatPoint[] points = p.getPoints();
                    int count = p.getPointCount();
                    if (count > 0) {
                        minX = points[0].getX();
                        minY = points[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }

                    for (int i = 0; i < count; i++) {
                        FloatPoint point = points[i];
                        if (minX > point.getX())
                            minX = point.getX();
                        if (minY > point.getY())
                            minY = point.getY();
                        if (maxX < point.getX())
                            maxX = point.getX();
                        if (maxY < point.getY())
                            maxY = point.getY();
                    }

                    // Multiplying by 4/3 cancels the 0.75 applied above, so the box is measured at
                    // the brush's unscaled size.
                    minX = minX * 4f / 3f;
                    maxX = maxX * 4f / 3f;
                    minY = minY * 4f / 3f;
                    maxY = maxY * 4f / 3f;

                    // Upscale factor from the diagonal entries, the slots that
                    // Matrix2(s,0,0,s,0,0) fills. For example, 1 × 0.5 × 0.75 = 0.375 gives scaleX
                    // = 1/0.375 ≈ 2.67, while a product of 1 or more, or of 0, gives 1. The factor
                    // is therefore never below 1.
                    float scaleX = MathUtils.abs(pathTransform.getElements()[0] * brushMatrix.getElements()[0] * 0.75f);
                    float scaleY = MathUtils.abs(pathTransform.getElements()[3] * brushMatrix.getElements()[3] * 0.75f);
                    if (scaleX != 0)
                        scaleX = scaleX < 1 ? 1 / scaleX : 1;
                    else
                        scaleX = 1;
                    if (scaleY != 0)
                        scaleY = scaleY < 1 ? 1 / scaleY : 1;
                    else
                        scaleY = 1;

                    // Bitmap size is the box size times the upscale factor; for example, a box
                    // from 0 to 40 with scaleX 2 gives a width of 80.
                    int width = TypeHelper.toInt((maxX - minX) * scaleX);
                    int height = TypeHelper.toInt((maxY - minY) * scaleY * 1f);

                    Bitmap2 newBitmapProto = new Bitmap2(width, height);
                    try {

                        Renderer g1 = Renderer.wrap(newBitmapProto.getNativeImage());
                        try {
                            g1.setInterpolationMode(3);
                            g1.setAlpha(1f);
                            // The background is drawn through brush inverse, path transform, 0.75
                            // and the upscale factor, with a one-pixel shift left, so it lines up
                            // under the outline in brush space.
                            g1.translate(-1, 0);
                            g1.multiplyTransform(brushMatrix);
                            g1.multiplyTransform(pathTransform);
                            g1.scale(0.75f, 0.75f, 1);
                            g1.scale(scaleX, scaleY, 1);
                            g1.drawImage(bmp, 0, 0);
                            // After reset, the outline and texture are scaled by the same factors
                            // directly, because fillPath uses the untransformed renderer.
                            g1.reset();
                            p.transform(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
                            brush.scale(scaleX, scaleY, 1);

                            g1.fillPath(brush, p);
                            MemoryStream ms2 = new MemoryStream();
                            try {
                                // Saved with the original brush's colour type, then wrapped as the
                                // replacement ImageData.
                                newBitmapProto.saveToStream(ms2, pngBitmap.getColorType());
                                ImageData png2 = new ImageData(ByteConverter2.toBytes(ms2));

                                png2.setClip(png.getClip());
                                // The larger bitmap is compensated by scaling the transform by
                                // 1/scaleX and 1/scaleY; for example, 80 pixels at scaleX 2
                                // display at the original 40. This call acts on the transform
                                // returned by png.getTransform(), which is then handed to png2.
                                png.getTransform().scale(1 / scaleX, 1 / scaleY, 0);
                                png2.setTransform(png.getTransform());
                                png2.setAlphaMask(png.getAlphaMask());
                                // The path keeps its geometry but now paints the composited bitmap
                                // with the old clip, transform and alpha mask.
                                path.setBrush(png2);
                            } finally {
                                ms2.dispose();
                            }
                        } finally {
                            g1.dispose();
                        }
                    } finally {
                        newBitmapProto.dispose();
                    }
                } finally {
                    g.dispose();
                }
            } finally {
                bmp.dispose();
            }
        } finally {
            pngBitmap.dispose();
        }
    }

    /**
     * Replaces a semi-transparent clip-region brush with an image brush. It renders everything
     * before the path onto a background-filled page bitmap, draws the path itself on top, then
     * crops the path's bounds out of that bitmap.
     */
    private void renderFull(GraphicsPath2 path) {
        ShapeTransformVisitor visitor = new ShapeTransformVisitor();
        // Bounds are taken before the brush is replaced; they set both the crop rectangle and the
        // new brush's placement.
        RectangleF2 bounds = visitor.computeBounds((ContentNode) path);

        ContentNode root = path;
        while (root.getParent() != null)
            root = root.getParent();
        Page2 page = TypeHelper.findAncestor(root, Page2.class);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap bmp = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(page.getRoundedX(), page.getRoundedY());
        try {

            Renderer g = Renderer.wrap(bmp);
            try {
                // Clearing to the default background keeps areas with nothing drawn under the path
                // from being transparent.
                g.clear(Colors.getDefaultBackground(), new IntRectangle(IntPoint.zero, bmp.getSize()));
                this.target = path;
                renderNode(page, g);
                this.stopped = false;
                this.target = null;
                // The second pass draws only the path, now that stopped and target have been
                // cleared.
                renderNode(path, g);

                Matrix2 matrix = new Matrix2();
                // The 4/3 scale converts bounds into bitmap pixels here; the 0.75 factors below
                // convert back.
                matrix.scale(4 / 3f, 4 / 3f);

                FloatPoint[] p = new FloatPoint[]{bounds.getSize().copy()};
                matrix.transformPoints(p);
                // Ceil makes the bitmap cover the full bounds. For example, a width of 30.3
                // becomes 40.4, which rounds up to 41 pixels, giving x = (40.4 − 41) / 40.4 ≈
                // −0.0149. x and y are zero or negative.
                int width = TypeHelper.toInt(MathUtils.ceil(p[0].getX()));
                int height = TypeHelper.toInt(MathUtils.ceil(p[0].getY()));
                float x = (p[0].getX() - (float) width) / p[0].getX();
                float y = (p[0].getY() - (float) height) / p[0].getY();

                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap pngBitmap = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(width, height);
                try {

                    Renderer g1 = Renderer.wrap(pngBitmap);
                    try {

                        MemoryStream stream = new MemoryStream();
                        try {
                            Matrix2 transform = g1.getTransform();
                            FloatPoint[] offset = new FloatPoint[]{bounds.getLocation()};
                            matrix.transformPoints(offset);
                            // Shifting by the scaled bounds origin puts the path's area at the
                            // bitmap's top-left corner.
                            transform.translate(-offset[0].getX(), -offset[0].getY());
                            g1.setTransform(transform);
                            g1.drawImage(bmp, 0, 0);
                            ImageEncoder.encode(pngBitmap, stream, 100);
                            ImageData png = new ImageData(stream.toArray());

                            // The image is placed at the bounds origin and scaled by 0.75(1 + x).
                            // In the example above, 41 × 0.75 × (1 − 0.0149) ≈ 30.3, so the
                            // rounded-up pixels still span about the original width.
                            png.getTransform().translate(bounds.getX(), bounds.getY());
                            matrix = new Matrix2();
                            matrix.scale(0.75f + 0.75f * x, 0.75f + 0.75f * y);
                            png.getTransform().multiply(MatrixFormatter.toAffineMatrix(matrix));
                            path.setBrush(png);
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        g1.dispose();
                    }
                } finally {
                    pngBitmap.dispose();
                }
            } finally {
                g.dispose();
            }
        } finally {
            bmp.dispose();
        }
    }

    /**
     * Raised when the target path or page image is reached, and checked by every override.
     * renderFull and renderScaled reset it after their first pass.
     */
    private boolean stopped;

    /**
     * Returns a copy of the image whose pixels are the page as rendered up to and including that
     * image, cropped to the image's placement and resampled to its native pixel size. The original
     * image is not modified.
     */
    public RasterImage2 renderImage(RasterImage2 image) {
        this.page = image;

        ContentNode root = image;
        while (root.getParent() != null)
            root = root.getParent();
        Page2 page = TypeHelper.findAncestor(root, Page2.class);

        RectangleF2 imageBounds;
        MemoryStream ms = new MemoryStream(image.getData());
        try {
            // The image data is decoded only to read its native pixel size; the decoded image is
            // disposed immediately.
            ImageBase img = ImageBase.load(ms);
            try {
                imageBounds = new RectangleF2(0, 0, img.getSize().getX(), img.getSize().getY());
            } finally {
                img.dispose();
            }
        } finally {
            ms.dispose();
        }
        // The image's placement rectangle on the page, used as the crop offset and as the divisor
        // of the resampling scale.
        RectangleF2 bounds = image.createRectangle();

        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap bmp = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(page.getRoundedX(), page.getRoundedY());
        try {

            Renderer g = Renderer.wrap(bmp);
            try {
                // Stops right after the image is drawn, because visit(RasterImage2) raises stopped
                // once page is reached.
                renderNode(page, g);
                int width = MathUtil.roundToInt(MathUtils.scale(image.getSize().getX(), page.getX()));
                int height = MathUtil.roundToInt(MathUtils.scale(image.getSize().getY(), page.getY()));

                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap imageBitmap = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(width, height);
                try {

                    Renderer g1 = Renderer.wrap(imageBitmap);
                    try {
                        g1.setInterpolationMode(3);
                        g1.setAlpha(1f);
                        g1.translate(-bounds.getLocation().getX(), -bounds.getLocation().getY());
                        // Applying the inverse of the page renderer's transform, after shifting by
                        // the placement origin, maps the page bitmap so that the image's area
                        // lands at the crop bitmap's origin.
                        Matrix2 matrix = g.getTransform();
                        matrix.invert();
                        g1.multiplyTransform(matrix);
                        g1.drawImage(bmp, FloatPoint.zero);
                    } finally {
                        g1.dispose();
                    }
                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap newBitmap = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap(TypeHelper.toInt(imageBounds.getWidth()), TypeHelper.toInt(imageBounds.getHeight()));
                    try {
                        Renderer g2 = Renderer.wrap(newBitmap);
                        try {
                            g2.setInterpolationMode(3);
                            g2.setAlpha(1f);
                            // Each axis scale is native pixel size divided by the placement size
                            // at 96 dpi, so the cropped region fills the native-size bitmap
                            // exactly.
                            g2.setScale(imageBounds.getWidth() / MathUtil.dpiScale(bounds.getWidth(), 96.0), imageBounds.getHeight() / MathUtil.scaleForDpi(bounds.getHeight(), 96.0));
                            g2.clear(Color2.getTransparent());
                            g2.drawImage(imageBitmap, FloatPoint.zero);
                        } finally {
                            g2.dispose();
                        }
                        MemoryStream imageStream = new MemoryStream();
                        try {
                            // The result is encoded as JPEG, and the stream is rewound before its
                            // bytes are read.
                            newBitmap.save(imageStream, ImageFormat2.getJpeg());
                            imageStream.seek(0, 0);
                            // Colour model, size, colour table and transparency come from the
                            // source image; only the pixel data is replaced.
                            RasterImage2 newRaster = new RasterImage2(image.getColorModel(), image.getSize(), imageStream.toArray(), image.getColorTable(), image.getTransparency());
                            newRaster.setState(image.getState());
                            return newRaster;
                        } finally {
                            imageStream.dispose();
                        }
                    } finally {
                        newBitmap.dispose();
                    }
                } finally {
                    imageBitmap.dispose();
                }
            } finally {
                g.dispose();
            }
        } finally {
            bmp.dispose();
        }
    }
}
