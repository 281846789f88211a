/*
 * Blends pixels inside a clip rectangle into a pixel array that a caller hands to writePixels. In
 * the cached path, the pixels to blend come from a destination image painted through a Painter
 * into an array-backed sink. Otherwise another pixel sink is asked to write the requested bounds
 * directly. Each pixel pair is combined by the blend mode looked up from the key, at a fixed
 * opacity, with a choice of whether the target's alpha byte is kept. Source coordinates are taken
 * relative to the clip origin and shifted by the offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.blend.BlendMode;
import com.belvovio.viewer.internal.c.a.cd.g.compositing.BlendModes;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.system.Delegate;

public class RegionBlender implements PixelSink
{
    private Painter bridge;
    private PixelSink source;
    /**
     * Filled by copying, so later changes to the caller's rectangle do not affect this blender.
     */
    private Rectangle2 clipBounds = new Rectangle2();
    private long key;
    private byte alpha;
    private Point2 offset = new Point2();
    /**
     * True only after the image constructors; selects painting through the bridge instead of
     * asking the source to write.
     */
    private boolean cached;
    private boolean skipTransparent;

    public RegionBlender(ManagedImage destination, Rectangle2 clipBounds, long blendKey, byte alpha)
    {
        this(destination, clipBounds, blendKey, alpha, new Point2(), true);
    }

    public RegionBlender(ManagedImage destination, Rectangle2 clipBounds, long blendKey, byte alpha, Point2 offset)
    {
        this(destination, clipBounds, blendKey, alpha, offset, true);
    }

    public RegionBlender(ManagedImage destination,  Rectangle2 clipBounds, long blendKey, byte alpha,  Point2 offset, boolean skipTransparent)
    {
        clipBounds.copyTo(this.clipBounds);
        offset.copyTo(this.offset);
        this.skipTransparent = skipTransparent;
        this.key = blendKey;
        this.alpha = alpha;

        this.cached = true;
        // The painter reads the destination image into this array-backed sink, which prepareRegion
        // later reads.
        this.source = new ArrayTransferState();
        this.bridge = new Painter(destination, source);
    }
    
    public RegionBlender(PixelSink blendSource, Rectangle2 clipBounds, long blendKey, byte alpha)
    
    {
        this(blendSource, clipBounds, blendKey, alpha, new Point2(), true);
    }
    
    public RegionBlender(PixelSink blendSource, Rectangle2 clipBounds, long blendKey, byte alpha, Point2 offset)
    {
        this(blendSource, clipBounds, blendKey, alpha, offset, true);
    }
    
    /**
     * Leaves the bridge null and cached false, so prepareRegion always uses the direct-write path.
     */
    public RegionBlender(PixelSink blendSource, Rectangle2 clipBounds,  long blendKey, byte alpha,  Point2 offset, boolean skipTransparent)
    {
        clipBounds.copyTo(this.clipBounds);
        this.skipTransparent = skipTransparent;
        this.key = blendKey;
        this.alpha = alpha;
        offset.copyTo(this.offset);
        this.source = blendSource;
    }
    
    @Override
    public final void writePixels( Rectangle2 bounds,  int[] blendedPixels,  Point2 from,  Point2 to)
    {
         // Nothing is blended when the bounds and clip do not overlap. The target array is laid
         // out over the whole bounds.
         Rectangle2 intersection = Rectangle2.intersect(bounds, clipBounds);
         Pair<int[], Rectangle2> pixels = prepareRegion(bounds);
        
         BlendOperation blend;
        // With the flag set, the blended result's alpha is used; with it cleared, the target keeps
        // its own alpha byte. Transparent source pixels are skipped in both cases.
        if (skipTransparent)
        {
            blend = new BlendOperation()
            {
                @Override
                public int blend( BlendMode overlay,  int destPixel,  int sourcePixel, byte opacity)
                {
                    return RegionBlender.blendPixel(overlay, destPixel, sourcePixel, opacity);
                }
            };
        }
        else
        {
            blend = new BlendOperation()
            {
                @Override
                public int blend( BlendMode overlay,  int destPixel,  int sourcePixel, byte opacity)
                {
                    return RegionBlender.blendPreserveAlpha(overlay, destPixel, sourcePixel, opacity);
                }
            };
        }
        if (intersection.isEmpty() == false)
        {
            blendRegion(blendedPixels, bounds, pixels.getFirst(), pixels.getSecond(), key, alpha, blend);
        }
    }

    private Pair<int[], Rectangle2> prepareRegion(final Rectangle2 bounds)
    {
         Rectangle2 intersection = Rectangle2.intersect(bounds, clipBounds);
         // Example: bounds (0,0,10,10), clip (5,5,10,10) and a zero offset give intersection
         // (5,5,5,5) and sourceRegion (0,0,5,5).
         Rectangle2 sourceRegion = new Rectangle2(intersection.getLeft() - clipBounds.getLeft() + offset.getX(), 
            intersection.getTop() - clipBounds.getTop() + offset.getY(), intersection.getWidth(), intersection.getHeight());

         Rectangle2 targetRegion = new Rectangle2(intersection.getLeft(), intersection.getTop(), intersection.getWidth(), intersection.getHeight());
        if (cached)
        {
            PaintUtils.paintRegion(sourceRegion, bridge);
            // The returned region is the intersection in target coordinates, which blendRegion
            // iterates over.
            return new Pair<int[], Rectangle2>(( (ArrayTransferState)source).getPixels(), targetRegion);
        }
        // not cached: let the source write the pixels of the whole bounds into a new array
        int[] blendedPixels = new int[bounds.getWidth() * bounds.getHeight()];
        source.writePixels(bounds, blendedPixels, new Point2(bounds.getLeft() + offset.getX(), bounds.getTop() + offset.getY()), new Point2(bounds.getRight() + offset.getX(), bounds.getBottom() + offset.getY()));
        // Here the whole bounds are returned, so blending covers all of them rather than just the
        // intersection.
        return new Pair<int[], Rectangle2>(blendedPixels, bounds);
    }

    private void blendRegion(int[] target, Rectangle2 targetRegion,  int[] source, Rectangle2 sourceRegion, long key, byte alpha,  BlendOperation blend)
    {
         BlendMode mode = BlendModes.fromKey(key);
        
         int right = sourceRegion.getRight();
         int top = sourceRegion.getTop();
         int bottom = sourceRegion.getBottom();
        
        for ( int x = sourceRegion.getLeft(); x < right; x++)
        {
            for ( int y = top; y < bottom; y++)
            {
                 // Target indexes are relative to the bounds' origin and width, source indexes to
                 // the region's. For the example above, x = y = 5 gives target index 5 + 5 * 10 =
                 // 55 and source index 0.
                 int target_i = (x - targetRegion.getLeft()) + (y - targetRegion.getTop()) * targetRegion.getWidth();
                 int source_i = (x - sourceRegion.getLeft()) + (y - top) * sourceRegion.getWidth();
                target[target_i] = blend.blend(mode, target[target_i], source[source_i], alpha);
            }
        }
    }

    public static int blendPreserveAlpha(BlendMode mode, int targetPixel, int sourcePixel, byte alpha)
    {
        // keep the target's alpha, take the color channels from the blended result
        return (targetPixel & 0xFF000000) | (blendPixel(mode, targetPixel, sourcePixel, alpha) & 0x00FFFFFF);
    }

    /**
     * The >>> 24 takes the top byte without sign extension, so 0x00FF0000 counts as transparent
     * while 0x80FF0000 does not. The opacity is handed to the blend mode unchanged.
     */
    public static int blendPixel(BlendMode mode, int targetPixel, int sourcePixel, byte alpha)
    {
        // a fully transparent source pixel leaves the target unchanged
        if ((sourcePixel >>> 24 == 0))
        {
            return targetPixel;
        }
        
        return mode.blendPixel( targetPixel, sourcePixel, alpha); 
    }

    /**
     * Wraps one of the two static blend functions, so the choice is made once per writePixels call
     * rather than per pixel.
     */
    private static abstract class BlendOperation extends Delegate
    {
        public abstract int blend( BlendMode mode,  int targetPixel,  int sourcePixel, byte alpha);
    }
}
