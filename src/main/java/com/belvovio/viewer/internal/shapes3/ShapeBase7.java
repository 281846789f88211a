/*
 * Holds a radius whose changes raise a version counter and notify the listeners collected in
 * listenerHolder. It also lazily creates a RadiusValue helper and looks up CachedPenData from the
 * owner. Equality compares radius only.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ShapeBase7 implements ShapeInfo, StringTable, ResourceProvider, Cloneable
{
	private ChangeListener listener;
	/**
	 * While it is constructed, this holder sets the outer listener to a dispatcher that calls
	 * every registered delegate except nulls. The listener field has no initializer of its own, so
	 * this value is not overwritten.
	 */
	final DelegateList<ChangeListener> listenerHolder = new DelegateList<ChangeListener>()
	{
		{
			ShapeBase7.this.listener = new ChangeListener()
			{
				@Override
				public void onChanged()
				{
					for (ChangeListener item : delegates)
					{
						if (item != null)
							item.onChanged();
					}
				}
			};
		}
	};
	private double radius = 1;
	private Copyable owner;
	private long version;
	private RadiusValue lazyHelper;
	private CachedPenData lazyItems;

	ShapeBase7(Copyable owner)
	{
		this.owner = owner;
	}

	@Override
	public final double getRadius()
	{
		return radius;
	}

	@Override
	public final void setRadius(double value)
	{
		radius = value;
		// Every set bumps the version, even when the value is the same.
		incrementVersion();
	}

	public final ValueProvider getHelper()
	{
		return getOrCreateHelper();
	}

	final RadiusValue getOrCreateHelper()
	{
		if (lazyHelper == null)
		{
			lazyHelper = new RadiusValue(this);
		}

		return lazyHelper;
	}

	@Override
	public final Copyable copy()
	{
		return this.owner;
	}

	/**
	 * The value returned is the count of radius changes so far.
	 */
	@Override
	public final long getShapeId()
	{
		return version;
	}

	@Override
	public final CachedPenData getStyle()
	{
		// The search through the owner runs on each call until it finds a value, because a miss
		// leaves lazyItems null.
		if (lazyItems == null)
		{
			CachedPenData[] holder = new CachedPenData[1];
			holder[0] = lazyItems;
			UriUtils.findOfType(CachedPenData.class, this.owner, holder);
			lazyItems = holder[0];
		}

		return lazyItems;
	}

	private void incrementVersion()
	{
		version++;
		notifyListener();
	}

	private void notifyListener()
	{
		// Notification is skipped when no delegates are registered.
		if (listener != null && !listenerHolder.isEmpty())
		{
			listener.onChanged();
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		ShapeBase7 other = TypeUtil.cast(obj, ShapeBase7.class);
		if (other == null)
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		// Radii are compared with CommonUtil.doubleEquals rather than ==.
		return CommonUtil.doubleEquals(this.radius, other.radius);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public EffectType provide()
	{
		return getHelper();
	}
}
