package com.belvovio.viewer.internal.c.a.e.a.tiling;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntSize;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.graphics.TextureBrush;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.RenderingKeys;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A factory for creating paints using tiling optimizations.
 */
public class TiledPaintFactory {

    private LinearGradientBrush2 colorMap;
    private VectorPath shape;

    public TiledPaintFactory(LinearGradientBrush2 brush, VectorPath shape) {
        this.colorMap = brush;
        this.shape = shape;
    }

    /**
     * Gets a PaintContext object suitable for rendering into a defined
     * rectangular area of the device coordinate space of the given Graphics2D
     * An implementation of this method should collaborate with the given
     * Graphics2D properties (such as rendering hints, etc.) to create an
     * effective PaintContext to work with that Graphics2D.
     *
     * @param destModel         the requested color representation of the output pixels
     * @param deviceBounds      the bounding rectangle in device space where the paint is to be
     *                          applied, or null if the bounds are unknown
     * @param userBounds        the bounding rectangle in the coordinate system prior to any
     *                          transforms being applied to the Graphics2D where the paint is to be
     *                          applied, or null if the bounds are unknown
     * @param userToDeviceXform the transform from the coordinate system before transforms
     *                          have been applied to Graphics2D during the paint process to the
     *                          coordinate system before transforms have been applied to the
     *                          Graphics2D during the paint process
     * @param hints             the current hints in effect on the Graphics2D.
     * @return a PaintContext representing the color pattern of color patch
     *         created according to specified color map and shape.
     */
    public PaintContext createContext4(ColorModel destModel,
                                       Rectangle deviceBounds, Rectangle2D userBounds,
                                       AffineTransform userToDeviceXform, RenderingHints hints) {
        // The device transform is copied first, so appending the gradient transform never changes
        // the caller's userToDeviceXform.
        Matrix2 xform = Matrix2.wrap(new AffineTransform(userToDeviceXform));
        // apply the gradient's own transform
        xform.append(colorMap.getTransform());

        // Standard strategy is to render a small tile, and then use that as a
        // texture

        // Snap shape to pixels to produce a flat rectangle-friendly polygon
        VectorPath shapePath = GeometrySnapper.snapToPixels(shape, xform);

        // Sample directly when the visible area is small
        if (hints.containsKey(RenderingKeys.graphicsKey)) {
            // The hint value is cast to Canvas2, so anything stored under this key must be a
            // Canvas2.
            Canvas2 canvas = (Canvas2) hints.get(RenderingKeys.graphicsKey);
            Rectangle clipBounds = canvas.getClip3().getBounds();
            clipBounds = clipBounds.intersection(deviceBounds);
            // use sampling paint for small areas
            // (number of pixels as threshold)
            double area = clipBounds.getWidth() * clipBounds.getHeight();
            // The threshold is 1,048,576 pixels. A 1000 x 1000 clip area (1,000,000) is sampled
            // per pixel with no tile.
            if (area <= 1024 * 1024)
                return new SampledPaintContext(colorMap, shape, xform, shapePath);
        }

        // The count is taken after snapping and flattening. SampledPaintContext builds one
        // triangle per point and searches them per pixel, so only short paths are sampled
        // directly.
        int numPoints = shapePath.getPoints().length;
        // sample path if not many points
        if (numPoints <= 257)
            return new SampledPaintContext(colorMap, shape, xform, shapePath);

        // optimize by tiling
        return createTiledContext(destModel, deviceBounds, userBounds, hints,
                xform, shapePath);
    }

    private PaintContext createTiledContext(ColorModel destModel,
                                            Rectangle deviceBounds, Rectangle2D userBounds,
                                            RenderingHints hints, Matrix2 xform, VectorPath shapePath) {
        // Determine what user-space area of gradient to cover in tile
        FloatPoint startPt = colorMap.getStartPoint();
        // Tile bounds are taken in user space from the untransformed shape, while devBounds below
        // uses the device-space path and start point.
        FloatRectangle tileBounds = computeTileBounds(shape, startPt);

        // Compute bounds of the device-space shape
        FloatRectangle devBounds = computeTileBounds(shapePath, GeometryMath.transformPoint(colorMap
                .getStartPoint(), xform));

        // Determine what transformed size of image would be required to
        // represent this
        IntSize tileSize = computeTileSize(tileBounds, devBounds, xform);

        // Determine affine transformation to map shape bounds into the tile image
        Matrix2 unitSquareXform = createTileTransform(tileBounds, tileSize);

        // Snap shape to pixels in tile space to produce a flat
        // rectangle-friendly polygon
        VectorPath tileShapePath = GeometrySnapper.snapToPixels(shape, unitSquareXform);
        // The start point is moved into tile-image space so it lines up with tileShapePath.
        startPt = GeometryMath.transformPoint(startPt, unitSquareXform);

        // Copy the color map to avoid changing the original
        LinearGradientBrush2 tileGradMap = (LinearGradientBrush2) colorMap.deepClone();
        // tileShapePath is already in tile-image space, so the clone gets an identity transform.
        // Keeping the gradient's transform would apply it twice.
        tileGradMap.setTransform(new Matrix2());
        tileGradMap.setStartPoint(startPt);

        // create tile image
        PixelBitmap tile = renderTile(tileSize, tileGradMap,
                tileShapePath);

        // create wrapping texture
        TextureBrush texturePaint = createTextureContext(tile,
                unitSquareXform, xform);

        PaintContext tiledGradContext;

        // An identity transform is passed because the texture brush already carries the
        // tile-to-device transform set in createTextureContext.
        tiledGradContext = texturePaint.createContext(destModel,
                deviceBounds, userBounds, new AffineTransform(),
                hints);

        return tiledGradContext;
    }

