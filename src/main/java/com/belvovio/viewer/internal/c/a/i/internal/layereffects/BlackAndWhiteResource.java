package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

public class BlackAndWhiteResource extends BaseResource
{
	// 'blwh'
	public static final int TYPE_ID = 1651275624;
	private static final int HEADER_SIZE = 16;
	private static final String RED_KEY = "Rd  ";
	private static final String GREEN_KEY = "Grn ";
	private static final String BLUE_KEY = "Bl  ";
	private static final String YELLOW_KEY = "Yllw";
	private static final String CYAN_KEY = "Cyn ";
	private static final String MAGENTA_KEY = "Mgnt";
	private static final String USE_TINT_KEY = "useTint";
	private static final String TINT_COLOR_KEY = "tintColor";
	private static final String BW_PRESET_KIND_KEY = "bwPresetKind";
	private static final String BW_PRESET_FILE_NAME_KEY = "blackAndWhitePresetFileName";
	private static final String RGBC_KEY = "RGBC";
	private static final String NUL_KEY = "\u0000";
	private static final String RANGE_MESSAGE = " value must be in range from -200 to 300";
	private static final String RED_RANGE_MESSAGE = "Red tint color value must be in range from 0 to 256";
	private static final String GREEN_RANGE_MESSAGE = "Green tint color value must be in range from 0 to 256";
	private static final String BLUE_RANGE_MESSAGE = "Blue tint color value must be in range from 0 to 256";
	private static final String BLUE_MIN_MESSAGE = "Blue tint color value must be greater or equal 0";
	private static final String RED_LABEL_RANGE = StringHelper.concat("Reds ", RANGE_MESSAGE);
	private static final String YELLOW_LABEL_RANGE = StringHelper.concat("Yellows ", RANGE_MESSAGE);
	private static final String GREEN_LABEL_RANGE = StringHelper.concat("Greens ", RANGE_MESSAGE);
	private static final String CYAN_LABEL_RANGE = StringHelper.concat("Cyans ", RANGE_MESSAGE);
	private static final String BLUE_LABEL_RANGE = StringHelper.concat("Blues ", RANGE_MESSAGE);
	private static final String MAGENTA_LABEL_RANGE = StringHelper.concat("Magentas ", RANGE_MESSAGE);
	// Order in which the items are written
	private final String[] keys = new String[]{ RED_KEY, YELLOW_KEY, GREEN_KEY, CYAN_KEY, BLUE_KEY, MAGENTA_KEY, USE_TINT_KEY, TINT_COLOR_KEY, BW_PRESET_KIND_KEY, BW_PRESET_FILE_NAME_KEY };
	private final Dictionary2<String, ResourceBlock2> items = new Dictionary2<String, ResourceBlock2>(10);
	private DoubleItem red;
	private DoubleItem green;
	private DoubleItem blue;
	private static final StringIndex RGB_ORDER = new StringIndex(RED_KEY, GREEN_KEY, BLUE_KEY);

	public BlackAndWhiteResource()
	{
		initDefaults();
		setRed(40);
		setYellow(60);
		setGreen(40);
		setCyan(60);
		setBlue(20);
		setMagenta(80);
		setUseTint(false);
		setBlackAndWhitePresetKind(0);
		setBlackAndWhitePresetFileName("Default");
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getPaddingSize()
	{
		return 4;
	}

	public final int getRed()
	{
		return ((IntegerItem) items.get_Item(RED_KEY)).getValue();
	}

	public final void setRed(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", RED_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(RED_KEY)).setValue(value);
	}

	public final int getYellow()
	{
		return ((IntegerItem) items.get_Item(YELLOW_KEY)).getValue();
	}

	public final void setYellow(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", YELLOW_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(YELLOW_KEY)).setValue(value);
	}

	public final int getGreen()
	{
		return ((IntegerItem) items.get_Item(GREEN_KEY)).getValue();
	}

	public final void setGreen(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", GREEN_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(GREEN_KEY)).setValue(value);
	}

	public final int getCyan()
	{
		return ((IntegerItem) items.get_Item(CYAN_KEY)).getValue();
	}

	public final void setCyan(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", CYAN_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(CYAN_KEY)).setValue(value);
	}

	public final int getBlue()
	{
		return ((IntegerItem) items.get_Item(BLUE_KEY)).getValue();
	}

	public final void setBlue(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", BLUE_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(BLUE_KEY)).setValue(value);
	}

	public final int getMagenta()
	{
		return ((IntegerItem) items.get_Item(MAGENTA_KEY)).getValue();
	}

	public final void setMagenta(int value)
	{
		if (value < -200 || value > 300)
		{
			throw new ArgumentOutOfRangeException("value", MAGENTA_LABEL_RANGE);
		}

		((IntegerItem) items.get_Item(MAGENTA_KEY)).setValue(value);
	}

	public final boolean isUseTint()
	{
		return ((BooleanItem) items.get_Item(USE_TINT_KEY)).getValue();
	}

	public final void setUseTint(boolean value)
	{
		((BooleanItem) items.get_Item(USE_TINT_KEY)).setValue(value);
	}

	public final int getTintColor()
	{
		return packTintColor();
	}

	public final void setTintColor(int value)
	{
		unpackTintColor(value);
	}

	public final int getBlackAndWhitePresetKind()
	{
		return ((IntegerItem) items.get_Item(BW_PRESET_KIND_KEY)).getValue();
	}

	public final void setBlackAndWhitePresetKind(int value)
	{
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value", BLUE_MIN_MESSAGE);
		}

		((IntegerItem) items.get_Item(BW_PRESET_KIND_KEY)).setValue(value);
	}

