/*
 * Builds a reflection of a drawing shape. The shape is copied, optionally blurred, rasterized over
 * part of its bounds with an alpha fade, mirrored vertically and shifted by a computed offset.
 * transform checks the alignment, then runs applyBlur and then applyLayout, which calls
 * applyScaling, which calls createReflection and renderToBytes. A page index of 4 changes the
 * order of mirroring and rasterizing, which part of the bounds is kept, the offset formula and the
 * fade direction. Options from the base renderer decide the scale factor, blur support, render
 * mode and where messages go.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.words.layout.internal.Bitmap;
import com.belvovio.viewer.internal.core.words.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.words.layout.internal.CanvasContext;
import com.belvovio.viewer.internal.core.words.layout.internal.DrawingNode;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.words.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.words.layout.internal.FlipHelper;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.core.words.layout.internal.ImageEncoder;
import com.belvovio.viewer.internal.core.words.layout.internal.ImageReader;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.core.words.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.core.words.layout.internal.RenderMode;
import com.belvovio.viewer.internal.core.words.layout.internal.ScaleHelper;

/// <summary>
/// Creates reflected object beneath it.
/// </summary>
final class ReflectionEffect extends BaseRenderer
{
    private ReflectionSettings effects;

    public ReflectionEffect(ReflectionSettings reflect, RenderContext5 options)
    {
        super(options);
        this.effects = reflect;
    }

    @Override
    public final DrawingShape transform(DrawingShape item) throws Exception
    {
        // Unsupported alignment specified.
        if (this.effects.getAlignment() != 7 && this.effects.getAlignment() != 6 && this.effects.getAlignment() != 8) {
            this.getOptions().writeMessage(2, "Unexpected alignment of reflection, reflection will not be rendered");
            return null;
        }

        // Blur runs first and returns a duplicate, so layout works on that copy rather than on
        // item.
        DrawingShape result = this.applyLayout(this.applyBlur(item));

        return result;
    }

    private DrawingShape applyLayout(DrawingShape item) throws Exception
    {
        BoundsCalculator measurer = new BoundsCalculator();
        // Bounds are measured once, before any transform, and drive both the offset and the mirror
        // point.
        BoundsRect bounds = measurer.measure((DrawingNode) item);

        DrawingShape result;
        float dy;

        if (this.getOptions().getPageIndex() == 4) {
            // Here mirrorImage changes item's matrix and FlipHelper is applied to the same item,
            // and only then does applyScaling rasterize it.
            FlipHelper.flip(mirrorImage(item, bounds), true, false, false);
            result = this.applyScaling(item);

            // The offset is the full measured extent plus the distance, e.g. extent 80 and
            // distance 5 give 85.
            dy = bounds.getWidth() + (float)this.effects.getDistance();
        }
        else {
            result = mirrorImage(this.applyScaling(item), bounds);

            // The offset scales the extent by the reflection size: extent 100, size 0.5 and
            // distance 10 give 60.
            dy = bounds.getWidth()*(float)this.effects.getSize() + (float)this.effects.getDistance();
        }

        // Subtracts twice the gap between the shape bottom and the resources bottom; with bottoms
        // 120 and 100, an offset of 60 becomes 20.
        dy -= (bounds.getBottom() - this.getOptions().getResources().getBottom()) * 2;

        if (result.getContent() == null)
            result.setContent(new Matrix3());
        result.getContent().translate(0, dy, 1);
        return result;
    }

    private static DrawingShape mirrorImage(DrawingShape item, BoundsRect bounds)
    {
        // The bounds are packed into one long; the low 32 bits as a float and the high float give
        // the x and y of the mirror point.
        long rootMatrix = ArchiveUtil.packBounds(bounds);
        if (item.getContent() == null)
            item.setContent(new Matrix3());
        // Moving the point to the origin, flipping y and moving back reflects the shape about the
        // horizontal line through that point.
        item.getContent().translate(-Float.intBitsToFloat((int)rootMatrix), -GeometryMath.highFloat(rootMatrix), 1);

        item.getContent().scale(1, -1, 1);

        item.getContent().translate(Float.intBitsToFloat((int)rootMatrix), GeometryMath.highFloat(rootMatrix), 1);
        return item;
    }

    private DrawingShape applyBlur(DrawingShape item) throws Exception
    {
        // The item is always duplicated, so even the zero-radius path returns a copy.
        DrawingShape result = (DrawingShape)item.duplicate();
        if (DoubleComparer.isZero(this.effects.getBlurRadius()))
            return result;

        // Blur is applied only when the page number is 2; otherwise a message notes that it is
        // skipped and the unblurred copy is returned.
        if (this.getOptions().getPageNumber() == 2) {
            CloneableFormat args = new CloneableFormat();
            // The radius is converted to pixels before it reaches ImagePlacer.
            args.setDoubleValue(this.toPixels(this.effects.getBlurRadius()));

            ImagePlacer handler = new ImagePlacer(args, this.getOptions());
            result = handler.transform(result);
        } else {
            this.getOptions().writeMessage(2, "Blur is not applied to reflection in simplified DrawingML effects rendering mode.");
        }
        return result;
    }

    private DrawingShape applyScaling(DrawingShape item) throws Exception
    {
        // With a factor of 1, both scaling calls are skipped.
        int pixelsPerPoint = this.getOptions().getScaleFactor();

        ScaleHelper handler = new ScaleHelper();
        // The item is scaled by the factor before rasterizing, and the result is scaled back with
        // the arguments reversed afterwards.
        if (1 != pixelsPerPoint)
            handler.scale(item, pixelsPerPoint, 1);

        DrawingShape result = this.createReflection(item);

        if (1 != pixelsPerPoint)
            handler.scale(result, 1, pixelsPerPoint);
        if (result.getContent() == null)
            result.setContent(new Matrix3());
        return result;
    }

    private DrawingShape createReflection(DrawingShape item) throws Exception
    {
        BoundsRect bounds = this.getMeasurer().measure((DrawingNode) item);
        // The margin is the part of the extent dropped by the size fraction: extent 100 with size
        // 0.4 gives margin 60, leaving 40.
        float margin = bounds.getWidth()*(float)(1.0 - this.effects.getSize());
        BoundsRect reflectBounds;

        // Page index 4 keeps the leading part of the bounds; otherwise the region starts margin
        // further on, keeping the trailing part.
        if (this.getOptions().getPageIndex() == 4)
            reflectBounds = new BoundsRect(bounds.getX(), bounds.getY(), bounds.getHeight(), bounds.getWidth()-margin);
        else
            reflectBounds = new BoundsRect(bounds.getX(), bounds.getY()+margin, bounds.getHeight(), bounds.getWidth()-margin);

        DrawingShape result = new DrawingShape();

        // Regions under 0.5 in either dimension are not rasterized and give a shape with no
        // content.
        if (DoubleComparer.isAtLeast(reflectBounds.getHeight(), 0.5f) && DoubleComparer.isAtLeast(
                reflectBounds.getWidth(),
                0.5f
                )
                ) {
            byte[] srcBytes = this.renderToBytes(reflectBounds, item, 1);
            ImageSize size = ImageReader.read(srcBytes);
            // The decoded image's point size, not the region size, sets the new content's extent,
            // and the content is placed at the original bounds origin.
            long shapeBounds = FloatBits.pack((float)size.getWidthPoints(), (float)size.getHeightPoints());
            result.setContent(
                    new PathSegment3(GeometryMath.pack(bounds.getX(), bounds.getY()), shapeBounds, srcBytes));
        }

        return result;
    }

    private byte[] renderToBytes(BoundsRect bounds, DrawingShape object, int scale) throws Exception
    {
        int width = DoubleComparer.toInt(ArchiveUtil.pointToPixel(bounds.getHeight()));
        int height = DoubleComparer.toInt(ArchiveUtil.pointToPixel(bounds.getWidth()));

        if (object.getContent() == null)
            object.setContent(new Matrix3());
        // Shifting by the region origin puts the region's corner at the bitmap origin, so only
        // that area lands on the image; this changes object's own matrix.
        object.getContent().translate(-bounds.getX(), -bounds.getY(), 1);

        Bitmap image = new Bitmap(width, height);
        try {
            CanvasContext g = new CanvasContext(image);
            try {
                g.begin();
                RenderMode renderer = new RenderMode(this.getOptions().getStyleData().getMode());

                renderer.render(object, g);
            }
            finally {
            g.dispose();
        }

            ImageEncoder encoder = new ImageEncoder(image);
            // Alpha fractions become 0 to 255 by truncation (0.5 gives 127); start and end are
            // swapped for page index 4, so the fade runs the other way.
            if (this.getOptions().getPageIndex() == 4)
                encoder.configure(
                        (int)(this.effects.getAlphaStart()*255.0),
                        (int)(this.effects.getAlphaEnd()*255.0),
                        1
                );
            else
                encoder.configure(
                        (int)(this.effects.getAlphaEnd()*255.0),
                        (int)(this.effects.getAlphaStart()*255.0),
                        1
                );
            return encoder.getImageBytes();
        } finally {
            image.dispose();
        }
    }
}
