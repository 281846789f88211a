/*
 * Wraps a byte region filter so that strips of a raster region reach it either unchanged or, when
 * buffering is on, as full-width rows in top-to-bottom order. Incoming rectangles are first
 * shifted by the offset between the source image bounds and the drawing bounds. In buffered mode,
 * the first strip fixes the strip width. Rows skipped above a strip are sent as zero-filled rows,
 * and strips narrower than the drawing area are padded out to its width. The current bottom row is
 * shared state across calls, so strips must arrive with non-decreasing Y and one constant width.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;

public class ByteInterlacedFilter extends DisposableBase
	implements ByteRegionFilter
{
    //# region Constructor

	// Full region of the drawing area.
    private final IntRectangle fullBounds = new IntRectangle();
    /**
     * Source bounds origin minus drawing bounds origin, added to every incoming rectangle. For
     * example, a source at (10, 20) and bounds at (4, 5) give an offset of (6, 15).
     */
    private IntPoint offset = new IntPoint();
	private boolean buffered = false;

    /**
     * Creates new instance of ByteInterlacedFilter.
     *
     * @param source        RasterImage should be used.
     * @param parameters    RenderParameters containing other objects.
     * @param bounds        Rect of drawing region.
     * @param filter        RegionFilter should be modified.
     * @param applyBuffer   Buffer interlaced lines.
     */
    public ByteInterlacedFilter(RasterImage3 source, RenderParameters parameters,
            IntRectangle bounds, ByteRegionFilter filter, boolean applyBuffer)
    {
        super();
        IntRectangle sourceRect = source.getBounds().copy();

        int bitmapOffsetX = sourceRect.getX() - bounds.getX();
		int bitmapOffsetY = sourceRect.getY() - bounds.getY();
        offset = new IntPoint(bitmapOffsetX, bitmapOffsetY);

		bounds.copyTo(fullBounds);
        // Buffering is forced off when the source bounds already equal the drawing bounds;
        // otherwise the caller's flag decides.
        this.buffered = sourceRect.equals(bounds.copy()) ? false : applyBuffer;

        setTarget(source, bounds.copy(), filter, parameters);
    }

    public ByteInterlacedFilter(RasterImage3 source, RenderParameters parameters,
            IntRectangle bounds, ByteRegionFilter filter)
    {
        this(source, parameters, bounds.copy(), filter, false);
    }

    //# endregion

    //# region Properties

    private ByteRegionFilter target;

	/**
	 * Derived on each buffered call from the buffer size and the rectangle area; it stays zero
	 * until then.
	 */
	private int bytesPerPixel = 0;
	/**
	 * Next row the target expects, advanced by every strip or gap fill sent to it.
	 */
	private int currentBottom = 0;
	/**
	 * Negative until the first buffered strip sets it.
	 */
	private int interlaceWidth = -1;

    //# endregion

    //# region Methods

    /**
     * Applies the filter.
     *
     * @param sourceRectangle      Source rectangle of region.
     * @param buffer     Pixel buffer (must be big enough for operation).
     * @param sourcePoint Source coordinates on the page.
     * @param destinationPoint Destination coordinates of render site.
     */
    @Override
    public final void filterBytes(IntRectangle sourceRectangle, byte[] buffer,
                                  IntPoint sourcePoint, IntPoint destinationPoint)
    {
        // Shifts the caller's rectangle in place; only copies are forwarded afterwards.
        sourceRectangle.setX(sourceRectangle.getX() + offset.getX());
        sourceRectangle.setY(sourceRectangle.getY() + offset.getY());

		if (buffered)
		{
			// Uses integer division, so 1200 bytes for a 10 by 40 strip gives 3 bytes per pixel.
			bytesPerPixel = buffer.length / (sourceRectangle.getWidth() * sourceRectangle.getHeight());
			prepareRows(sourceRectangle.copy());
			processRows(sourceRectangle.copy(), buffer, sourcePoint.copy(), destinationPoint.copy());
		}
		else
		{
			target.filterBytes(sourceRectangle.copy(), buffer, sourcePoint.copy(), destinationPoint.copy());
		}
    }

    //# endregion

    //# region Helper methods

	@Override
	protected void onDispose()
	{
        // Only a delegating target is released and dropped here; any other target is left as it
        // is.
        if (TypeHelper.isInstanceOf(target, DelegatingByteFilter.class))
        {
            DelegatingByteFilter filter = (DelegatingByteFilter)target;
            filter.release();
            target = null;
        }

		super.onDispose();
	}

	//# endregion

	//# region Filter helpers

	private void prepareRows(IntRectangle sourceRectangle)
	{
		if (interlaceWidth < 0)
		{
			interlaceWidth = sourceRectangle.getWidth();
		}
		else if (interlaceWidth != sourceRectangle.getWidth())
		{
			throw new XmpException("Support only interlaced processing.");
		}

		// Rows between the last bottom and this strip's top are sent as blank rows, so that
		// processRows then finds currentBottom equal to the strip's Y.
		if (currentBottom < sourceRectangle.getY())
		{
			fillRows(new IntRectangle(0, currentBottom, fullBounds.getWidth(),
				sourceRectangle.getY() - currentBottom).copy());
		}
	}

    private void processRows(IntRectangle sourceRectangle, byte[] samples,
            IntPoint sourcePoint, IntPoint destPoint)
	{
		// Reached when a strip starts above rows already sent, since prepareRows only fills gaps
		// below.
		if (currentBottom != sourceRectangle.getY())
		{
			throw new XmpException("Incorrect current bottom.");
		}

		if (sourceRectangle.getWidth() < fullBounds.getWidth())
		{
            IntRectangle widerRectangle = new IntRectangle(0, currentBottom,
                fullBounds.getWidth(), sourceRectangle.getHeight());
			byte[] widerSamples =
				new byte[widerRectangle.getWidth() * widerRectangle.getHeight() * bytesPerPixel];

		    // Example: a drawing width of 8, a strip at X 2 with width 4, and 3 bytes per pixel
		    // give xStart 6, xPart 12 and xTail 6. Each widened row is then 24 bytes, which
		    // matches 8 pixels.
		    int xStart = sourceRectangle.getX() * bytesPerPixel;
			int xPart = sourceRectangle.getWidth() * bytesPerPixel;
            int xTail = (fullBounds.getWidth() -
                sourceRectangle.getRight()) * bytesPerPixel;

			int sourceOffset = 0;
			int destinationOffset = 0;

		    for (int line = 0; line < sourceRectangle.getHeight(); line++)
		    {
                destinationOffset += xStart;
                // Each source row lands after the left padding; the padding bytes stay zero from
                // the array allocation.
                System.arraycopy(samples, sourceOffset, widerSamples, destinationOffset, xPart);
                sourceOffset += xPart;
                destinationOffset += xPart + xTail;
		    }

            // The widened strip is sent with its own origin and far corner as points, not the
            // caller's points.
            target.filterBytes(widerRectangle.copy(), widerSamples,
                widerRectangle.getLocation().copy(),
                new IntPoint(widerRectangle.getRight(), widerRectangle.getBottom()));
		}
		else
		{
            target.filterBytes(sourceRectangle.copy(), samples, sourcePoint.copy(), destPoint.copy());
		}

        currentBottom += sourceRectangle.getHeight();
	}

    private void fillRows(IntRectangle sourceRectangle)
	{
		// A new array is all zeros, so the gap rows reach the target blank.
		byte[] samples = new byte[sourceRectangle.getWidth() *
			sourceRectangle.getHeight() * bytesPerPixel];

		target.filterBytes(sourceRectangle.copy(), samples,
            sourceRectangle.getLocation().copy(),
            new IntPoint(sourceRectangle.getRight(), sourceRectangle.getBottom()));

        currentBottom += sourceRectangle.getHeight();
	}

    //# endregion

	//# region set target region filter

	private void setTarget(RasterImage3 source, IntRectangle bounds,
		ByteRegionFilter filter, RenderParameters parameters)
	{
		this.target = filter;
	}

	//# endregion
}