	public final String getBlackAndWhitePresetFileName()
	{
		return ((StringRecord) items.get_Item(BW_PRESET_FILE_NAME_KEY)).getValue();
	}

	public final void setBlackAndWhitePresetFileName(String value)
	{
		((StringRecord) items.get_Item(BW_PRESET_FILE_NAME_KEY)).setValue(value);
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
				if (TypeHelper.isInstance(valuesEnumerator, Disposable.class))
				{
					((Disposable) valuesEnumerator).dispose();
				}
			}
		}

		return linkPadding.padSize(size);
	}

	public final double getRedTint()
	{
		return red.getValue();
	}

	public final void setRedTint(double value)
	{
		if (value < 0 || value > 256)
		{
			throw new ArgumentOutOfRangeException("value", RED_RANGE_MESSAGE);
		}

		red.setValue(value);
	}

	public final double getGreenTint()
	{
		return green.getValue();
	}

	public final void setGreenTint(double value)
	{
		if (value < 0 || value > 256)
		{
			throw new ArgumentOutOfRangeException("value", GREEN_RANGE_MESSAGE);
		}

		green.setValue(value);
	}

	public final double getBlueTint()
	{
		return blue.getValue();
	}

	public final void setBlueTint(double value)
	{
		if (value < 0 || value > 256)
		{
			throw new ArgumentOutOfRangeException("value", BLUE_RANGE_MESSAGE);
		}

		blue.setValue(value);
	}

	@Override
	public void write(OffsetStream stream, int resourceVersion)
	{
		writeHeader(stream);
		long startPos = stream.getPosition();
		stream.write(ByteConverter2.intToBytes(HEADER_SIZE));
		BinaryStreamHelper.writeUtf16String(stream, NUL_KEY);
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
		String key = item.getKeyName().asString();
		if (!items.containsKey(key) || TypeNames.typeNameOf(items.get_Item(key)) != TypeNames.typeNameOf(item))
		{
			throw new InvalidOperationException2(StringHelper.concat("Invalid Blwh Resource OSTypeStructure ", key));
		}

		items.set_Item(key, item);
		if (TypeHelper.isInstanceOf(item, ObjectItem.class) && TINT_COLOR_KEY.equals(key))
		{
			applyTintDescriptor((ObjectItem) item);
		}
	}

	private void initChannels(double redValue, double greenValue, double blueValue)
	{
		red = new DoubleItem(new ClassId(RED_KEY));
		red.setValue(redValue);
		green = new DoubleItem(new ClassId(GREEN_KEY));
		green.setValue(greenValue);
		blue = new DoubleItem(new ClassId(BLUE_KEY));
		blue.setValue(blueValue);
		ResourceBlock2[] items = new ResourceBlock2[]{ red, green, blue };
		ObjectItem tintColor = new ObjectItem(new ClassId(TINT_COLOR_KEY), new ClassId(RGBC_KEY), NUL_KEY, items);
		addResource(tintColor);
	}

	private void applyTintDescriptor(ObjectItem item)
	{
		DoubleItem redItem = null;
		DoubleItem greenItem = null;
		DoubleItem blueItem = null;
		for (ResourceBlock2 y : item.getItems())
		{
			if (TypeHelper.isInstanceOf(y, DoubleItem.class))
			{
				switch (RGB_ORDER.indexOf(y.getKeyName().asString()))
				{
					case 0:
						redItem = (DoubleItem) y;
						break;

					case 1:
						greenItem = (DoubleItem) y;
						break;

					case 2:
						blueItem = (DoubleItem) y;
						break;
				}
			}
		}

		if ((redItem == null) || (greenItem == null) || (blueItem == null))
		{
			throw new InvalidOperationException2(StringHelper.concat("Invalid Blwh Resource DescriptorStructure ", item.getClassId().asString()));
		}

		red = redItem;
		green = greenItem;
		blue = blueItem;
		items.set_Item(TINT_COLOR_KEY, item);
	}

	private int packTintColor()
	{
		return ColorConverter2.rgbToArgb(TypeHelper.toByte(MathHelper.RoundToEven(red.getValue())), TypeHelper.toByte(MathHelper.RoundToEven(green.getValue())), TypeHelper.toByte(MathHelper.RoundToEven(blue.getValue())));
	}

	private void unpackTintColor(int argb)
	{
		byte redDefault = 0;
		byte greenDefault = 0;
		byte blueDefault = 0;
		byte[] redOut = new byte[]{ redDefault };
		byte[] greenOut = new byte[]{ greenDefault };
		byte[] blueOut = new byte[]{ blueDefault };
		byte alphaDefault = 0;
		ColorConverter2.splitArgb(argb, redOut, greenOut, blueOut, new byte[]{ alphaDefault });

		byte r = redOut[0];
		byte g = greenOut[0];
		byte b = blueOut[0];
		setRedTint((r & 0xFF));
		setGreenTint((g & 0xFF));
		setBlueTint((b & 0xFF));
	}

	private void initDefaults()
	{
		for (int i = 0; i < 6; i++)
		{
			String key = keys[i];
			addResource(new IntegerItem(new ClassId(key)));
		}

		addResource(new BooleanItem(new ClassId(USE_TINT_KEY)));
		initChannels(225, 211, 179);
		addResource(new IntegerItem(new ClassId(BW_PRESET_KIND_KEY)));
		StringRecord fileName = new StringRecord(new ClassId(BW_PRESET_FILE_NAME_KEY));
		fileName.setValue("TEXT");
		addResource(fileName);
	}

	private void addResource(ResourceBlock2 resource)
	{
		items.addItem(resource.getKeyName().asString(), resource);
	}
}
