package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.structures.EnumeratedStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.warp.CubicPatch;
import com.belvovio.viewer.internal.c.a.ps.internal.warp.WarpContext;
import com.belvovio.viewer.internal.c.a.ps.internal.warp.WarpGrid;

/**
 * Provides warp transform functionality.
 */
public final class WarpTransform implements PixelProcessor
{

	private String style;
	private boolean initialized;
	private Point2[] controlPoints;
	/**
	 * Both stay null until process runs, so bounds, origin and transformBounds must only be called
	 * after it.
	 */
	private CubicPatch controlGrid;
	private WarpContext pixelBuffer;
	/**
	 * Fixed at 10 by the constructor; warpPoint and the tile extraction divide and multiply by it.
	 */
	private final int cellSize;
	private double strength;
	private int[] mapping;

	/**
	 * Gets the size of the cell.
	 *
	 * @return The size of the cell.
	 */
	public final int getCellSize()
	{
		return this.cellSize;
	}

	/**
	 * Gets a value indicating if transform is initialized.
	 *
	 * @return True if initialized.
	 */
	public final boolean isInitialized()
	{
		return this.initialized;
	}

	/**
	 * Sets a value indicating if transform is initialized.
	 *
	 * @param value True if transform is initialized.
	 */
	public final void setInitialized(boolean value)
	{
		this.initialized = value;
	}

	/**
	 * Gets the warp style.
	 *
	 * @return The warp style.
	 */
	public final String getStyle()
	{
		return style;
	}

	/**
	 * Sets the warp style.
	 *
	 * @param value The warp style.
	 */
	public final void setStyle(String value)
	{
		style = value;
	}

	/**
	 * Gets bounds.
	 *
	 * @return Bounds.
	 */
	public final Rectangle2 getBounds()
	{
		return this.pixelBuffer.getOutputRect();
	}

	public final Rectangle2 getBoundingRect()
	{
		return new Rectangle2(this.pixelBuffer.getOffset().getX(), this.pixelBuffer.getOffset().getY(), this.pixelBuffer.getSize().getWidth(), this.pixelBuffer.getSize().getHeight());
	}

	/**
	 * Gets the origin of the transform.
	 *
	 * @return The origin of the transform.
	 */
	public final Point2 getOrigin()
	{
		return this.pixelBuffer.getOffset();
	}

	/**
	 * Gets the mapping applied to transform.
	 *
	 * @return The mapping applied to transform.
	 */
	public final int[] getMapping()
	{
		return mapping;
	}

	/**
	 * Sets the mapping applied to transform.
	 *
	 * @param value The new mapping.
	 */
	final void setMapping(int[] value)
	{
		mapping = value;
	}

	/**
	 * Prepares to warp the cell at the specified column and row.
	 *
	 * @param column The column.
	 * @param row The row.
	 */
	private void warpCell(int column, int row)
	{
		// Reads grid[column][row] and its right and lower neighbours, so column + 1 and row + 1
		// must be inside the grid.
		Point2[] quadrant = new Point2[4]; // quadrant coordinates

		// compensate negative edge offsets so the quadrant coordinates are not negative
		int dy = 0; // dx, dy compensation offsets
		int dx = 0;
		int dy1 = 0; // dx1, dy1 temporary values
		int dx1 = 0;

		int row1 = row + 1;
		int column1 = column + 1;

		// adjust y offset
		dy1 = this.controlGrid.getGrid()[column1][row].getY();
		dy1 -= this.controlGrid.getGrid()[column][row].getY();
		// Only the top-right corner's y and the bottom-left corner's x shift the origin. Corner at
		// (50, 40) with right neighbour y 35 gives dy -5, quadrant[0] (0, 5) and offset y 35.
		if (dy1 < 0)
		{
			dy = dy1;
		}

		// adjust x offset
		dx1 = this.controlGrid.getGrid()[column][row1].getX();
		dx1 -= this.controlGrid.getGrid()[column][row].getX();
		if (dx1 < 0)
		{
			dx = dx1;
		}

		// prepare coordinates for top-left corner
		quadrant[0] = new Point2();
		quadrant[0].setX(-dx);
		quadrant[0].setY(-dy);

		// prepare coordinates for top-right corner
		quadrant[1] = new Point2();
		quadrant[1].setX(this.controlGrid.getGrid()[column1][row].getX() - this.controlGrid.getGrid()[column][row].getX() - dx);
		quadrant[1].setY(this.controlGrid.getGrid()[column1][row].getY() - this.controlGrid.getGrid()[column][row].getY() - dy);

		// prepare coordinates for bottom-left corner
		quadrant[2] = new Point2();
		quadrant[2].setX(this.controlGrid.getGrid()[column][row1].getX() - this.controlGrid.getGrid()[column][row].getX() - dx);
		quadrant[2].setY(this.controlGrid.getGrid()[column][row1].getY() - this.controlGrid.getGrid()[column][row].getY() - dy);

		// prepare coordinates for bottom-right corner
		quadrant[3] = new Point2();
		quadrant[3].setX(this.controlGrid.getGrid()[column1][row1].getX() - this.controlGrid.getGrid()[column][row].getX() - dx);
		quadrant[3].setY(this.controlGrid.getGrid()[column1][row1].getY() - this.controlGrid.getGrid()[column][row].getY() - dy);

		Point2 offset = new Point2(this.controlGrid.getGrid()[column][row].getX() + dx, this.controlGrid.getGrid()[column][row].getY() + dy);

		// Source tile origin is the unwarped cell corner: column 3, row 2 with cell size 10 starts
		// at (30, 20).
		Pair extracted = this.pixelBuffer.extractTile(new Point2(column * this.cellSize, row * this.cellSize), this.cellSize);

		// render the corners of the extracted pixel block
		this.pixelBuffer.renderRows(extracted, quadrant, offset);
	}