    /**
     * Computes the raw bounds for a tiled gradient.
     * For wrap mode 4 the bounds are extended to include the start point
     * of the gradient.
     *
     * @param shapePath the shape whose bounds are used
     * @param startPt   the start point of the gradient
     * @return the tile bounds
     */
    private FloatRectangle computeTileBounds(VectorPath shapePath,
                                             FloatPoint startPt) {
        Rectangle2D shapeBounds = shapePath.getBounds2D();
        FloatRectangle tileBounds = new FloatRectangle((float) shapeBounds.getX(),
                (float) shapeBounds.getY(), (float) shapeBounds.getWidth(),
                (float) shapeBounds.getHeight());

        // for other wrap modes, bounds are shape bounds
        if (colorMap.getWrapMode() != 4) {
            return tileBounds;
        }

        // otherwise tile is expanded to include the start point
        if (startPt.getX() < tileBounds.getLeft()) {
            // The box grows left to the start point. For x = 10, width 20 and start x = 4: diff =
            // 6, x becomes 4 and width 26, covering 4..30.
            float diff = tileBounds.getX() - startPt.getX();
            tileBounds.setX(startPt.getX());
            tileBounds.setWidth(tileBounds.getWidth() + diff);
        } else if (startPt.getX() > tileBounds.getRight()) {
            float diff = startPt.getX() - tileBounds.getRight();
            tileBounds.setWidth(tileBounds.getWidth() + diff);
        }

        if (startPt.getY() < tileBounds.getTop()) {
            float diff = tileBounds.getY() - startPt.getY();
            tileBounds.setY(startPt.getY());
            tileBounds.setHeight(tileBounds.getHeight() + diff);
        } else if (startPt.getY() > tileBounds.getBottom()) {
            float diff = startPt.getY() - tileBounds.getBottom();
            tileBounds.setHeight(tileBounds.getHeight() + diff);
        }

        return tileBounds;
    }

    /**
     * Upper limit, in pixels, for the longer side of a tile image.
     */
    private static final int MAX_TILE_SIZE = 256;

    /**
     * Compute the size of image required to render the shape at the device
     * resolution.
     *
     * @param boundsRect        raw bounds of the tile
     * @param devicePolyBounds  the device bounds of the transformed polygon
     * @param user2DeviceXform  the user to device transform
     * @return the tile image size
     */
    private IntSize computeTileSize(FloatRectangle boundsRect,
                                    FloatRectangle devicePolyBounds, Matrix2 user2DeviceXform) {

        // Compute the req'd size for the flattened image
        double flattenedWid = MAX_TILE_SIZE;
        double flattenedHt = MAX_TILE_SIZE;

        // The longer side keeps MAX_TILE_SIZE and the other side is scaled by the aspect ratio.
        // Bounds of 400 x 100 (ratio 4) give 256 x 64. Bounds of 100 x 200 (ratio 0.5) give 128 x
        // 256.
        double bboxAspectRatio = boundsRect.getWidth() / boundsRect.getHeight();
        if (bboxAspectRatio > 1) {
            // scale down height to match aspect
            flattenedHt = flattenedHt / bboxAspectRatio;
        } else {
            // scale down width to match aspect
            flattenedWid = flattenedWid * bboxAspectRatio;
        }
        double flatSize = flattenedWid * flattenedHt;

        // device area is used to set area in case of no transform or just shift
        double deviceArea = 0;
        // Rotation or shear makes the shear entries non-zero. In that case the device bounding box
        // would overstate the area, so the lengths of two transformed tile edges are multiplied
        // instead.
        if (user2DeviceXform.getTransform().getShearX() == 0
                && user2DeviceXform.getTransform().getShearY() == 0) {
            deviceArea = devicePolyBounds.getWidth()
                    * devicePolyBounds.getHeight();
        } else {
            FloatPoint devCorner0 = new FloatPoint(
                    (float) boundsRect.getLeft(),
                    (float) boundsRect.getTop());
            FloatPoint devicePtMinMin = GeometryMath.transformPoint(devCorner0, user2DeviceXform);
            FloatPoint devCorner1 = new FloatPoint(
                    (float) boundsRect.getRight(), (float) boundsRect.getTop());
            FloatPoint devicePtMaxMin = GeometryMath.transformPoint(devCorner1, user2DeviceXform);
            FloatPoint devCorner2 = new FloatPoint(
                    (float) boundsRect.getLeft(),
                    (float) boundsRect.getBottom());
            FloatPoint devicePtMinMax = GeometryMath.transformPoint(devCorner2, user2DeviceXform);

            double devWid = GeometryMath.distance(devicePtMinMin,
                    devicePtMaxMin);
            double devHt = GeometryMath.distance(devicePtMinMin,
                    devicePtMinMax);
            deviceArea = devWid * devHt;
        }

        // If image size at max resolution is smaller than max tile size,
        // render at max resolution.
        if (flatSize > deviceArea) {
            // The tile only shrinks, never grows, and it keeps its aspect ratio. With 256 x 64
            // (area 16384) and a device area of 4096, scale = 2 and the tile becomes 128 x 32. A
            // device area of 0 makes scale infinite, and the sizes then fall to 0.
            double scale = Math.sqrt(flatSize / deviceArea);
            flattenedHt /= scale;
            flattenedWid /= scale;
        }

        // At least one pixel per side, so an empty or degenerate shape still yields a valid
        // bitmap.
        int imageWid = Math.max(1, (int) Math.round(flattenedWid));
        int imageHt = Math.max(1, (int) Math.round(flattenedHt));
        return new IntSize(imageWid, imageHt);
    }

