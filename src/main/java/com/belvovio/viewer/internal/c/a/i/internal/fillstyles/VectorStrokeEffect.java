/*
 * Models one color stop (color, location, spread and a color type) that converts to and from a
 * "Clrt" ObjectItem descriptor. Setters change a value only when it differs and then call
 * notifyChanged, which invokes the handler taken from the listeners dispatcher. Color type 2,
 * named "UsrS", is the only supported type: parsing and writing any other type throws
 * InvalidOperationException2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.events.EventDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layers.ColorStopSettings;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.EventArgs;

public class VectorStrokeEffect implements ColorStopSettings
{
	/**
	 * Indexes 0 to 3 are descriptor key names and index 4 is an enum value name. parseColorType
	 * looks up its name in this same list, so it accepts only the entry at index 4.
	 */
	private static final StringIndex TYPE_KEYS = new StringIndex("Clr ", "Type", "Lctn", "Mdpn", "UsrS");

	public final EventDispatcher<EventArgs> listeners = new EventDispatcher<EventArgs>();
	private final Color2 color = new Color2();
	private int location;
	private int spread;
	private int colorType;
	private final AsyncAction<EventArgs> listener;

	public VectorStrokeEffect()
	{
		// The handler is captured once, here, so every later notifyChanged call uses this same
		// object.
		listener = this.listeners.getHandler();
	}

	public VectorStrokeEffect(Color2 color, int location, int spread, int colorType)
	{
		this();
		// Copies the values into the stop's own color field. This constructor sets its fields
		// directly, so no change event fires.
		color.copyTo(this.color);
		this.location = location;
		this.spread = spread;
		this.colorType = colorType;
	}

	@Override
	public final Color2 getColor()
	{
		return color;
	}

	@Override
	public final void setColor(Color2 value)
	{
		if (Color2.areEqual(color, value))
		{
			return;
		}
		value.copyTo(color);
		notifyChanged();
	}

	public final int getColorType()
	{
		return colorType;
	}

	public final void setColorType(int value)
	{
		if (colorType == value)
		{
			return;
		}
		colorType = value;
		notifyChanged();
	}

	@Override
	public final int getLocation()
	{
		return location;
	}

	@Override
	public final void setLocation(int value)
	{
		if (location == value)
		{
			return;
		}
		location = value;
		notifyChanged();
	}

	@Override
	public final int getSpread()
	{
		return spread;
	}

	@Override
	public final void setSpread(int value)
	{
		if (spread == value)
		{
			return;
		}
		spread = value;
		notifyChanged();
	}

	/**
	 * Type, location and spread are assigned directly without events, while the color goes through
	 * setColor, which can notify. Keys outside indexes 0 to 3 are ignored, and the default spread
	 * is 0 when "Mdpn" is missing.
	 */
	public static VectorStrokeEffect fromDescriptor(ObjectItem descriptor)
	{
		VectorStrokeEffect result = new VectorStrokeEffect();
		for (ResourceBlock2 descItem : descriptor.getItems())
		{
			String keyStr = descItem.getKeyName().asString();
			int idx = TYPE_KEYS.indexOf(keyStr);

			switch (idx)
			{
				case 0:
					result.setColor(ColorFactory.parseColor((ObjectItem) descItem));
					break;
				case 1:
					result.colorType = parseColorType((EnumTypeItem) descItem);
					break;
				case 2:
					result.location = ((IntegerItem) descItem).getValue();
					break;
				case 3:
					result.spread = ((IntegerItem) descItem).getValue();
					break;
			}
		}
		return result;
	}

	public static int parseColorType(EnumTypeItem enumItem)
	{
		String name = enumItem.getEnumName().asString();

		// An enum name equal to one of the key names, such as "Clr ", finds index 0 to 3 and
		// therefore also throws.
		switch (TYPE_KEYS.indexOf(name))
		{
			case 4:
				// "UsrS" is the user-selected color type 2
				return 2;
			default:
				throw new InvalidOperationException2("Unknown color type");
		}
	}

	public static ResourceBlock2 createDescriptor(Color2 color, int location)
	{
		// Uses spread 50 and color type 2 as defaults.
		return createDescriptor(color, location, 50, 2);
	}

	public static ResourceBlock2 createDescriptor(Color2 color, int location, int spread)
	{
		return createDescriptor(color, location, spread, 2);
	}

	public static ResourceBlock2 createDescriptor(Color2 color, int location, int spread, int colorType)
	{
		// Items are written in the order color, "Type", "Lctn" and "Mdpn", which matches TYPE_KEYS
		// indexes 0 to 3, so fromDescriptor reads back every field that this writes.
		return new ObjectItem(new ClassId("VlLs"), new ClassId("Clrt"), "\0", new ResourceBlock2[] { ColorFactory.createColorDescriptor(color.getR(), color.getG(), color.getB()), new EnumTypeItem(new ClassId("Type"), new ClassId("Type"), new ClassId(colorTypeName(colorType))), IntegerItem.create(new ClassId("Lctn"), location), IntegerItem.create(new ClassId("Mdpn"), spread) });
	}

	private static String colorTypeName(int colorType)
	{
		switch (colorType)
		{
			case 2:
				return "UsrS";
			default:
				throw new InvalidOperationException2("Unknown color type");
		}
	}

	public final ResourceBlock2 toDescriptor()
	{
		return createDescriptor(color, location, spread, colorType);
	}

	private void notifyChanged()
	{
		// Skipped when getHandler returned null at construction.
		if (listener != null)
		{
			listener.execute(this, EventArgs.Empty);
		}
	}
}