	/**
	 * Warps the point.
	 *
	 * @param x The x.
	 * @param y The y.
	 * @return Warped point.
	 */
	private Point2 warpPoint(int x, int y)
	{
		Point2 result = null;

		// Point (37, 12) with cell size 10 falls in column 3, row 1, at offset (7, 2) inside the
		// cell.
		int column = x / this.cellSize;
		int row = y / this.cellSize;

		// apply the same offsets, as in warpCell()
		int dy = 0; // dx, dy compensation offsets
		int dx = 0;
		int dy1 = 0; // dx1, dy1 temporary values
		int dx1 = 0;
		int row1 = row + 1; // next row index, might be outside the grid
		int column1 = column + 1; // next column index, might be outside the grid

		// The short-circuit keeps grid[column] from being read when column is already past the
		// last column. Points in the last row or column are returned unmoved.
		if (column1 < this.controlGrid.getGrid().length && row1 < this.controlGrid.getGrid()[column].length)
		{
			// adjust y offset
			dy1 = this.controlGrid.getGrid()[column1][row].getY();
			dy1 -= this.controlGrid.getGrid()[column][row].getY();
			if (dy1 < 0)
			{
				dy = dy1;
			}

			// adjust x offset
			dx1 = this.controlGrid.getGrid()[column][row1].getX();
			dx1 -= this.controlGrid.getGrid()[column][row].getX();
			if (dx1 < 0)
			{
				dx = dx1;
			}

			int left = this.controlGrid.getGrid()[column][row].getX() + dx; // top left corner of the cell
			int top = this.controlGrid.getGrid()[column][row].getY() + dy;

			int offsetx = x - column * this.cellSize; // offsets within the cell
			int offsety = y - row * this.cellSize;

			// Each cell is translated as a whole; the offset within the cell is not warped.
			result = new Point2(left + offsetx, top + offsety);
		}
		else
		{
			result = new Point2(x, y);
		}

		return result;
	}

	/**
	 * Transforms bounds.
	 *
	 * @param source The source.
	 * @return Transformed bounds.
	 */
	public final Rectangle2 transformBounds(Rectangle2 source)
	{
		Rectangle2 result = null;

		// compute vertical bounds
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;

		// Edges are sampled every cellSize, plus the far edge only when the width is a multiple of
		// it. x 0 and width 25 samples 0, 10 and 20.
		for (int x = source.getX(); x <= source.getX() + source.getWidth(); x += this.cellSize)
		{
			// check top bound
			Point2 point = this.warpPoint(x, source.getY());

			if (point.getY() < top)
			{
				top = point.getY();
			}

			// check bottom bound
			point = this.warpPoint(x, source.getY() + source.getHeight());
			if (point.getY() > bottom)
			{
				bottom = point.getY();
			}
		}

		// compute horizontal bounds
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;

		for (int y = source.getY(); y <= source.getY() + source.getHeight(); y += this.cellSize)
		{
			// check left bound
			Point2 point = this.warpPoint(source.getX(), y);
			if (point.getX() < left)
			{
				left = point.getX();
			}

			// check right
			point = this.warpPoint(source.getX() + source.getWidth(), y);
			if (point.getX() > right)
			{
				right = point.getX();
			}
		}

		result = new Rectangle2(left, top, right - left, bottom - top);

		return result;
	}

