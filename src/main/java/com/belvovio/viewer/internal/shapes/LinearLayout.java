/*
 * Presents a wrapped path sink as a single row or column. The orientation comes from the wrapped
 * sink's isStroked() and the readable extent from its getMinY(), while the reported size comes
 * from length. Reads at or past the extent return NA. A vertical layout reports length segments by
 * 1, a horizontal one 1 by length, and position is reported along the layout's axis. close closes
 * the wrapped sink, sets position and mark to -1, and marks the layout exhausted.
 */
package com.belvovio.viewer.internal.shapes;

abstract class LinearLayout extends DelegatingPathSink
{
	protected final boolean	vertical;
	protected final int		length;
	protected final int		extent;
	protected int		position;
	protected boolean	exhausted;
	protected int		mark;

	public LinearLayout(PathSink path, int length)
	{
		super(path);
		this.length = length;
		// this.path is set by the super constructor, so the orientation is fixed at construction
		// time.
		this.vertical = this.path.isStroked();
		this.extent = path.getMinY();
	}

	@Override
	public Expression getPathAt(int keyIndex, int zOrder)
	{
		// A vertical layout reads by the first index and a horizontal one by the second, with the
		// other coordinate forced to 0.
		if (this.vertical)
		{
			if (keyIndex < this.extent)
				return this.path.getPathAt(keyIndex, 0);
		}
		else if (zOrder < this.extent)
		{
			return this.path.getPathAt(0, zOrder);
		}

		return ErrorValue.NA;
	}

	@Override
	public Expression getPathAtIndex(int index)
	{
		return index < this.extent ? this.path.getPathAtIndex(index) : ErrorValue.NA;
	}

	@Override
	public boolean containsPoint(int pointX, int pointY)
	{
		// Only the coordinate along the layout's axis is tested.
		return this.hasSegmentType(this.vertical ? pointX : pointY);
	}

	@Override
	public void close()
	{
		this.path.close();
		this.position = -1;
		this.exhausted = true;
		this.mark = -1;

	}

	@Override
	public int getSegmentCount()
	{
		return this.vertical ? this.length : 1;
	}

	@Override
	public int getMinX()
	{
		return this.vertical ? 1 : this.length;
	}

	@Override
	public int getMinY()
	{
		return this.length;
	}

	@Override
	public int getMaxX()
	{
		// position counts along the layout's axis, so the cross-axis maximum is always 0.
		return this.vertical ? this.position : 0;
	}

	@Override
	public int getMaxY()
	{
		return this.vertical ? 0 : this.position;
	}

	@Override
	public int getWidthValue()
	{
		return this.position;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public boolean isFilled()
	{
		return !this.vertical;
	}

	@Override
	public boolean isStroked()
	{
		return this.vertical;
	}

	@Override
	public PathSink transformByAngle(int scaleX)
	{
		// Along its own axis the layout collapses to a ConstantPath of the entry at that index,
		// carrying the current state flags. In the other direction it returns itself.
		return this.vertical
				? new ConstantPath(this.getPathAt(scaleX, 0), this.getStateFlags()) : this;
	}

	@Override
	public PathSink reverseFromIndex(int scaleY)
	{
		return this.vertical
				? this : new ConstantPath(this.getPathAt(0, scaleY), this.getStateFlags());
	}

}
