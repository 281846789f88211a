/*
 * Builds the outline that an object is wrapped around, from one of five sources chosen by mode: 0
 * freeform paths, 1 image bytes with bounds, 2 outline paths, 3 a drawing with bounds, 4 a bare
 * rectangle. The setters pick the mode and drop content of other kinds. getShape computes the
 * outline on its first call and keeps returning that result. A failure during computation falls
 * back to the content's bounding rectangle and sends a warning to the listener if one is set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;

final class ShapeWrapper {
    /**
     * Selects the branch in computeWrap and buildCanvas; it starts at 0, the path mode.
     */
    private int mode;
    private ArrayList<DecorationRenderer> paths = new ArrayList();
    private byte[] imageBytes;
    private BoundsRect bounds;
    private DrawingShape canvas;
    private PathCollection shape;
    private Path2 result;
    private ShapeVisitor listener;

    ShapeWrapper(ShapeVisitor listener) {
        this.bounds = BoundsRect.EMPTY;
        this.listener = listener;
    }

    final void setPath(DecorationRenderer path) {
        if (path == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: path");
        } else {
            // Calls made in the same mode accumulate paths; switching into mode 0 first drops
            // earlier paths and image bytes.
            if (this.mode != 0) {
                this.paths.clear();
                this.imageBytes = null;
                this.mode = 0;
            }

            this.addPath(path);
        }
    }

    final void setImage(byte[] imageBytes, BoundsRect imageBounds) {
        if (imageBytes == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
        } else if (imageBounds.isEmpty()) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBounds");
        } else {
            // Paths collected earlier are kept, and wrapImage uses them first if they yield any
            // geometry.
            this.mode = 1;
            this.imageBytes = imageBytes;
            this.bounds = imageBounds;
        }
    }

    final void setOutline(DecorationRenderer path) {
        if (path == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: path");
        } else {
            // Mirrors setPath: outline paths add up until the mode changes.
            if (this.mode != 2) {
                this.paths.clear();
                this.imageBytes = null;
                this.mode = 2;
            }

            this.addPath(path);
        }
    }

    final void setCanvas(DrawingShape canvas, BoundsRect canvasBounds) {
        if (canvas == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: canvas");
        } else {
            this.paths.clear();
            this.imageBytes = null;
            this.mode = 3;
            this.canvas = canvas;
            this.bounds = canvasBounds;
        }
    }

    final void setBounds(BoundsRect wrapBounds) {
        // Drops every other source, so the outline is only this rectangle.
        this.paths.clear();
        this.imageBytes = null;
        this.canvas = null;
        this.mode = 4;
        this.bounds = wrapBounds;
    }

    final Path2 getShape() throws Exception {
        if (this.result == null) {
            this.computeWrap();
        }

        return this.result;
    }

    final boolean hasContent() {
        // True if any source is set; a non-empty bounds on its own is enough, which covers mode 4.
        return this.paths.size() > 0 || this.imageBytes != null || this.canvas != null || !this.bounds.isEmpty();
    }

    private void addPath(DecorationRenderer path) {
        ListUtil.add(this.paths, path);
    }

    private void computeWrap() throws Exception {
        try {
            switch(this.mode) {
                case 0:
                    this.wrapPaths();
                    break;
                case 1:
                    this.wrapImage();
                    break;
                case 2:
                    this.wrapPaths();
                    break;
                case 3:
                    this.wrapCanvas();
                    break;
                case 4:
                    this.wrapRect();
                    break;
                default:
                    throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: WhatToWrap");
            }

            // With no paths, wrapPaths leaves shape null, so an empty collection is used instead.
            if (this.shape == null) {
                this.shape = new PathCollection();
            }

            this.result = NodeHelper.toPath(this.shape);
            // Segments are built only when no image bytes are held; every setter except setImage
            // clears them.
            if (this.imageBytes == null) {
                SegmentBuilder.buildSegments(this.result);
            }
        } catch (Exception e) {
            // fall back to the bounding square of the wrapped content
            this.result = new Path2(this.getWrapBounds());
            if (this.listener != null) {
                this.listener.visit(new WarningInfo(65536, 4, "Tight wrapping error. Using square instead."));
            }
        }

    }

    private void wrapPaths() throws Exception {
        // The first converted path starts the collection and each later one is appended, so all
        // paths end up in one collection.
        for (DecorationRenderer path : this.paths) {
            PathCollection pathGeometry = PathConverter.convert(path);
            if (this.shape == null) {
                this.shape = new PathCollection(pathGeometry);
            } else {
                this.shape.addAll(pathGeometry);
            }
        }
    }

    private void wrapImage() throws Exception {
        // Paths take precedence only if they produce at least one entry. Otherwise the image bytes
        // are converted within the bounds, and an empty conversion falls back to the bounds
        // rectangle.
        if (this.paths.size() != 0) {
            this.wrapPaths();
            if(this.shape != null && this.shape.size() != 0) {
                return;
            }
        }

        this.shape = MetafileGeometry.convert(this.imageBytes, this.bounds);
        if (this.shape.size() == 0) {
            this.wrapSquare();
        }
    }

    private void wrapSquare() {
        // Corners go top-left, top-right, bottom-right, bottom-left, each packed into a long.
        this.shape = new PathCollection(new Path2(new long[]{GeometryMath.packPoint(this.bounds.getLeft(), this.bounds.getTop()), GeometryMath.packPoint(this.bounds.getRight(), this.bounds.getTop()), GeometryMath.packPoint(this.bounds.getRight(), this.bounds.getBottom()), GeometryMath.packPoint(this.bounds.getLeft(), this.bounds.getBottom())}));
    }

    private void wrapCanvas() throws Exception {
        this.shape = ImageCollector.collectImages(this.canvas, this.bounds);
    }

    private void wrapRect() {
        this.shape = new PathCollection(new Path2(this.bounds));
    }

    private BoundsRect getWrapBounds() throws Exception {
        // Measures a drawing rebuilt from the current source; only modes 0 to 3 have one, and
        // buildCanvas throws for any other mode.
        DrawingShape canvas = this.buildCanvas();
        BoundsCalculator wrapper = new BoundsCalculator();
        return wrapper.calculate((RenderContext2) canvas);
    }

    private DrawingShape buildCanvas() {
        switch(this.mode) {
            case 0:
            case 2:
                return this.buildPathCanvas();
            case 1:
                return this.buildImageCanvas();
            case 3:
                return this.canvas;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: WhatToWrap");
        }
    }

    private DrawingShape buildPathCanvas() {
        DrawingShape canvas = new DrawingShape();
        canvas.addPaths(this.paths);
        return canvas;
    }

    private DrawingShape buildImageCanvas() {
        DrawingShape canvas = new DrawingShape();
        // The image is placed at the bounds' top-left corner with the bounds' width and height.
        canvas.addImage(new PathSegment3(GeometryMath.packPoint(this.bounds.getLeft(), this.bounds.getTop()), FloatBits.packSize(this.bounds.getWidth(), this.bounds.getHeight()), this.imageBytes));
        return canvas;
    }
}
