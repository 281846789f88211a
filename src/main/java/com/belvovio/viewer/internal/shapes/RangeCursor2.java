/*
 * Cursor view of a PathSink that walks positions at one fixed level. moveNext and hasSegmentType
 * ask the wrapped sink to locate each position at that level. A position is accepted only when the
 * sink's step equals the level. The position field holds the result, which getStart and getCurrent
 * report.
 */
package com.belvovio.viewer.internal.shapes;

class RangeCursor2 extends AbstractDelegatingWrapper
{
	private final int level;
	private final int maxIndex;
	private int position;
	
	
	RangeCursor2(PathSink wrapped, int level)
	{
		super(wrapped);
		this.level = level;
		// Captured once, so size and getCapacity ignore later changes to the wrapped sink.
		this.maxIndex = this.wrapped.size() - 1;
	}
	
	
	@Override
	protected PathSink wrapSheet(PathSink sheet)
	{
		return new RangeCursor2(sheet, this.level);
	}
	
	
	@Override
	public int size()
	{
		return this.maxIndex + 1;
	}
	
	
	@Override
	public int getDepth()
	{
		return 1;
	}
	
	
	@Override
	public int getCapacity()
	{
		return this.maxIndex + 1;
	}
	
	
	@Override
	public int getStart()
	{
		return this.position;
	}
	
	
	@Override
	public int getStep()
	{
		return 0;
	}
	
	
	@Override
	public int getCurrent()
	{
		return this.position;
	}
	
	
	@Override
	public int getLeft()
	{
		return 0;
	}
	
	
	@Override
	public int getTop()
	{
		return 0;
	}
	
	
	@Override
	public int getBottom()
	{
		return this.wrapped.getControlCount();
	}
	
	
	@Override
	public int getRight()
	{
		return this.wrapped.getSegmentTypeCount();
	}
	
	
	@Override
	public Expression getPathAt(int y, int x)
	{
		// The column argument is ignored; the fixed level is used instead.
		return this.wrapped.getPathAt(y, this.level);
	}
	
	
	@Override
	public boolean hasSegmentType(int position)
	{
		// Jumps by setting position one before the target and letting moveNext advance; asking for
		// 5 from 2 sets 4, then lands on 5 or a later start.
		if (position == this.position)
		{
			return true;
		}
		else
		{
			this.position = position - 1;
			return this.moveNext();
		}
	}
	
	
	@Override
	public boolean containsPoint(int x, int y)
	{
		return this.hasSegmentType(x);
	}
	
	
	@Override
	public void reset()
	{
		// -1 puts the cursor before the first position, so the next moveNext examines 0.
		this.position = -1;
		this.wrapped.reset();
	}
	
	
	@Override
	public boolean moveNext()
	{
		if (this.position == this.maxIndex)
		{
			return false;
		}
		else
		{
			++this.position;
			if (!this.wrapped.containsPoint(this.position, this.level))
			{
				return false;
			}
			else
			{
				// The wrapped sink may report a later start, so position jumps there. When its
				// step is deeper than the level, the loop moves one past before searching again.
				this.position = this.wrapped.getStart();
				if (this.wrapped.getStep() == this.level)
				{
					return true;
				}
				else if (this.position == this.maxIndex)
				{
					return false;
				}
				else
				{
					do
					{
						if (this.wrapped.getStep() > this.level)
						{
							++this.position;
						}
						if (!this.wrapped.containsPoint(this.position, this.level))
						{
							return false;
						}
						this.position = this.wrapped.getStart();
						if (this.wrapped.getStep() == this.level)
						{
							return true;
						}
					}
					while (this.position != this.maxIndex);
					return false;
				}
			}
		}
	}
	
	
	@Override
	public Expression getBounds()
	{
		return this.wrapped.getBounds();
	}
	
	
	@Override
	public PathSink transformByAngle(int angleDegrees)
	{
		return new ConstantPath(this.wrapped.getPathAt(angleDegrees, this.level), this.wrapped.getPointCount());
	}
	
	
	@Override
	public PathSink reverseFromIndex(int startIndex)
	{
		return this;
	}
}
