package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.render.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;

/** A measured element that occupies space.
 *
 */
final class MeasuredBox implements ExtensionMarker, FeatureMarker
{
	/// Gets the box measure describing the element.
	private final BoxMetrics box;

	/// Gets the box measure describing the element.
	public final BoxMetrics getBox()
	{
		return box;
	}

	/// Gets the target width.
	private final int width;

	/// Gets the target width.
	public final int getWidth()
	{
		return width;
	}

	/// Initializes a new instance of the {@link MeasuredBox}.
	/// @param element The box measure describing the element.
	/// @param width The target width.
	public MeasuredBox(BoxMetrics element, int width)
	{
		this.box = element;
		this.width = width;
	}

	/// Returns a {@see String} that represents the current {@see Object}.
	/// @return A {@see String} that represents the current {@see Object}.
	@Override
	public String toString()
	{
		return StringHelper.formatWith(CultureData.getFormatProvider(), StringDecoder.decode(new byte[] {}), new Object[] { Integer.valueOf(box.getMax().getWidth()), Integer.valueOf(box.getMax().getHeight()) });
	}
}