    /**
     * Create a transform which maps the tile bounds into the tile image.
     *
     * @param tileBounds the raw bounds of the tile
     * @param imageSize  the size of the tile image
     * @return the tile transform
     */
    private Matrix2 createTileTransform(FloatRectangle tileBounds,
                                        IntSize imageSize) {
        // A single uniform factor maps the longer side of the bounds onto the longer image side.
        // Bounds of 400 x 100 with an image of 256 x 64 give 0.64.
        float fillSize = Math.max(imageSize.getWidth(), imageSize.getHeight());
        float scaleFactor = fillSize
                / Math.max(tileBounds.getWidth(), tileBounds.getHeight());

        float translateX = -tileBounds.getX();
        float translateY = -tileBounds.getY();
        float scaleX = scaleFactor;
        float scaleY = scaleFactor;

        // scale, then move the tile origin to zero
        Matrix2 imageXform = new Matrix2();
        imageXform.scale(scaleX, scaleY);
        imageXform.translate8(translateX, translateY);

        return imageXform;
    }

    /**
     * Creates a flat image which represents the appearance of the gradient when
     * tiled over its shape.
     *
     * @param imageSize       the size of image to create
     * @param gradMap         the gradient to render
     * @param unitSquareShape the shape to shade, in tile image coordinates
     * @return a new image with the flattened gradient
     */
    private PixelBitmap renderTile(IntSize imageSize, LinearGradientBrush2 gradMap,
                                   VectorPath unitSquareShape) {
        PixelBitmap image = new PixelBitmap(imageSize.getWidth(), imageSize
                .getHeight(), /* 32 bpp ARGB */2498570);
        Canvas2 imageCanvas = Canvas2.create(image);

        // create the shading paint
        TilePaint shading = new TilePaint(gradMap, unitSquareShape);

        // render shading over entire tile
        imageCanvas.getGraphics2D().setPaint(shading);
        // The whole tile is filled. Pixels outside the shape come back fully transparent from
        // SampledPaintContext.
        imageCanvas.getGraphics2D().fill(new Rectangle(0, 0, imageSize.getWidth(), imageSize.getHeight()));

        return image;
    }

    /**
     * Create a texture which forms the basis for the tiled fill. The texture
     * transform causes it to be positioned at the desired location and to have
     * the desired size.
     *
     * @param tile                  the image to texture with
     * @param unitSquareToTileXform the transform from user space to tile image space
     * @param user2DeviceXform      the transform applicable to the tile, in device coordinate
     *                              space
     * @return the texture brush which fills the polygon with the gradient
     */
    private TextureBrush createTextureContext(PixelBitmap tile,
                                              Matrix2 unitSquareToTileXform, Matrix2 user2DeviceXform) {
        // Texture xform is inverse of tile xform
        Matrix2 xform = unitSquareToTileXform.copy();
        // The inverse takes tile pixels back to user space; concatenating user2DeviceXform then
        // carries them on to device space.
        xform.invert();
        xform.concatenate(user2DeviceXform, 1);
        // The texture uses the gradient's wrap mode, so it repeats the way the gradient would.
        TextureBrush textureBrush = new TextureBrush(tile, colorMap.getWrapMode());
        textureBrush.setTransform7(xform);
        return textureBrush;
    }

}
