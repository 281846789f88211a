package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;

/**
 * Wraps a RegionFilter. In buffered mode each band is widened to the full bounds width and skipped
 * rows are sent as zero samples, so the target gets rows in order from top to bottom.
 */
public class InterlacedFilter extends DisposableBase
	implements RegionFilter, LongMapper
{
	// Full region of the drawing area.
	private final IntRectangle fullBounds = new IntRectangle();
	private IntPoint offset = new IntPoint();
	private boolean buffered = false;

	///#region Constructor

	/// <summary>
	/// Creates new instance of InterlacedFilter.
	/// </summary>
	/// <param name="source">RasterImage should be used.</param>
	/// <param name="bounds">Rect of drawing region.</param>
	/// <param name="filter">RegionFilter should be modified.</param>
	/// <param name="mapper">PixelSource used to drawing.</param>
	/// <param name="applyBuffer">Buffer interlaced lines.</param>
	public InterlacedFilter(RasterImage3 source, IntRectangle bounds,
							RegionFilter filter, PixelSource mapper,
							boolean applyBuffer)
	{
		super();
		IntRectangle intSourceRectangle = (source.getBounds().copy());

		int dx = intSourceRectangle.getX() - bounds.getX();
		int dy = intSourceRectangle.getY() - bounds.getY();
		// Shift from bounds to source coordinates, e.g. a source at (10,20) and bounds at (4,5)
		// give (6,15); it is added to every incoming rectangle.
		offset = new IntPoint(dx, dy);

		bounds.copyTo(fullBounds);

        // When the source bounds equal the drawing bounds, buffering is switched off whatever
        // applyBuffer says.
        this.buffered = intSourceRectangle.equals(bounds.copy()) ? false : applyBuffer;
		this.setTarget(source, bounds.copy(), filter, mapper);
	}

	public InterlacedFilter(RasterImage3 source, IntRectangle bounds,
							RegionFilter filter, PixelSource mapper)
	{
		this(source, bounds.copy(), filter, mapper, false);
	}

	///#endregion

	///#region Properties

	private RegionFilter target;

	private int currentBottom = 0;

	private int interlaceWidth = -1;

	///#endregion

	///#region Methods

	@Override
	public final void filter(IntRectangle sourceRectangle, int[] samples,
							 IntPoint sourcePoint, IntPoint destinationPoint)
	{
		// Shifts the caller's rectangle in place; only copies of it are passed on.
		sourceRectangle.setX(sourceRectangle.getX() + offset.getX());
        sourceRectangle.setY(sourceRectangle.getY() + offset.getY());

        if (buffered)
        {
            this.prepareRows(sourceRectangle.copy());
            this.processRows(sourceRectangle.copy(), samples, sourcePoint.copy(), destinationPoint.copy());
		}
		else
		{
            this.target.filter(sourceRectangle.copy(), samples, sourcePoint.copy(), destinationPoint.copy());
		}
	}

	public final void flush()
	{
	    // Sends zero rows from currentBottom down to the full height; call it after the last band
	    // so the target receives every row.
	    if (this.buffered && (currentBottom < fullBounds.getHeight()))
	    {
            this.fillRows(new IntRectangle(0, currentBottom, fullBounds.getWidth(),
                fullBounds.getHeight() - this.currentBottom).copy());
	    }
	}

	@Override
	public final long map(long distance)
	{
		long result = 0;

		// Yields 0 when the target is not a LongMapper.
		LongMapper mapper = TypeHelper.castOrDefault(this.target, LongMapper.class);
		if (mapper != null)
		{
			result += mapper.map(distance);
		}

		return result;
	}

	@Override
	protected void onDispose()
	{
	    // Only a DelegatingRegionFilter target is released and dropped; any other target stays
	    // referenced.
	    if (TypeHelper.isInstanceOf(this.target, DelegatingRegionFilter.class))
	    {
            DelegatingRegionFilter filter = (DelegatingRegionFilter)this.target;
            filter.release();
            this.target = null;
	    }

		super.onDispose();
	}

	private void setTarget(RasterImage3 source, IntRectangle bounds,
						   RegionFilter filter, PixelSource mapper)
	{
		this.target = filter;
	}

	private void prepareRows(IntRectangle sourceRectangle)
	{
		// The first band fixes the width; a later band of any other width throws.
		if (interlaceWidth < 0)
		{
			interlaceWidth = sourceRectangle.getWidth();
		}
		else if (interlaceWidth != sourceRectangle.getWidth())
		{
			throw new XmpException("Support only interlaced processing.");
		}

		// Sends zero rows of height Y minus currentBottom so that currentBottom reaches Y before
		// processRows checks it.
		if (currentBottom < sourceRectangle.getY())
		{
            this.fillRows(new IntRectangle(0, this.currentBottom, fullBounds.getWidth(),
                sourceRectangle.getY() - this.currentBottom).copy());
		}
	}

	private void processRows(IntRectangle sourceRectangle, int[] samples,
		IntPoint sourcePoint, IntPoint destPoint)
	{
	    // Bands must arrive in order without gaps or overlap, because currentBottom only grows.
	    if (currentBottom != sourceRectangle.getY())
		{
			throw new XmpException("Incorrect current bottom.");
		}

		// A narrow band is copied line by line into a zeroed full-width buffer. With full bounds
		// from 0 to 10, offset X 0, X 2 and width 5, each line lands at 2..6 and the stride is
		// 2+5+3 = 10.
		if (sourceRectangle.getWidth() < fullBounds.getWidth())
		{
		    IntRectangle widerRectangle = new IntRectangle(0, this.currentBottom,
		        fullBounds.getWidth(), sourceRectangle.getHeight());
			int[] widerSamples =
			    new int[widerRectangle.getWidth() * widerRectangle.getHeight()];

		    int xStart = sourceRectangle.getX();
			int xPart = sourceRectangle.getWidth();
            int xTail = fullBounds.getWidth() -
                sourceRectangle.getRight();

			int sourceOffset = 0;
			int destinationOffset = 0;

		    for (int line = 0; line < sourceRectangle.getHeight(); line++)
		    {
                destinationOffset += xStart;
                System.arraycopy(samples, sourceOffset, widerSamples, destinationOffset, xPart);
                sourceOffset += xPart;
                destinationOffset += xPart + xTail;
		    }

            target.filter(widerRectangle.copy(), widerSamples,
                widerRectangle.getLocation().copy(),
                new IntPoint(widerRectangle.getRight(), widerRectangle.getBottom()));
		}
		else
		{
            target.filter(sourceRectangle.copy(), samples, sourcePoint.copy(), destPoint.copy());
		}

        // Advances by the band height in both branches.
        currentBottom += sourceRectangle.getHeight();
	}

	private void fillRows(IntRectangle sourceRectangle)
	{
		int[] samples = new int[sourceRectangle.getWidth() * sourceRectangle.getHeight()];

		target.filter(sourceRectangle.copy(), samples,
            sourceRectangle.getLocation().copy(),
            new IntPoint(sourceRectangle.getRight(),
            sourceRectangle.getBottom()));

        currentBottom += sourceRectangle.getHeight();
	}

	///#endregion
}
