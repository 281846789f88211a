/*
 * Wraps another PathSink as a grid walked row by row over sourceRows by sourceCols cells.
 * containsPoint places the walk at (x, y) and records the inner sink's next cell, and isClosed
 * steps one column, wrapping to the next row. While the walk sits on that recorded cell, getBounds
 * returns the inner value, and elsewhere it returns the inner start point. Copies and transforms
 * wrap the inner result with the same width and height.
 */
package com.belvovio.viewer.internal.shapes;

class PathCellView extends AbstractMatrixView
{
	public PathCellView(PathSink source, int width, int height)
	{
		super(source, width, height);
	}

	@Override
	public PathSink copyPath()
	{
		PathSink innerCopy = this.inner.copyPath();
		if (innerCopy == null)
		{
			return null;
		}
		return new PathCellView(innerCopy, this.width, this.height);
	}

	@Override
	public PathSink transformWith(FormulaEvaluator formulaEvaluator)
	{
		PathSink transformed = this.inner.transformWith(formulaEvaluator);
		return new PathCellView(transformed, this.width, this.height);
	}

	@Override
	public boolean containsPoint(int x, int y)
	{
		this.i = x;
		this.j = y;
		// Only a row at or past sourceRows returns false; any other position returns true, whether
		// or not the inner sink has a cell there.
		if (this.i >= this.sourceRows)
		{
			return false;
		}
		if (this.inner.containsPoint(x, y))
		{
			this.innerHasCell = true;
			this.rowCursor = this.inner.getMaxX();
			this.colCursor = this.inner.getMaxY();
			this.onInnerCell = (this.rowCursor == this.i && this.colCursor == this.j);
		}
		else
		{
			this.innerHasCell = false;
			this.onInnerCell = false;
		}
		return true;
	}

	@Override
	public boolean isClosed()
	{
		this.j++;
		if (this.j >= this.sourceCols)
		{
			this.i++;
			if (this.i >= this.sourceRows)
			{
				return false;
			}
			this.j = 0;
		}
		boolean closed = true;
		if (this.onInnerCell)
		{
			// On the inner cell, the inner sink is advanced as well. If its new position is not
			// the current cell, the view leaves it, and the else-if branch below picks it up when
			// the walk reaches that cell.
			if (this.inner.isClosed())
			{
				this.rowCursor = this.inner.getMaxX();
				this.colCursor = this.inner.getMaxY();
				closed = (this.colCursor == this.j && this.rowCursor == this.i);
				if (!closed)
				{
					this.onInnerCell = false;
				}
			}
			else
			{
				this.innerHasCell = false;
				this.onInnerCell = false;
			}
		}
		else if (this.innerHasCell && this.colCursor == this.j && this.rowCursor == this.i)
		{
			this.onInnerCell = true;
		}
		return true;
	}

	@Override
	public Expression getBounds()
	{
		if (this.onInnerCell)
		{
			return this.inner.getBounds();
		}
		return this.inner.getStartPoint();
	}

	@Override
	public Expression getStartPoint()
	{
		return ErrorCodes.NA;
	}

	@Override
	public Expression getEndPoint()
	{
		return ErrorCodes.NA;
	}

	@Override
	public boolean isFlipped()
	{
		return true;
	}

	@Override
	public int getSegmentTypeCount()
	{
		return 0;
	}

	@Override
	public int getControlCount()
	{
		return this.sourceRows - 1;
	}

	@Override
	public int getLeft()
	{
		return 0;
	}

	@Override
	public int getTop()
	{
		return this.sourceCols - 1;
	}

	@Override
	public int getRight()
	{
		return 0;
	}

	@Override
	public int getBottom()
	{
		return this.sourceRows * this.sourceCols - 1;
	}
}
