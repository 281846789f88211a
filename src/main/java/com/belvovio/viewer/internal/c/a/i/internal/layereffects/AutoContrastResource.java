package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

public class AutoContrastResource extends BaseResource
{
	// 'CgEd'
	public static final int TYPE_ID = 1130841444;
	private static final int HEADER_SIZE = 16;
	// The first four keys hold integers, the last three booleans
	private final String[] keys = new String[]{ "Vrsn", "Brgh", "Cntr", "means", "Lab ", "useLegacy", "Auto" };
	private final Dictionary2<String, ResourceBlock2> items = new Dictionary2<String, ResourceBlock2>(keys.length);

	public AutoContrastResource()
	{
		initItems();
		setMeans(127);
		setVersion(1);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getPaddingSize()
	{
		return 6;
	}

	public final int getVersion()
	{
		return ((IntegerItem) items.get_Item("Vrsn")).getValue();
	}

	public final void setVersion(int value)
	{
		((IntegerItem) items.get_Item("Vrsn")).setValue(value);
	}

	public final int getBrightness()
	{
		return ((IntegerItem) items.get_Item("Brgh")).getValue();
	}

	public final void setBrightness(int value)
	{
		((IntegerItem) items.get_Item("Brgh")).setValue(value);
	}

	public final int getContrast()
	{
		return ((IntegerItem) items.get_Item("Cntr")).getValue();
	}

	public final void setContrast(int value)
	{
		((IntegerItem) items.get_Item("Cntr")).setValue(value);
	}

	public final int getMeans()
	{
		return ((IntegerItem) items.get_Item("means")).getValue();
	}

	public final void setMeans(int value)
	{
		((IntegerItem) items.get_Item("means")).setValue(value);
	}

	public final boolean isLab()
	{
		return ((BooleanItem) items.get_Item("Lab ")).getValue();
	}

	public final void setLab(boolean value)
	{
		((BooleanItem) items.get_Item("Lab ")).setValue(value);
	}

	public final boolean isUseLegacy()
	{
		return ((BooleanItem) items.get_Item("useLegacy")).getValue();
	}

	public final void setUseLegacy(boolean value)
	{
		((BooleanItem) items.get_Item("useLegacy")).setValue(value);
	}

	public final boolean isAuto()
	{
		return ((BooleanItem) items.get_Item("Auto")).getValue();
	}

	public final void setAuto(boolean value)
	{
		((BooleanItem) items.get_Item("Auto")).setValue(value);
	}

	@Override
	public int getSize()
	{
		// descriptor header plus the sizes of all items
		int size = 4 + 6 + 8 + 4;
		{
			Iterator<ResourceBlock2> valuesEnumerator = items.getValues().iterator();
			try
			{
				while (valuesEnumerator.hasNext())
				{
					ResourceBlock2 value = valuesEnumerator.next();
					if (value != null)
					{
						size += value.getSize();
					}
				}
			}
			finally
			{
				((Disposable) valuesEnumerator).dispose();
			}
		}

		return linkPadding.padSize(size);
	}

	@Override
	public void write(OffsetStream stream, int resourceVersion)
	{
		writeHeader(stream);
		long startPos = stream.getPosition();
		stream.write(ByteConverter2.intToBytes(HEADER_SIZE));
		BinaryStreamHelper.writeUtf16String(stream, "\u0000");
		(new ClassId("null")).writeTo(stream);
		stream.write(ByteConverter2.intToBytes(items.size()));
		for (String key : keys)
		{
			items.get_Item(key).writeTo(stream);
		}

		linkPadding.writePadding(stream, startPos);
	}

	public final void setItem(ResourceBlock2 item)
	{
		items.set_Item(item.getKeyName().asString(), item);
	}

	private void initItems()
	{
		for (int i = 0; i < 4; i++)
		{
			String key = keys[i];
			items.addItem(key, new IntegerItem(new ClassId(key)));
		}

		for (int i = 4; i < 7; i++)
		{
			String key = keys[i];
			items.addItem(key, new BooleanItem(new ClassId(key)));
		}
	}
}
