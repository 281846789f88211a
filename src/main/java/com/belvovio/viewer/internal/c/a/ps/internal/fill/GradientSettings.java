/*
 * One transparency stop of a gradient, holding opacity, location and median point; each setter
 * raises a change notification only when the value actually changes. Initializing the changed
 * field runs the ChangedEvent constructor, which installs a ChainedHandler as changeHandler;
 * notifyChanged calls it with this object and BaseValue.Empty, so each handler added to changed is
 * reached. fromResources builds a stop from a descriptor's items by key name, taking the opacity
 * measure as stored with no scaling.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.lang.MulticastDelegate;

public class GradientSettings implements TransparencyPoint
{
	private double opacity;
	private int location;
	private int medianPointLocation;
	Binding changeHandler;								// Set by the ChangedEvent constructor
	/**
	 * Created during construction, so changeHandler is already set before any setter can run.
	 */
	public final MulticastDelegate<Binding> changed = new ChangedEvent(this);

	@Override
	public final double getOpacity()
	{
		return opacity;
	}

	public final void setOpacity(double value)
	{
		// Differences under 0.0001 count as no change and raise no event; setting 50.00005 over 50
		// is ignored.
		if (MathUtils.abs(this.opacity - value) < 0.0001)
			return;
		opacity = value;
		this.notifyChanged();
	}

	@Override
	public final int getLocation()
	{
		return location;
	}

	public final void setLocation(int value)
	{
		if (location == value)
			return;
		location = value;
		this.notifyChanged();
	}

	@Override
	public final int getMedianPointLocation()
	{
		return medianPointLocation;
	}

	public final void setMedianPointLocation(int value)
	{
		if (medianPointLocation == value)
			return;
		medianPointLocation = value;
		this.notifyChanged();
	}

	public static GradientSettings fromResources(ObjectValue resource)
	{
		// Handlers can only be added to result.changed after it is returned, so the setter
		// notifications below reach none added by callers.
		GradientSettings result = new GradientSettings();
		for (int i = 0; i < resource.getItemArray().length; i++)
		{
			DescriptorItem valueWithItem = resource.getItemArray()[i];
			String key = valueWithItem.getKeyName().getClassName();
			// Cases follow KEYS order (opacity, location, median point); any other index matches
			// no case and the item is skipped.
			switch (KEYS.indexOf(key))
			{
				case 0:
					result.setOpacity(((MeasureRecord)valueWithItem).getValue());
					break;
				case 1:
					result.setLocation(((IntValue)valueWithItem).getValue());
					break;
				case 2:
					result.setMedianPointLocation(((IntValue)valueWithItem).getValue());
					break;
			}
		}
		return result;
	}

	private static final String OPACITY_KEY = "Opct";
	private static final String LOCATION_KEY = "Lctn";
	private static final String MEDIAN_POINT_KEY = "Mdpn";
	private static final FunctionNameTable KEYS = new FunctionNameTable(OPACITY_KEY, LOCATION_KEY, MEDIAN_POINT_KEY);
	private void notifyChanged()
	{
		// Read once into a local so the null check and the call use the same handler.
		Binding handler = this.changeHandler;
		if (handler != null)
			handler.invoke(this, BaseValue.Empty);
	}

}