	/**
	 * Resizes the transform.
	 *
	 * @param oldSize The old size.
	 * @param newSize The new size.
	 */
	public final void resize(Size2 oldSize, Size2 newSize)
	{
		// oldSize must be non-zero in both dimensions or the scale factors become infinite or NaN.
		if ("Custom".equals(this.getStyle()))
		{
			// scale current control points to new bounds
			double sx = (double) newSize.getWidth() / oldSize.getWidth();
			double sy = (double) newSize.getHeight() / oldSize.getHeight();

			for (int i = 0; i < 16; i++)
			{
				double x = sx * this.controlPoints[i].getX();
				double y = sy * this.controlPoints[i].getY();
				this.controlPoints[i].setX((int) MathUtils.limit(x, 0));
				this.controlPoints[i].setY((int) MathUtils.limit(y, 0));
			}
		}
		else
		{
			// recompute standard warping
			WarpGrid grid = new WarpGrid();
			// Rebuilt from the stored strength at the new size, so nothing from earlier control
			// points carries over.
			this.controlPoints = grid.computeWarpPoints(this.getStyle(), this.strength, newSize.getWidth(), newSize.getHeight());
		}
	}

	/**
	 * Initializes a new instance of the {@link WarpTransform} class.
	 *
	 * @param resource The resource holding warp information.
	 */
	public WarpTransform(WarpResource resource)
	{
		// Resources that are neither custom nor a leading warpStyle enumeration leave sixteen null
		// points, no style and initialized false.
		this.setInitialized(false);

		// cubic patch cell size
		this.cellSize = 10;

		// warp control points
		this.controlPoints = new Point2[16];

		if (resource.isCustom())
		{
			// Both mesh point arrays must hold at least 16 entries.
			for (int i = 0; i < 16; i++)
			{
				Point2 point = new Point2(TypeHelper.castToInt(resource.getHorizontalMeshPoints()[i]), TypeHelper.castToInt(resource.getVerticalMeshPoints()[i]));
				this.controlPoints[i] = point;
			}
			this.setStyle("Custom");
			this.setInitialized(true);
		}
		else if (TypeHelper.isInstance(resource.getWarpItems()[0], EnumeratedStructure.class) && "warpStyle".equals(resource.getWarpItems()[0].getKeyName().getName()))
		{
			WarpGrid grid = new WarpGrid();
			String styleName = ((EnumeratedStructure) resource.getWarpItems()[0]).getEnumName().getName();
			this.controlPoints = grid.computeWarpPoints(styleName, resource.getValue(), resource.getBounds().getWidth(), resource.getBounds().getHeight());
			this.setStyle(styleName);

			this.strength = resource.getValue();

			// A null result from computeWarpPoints leaves the transform uninitialized.
			if (this.controlPoints != null)
			{
				this.setInitialized(true);
			}
		}
	}

	/**
	 * Processes the transform.
	 *
	 * @param pixelsRectangle The pixels rectangle.
	 * @param pixels The pixels.
	 * @param start The start point.
	 * @param end The end point.
	 */
	@Override
	public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end)
	{
		// The grid and the pixel buffer are rebuilt on every call from the current control points
		// and rectangle size.
		this.controlGrid = new CubicPatch(this.controlPoints);

		this.controlGrid.init(this.cellSize, pixelsRectangle.getSize());

		Rectangle2 outputRect = this.controlGrid.getBounds();

		this.pixelBuffer = new WarpContext(pixels, pixelsRectangle, outputRect);

		// Stops one short in each dimension because warpCell also reads the next row and column.
		for (int row = 0; row < this.controlGrid.getGrid().length - 1; row++)
		{
			for (int col = 0; col < this.controlGrid.getGrid()[row].length - 1; col++)
			{
				this.warpCell(row, col);
			}
		}

		// The mapping is replaced only after every cell has been rendered.
		this.setMapping(this.pixelBuffer.getOutput());
	}
}
