package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Defines a common methods for all resize and resampling strategies
 */
public abstract class ResizeStrategy extends DisposableObject2 implements PixelProcessor {
    /**
     * The inner pixel processor
     */
    private final PixelProcessor _innerProcessor;
    /**
     * Memory manager that subclasses use to allocate buffers and to redistribute memory after a
     * region is processed.
     */
    private final MemoryManager _context;
    /**
     * Size alteration factor
     */
    private final double _scaleX;
    /**
     * Source pixels per destination pixel. A 200-pixel source resized to 100 pixels gives 2.0.
     */
    private final double _inverseScaleX;
    /**
     * The scale y.
     */
    private final double _scaleY;
    /**
     * Vertical counterpart of the inverse x scale.
     */
    private final double _inverseScaleY;
    /**
     * The source width
     */
    private final int _sourceWidth;
    /**
     * The source height
     */
    private final int _sourceHeight;
    /**
     * The target width
     */
    private final int _targetWidth;
    /**
     * The target height
     */
    private final int _targetHeight;

    /**
     * Initializes a new instance of the {@link ResizeStrategy} class
     *
     * @param sourceWidth     The source width
     * @param sourceHeight    The source height
     * @param targetWidth     The target width
     * @param targetHeight    The target height
     * @param pixelProcessor  The inner pixel processor.
     * @param memoryManager   The memory manager to be used.
     */
    protected ResizeStrategy(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                             PixelProcessor pixelProcessor, MemoryManager memoryManager)
    {
        _innerProcessor = pixelProcessor;
        _context = memoryManager;
        _sourceWidth = sourceWidth;
        _sourceHeight = sourceHeight;
        _targetWidth = targetWidth;
        _targetHeight = targetHeight;

        // Calculate the scaling factors
        _scaleX = (double) targetWidth / sourceWidth;
        // The division is done in double, so a zero source size gives an infinite scale and a zero
        // inverse scale instead of an exception. A zero target size gives a zero scale and an
        // infinite inverse.
        _scaleY = (double) targetHeight / sourceHeight;
        // Calculate the inverse scalings
        _inverseScaleX = 1.0 / _scaleX;
        _inverseScaleY = 1.0 / _scaleY;
    }

    public double getInverseScaleX() {
        return _inverseScaleX;
    }

    public double getInverseScaleY() {
        return _inverseScaleY;
    }

    public PixelProcessor getInnerProcessor() {
        return _innerProcessor;
    }


    public double getScaleX() {
        return this._scaleX;
    }

    public double getScaleY() {
        return this._scaleY;
    }

    /**
     * Gets the width of the source.
     */
    public int getSourceWidth() {
        return this._sourceWidth;
    }

    /**
     * Gets the height of the source.
     */
    public int getSourceHeight() {
        return this._sourceHeight;
    }

    /**
     * Gets the width of the target.
     */
    public int getTargetWidth() {
        return this._targetWidth;
    }

    /**
     * Gets the height of the target.
     */
    public int getTargetHeight() {
        return this._targetHeight;
    }

    /**
     * Gets the context.
     */
    protected final MemoryManager getContext() {
        return this._context;
    }

