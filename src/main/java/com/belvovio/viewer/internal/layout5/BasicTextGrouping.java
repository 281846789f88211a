/*
 * Collects ItemWrapper entries into one group that acts as a single layout item, with bounds,
 * position and other metrics derived from its members. Adding an item marks the cached metrics
 * stale, and the next call to any metric getter recomputes all of them at once. The object is also
 * its own enumerator: iterator() rewinds one shared cursor over the items and returns this, so two
 * loops over the same grouping at the same time share and reset that cursor. The current-item and
 * readiness queries go to a sorted view, which release() must set up first.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class BasicTextGrouping extends Element2 implements LayoutItem, IEnumerable<ItemWrapper>
{
	private boolean closed = false;
	/**
	 * Set by invalidate and cleared at the start of recalculate; every cached metric getter checks
	 * it.
	 */
	private boolean needsUpdate = false;
	private NodeCollection items;
	private Rectangle2 bounds = new Rectangle2();
	private FloatPoint origin = new FloatPoint();
	private float width;
	private int lineCount;
	private FloatPoint centerPoint = new FloatPoint();
	private float averageHeight;
	/**
	 * Shared cursor behind hasNext and getCurrent; it stays null until reset or iterator is
	 * called.
	 */
	private IEnumerator<ItemWrapper> enumerator;
	/**
	 * Filled only by release; getCurrentItem, isReady and isDone dereference it, so release must
	 * run before them.
	 */
	private LayoutItem currentGrouping;

	public BasicTextGrouping()
	{
		items = new NodeCollection();
	}

	public BasicTextGrouping(ItemWrapper valuePair)
	{
		this();
		addItem(valuePair);
	}

	public void addItem(ItemWrapper valuePair)
	{
		// Duplicates, as judged by contains, are ignored and leave the cached metrics as they are.
		if (!items.contains(valuePair))
		{
			items.add(valuePair);
			invalidate();
		}
	}

	@Override
	public void invalidate()
	{
		needsUpdate = true;
		super.invalidate();
	}

	@Override
	public void reset()
	{
		enumerator = items.iterator();
	}

	@Override
	public boolean hasNext()
	{
		return enumerator.hasNext();
	}

	@Override
	public IEnumerator<ItemWrapper> iterator()
	{
		// Returns this rather than a new cursor, so each call rewinds the single enumerator field
		// for every holder.
		IEnumerator<ItemWrapper> enumerator = this;
		enumerator.reset();
		return enumerator;
	}

	@Override
	public void release()
	{
		currentGrouping = items.sortedView();
		currentGrouping.release();
	}

	@Override
	public ItemWrapper getCurrentItem()
	{
		return currentGrouping.getCurrentItem();
	}

	@Override
	public boolean isReady()
	{
		return currentGrouping.isReady();
	}

	@Override
	public boolean isDone()
	{
		return currentGrouping.isDone();
	}

	private void recalculate()
	{
		// The flag is cleared first so that the getBounds call below returns the bounds just
		// copied instead of entering recalculate again.
		needsUpdate = false;
		items.sortBy(0, false);
		computeBounds().copyTo(bounds);
		averageHeight = ShapeGroup.computeDensity(this, getBounds().getWidth(), getBounds().getHeight());
		width = ShapeGroup.computeMeanHeight(this);
		ShapeGroup.computeCentroid((IEnumerable) this).copyTo(centerPoint);
		lineCount = ShapeGroup.getCommonLevel(this);
		// The origin is the position of the first item in sorted order; with no items the loop
		// does not run and the origin stays a fresh default point. The loop goes through
		// iterator(), so it also rewinds the shared cursor.
		origin = new FloatPoint();
		for (ItemWrapper item : this)
		{
			item.getElement().getPosition().copyTo(origin);
			break;
		}
	}

	private Rectangle2 computeBounds()
	{
		Rectangle2 result = new Rectangle2();
		for (ItemWrapper value : items)
		{
			// The first item seeds the rectangle and later items widen it by union; while the
			// result is still empty, the next item's bounds replace it instead of joining it.
			if (result.isEmpty())
			{
				value.getElement().getBounds().copyTo(result);
			}
			else
			{
				Rectangle2.union(result.getRectangle(), value.getElement().getBounds().getRectangle()).copyTo(result);
			}
		}
		return result;
	}

	private String buildText()
	{
		MessageBuilder result = new MessageBuilder();
		// Labels are joined in sorted order with no separator, and the sort runs again on every
		// call.
		items.sortBy(0, false);
		for (ItemWrapper item : items)
		{
			result.append(item.getElement().getLabel());
		}
		return result.toString();
	}

	@Override
	public FloatPoint getPosition()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return origin;
	}

	@Override
	public void setPosition(FloatPoint value)
	{
		throw new InvalidOperationException("Please report exception. Can not set origin point for BasicTextGrouping.");
	}

	@Override
	public Rectangle2 getBounds()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return bounds;
	}

	@Override
	public String getLabel()
	{
		return buildText();
	}

	@Override
	public FloatPoint getPivot()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return centerPoint;
	}

	@Override
	public float getScale()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return width;
	}

	@Override
	public int getLevel()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return lineCount;
	}

	@Override
	public float getOpacity()
	{
		if (needsUpdate)
		{
			recalculate();
		}
		return averageHeight;
	}

	@Override
	public float getDistance()
	{
		float result = 0;
		// Averages the members' distances, so distances 2 and 4 give 3; an empty group returns 0
		// instead of dividing by zero.
		for (ItemWrapper current : this)
		{
			result += current.getElement().getDistance();
		}
		return getItemCount() == 0 ? 0 : result / getItemCount();
	}

	@Override
	public ItemWrapper getCurrent()
	{
		// Advances the shared cursor, so reset or iterator must have run first.
		return enumerator.next();
	}

	public int getItemCount()
	{
		return items.size();
	}

	public ItemWrapper getItem(int index)
	{
		return items.get(index);
	}

	@Override
	public String getTag()
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean isClosed()
	{
		throw new InvalidOperationException("Please report exception.");
	}

	@Override public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override public Object next()
	{
		return getCurrent();
	}
}