    /**
     * Creates the specified resize type strategy.
     *
     * @param resizeType   Type of the resize strategy.
     * @param sourceWidth  Width of the source.
     * @param sourceHeight Height of the source.
     * @param destWidth    Destination width.
     * @param destHeight   Destination height.
     * @param baseIterator The base iterator.
     * @return Resize strategy instance.
     */
    public static ResizeStrategy create(int resizeType, int sourceWidth, int sourceHeight, int destWidth, int destHeight,
                                        PixelProcessor baseIterator, MemoryManager memoryManager) {
        // Types 1 to 5 and 11 to 16 pass the type number on, so the strategy can pick its variant.
        // Every other value throws ArgumentOutOfRangeException.
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Anchored to a corner or to the center
                return new ResizeAnchored(resizeType, sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);
            case 6:
                return new BitmapFile(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);

            case 7:
                // Return the specific strategy instance
                return new ResizeNearest(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);
            case 8:
                // Return the specific strategy instance
                return new ResizeCropped(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);
            case 9:
                // Return the specific strategy instance
                return new FontSource2(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);
            case 10:
                // Return the specific strategy instance
                return new PathBatch(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, memoryManager);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Return the specific strategy instance
                return new PaintFactory(sourceWidth, sourceHeight, destWidth, destHeight, baseIterator, resizeType,
                        memoryManager);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    /**
     * Performs resize operation using the selected strategy of the resize.
     *
     * @param sourceRegion The source region.
     * @param pixels       The pixels.
     * @param writeFrom    The writing location.
     * @param writeTo      The writing end.
     */
    @Override
    public abstract void process(Rectangle2 sourceRegion, int[] pixels, Point2 writeFrom, Point2 writeTo);

    /**
     * Gets the aligned region which corresponds to the resized source region.
     *
     * @param sourceRegion The source region.
     * @return The aligned destination region.
     */
    protected final Rectangle2 getAlignedRegion(Rectangle2 sourceRegion) {
        // x holds the exclusive right edge and y the left edge of the destination range, as b and
        // t below hold bottom and top. Each edge starts from the scaled source edge plus 0.5,
        // rounded.
        int x = TypeHelper.round(sourceRegion.getRight() * _scaleX + 0.5);
        // The checks below move each edge by at most one pixel. They test where the centre of the
        // edge pixel lands in the source, truncating (d + 0.5) * inverse scale. Example: inverse
        // 2.0, source columns 7 to 13. y starts at 4, and centre 3.5 maps to 7, equal to the left
        // edge, so y becomes 3. x starts at 7, and centre 6.5 maps to 13, not before the right
        // edge, so x becomes 6. Destination columns 3 to 5 then read source columns 7, 9 and 11.
        int y = TypeHelper.round(sourceRegion.getLeft() * _scaleX + 0.5);

        // Align region using simple check algorithm
        if ((int) ((y + 0.5) * _inverseScaleX) < sourceRegion.getLeft()) {
            // Shift other coordinates right
            y++;
        }
        if (y > 0 && (int) ((y - 0.5) * _inverseScaleX) == sourceRegion.getLeft()) {
            // Shift other coordinates left
            y--;
        }
        if ((int) ((x - 0.5) * _inverseScaleX) >= sourceRegion.getRight()) {
            // Shift other coordinates left
            x--;
        }
        // The left edge moves left only while y > 0, and the right edge moves right only while x <
        // target width. Neither step alone takes an edge out of the target range.
        if (x < _targetWidth && (int) ((x + 0.5) * _inverseScaleX) < sourceRegion.getRight()) {
            // Shift other coordinates right
            x++;
        }

        // Align region using simple check algorithm
        int b = TypeHelper.round(sourceRegion.getBottom() * _scaleY + 0.5);
        int t = TypeHelper.round(sourceRegion.getTop() * _scaleY + 0.5);
        if ((int) ((t + 0.5) * _inverseScaleY) < sourceRegion.getTop()) {
            // Shift other coordinates right
            t++;
        }
        if (t > 0 && (int) ((t - 0.5) * _inverseScaleY) == sourceRegion.getTop()) {
            // Shift other coordinates left
            t--;
        }
        if ((int) ((b - 0.5) * _inverseScaleY) >= sourceRegion.getBottom()) {
            // Shift other coordinates left
            b--;
        }
        if (b < _targetHeight && (int) ((b + 0.5) * _inverseScaleY) < sourceRegion.getBottom()) {
            // Shift other coordinates right
            b++;
        }

        // Width and height are edge differences and can be zero or negative; callers check them.
        return new Rectangle2(y, t, x - y, b - t);
    }
}
